/*
 * Builds a quad board whose cells hold, for each index i, four cards of i+1 and four of -(i+1),
 * plus one extra group of four when the number of four-card groups would be odd. The QuadBoard
 * constructor calls this overriding fillBoard before this class's constructor body runs. The
 * selection logic inherited from QuadBoard then lowers pairsLeft once per completed group of four.
 */
package memory.board;

import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class EightBoard extends QuadBoard {


    /**
     * Set inside fillBoard during the superclass constructor; it has no initializer, so it keeps
     * that value when this constructor body runs.
     */
    private boolean hasOddQuad;

    public EightBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        // Counts groups of four: for 4x5 cells totalPairs starts at 2, the odd group raises it to
        // 3, so pairsLeft is 3*2-1 = 5 groups.
        pairsLeft = hasOddQuad ? (totalPairs * 2) - 1 : totalPairs * 2;
    }

    @Override
    protected void fillBoard() {
        totalPairs = (cols * rows) / 8;
        hasOddQuad = (((cols * rows) / 4) % 2 == 1);
        int remaining = (cols * rows) % 4;
        Random rand = new Random();
        ArrayList<Integer> values = new ArrayList<>((totalPairs * 4 * 2) + 4);
        for (int i = 0; i < totalPairs; i++) {
            values.add(i + 1);
            values.add(i + 1);
            values.add(i + 1);
            values.add(i + 1);
            values.add(-i - 1);
            values.add(-i - 1);
            values.add(-i - 1);
            values.add(-i - 1);
        }
        if (hasOddQuad) {
            values.add(totalPairs + 1);
            values.add(totalPairs + 1);
            values.add(totalPairs + 1);
            values.add(totalPairs + 1);
            totalPairs += 1;
        }

        int x = 0;
        int y = 0;
        while (!values.isEmpty()) {
            boolean skipAdd = false;
            if (remaining == 2 && y == cols - 1 && (x == 0 || x == rows - 1)) {
                skipAdd = true;
                cells[x][y] = 0;
            }
            if (!skipAdd) cells[x][y] = values.remove(rand.nextInt(values.size()));
            x++;
            if (x >= rows) {
                x = 0;
                y++;
            }
        }
    }

}
