package elite.games.kids.memory.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elite.games.kids.memory.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheThreeDifficultyButtons() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Super easy", ((Button) activity.findViewById(R.id.id_boton_super_facil)).getText().toString());
        assertEquals("Normal", ((Button) activity.findViewById(R.id.id_boton_normal)).getText().toString());
        assertEquals("Difficult", ((Button) activity.findViewById(R.id.id_boton_dificil)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
    }
}
