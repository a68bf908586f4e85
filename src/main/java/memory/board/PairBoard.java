/*
 * Runs a two-card memory game: the constructor scatters two copies of each value 1..totalPairs
 * over the grid, and onCardSelected moves from CASILLA_1 to CASILLA_2, then either counts a found
 * pair or enters ESPERA_FALLO. On a mismatch, hideTask is posted to the shared handler and, 750 ms
 * later, covers both cards and reopens CASILLA_1. When pairsLeft reaches zero the game ends
 * through activity.onBoardCompleted; otherwise each found pair adds bonus time.
 */
package memory.board;

import app.game.support.SoundBank;
import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.CasillaView;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class PairBoard extends MemoryBoard {

    /**
     * Covers the two wrong cards; it does nothing once the game is FIN, so a late run cannot
     * reopen play.
     */
    private final Runnable hideTask;
    int totalPairs;
    private CasillaView firstCard;
    private CasillaView secondCard;

    /**
     * Creates a new PairBoard, with 2 cells per diagram
     *
     * @param rows       Rows
     * @param cols       Columns
     * @param difficulty Difficulty
     */
    public PairBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        // Overridable, and QuadPairBoard replaces it; it runs before hideTask is assigned and must
        // set totalPairs before pairsLeft copies it.
        fillCells(cells);
        pairsLeft = totalPairs;
        hideTask = new Runnable() {
            @Override
            public void run() {
                if (state == GameState.FIN) return;
                firstCard.setTapada(true);
                secondCard.setTapada(true);
                state = GameState.CASILLA_1;
            }
        };
    }

    @Override
    public int getTotalPairs() {
        return totalPairs;
    }

    @Override
    public int getCountdown() {
        // Levels repeat in blocks of ten: levels 1-3 get 5 s, 4-6 get 7 s and 7-10 get 10 s; level
        // 14 gives index 3 and so 7 s.
        int levelInBlock = (activity.getLevel() - 1) % 10;
        if (levelInBlock <= 2) return countdownTimes[0];
        else if (levelInBlock <= 5) return countdownTimes[1];
        else return countdownTimes[2];
    }

    @Override
    public void onCardSelected(CasillaView card) {
        // A zero limit (super easy) never blocks taps, and any other limit rejects taps once it is
        // reached. Taps in states other than CASILLA_1 and CASILLA_2, such as the failure wait or
        // a pause, match no branch and are ignored.
        if (timeLimit != 0 && elapsed >= timeLimit) return;
        if (state == GameState.CASILLA_1) {
            firstCard = card;
            firstCard.setTapada(false);
            state = GameState.CASILLA_2;
            SoundBank.clickSound.play();
        } else if (state == GameState.CASILLA_2) {
            secondCard = card;
            secondCard.setTapada(false);
            SoundBank.clickSound.play();
            if (firstCard.mismaImagen(secondCard)) {
                SoundBank.successSound.play();
                pairsLeft -= 1;
                if (pairsLeft == 0) {
                    state = GameState.FIN;
                    activity.onBoardCompleted();
                } else {
                    state = GameState.CASILLA_1;
                    addBonusTime();
                }
            } else {
                SoundBank.errorSound.play();
                state = GameState.ESPERA_FALLO;
                handler.postDelayed(hideTask, 750);
            }
        }
    }

    /**
     * Two passes each shuffle 1..totalPairs into the next cells in column-major order, and the
     * cursor carries over between passes. With an odd cell count, such as 3x3 giving 4 pairs, the
     * last cell keeps its default 0.
     */
    protected void fillCells(int[][] cells) {
        Random random = new Random();
        totalPairs = (cols * rows) / 2;
        int value = 1;
        int copiesPlaced = 0;
        int currentRow = 0;
        int currentCol = 0;
        ArrayList<Integer> remainingValues = new ArrayList<>(totalPairs);
        while (copiesPlaced < 2) {
            while (value <= totalPairs && value > 0) {
                remainingValues.add(value);
                value++;
            }
            while (!remainingValues.isEmpty()) {
                cells[currentRow][currentCol] = remainingValues.remove(random.nextInt(remainingValues.size()));
                currentRow++;
                if (currentRow >= rows) {
                    currentRow = 0;
                    currentCol++;
                }
            }
            value = 1;
            copiesPlaced++;
        }
    }

    @Override
    protected int timeForDifficulty(int difficulty) {
        switch (difficulty) {
            case R.id.id_boton_super_facil:
                return 0;
            case R.id.id_boton_dificil:
                return 5;
            case R.id.id_boton_normal:
                return 30;
            default:
                return -1;
        }
    }

    @Override
    public int getBonusTime() {
        return 5;
    }

    private static final int[] countdownTimes = new int[]{5, 7, 10};
}
