/*
 * Runs a memory game where a set is three cards of the same value: fillBoard deals three copies of
 * each value 1..totalPairs, and onCardSelected walks from CASILLA_1 to CASILLA_3, comparing each
 * new card with the one before it. A mismatch enters ESPERA_FALLO and posts hideTask, which covers
 * the attempt after 750 ms. A completed triple lowers pairsLeft and either finishes the board or
 * adds bonus time. SixBoard overrides fillBoard and getCountdown and keeps this flow.
 */
package memory.board;

import app.game.support.SoundBank;
import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.CasillaView;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class TripleBoard extends MemoryBoard {

    /**
     * A mismatch can only happen at the second or third pick, so the first two cards are set
     * whenever this runs and only the third may be null.
     */
    private final Runnable hideTask;
    int totalPairs;
    private CasillaView firstCard;
    private CasillaView secondCard;
    private CasillaView thirdCard;

    /**
     * Creates a new TripleBoard
     *
     * @param rows       Rows
     * @param cols       Cols
     * @param difficulty Difficulty
     */
    public TripleBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        fillBoard();
        pairsLeft = totalPairs;
        hideTask = new Runnable() {
            @Override
            public void run() {
                if (state == GameState.FIN) return;
                firstCard.setTapada(true);
                secondCard.setTapada(true);
                if (thirdCard != null) thirdCard.setTapada(true);
                state = GameState.CASILLA_1;
                firstCard = secondCard = thirdCard = null;
            }
        };
    }

    @Override
    public int getBonusTime() {
        // Hard uses row 1 and any other difficulty row 0; hard at level 20 gives index 9 and so 15
        // s.
        int levelInBlock = (activity.getLevel() - 1) % 10;
        int id = 0;
        if (getDifficulty() == R.id.id_boton_dificil)
            id = 1;

        if (levelInBlock <= 2) return bonusTimes[id][0];
        else if (levelInBlock <= 5) return bonusTimes[id][1];
        else return bonusTimes[id][2];
    }

    @Override
    public int getTotalPairs() {
        return totalPairs;
    }

    @Override
    public int getCountdown() {
        // Super easy at level 2 gives index 1 and row 0, so 10 s.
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
        if (levelInBlock <= 2) return tripleTimes[id][0];
        else if (levelInBlock <= 5) return tripleTimes[id][1];
        else return tripleTimes[id][2];
    }

    protected void fillBoard() {
        // Three passes each shuffle 1..totalPairs into the next cells in column-major order; a
        // blanked cell takes no value, so the pass continues into the following cell.
        totalPairs = (cols * rows) / 3;
        int remaining = (cols * rows) % 3;
        Random random = new Random();

        int value = 1;
        int copiesPlaced = 0;
        int currentRow = 0;
        int currentCol = 0;
        ArrayList<Integer> remainingValues = new ArrayList<>(totalPairs);
        while (copiesPlaced < 3) {
            while (value <= totalPairs && value > 0) {
                remainingValues.add(value);
                value++;
            }
            while (!remainingValues.isEmpty()) {
                // Cells that do not fit into a group of three stay empty
                boolean skipAdd = false;
                if (remaining == 1 && currentRow == rows - 1 && currentCol == cols - 1) {
                    skipAdd = true;
                    cells[currentRow][currentCol] = 0;
                }
                // 4x5 cells give 6 triples and 2 spare cells: columns 0-3 take 16 cards, (0,4) is
                // blanked, (1,4) and (2,4) take the last two, and (3,4) stays 0.
                if (!skipAdd && remaining == 2 && currentCol == cols - 1 && (currentRow == 0 || currentRow == rows - 1)) {
                    skipAdd = true;
                    cells[currentRow][currentCol] = 0;
                }
                if (!skipAdd)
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
    public void onCardSelected(CasillaView card) {
        // Super easy has a zero limit and is never blocked here; taps during the failure wait, a
        // pause or before the game starts match no branch and are ignored.
        if (timeLimit != 0 && elapsed >= timeLimit) return;
        if (state == GameState.CASILLA_1) {
            firstCard = card;
            firstCard.setTapada(false);
            state = GameState.CASILLA_2;
            SoundBank.clickSound.play();
            // Later references are cleared so hideTask covers only the cards of this attempt.
            secondCard = thirdCard = null;
        } else if (state == GameState.CASILLA_2) {
            secondCard = card;
            secondCard.setTapada(false);
            SoundBank.clickSound.play();
            thirdCard = null;

            if (firstCard.mismaImagen(secondCard)) {
                state = GameState.CASILLA_3;
            } else {
                SoundBank.errorSound.play();
                state = GameState.ESPERA_FALLO;
                handler.postDelayed(hideTask, 750);
            }
        } else if (state == GameState.CASILLA_3) {
            thirdCard = card;
            thirdCard.setTapada(false);
            SoundBank.clickSound.play();
            // Together with the earlier comparison, this needs two successive matches before a
            // triple counts.
            if (secondCard.mismaImagen(thirdCard)) {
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

    @Override
    protected int timeForDifficulty(int difficulty) {
        switch (difficulty) {
            case R.id.id_boton_super_facil:
                return 0;
            case R.id.id_boton_dificil:
                return 20;
            case R.id.id_boton_normal:
                return 45;
            default:
                return -1;
        }
    }

    /**
     * Rows follow the difficulty index (0 for super easy or other, 1 normal, 2 hard); columns
     * follow the level ranges 1-3, 4-6 and 7-10 of each block.
     */
    private static final int[][] tripleTimes = new int[][]{
            new int[]{10, 15, 25},
            new int[]{5, 10, 20},
            new int[]{5, 10, 15}
    };

    private static final int[][] bonusTimes = new int[][]{
            new int[]{5, 10, 20},
            new int[]{5, 10, 15}
    };
}
