/*
 * Pairs are matched two at a time through the selection logic of PairBoard, but fillCells deals
 * each index as a group of four: two cards of i+1 and two of -(i+1).
 */
package memory.board;

import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class QuadPairBoard extends PairBoard {

    public QuadPairBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        // Each group of four holds two pairs, so 4x4 cells give 4 groups and 8 pairs to find.
        pairsLeft = totalPairs * 2;
    }

    @Override
    protected void fillCells(int[][] cells) {
        Random rand = new Random();
        // Runs from the PairBoard constructor and overwrites totalPairs before it is copied into
        // pairsLeft.
        totalPairs = (cols * rows) / 4;
        int extra = (cols * rows) % 4;
        ArrayList<Integer> values = new ArrayList<>(totalPairs);
        for (int i = 0; i < totalPairs; i++) {
            values.add(i + 1);
            values.add(i + 1);
            values.add(-i - 1);
            values.add(-i - 1);
        }

        int x = 0;
        int y = 0;
        while (!values.isEmpty()) {
            // Two spare cells blank the top and bottom of the last column; any other remainder is
            // left blank after the last card.
            if (extra == 2 && y == cols - 1 && (x == 0 || x == rows - 1))
                cells[x][y] = 0;
            else
                cells[x][y] = values.remove(rand.nextInt(values.size()));
            x++;
            if (x >= rows) {
                x = 0;
                y++;
            }
        }
    }

    @Override
    protected int timeForDifficulty(int difficulty) {
        switch (difficulty) {
            case R.id.id_boton_super_facil:
                return 0;
            case R.id.id_boton_dificil:
                return 20;
            case R.id.id_boton_normal:
                return 40;
            default:
                return -1;
        }
    }

    @Override
    public int getBonusTime() {
        // Seconds added per found pair; addBonusTime skips this on super easy.
        return 10;
    }
}
