/*
 * Robolectric tests of the game screen. Each test opens a level at a difficulty with the same
 * extras the chooser sends, waits for the start dialog to become usable and then plays by clicking
 * CasillaView cells. Cards that belong together are found from the cells themselves through
 * mismaImagen and isBloqueada, so no test depends on where the shuffle put them. A clickable cell
 * counts as covered. The checks cover board kinds, the countdown, matching and the cover-back
 * delay, time bonuses, records and dialogs, the clock across pause and resume, re-laying the
 * board, and failed picture loading.
 */
package elite.games.kids.memory.activities;

import static elite.games.kids.memory.Screens.dialog;
import static elite.games.kids.memory.Screens.field;
import static elite.games.kids.memory.Screens.idle;
import static elite.games.kids.memory.Screens.message;
import static elite.games.kids.memory.Screens.press;
import static elite.games.kids.memory.Screens.sounds;
import static elite.games.kids.memory.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.game.support.GameStorage;
import memory.board.EightBoard;
import memory.board.MemoryBoard;
import memory.board.PairBoard;
import memory.board.QuadBoard;
import memory.board.QuadPairBoard;
import memory.board.SixBoard;
import memory.board.TripleBoard;

import elite.games.kids.memory.R;
import elite.games.kids.memory.views.CasillaView;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class JuegoActivityTest {
    /**
     * Difficulty codes are the main screen's button ids, the same values the chooser forwards.
     */
    private static final int SUPER_FACIL = R.id.id_boton_super_facil;
    private static final int NORMAL = R.id.id_boton_normal;
    private static final int DIFICIL = R.id.id_boton_dificil;

    private ActivityController<JuegoActivity> controller;
    private JuegoActivity activity;
    private TableroView board;

    /**
     * Same extra keys that ElegirNivelActivityTest expects the chooser to put in the intent that
     * starts the game.
     */
    private static Intent level(int level, int difficulty) {
        return new Intent().putExtra("elite.games.kids.memory.Nivel", level).putExtra("elite.games.kids.memory.dificultad", difficulty);
    }

    /**
     * Opens the level and waits until its pictures are loaded and the start button is enabled.
     */
    private void open(int level, int difficulty) {
        controller = Robolectric.buildActivity(JuegoActivity.class, level(level, difficulty)).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.id_tablero_view);
        // The positive button of the dialog shown on opening is the start button that play()
        // presses.
        final Button start = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(start::isEnabled);
    }

    /**
     * Presses start, then leaves the screen and comes back, which skips the rest of the countdown.
     */
    private void play() {
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        controller.pause().resume();
        // Cleared after the countdown is skipped, so later sound checks only see the test's own
        // taps.
        sounds().clearPlayed();
    }

    private CasillaView cell(int x) {
        return (CasillaView) board.getChildAt(x);
    }

    private boolean covered(int x) {
        // An uncovered card, including one still waiting to flip back, is not clickable and so
        // counts as not covered.
        return cell(x).isClickable();
    }

    /**
     * A tap reaches a covered card only: uncovered ones are not clickable.
     */
    private void tap(int x) {
        if (covered(x)) {
            cell(x).performClick();
        }
    }

    /**
     * @return The cards with the same picture as card x, x first
     */
    private List<Integer> group(int x) {
        // Card x goes first and the scan skips it. Blank cells are left out, so a blank never
        // joins a group.
        List<Integer> group = new ArrayList<>();
        group.add(x);
        for (int y = 0; y < board.getChildCount(); ++y) {
            if (y != x && !cell(y).isBloqueada() && cell(x).mismaImagen(cell(y))) {
                group.add(y);
            }
        }
        return group;
    }

    private int firstCoveredOutside(List<Integer> group) {
        for (int y = 0; y < board.getChildCount(); ++y) {
            // Returns the lowest index that is outside the group, not blank and still covered. If
            // there is none the test fails through the AssertionError.
            if (!group.contains(y) && !cell(y).isBloqueada() && covered(y)) {
                return y;
            }
        }
        throw new AssertionError("no covered card left");
    }

    private void solveGroup(int x) {
        // Cards already uncovered are skipped by tap, so a partly solved group can still be
        // finished.
        for (int y : group(x)) {
            tap(y);
        }
    }

    private void solveAll() {
        // Each group is solved from its first covered card. Its later members are then uncovered
        // and skipped when the loop reaches them.
        for (int x = 0; x < board.getChildCount(); ++x) {
            if (!cell(x).isBloqueada() && covered(x)) {
                solveGroup(x);
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachKindOfBoardOpensWithItsGridAndPictures() {
        // Each row holds a level, its board class, its cell count and how many cards share a
        // picture. Levels 1 to 51 in steps of ten open each kind of board. Levels 10 and 60 are
        // the largest at 48 cells. Levels 12 and 26 have sizes that leave blank cells.
        Object[][] levels = {
                {1, PairBoard.class, 12, 2}, {11, TripleBoard.class, 12, 3}, {21, QuadPairBoard.class, 12, 2},
                {31, SixBoard.class, 12, 3}, {41, QuadBoard.class, 12, 4}, {51, EightBoard.class, 12, 4},
                {10, PairBoard.class, 48, 2}, {60, EightBoard.class, 48, 4},
                {12, TripleBoard.class, 16, 3}, {26, QuadPairBoard.class, 30, 2}};
        // Blank cells left by each of those levels
        int[] blanks = {0, 0, 0, 0, 0, 0, 0, 0, 1, 2};
        int index = 0;
        for (Object[] level : levels) {
            open((Integer) level[0], NORMAL);
            MemoryBoard game = field(activity, "game");
            assertEquals(level[1], game.getClass());
            assertEquals(level[2], board.getChildCount());

            // A negative cell value marks a mirrored picture. Only QuadPairBoard, SixBoard and
            // EightBoard are expected to have one.
            boolean mirrored = false;
            for (int[] row : game.getCells()) {
                for (int value : row) {
                    mirrored |= value < 0;
                }
            }
            assertEquals(game instanceof QuadPairBoard || game instanceof SixBoard || game instanceof EightBoard, mirrored);
            int blocked = 0;
            for (int x = 0; x < board.getChildCount(); ++x) {
                // Every cell, blank or not, starts covered before start is pressed.
                assertTrue(covered(x));
                if (cell(x).isBloqueada()) {
                    blocked++;
                } else {
                    // A picture and its mirror image are told apart, so each group is exactly its size.
                    assertEquals(level[3], group(x).size());
                }
            }
            // For example, level 12 lays 16 cells with one blank and level 26 lays 30 cells with
            // two blanks.
            assertEquals(blanks[index++], blocked);
        }
    }

    @Test
    public void startShowsAllCardsForTheCountdownThenCoversThemAndStartsTheClock() {
        open(1, NORMAL);
        // Level 1 on normal opens with a 30 second limit.
        assertEquals("30", text(R.id.id_texto_tiempo_max));

        // Start closes the dialog and uncovers every card for the countdown.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertFalse(dialog().isShowing());
        for (int x = 0; x < board.getChildCount(); ++x) {
            assertFalse(covered(x));
        }
        // The countdown reads "Time 5/" while the cards are up. Only after they are covered does
        // the label reach "Time 1/", the game clock's first second.
        waitFor(() -> text(R.id.id_texto_tiempo_actual).equals("Time 5/"));
        waitFor(() -> covered(0));
        for (int x = 0; x < board.getChildCount(); ++x) {
            assertTrue(covered(x));
        }
        waitFor(() -> text(R.id.id_texto_tiempo_actual).equals("Time 1/"));
    }

    @Test
    public void aMismatchIsCoveredAfter750MillisecondsAndAMatchStaysUp() {
        open(1, NORMAL);
        play();

        // Card 0 and the first covered card that does not match it make a mismatch, which plays
        // the error sound.
        List<Integer> taken = group(0);
        int other = firstCoveredOutside(taken);
        tap(0);
        tap(other);
        assertTrue(sounds().wasResourcePlayed(R.raw.error));
        // A third card outside both groups is tapped while the mismatch is still up. It must stay
        // covered.
        taken.addAll(group(other));
        int waiting = firstCoveredOutside(taken);
        tap(waiting);
        assertTrue(covered(waiting));
        // The mismatch is still up at 600 ms and covered again once 750 ms in total have passed.
        idle(600);
        assertFalse(covered(0));
        assertFalse(covered(other));
        idle(150);
        assertTrue(covered(0));
        assertTrue(covered(other));

        // On level 1 each group is a pair. A match stays up after a full second and plays the
        // success sound.
        List<Integer> pair = group(0);
        tap(pair.get(0));
        tap(pair.get(1));
        idle(1000);
        assertFalse(covered(pair.get(0)));
        assertFalse(covered(pair.get(1)));
        assertTrue(sounds().wasResourcePlayed(R.raw.success));
    }

    @Test
    public void groupsOfThreeAndFourMustMatchToTheLastCard() {
        // Triples on level 11 and quads on level 41, both on super easy.
        for (int level : new int[]{11, 41}) {
            open(level, SUPER_FACIL);
            play();

            List<Integer> same = group(0);
            // Every card of the group but the last is matched, then a wrong card is tapped. After
            // 750 ms every card of the group is covered again, including the ones already matched.
            for (int x = 0; x < same.size() - 1; ++x) {
                tap(same.get(x));
            }
            tap(firstCoveredOutside(same));
            assertTrue(sounds().wasResourcePlayed(R.raw.error));
            idle(750);
            for (int x : same) {
                assertTrue(covered(x));
            }

            solveGroup(0);
            assertTrue(sounds().wasResourcePlayed(R.raw.success));
            for (int x : same) {
                assertFalse(covered(x));
            }
        }
    }

    @Test
    public void winningStoresTheRecordShowsTheResultAndLeavesThroughTheAd() {
        open(1, SUPER_FACIL);
        play();

        // Winning with no stored time sets a record. The ovation plays and the elapsed seconds are
        // stored at index 0, which is level 1.
        solveAll();

        MemoryBoard game = field(activity, "game");
        assertTrue(sounds().wasResourcePlayed(R.raw.ovation));
        assertEquals(game.getElapsed(), GameStorage.loadLevelScores(activity, SUPER_FACIL)[0]);
        assertEquals("Super easy, Level 1\nTime: " + game.getElapsed() + " s\nNew record!", message(dialog()));

        // The idle lets posted work run before the check that the activity is finishing.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTimeThatBeatsNoRecordKeepsItAndTheRateDialogComesWhenDue() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A stored time of 0 seconds cannot be beaten, so this win keeps the 0 and plays the
        // applause instead of the ovation.
        GameStorage.saveLevelScore(context, NORMAL, 1, 0, GameStorage.loadLevelScores(context, NORMAL));
        open(1, NORMAL);
        // Sets the count stored under that key to 5. The test expects this to bring up the rate
        // dialog after the result dialog.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("com.EliteAppz.utiles.pedirPuntuacion.vecesPreguntado", 5).apply();
        play();

        solveAll();

        assertTrue(sounds().wasResourcePlayed(R.raw.applause));
        assertFalse(sounds().wasResourcePlayed(R.raw.ovation));
        assertEquals(0, GameStorage.loadLevelScores(activity, NORMAL)[0]);
        assertFalse(message(dialog()).contains("New record!"));

        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // After OK on the result, the rate dialog shows and the activity keeps running. Its
        // neutral button is what ends the screen.
        AlertDialog rate = dialog();
        assertTrue(rate.isShowing());
        assertFalse(activity.isFinishing());
        press(rate, AlertDialog.BUTTON_NEUTRAL);
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachGroupButTheLastAddsTheBonusToTheLimit() {
        open(1, NORMAL);
        play();
        TextView limit = activity.findViewById(R.id.id_texto_tiempo_max);
        List<TextView> labels = field(activity, "extraTimeLabels");

        // On normal, a solved pair shows "+5" on the first bonus label, hides it again within a
        // second and raises the limit from 30 to 35.
        solveGroup(0);
        assertEquals(View.VISIBLE, labels.get(0).getVisibility());
        assertEquals("+5", labels.get(0).getText().toString());
        idle(1000);
        assertEquals(View.INVISIBLE, labels.get(0).getVisibility());
        assertEquals("35", limit.getText().toString());

        // Five bonuses of 5 on a 30 second limit give 30 + 25 = 55. The progress bar's maximum
        // must follow the limit.
        solveAll();
        idle(1000);
        // Six pairs: five bonuses
        assertEquals("55", limit.getText().toString());
        assertEquals(55, ((ProgressBar) activity.findViewById(R.id.id_barra_tiempo)).getMax());

        // On super easy the limit label reads 0 and still reads 0 after a group, and the bonus
        // label is hidden again after a second.
        open(1, SUPER_FACIL);
        play();
        labels = field(activity, "extraTimeLabels");
        solveGroup(0);
        idle(1000);
        assertEquals(View.INVISIBLE, labels.get(0).getVisibility());
        assertEquals("0", text(R.id.id_texto_tiempo_max));
    }

    @Test
    public void theLastSecondsTickAndBlinkThenTheTimeRunsOut() {
        // On hard the level 1 limit runs down quickly. The tictac sound must start with its loop
        // count set to 100, and the time label must blink.
        open(1, DIFICIL);
        play();
        TextView time = activity.findViewById(R.id.id_texto_tiempo_actual);

        waitFor(() -> sounds().wasResourcePlayed(R.raw.tictac));
        assertEquals(100, sounds().getResourcePlaybacks(R.raw.tictac).get(0).loop);
        waitFor(() -> time.getAlpha() < 1f);

        // When the time runs out the lose sound plays and "Time is up!" shows. The label is back
        // at full alpha, the clock is stopped and taps no longer uncover cards.
        waitFor(() -> sounds().wasResourcePlayed(R.raw.lose));
        waitFor(() -> dialog().isShowing() && message(dialog()).equals("Time is up!"));
        assertEquals(1f, time.getAlpha(), 0f);
        assertFalse((Boolean) field(activity, "timerRunning"));
        tap(0);
        assertTrue(covered(0));

        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsTheClockAndTheTickUntilItComesBack() throws InterruptedException {
        open(1, DIFICIL);
        play();
        waitFor(() -> sounds().wasResourcePlayed(R.raw.tictac));

        // Pausing stops the clock and sets the label back to full alpha. Each sleep lasts a little
        // over one clock second, and the label must read the same after the second sleep as after
        // the first.
        controller.pause();
        idle(0);
        assertFalse((Boolean) field(activity, "timerRunning"));
        assertEquals(1f, activity.findViewById(R.id.id_texto_tiempo_actual).getAlpha(), 0f);
        // The ticker may finish the second it was in; after that nothing moves.
        Thread.sleep(1100);
        idle(0);
        String shown = text(R.id.id_texto_tiempo_actual);
        Thread.sleep(1100);
        idle(0);
        assertEquals(shown, text(R.id.id_texto_tiempo_actual));

        sounds().clearPlayed();
        // Sounds are cleared first so the check sees tictac start again after resuming, along with
        // the clock moving.
        controller.resume();
        waitFor(() -> !text(R.id.id_texto_tiempo_actual).equals(shown));
        waitFor(() -> sounds().wasResourcePlayed(R.raw.tictac));
    }

    @Test
    public void aQuickReturnKeepsOneClockAndASecondPauseStillLetsTheGameResume() throws InterruptedException {
        open(1, SUPER_FACIL);
        play();
        MemoryBoard game = field(activity, "game");
        // Waits for a first counted second so that the quick pause and resume lands while the
        // clock is mid-count.
        waitFor(() -> game.getElapsed() > 0);

        // Back within the second the clock is sleeping through
        controller.pause().resume();
        int before = game.getElapsed();
        Thread.sleep(3000);
        // One clock adds about 3 in 3 seconds. The bound of 4 leaves one second of slack, and two
        // clocks counting at once would pass it.
        assertTrue(game.getElapsed() - before <= 4);

        // With the game already paused, a pause and resume of the screen must still let the clock
        // run on.
        game.pause();
        controller.pause().resume();
        int paused = game.getElapsed();
        waitFor(() -> game.getElapsed() > paused);
    }

    @Test
    public void aBoardLaidOnUsedCellsShowsItsOwnBlanksMirrorsAndSize() throws InterruptedException {
        // Five by six with two blanks, at cells 25 and 29
        open(26, NORMAL);
        assertTrue(cell(25).isBloqueada());
        // The new side is the current one plus 10, and the board is sized to exactly 5 by 6 of it.
        // Each cell must then come out at that side.
        int side = board.getLadoCasilla() + 10;
        // A 5 by 6 SixBoard is built on the same view. Cells 25 and 29, blank on the old layout,
        // are not blank on it.
        MemoryBoard six = new SixBoard(activity, 5, 6, NORMAL, board);
        CountDownLatch loaded = new CountDownLatch(1);
        // The latch counts down when picture loading ends, so the await blocks until the new
        // board's pictures are in. The idle then runs work posted to the UI thread.
        board.setRunnableFinCargaImagenes(loaded::countDown);

        board.setPartida(six);
        board.setBoardSize(side * 5, side * 6);
        loaded.await();
        idle(0);

        assertEquals(side, board.getLadoCasilla());
        assertFalse(cell(25).isBloqueada());
        assertFalse(cell(29).isBloqueada());
        // The covered-card drawable must be resized to the new side.
        assertEquals(side, ((Drawable) field(cell(0), "drawableTapada")).getBounds().width());
        float[] values = new float[9];
        for (int x = 0; x < board.getChildCount(); ++x) {
            // A mirrored cell must be drawn with a horizontal scale of -1 in its matrix, that is,
            // flipped left to right.
            if ((Boolean) field(cell(x), "espejo")) {
                ((Matrix) field(cell(x), "matrix")).getValues(values);
                assertEquals(-1f, values[Matrix.MSCALE_X], 0f);
            }
        }
    }

    @Test
    public void theUpArrowLeavesWithTheClickSound() {
        open(1, NORMAL);
        sounds().clearPlayed();

        // The home item is the toolbar's up arrow. It must play the click sound and finish the
        // screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturesThatCannotBeLoadedShowTheExitDialog() throws InterruptedException {
        // Never shown, so the board is never sized and no picture is loaded.
        controller = Robolectric.buildActivity(JuegoActivity.class, level(1, NORMAL)).create().start().resume();
        activity = controller.get();
        // The "finCargaImagenes" runnable is run on its own thread while no picture has been
        // loaded. Joining that thread and then idling lets the failure dialog come up before it is
        // checked.
        Thread loader = new Thread((Runnable) field(activity.findViewById(R.id.id_tablero_view), "finCargaImagenes"));
        loader.start();
        loader.join();
        idle(0);

        assertEquals("The pictures could not be loaded.", message(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
