/*
 * Runs a memory game where a set is four cards of the same value: fillBoard deals four copies of
 * each value 1..totalPairs, and onCardSelected walks from CASILLA_1 to CASILLA_4, comparing each
 * new card with the one before it. Any mismatch enters ESPERA_FALLO and posts hideTask, which
 * after 750 ms covers every card of the attempt and returns to CASILLA_1. Completing four cards
 * lowers pairsLeft and either finishes the board or adds bonus time that depends on level and
 * difficulty. EightBoard reuses this flow with its own fillBoard.
 */
package memory.board;

import app.game.support.SoundBank;
import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.CasillaView;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class QuadBoard extends MemoryBoard {

    /**
     * Covers only the non-null cards, since a mismatch can come after two, three or four picks,
     * then clears all four references for the next attempt.
     */
    private final Runnable hideTask;
    int totalPairs;
    private CasillaView firstCard;
    private CasillaView secondCard;
    private CasillaView thirdCard;
    private CasillaView fourthCard;

    /**
     * Creates a new QuadBoard. With 4 cards per diagram
     *
     * @param rows       Rows
     * @param cols       Columns
     * @param difficulty Difficulty
     */
    public QuadBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        // Protected and overridden by EightBoard; it must set totalPairs before pairsLeft is
        // copied from it.
        fillBoard();
        pairsLeft = totalPairs;
        hideTask = new Runnable() {
            @Override
            public void run() {
                if (state == GameState.FIN) return;
                if (firstCard != null) firstCard.setTapada(true);
                if (secondCard != null) secondCard.setTapada(true);
                if (thirdCard != null) thirdCard.setTapada(true);
                if (fourthCard != null) fourthCard.setTapada(true);
                state = GameState.CASILLA_1;
                firstCard = secondCard = thirdCard = fourthCard = null;
            }
        };
    }

    @Override
    public int getTotalPairs() {
        return totalPairs;
    }

    @Override
    public int getCountdown() {
        // Row by difficulty (super easy or anything else 0, normal 1, hard 2) and column by level
        // within its block of ten; hard at level 8 gives index 7 and so 15 s.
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
        if (levelInBlock <= 2) return quadTimes[id][0];
        else if (levelInBlock <= 5) return quadTimes[id][1];
        else return quadTimes[id][2];
    }

    protected void fillBoard() {
        // With 3x6 cells there are 4 sets and 2 spare cells, so (0,5) is blanked, the last value
        // goes to (1,5) and (2,5) keeps its default 0. A remainder of 1 or 3 leaves the cells
        // after the last card at 0.
        totalPairs = (cols * rows) / 4;
        int extra = (cols * rows) % 4;
        Random rand = new Random();
        ArrayList<Integer> values = new ArrayList<>(totalPairs * 4);
        for (int i = 0; i < totalPairs; i++) {
            values.add(i + 1);
            values.add(i + 1);
            values.add(i + 1);
            values.add(i + 1);
        }
        int x = 0;
        int y = 0;
        while (!values.isEmpty()) {
            // Two leftover cells in the last column stay empty
            boolean skipAdd = false;
            if (extra == 2 && y == cols - 1 && (x == 0 || x == rows - 1)) {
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

    @Override
    public void onCardSelected(CasillaView card) {
        if (timeLimit != 0 && elapsed >= timeLimit) return;
        if (state == GameState.CASILLA_1) {
            firstCard = card;
            firstCard.setTapada(false);
            state = GameState.CASILLA_2;
            SoundBank.clickSound.play();
            // Later references are cleared so hideTask covers only the cards of this attempt.
            secondCard = thirdCard = fourthCard = null;
        } else if (state == GameState.CASILLA_2) {
            secondCard = card;
            secondCard.setTapada(false);
            SoundBank.clickSound.play();
            thirdCard = fourthCard = null;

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
            fourthCard = null;
            // Because each card is compared with the one before it, a set completes only after
            // three successive matches.
            if (secondCard.mismaImagen(thirdCard)) {
                state = GameState.CASILLA_4;
            } else {
                SoundBank.errorSound.play();
                state = GameState.ESPERA_FALLO;
                handler.postDelayed(hideTask, 750);
            }
        } else if (state == GameState.CASILLA_4) {
            fourthCard = card;
            fourthCard.setTapada(false);
            SoundBank.clickSound.play();
            if (thirdCard.mismaImagen(fourthCard)) {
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
    public int getBonusTime() {
        // Hard uses row 1 and every other difficulty uses row 0; normal at level 5 gives index 4
        // and so 15 s.
        int levelInBlock = (activity.getLevel() - 1) % 10;
        int id = 0;
        if (getDifficulty() == R.id.id_boton_dificil)
            id = 1;

        if (levelInBlock <= 2) return bonusTimes[id][0];
        else if (levelInBlock <= 5) return bonusTimes[id][1];
        else return bonusTimes[id][2];
    }

    @Override
    protected int timeForDifficulty(int difficulty) {
        switch (difficulty) {
            case R.id.id_boton_super_facil:
                return 0;
            case R.id.id_boton_dificil:
                return 20;
            case R.id.id_boton_normal:
                return 60;
            default:
                return -1;
        }
    }

    /**
     * Rows follow the difficulty index from getCountdown; columns follow the level ranges 1-3, 4-6
     * and 7-10 of each block.
     */
    private static final int[][] quadTimes = new int[][]{
            new int[]{10, 20, 25},
            new int[]{10, 15, 20},
            new int[]{5, 10, 15}
    };

    private static final int[][] bonusTimes = new int[][]{
            new int[]{10, 15, 20},
            new int[]{5, 10, 15}
    };
}
