package memory.board;

import android.os.Handler;

import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.JuegoActivity;
import elite.games.kids.memory.views.CasillaView;
import elite.games.kids.memory.views.TableroView;

/**
 * Shared base for the memory boards: it owns the cell grid, the countdown before play and the
 * per-second timer, while each subclass decides how the grid is filled and how card picks are
 * scored.
 */
public abstract class MemoryBoard {

    final JuegoActivity activity;
    final int rows, cols;
    final int[][] cells;
    private final int difficulty;
    private final TableroView boardView;
    final Handler handler;
    /**
     * Volatile because the ticker and countdown threads read and write it while the UI side
     * changes it in pause, resume, finish and card selection.
     */
    volatile GameState state;
    /**
     * State to return to on resume; pause copies the live state here before switching to PAUSA.
     */
    private GameState savedState;
    /**
     * The running ticker; an earlier one stops at its next check, so a quick pause and resume
     * leaves one ticker.
     */
    private volatile Thread ticker;
    int elapsed;
    int pairsLeft;
    int timeLimit;

    /**
     * Creates a new MemoryBoard
     *
     * @param rows       Game rows
     * @param cols       Game cols
     * @param difficulty Difficulty
     */
    MemoryBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        this.activity = activity;
        this.rows = rows;
        this.cols = cols;
        cells = new int[this.rows][this.cols];
        this.difficulty = difficulty;
        this.boardView = boardView;
        state = GameState.INICIO;
        savedState = state;
        elapsed = 0;
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are initialised; it must only return constants.
        timeLimit = timeForDifficulty(this.difficulty);
        handler = new Handler();
    }

    /**
     * Runs once per second on a background thread until the state is FIN or PAUSA, or a newer
     * ticker starts, so resume must start a fresh ticker.
     */
    private void startTicker() {
        ticker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (state == GameState.FIN || state == GameState.PAUSA || ticker != Thread.currentThread()) {
                        activity.showTimeWarning(false);
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The state is checked again after the sleep so that a pause or finish during
                    // that second does not count it; the next pass then exits the loop.
                    if (state == GameState.FIN || state == GameState.PAUSA || ticker != Thread.currentThread()) {
                        continue;
                    }
                    elapsed++;
                    activity.showTime(elapsed);
                    // Super easy has no limit (timeForDifficulty returns 0 for it), so it never
                    // times out and never shows the warning.
                    if (elapsed >= timeLimit && difficulty != R.id.id_boton_super_facil) {
                        activity.onTimeUp();
                        state = GameState.FIN;
                        continue;
                    }
                    if (difficulty != R.id.id_boton_super_facil) {
                        // Warns during the last five seconds, for example from 25 onward with a 30
                        // second limit.
                        if (elapsed + 5 >= timeLimit) {
                            activity.showTimeWarning(true);
                        } else if (elapsed + 5 < timeLimit) {
                            activity.showTimeWarning(false);
                        }
                    }
                }
            }
        });
        ticker.start();
    }

    int getDifficulty() {
        return difficulty;
    }

    /**
     * @return Game cells array
     */
    public int[][] getCells() {
        return cells;
    }

    /**
     * @return Elapsed seconds
     */
    public int getElapsed() {
        return elapsed;
    }

    /**
     * @return Tiempo límite
     */
    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * Called after each completed group except the last one; it raises the limit rather than
     * resetting the elapsed seconds.
     */
    void addBonusTime() {
        if (difficulty == R.id.id_boton_super_facil) return;
        timeLimit += getBonusTime();
        activity.showTimeLimit(timeLimit);
    }

    /**
     * Starts the game
     */
    public void startGame() {
        state = GameState.ESPERA_INICIAL;
        boardView.destaparTodas();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int countDown = getCountdown();
                activity.showTime(countDown);
                while (countDown > 0 && state == GameState.ESPERA_INICIAL) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countDown--;
                    activity.showTime(countDown);
                }

                // If a pause or finish happened during the countdown, the board stays uncovered
                // and resume takes over from the saved state. The lock keeps a pause from landing
                // between the check and the switch to CASILLA_1.
                synchronized (MemoryBoard.this) {
                    if (state == GameState.ESPERA_INICIAL) {
                        activity.showTime(0);
                        // Covering the cards touches views, so it is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boardView.taparTodas();
                            }
                        });
                        state = GameState.CASILLA_1;
                        startTicker();
                    }
                }
            }
        }).start();
    }

    /**
     * Pausa el juego
     */
    public synchronized void pause() {
        // A second pause keeps the state saved by the first.
        if (state != GameState.PAUSA) savedState = state;
        state = GameState.PAUSA;
        // Drops any pending hideTask; resume then restores the saved state, which may be
        // ESPERA_FALLO, with the mismatched cards still face up.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reanuda el juego
     */
    public void resume() {
        if (state == GameState.PAUSA) {
            // A board paused before startGame stays paused; startGame has to be called instead.
            if (savedState == GameState.INICIO) return;
            // A pause during the countdown skips the rest of it: the cards are covered and play
            // starts at once.
            if (savedState == GameState.ESPERA_INICIAL) {
                boardView.taparTodas();
                state = GameState.CASILLA_1;
                startTicker();
            } else {
                state = savedState;
                startTicker();
            }
        }
    }

    /**
     * Finaliza el juego
     */
    public void finish() {
        state = GameState.FIN;
        // Cancels a pending hideTask so the cards are not covered after the game ends.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @return Número de filas
     */
    public int getRows() {
        return rows;
    }

    /**
     * @return Número de columnas
     */
    public int getCols() {
        return cols;
    }

    /**
     * @return Número de pares a encontrar
     */
    public abstract int getTotalPairs();

    /**
     * @return Seconds the cards stay uncovered before the game starts
     */
    public abstract int getCountdown();

    /**
     * To be called when a card is selected.
     *
     * @param card Selected card
     */
    public abstract void onCardSelected(CasillaView card);

    /**
     * @return Bonus time obtained of finding pairs (each pair)
     */
    public abstract int getBonusTime();

    /**
     * Returns initial time for this type of MemoryBoard and a given difficulty
     *
     * @param difficulty Difficulty, which should be one of the following buttons' ID:
     *                   <ul>
     *                   <li>R.id.id_boton_super_facil</li>
     *                   <li>R.id.id_boton_normal</li>
     *                   <li>R.id.id_boton_dificil</li>
     *                   </ul>
     * @return Initial time
     */
    protected abstract int timeForDifficulty(int difficulty);

    /**
     * Game states
     */
    protected enum GameState {
        /**
         * Game not started yet
         */
        INICIO,
        /**
         * Waiting for the first card
         */
        CASILLA_1,
        /**
         * Waiting for the second card
         */
        CASILLA_2,
        /**
         * Waiting for the third card
         */
        CASILLA_3,
        /**
         * Waiting for the fourth card
         */
        CASILLA_4,

        /**
         * Waiting for the hideTask to cover a mismatched selection; card taps are ignored
         * meanwhile.
         */
        ESPERA_FALLO,
        /**
         * Initial countdown with all cards shown.
         */
        ESPERA_INICIAL,
        /**
         * Paused; the state before pausing is kept in savedState.
         */
        PAUSA,
        /**
         * Game over, through completion, time up or finish().
         */
        FIN
    }
}
