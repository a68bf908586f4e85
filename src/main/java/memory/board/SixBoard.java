/*
 * Extends TripleBoard, so cards are matched three at a time, but fillBoard deals, for each index
 * i, three cards of i+1 and three of -(i+1). One extra triple is added when the cell count leaves
 * remainder 4 after division by six. pairsLeft then counts triples.
 */
package memory.board;

import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class SixBoard extends TripleBoard {


    /**
     * Written by fillBoard during the superclass constructor and not reset afterwards, because it
     * has no initializer.
     */
    private boolean hasOddTriple;

    public SixBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        // 4x4 cells: 16/6 gives 2, the remainder 4 adds a triple so totalPairs becomes 3, and
        // pairsLeft is 3*2-1 = 5 triples.
        pairsLeft = hasOddTriple ? (totalPairs * 2) - 1 : totalPairs * 2;
    }

    @Override
    public int getCountdown() {
        int levelInBlock = (activity.getLevel() - 1) % 10;
        int id = 0;
        switch (getDifficulty()) {
            case R.id.id_boton_normal:
                id = 1;
                break;
            case R.id.id_boton_dificil:
                id = 2;
                break;
        }

        // Normal at level 15 gives index 4 and so 15 s.
        if (levelInBlock <= 2) return sixTimes[id][0];
        else if (levelInBlock <= 5) return sixTimes[id][1];
        else return sixTimes[id][2];
    }

    @Override
    protected void fillBoard() {
        totalPairs = (cols * rows) / 6;
        int remaining = (cols * rows) % 6;
        hasOddTriple = remaining == 4;
        Random rand = new Random();
        ArrayList<Integer> values = new ArrayList<>((totalPairs * 6) + 3);

        for (int i = 0; i < totalPairs; i++) {
            values.add(i + 1);
            values.add(i + 1);
            values.add(i + 1);
            values.add(-i - 1);
            values.add(-i - 1);
            values.add(-i - 1);
        }

        if (remaining == 4) {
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
            // With remainder 4, the extra triple fills three of the four spare cells, leaving the
            // bottom of the last column blank.
            if (remaining == 4 && y == cols - 1 && x == rows - 1) {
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

    private static final int[][] sixTimes = new int[][]{
            new int[]{10, 15, 25},
            new int[]{10, 15, 20},
            new int[]{5, 10, 15}
    };
}
