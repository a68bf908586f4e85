/*
 * Builds the launcher activity through its full Robolectric lifecycle and prints to standard
 * output the toolbar title, the text of each button on screen and whether the banner is shown. The
 * buttons are found by walking the window's view tree depth first.
 */
package elite.games.kids.memory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elite.games.kids.memory.activities.MainActivity;

/**
 * Starts the game in Robolectric, as Android would start its launcher screen, and prints what the
 * screen shows. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // setup() runs create, start and resume and makes the window visible, so isShown() below
        // describes the laid-out screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
        printButtons(activity.getWindow().getDecorView());
        System.out.println("Banner: " + (activity.findViewById(R.id.banner).isShown() ? "shown" : "hidden"));
    }

    private static void printButtons(View view) {
        // A shown Button is printed. A hidden one falls to the ViewGroup test, fails it and prints
        // nothing. Every ViewGroup is walked child by child in layout order.
        if (view instanceof Button && view.isShown()) {
            System.out.println("[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof ViewGroup) {
            for (int x = 0; x < ((ViewGroup) view).getChildCount(); ++x) {
                printButtons(((ViewGroup) view).getChildAt(x));
            }
        }
    }
}
