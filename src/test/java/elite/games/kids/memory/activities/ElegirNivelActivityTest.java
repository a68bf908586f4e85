/*
 * Robolectric tests of the level chooser. Each test opens the activity for one difficulty,
 * sometimes after storing level times through GameStorage. The tests check the pager's six pages,
 * which level buttons and page titles are enabled, the intent that starts a game, and the help
 * dialog for each page. The helpers reach any page, shown or not, by indexing the adapter's
 * "vistas" array, and find a level's button on its own page.
 */
package elite.games.kids.memory.activities;

import static elite.games.kids.memory.Screens.dialog;
import static elite.games.kids.memory.Screens.field;
import static elite.games.kids.memory.Screens.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.game.support.GameStorage;

import elite.games.kids.memory.R;
import elite.games.kids.memory.views.NivelesViewPager;

@RunWith(RobolectricTestRunner.class)
public class ElegirNivelActivityTest {
    /**
     * Difficulty codes are the main screen's button ids. MainActivityTest checks that the "modo"
     * extra carries exactly that id.
     */
    private static final int NORMAL = R.id.id_boton_normal;
    private static final int DIFICIL = R.id.id_boton_dificil;

    private ActivityController<ElegirNivelActivity> controller;
    private ElegirNivelActivity activity;

    /**
     * Each call builds a fresh activity and replaces controller and activity. Times stored with
     * win before the call are therefore on screen from creation.
     */
    private void open(int difficulty) {
        controller = Robolectric.buildActivity(ElegirNivelActivity.class, new Intent().putExtra("elite.games.kids.memory.modo", difficulty)).setup();
        activity = controller.get();
    }

    /**
     * Stores a time in seconds for one level of one difficulty in the application's storage. The
     * call passes in the scores already loaded for that difficulty. A chooser only shows the time
     * once it is opened or comes back.
     */
    private static void win(int difficulty, int level, int time) {
        Context context = RuntimeEnvironment.getApplication();
        GameStorage.saveLevelScore(context, difficulty, level, time, GameStorage.loadLevelScores(context, difficulty));
    }

    /**
     * Pages come from the adapter's array rather than the activity. Lookups such as R.id.titulo or
     * R.id.ayuda then stay inside the one page asked for.
     */
    private ViewGroup page(int x) {
        return ((ViewGroup[]) field(((NivelesViewPager) activity.findViewById(R.id.viewpager_niveles)).getAdapter(), "vistas"))[x];
    }

    private Button level(int level) {
        // Ten levels per page. Level 25 gives (25 - 1) / 10 = 2, the third page. Column 0 of the
        // row NIVELES[level - 1] is the button id.
        return page((level - 1) / 10).findViewById(ElegirNivelActivity.NIVELES[level - 1][0]);
    }

    @Test
    public void opensOnSixPagesWithLevelsOneToTenFirst() {
        open(NORMAL);

        NivelesViewPager pager = activity.findViewById(R.id.viewpager_niveles);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Only first-page buttons are found through the activity here. With no stored time their
        // text is just "Level n".
        for (int x = 1; x <= 10; ++x) {
            assertEquals("Level " + x, ((Button) activity.findViewById(ElegirNivelActivity.NIVELES[x - 1][0])).getText().toString());
        }
        assertEquals("Pairs", ((TextView) activity.findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void aLevelOpensOnceTheOneBeforeHasATimeAndAPageOnceTheLastOneBefore() {
        open(NORMAL);
        assertTrue(level(1).isEnabled());
        assertFalse(level(2).isEnabled());
        assertFalse(level(11).isEnabled());
        // Pages 1 to 5 start locked, with a disabled title and the help icon at a quarter alpha.
        for (int x = 1; x < 6; ++x) {
            assertFalse(page(x).findViewById(R.id.titulo).isEnabled());
            assertEquals(.25f, page(x).findViewById(R.id.ayuda).getAlpha(), 0f);
        }

        // A time on level 5 opens level 6 but not level 7. A time on level 10, the last of page 0,
        // opens page 1 and its level 11.
        win(NORMAL, 5, 12);
        win(NORMAL, 10, 30);
        open(NORMAL);

        // A stored time is appended to the label as " - 12s".
        assertEquals("Level 5 - 12s", level(5).getText().toString());
        assertTrue(level(5).isEnabled());
        assertTrue(level(6).isEnabled());
        assertFalse(level(7).isEnabled());
        assertTrue(level(11).isEnabled());
        assertTrue(page(1).findViewById(R.id.titulo).isEnabled());
        assertEquals(1f, page(1).findViewById(R.id.ayuda).getAlpha(), 0f);
        assertFalse(page(2).findViewById(R.id.titulo).isEnabled());
    }

    @Test
    public void aLevelButtonStartsTheGameAtThatLevelAndDifficulty() {
        open(DIFICIL);
        // Cleared so that the click check below only sees the sound of the level button.
        sounds().clearPlayed();

        level(1).performClick();

        // The game must be started with level 1 and the DIFICIL id as its difficulty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JuegoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("elite.games.kids.memory.Nivel", 0));
        assertEquals(DIFICIL, intent.getIntExtra("elite.games.kids.memory.dificultad", 0));
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void aWonGameShowsOnComingBackAndOnlyUnderItsDifficulty() {
        open(NORMAL);
        // The activity is stopped before the time is stored and then brought back through restart
        // and resume without a new build. The buttons must therefore refresh on return.
        controller.pause().stop();

        win(NORMAL, 1, 7);
        controller.restart().resume();

        assertEquals("Level 1 - 7s", level(1).getText().toString());
        assertTrue(level(2).isEnabled());

        // The time stored under NORMAL must not appear or unlock anything in the DIFICIL chooser.
        open(DIFICIL);
        assertEquals("Level 1", level(1).getText().toString());
        assertFalse(level(2).isEnabled());
    }

    @Test
    public void eachPageOpensItsOwnHelp() {
        open(NORMAL);
        // Help texts in page order, one for each of the six pages.
        int[] texts = {R.string.ayuda_match_2, R.string.ayuda_match_3, R.string.ayuda_mirror,
                R.string.ayuda_mirror_3, R.string.ayuda_match_4, R.string.ayuda_mirror_4};
        for (int x = 0; x < 6; ++x) {
            ((NivelesViewPager) activity.findViewById(R.id.viewpager_niveles)).setCurrentItem(x, false);
            page(x).findViewById(R.id.ayuda).performClick();

            assertTrue(dialog().isShowing());
            // The help text is the first child of the dialog's custom panel. The dialog is
            // dismissed so the next pass checks a new one.
            View help = dialog().findViewById(R.id.custom);
            assertEquals(activity.getString(texts[x]), ((TextView) ((ViewGroup) help).getChildAt(0)).getText().toString());
            dialog().dismiss();
        }
    }
}
