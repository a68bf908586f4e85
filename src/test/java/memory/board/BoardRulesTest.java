/*
 * Checks the board kinds against their rules by building each one inside a game activity that
 * Robolectric creates, then reading the board's cells and timing getters. Boards are built by
 * reflection through one shared constructor signature, and the activity supplies the board view
 * from its layout. The first test scans the cells and counts values and blanks; the other two
 * compare time limits, countdowns and bonuses with tables, keyed by board kind, difficulty and
 * level.
 */
package memory.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.TableroView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    /**
     * Difficulties are passed to boards as the ids of the matching buttons, not as small numbers.
     */
    private static final int SUPER_FACIL = R.id.id_boton_super_facil;
    private static final int NORMAL = R.id.id_boton_normal;
    private static final int DIFICIL = R.id.id_boton_dificil;
    /**
     * The board sizes of the ten levels of each kind, rows by columns.
     */
    private static final int[][] SIZES = {{3, 4}, {4, 4}, {4, 5}, {4, 6}, {4, 7}, {5, 6}, {6, 6}, {5, 8}, {6, 7}, {6, 8}};

    /**
     * Creates the activity with this level and NORMAL difficulty as extras; the third test varies
     * only this level between boards, so its countdown and bonus differences can come only through
     * the activity.
     */
    private static JuegoActivity activity(int level) {
        Intent intent = new Intent().putExtra("elite.games.kids.memory.Nivel", level).putExtra("elite.games.kids.memory.dificultad", NORMAL);
        return Robolectric.buildActivity(JuegoActivity.class, intent).create().get();
    }

    /**
     * Each board kind must have a public constructor taking exactly (JuegoActivity, int, int, int,
     * TableroView); otherwise getConstructor throws and the test fails.
     */
    private static MemoryBoard board(Class<?> kind, JuegoActivity activity, int rows, int cols, int difficulty) throws Exception {
        return (MemoryBoard) kind.getConstructor(JuegoActivity.class, int.class, int.class, int.class, TableroView.class)
                .newInstance(activity, rows, cols, difficulty, activity.findViewById(R.id.id_tablero_view));
    }

    @Test
    public void everyKindAndSizeIsFilledWithWholeGroupsAndAtMostTwoBlanks() throws Exception {
        JuegoActivity activity = activity(1);
        // Each row holds the board class, the number of cards in each group, and whether negative
        // values (mirrored pictures) must appear.
        Object[][] kinds = {
                {PairBoard.class, 2, false}, {TripleBoard.class, 3, false}, {QuadPairBoard.class, 2, true},
                {SixBoard.class, 3, true}, {QuadBoard.class, 4, false}, {EightBoard.class, 4, true}};
        for (Object[] kind : kinds) {
            for (int[] size : SIZES) {
                MemoryBoard board = board((Class<?>) kind[0], activity, size[0], size[1], NORMAL);
                Map<Integer, Integer> counts = new HashMap<>();
                Set<Integer> pictures = new HashSet<>();
                boolean mirrored = false;
                int blanks = 0;
                for (int[] row : board.getCells()) {
                    for (int value : row) {
                        // Zero is a blank cell; a nonzero value v counts toward group v, while |v|
                        // names the picture, so v and -v are separate groups that share one
                        // picture.
                        if (value == 0) {
                            blanks++;
                        } else {
                            counts.merge(value, 1, Integer::sum);
                            pictures.add(Math.abs(value));
                            mirrored |= value < 0;
                        }
                    }
                }
                String where = kind[0] + " " + size[0] + "x" + size[1];
                for (int count : counts.values()) {
                    assertEquals(where, kind[1], count);
                }
                assertTrue(where, blanks <= 2);
                // For example, a 4x5 TripleBoard has 20 cells, so 20 = blanks + groups*3 with at
                // most two blanks forces 6 groups and 2 blanks; a 3x4 PairBoard needs 6 groups and
                // none.
                assertEquals(where, size[0] * size[1], blanks + counts.size() * (Integer) kind[1]);
                // pairsLeft counts signed groups while getTotalPairs counts distinct pictures, so
                // on mirrored kinds the second can be smaller.
                assertEquals(where, counts.size(), board.pairsLeft);
                assertEquals(where, pictures.size(), board.getTotalPairs());
                assertEquals(where, kind[2], mirrored);
            }
        }
        // One spare cell is left blank; no second one is taken from a card.
        int blanks = 0;
        // A 3x3 QuadPairBoard has 9 cells, which fits 4 groups of two and leaves exactly 1 blank.
        for (int[] row : board(QuadPairBoard.class, activity, 3, 3, NORMAL).getCells()) {
            for (int value : row) {
                blanks += value == 0 ? 1 : 0;
            }
        }
        assertEquals(1, blanks);
    }

    @Test
    public void timeLimitsDependOnTheKindAndTheDifficulty() throws Exception {
        JuegoActivity activity = activity(1);
        Object[][] limits = {
                {PairBoard.class, 30, 5}, {TripleBoard.class, 45, 20}, {QuadPairBoard.class, 40, 20},
                {SixBoard.class, 45, 20}, {QuadBoard.class, 60, 20}, {EightBoard.class, 60, 20}};
        for (Object[] limit : limits) {
            Class<?> kind = (Class<?>) limit[0];
            assertEquals(0, board(kind, activity, 3, 4, SUPER_FACIL).getTimeLimit());
            assertEquals(limit[1], board(kind, activity, 3, 4, NORMAL).getTimeLimit());
            assertEquals(limit[2], board(kind, activity, 3, 4, DIFICIL).getTimeLimit());
            // A difficulty of 0 matches none of the button ids, and the board answers with -1.
            assertEquals(-1, board(kind, activity, 3, 4, 0).getTimeLimit());
        }
    }

    @Test
    public void countdownAndBonusFollowTheLevelsPlaceInItsBlockOfTen() throws Exception {
        // Levels 3, 4 and 7 open the three bands of each block of ten.
        JuegoActivity[] bands = {activity(3), activity(4), activity(7)};
        // kind, difficulty, countdown of each band, bonus of each band
        Object[][] tables = {
                {PairBoard.class, DIFICIL, new int[]{5, 7, 10}, new int[]{5, 5, 5}},
                {QuadPairBoard.class, NORMAL, new int[]{5, 7, 10}, new int[]{10, 10, 10}},
                {TripleBoard.class, SUPER_FACIL, new int[]{10, 15, 25}, new int[]{5, 10, 20}},
                {TripleBoard.class, NORMAL, new int[]{5, 10, 20}, new int[]{5, 10, 20}},
                {TripleBoard.class, DIFICIL, new int[]{5, 10, 15}, new int[]{5, 10, 15}},
                {SixBoard.class, NORMAL, new int[]{10, 15, 20}, new int[]{5, 10, 20}},
                {QuadBoard.class, SUPER_FACIL, new int[]{10, 20, 25}, new int[]{10, 15, 20}},
                {QuadBoard.class, NORMAL, new int[]{10, 15, 20}, new int[]{10, 15, 20}},
                {EightBoard.class, DIFICIL, new int[]{5, 10, 15}, new int[]{5, 10, 15}}};
        for (Object[] table : tables) {
            for (int band = 0; band < 3; ++band) {
                // The board is 3x4 in every case, so only the activity's level and the difficulty
                // differ between rows and bands.
                MemoryBoard board = board((Class<?>) table[0], bands[band], 3, 4, (Integer) table[1]);
                String where = table[0] + " band " + band;
                // Each table row stores its expected values in int arrays indexed by band, so band
                // 0 is level 3, band 1 level 4 and band 2 level 7.
                assertEquals(where, ((int[]) table[2])[band], board.getCountdown());
                assertEquals(where, ((int[]) table[3])[band], board.getBonusTime());
            }
        }
    }
}
