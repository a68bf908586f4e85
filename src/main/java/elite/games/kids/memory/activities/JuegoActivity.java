/*
 * Runs one memory-game level. onCreate reads the level and difficulty from the starting intent,
 * picks a board size and board class, and wires the game to the TableroView. The game reports back
 * through showTime, showTimeLimit, showTimeWarning, onBoardCompleted and onTimeUp, and view updates from
 * those calls go through prepared Runnables passed to runOnUiThread. The board is sized once, in a
 * pre-draw pass after layout. The start button is enabled only after the board signals it is ready
 * and onResume has created that button. The lifecycle methods pause, resume and release the game
 * and stop the looping tick sound.
 */
package elite.games.kids.memory.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.res.ResourcesCompat;

import app.ads.InterstitialHelper;
import memory.board.EightBoard;
import memory.board.MemoryBoard;
import memory.board.PairBoard;
import memory.board.QuadBoard;
import memory.board.QuadPairBoard;
import memory.board.SixBoard;
import memory.board.TripleBoard;
import app.base.game.dialog.ExitDialog;
import app.base.game.dialog.GameDialogs;
import app.base.game.dialog.InterstitialPresenter;
import app.base.game.dialog.ResultDialog;
import app.game.support.GameStorage;
import app.game.support.SoundBank;
import app.game.support.TimeBonusEffects;

import com.google.android.gms.ads.InterstitialAd;

import elite.games.kids.memory.R;
import elite.games.kids.memory.views.TableroView;

import java.util.ArrayList;

/**
 * Play games
 */
public class JuegoActivity extends BaseMenuActivity {

    /**
     * Null when ads are disabled, since it is only created in onCreate under areAdsEnabled; it is
     * passed as is to the loss and result dialogs.
     */
    private InterstitialAd interstitialAd;

    /**
     * True until the first onResume, which is the only one that creates the start button.
     */
    private boolean firstResume;

    /**
     * Built once in onCreate and reused for every runOnUiThread call, so repeated timer updates
     * post the same objects.
     */
    private Runnable updateTimeRunnable;
    private Runnable setMaxTimeRunnable;
    private Runnable updateTimeTextRunnable;

    /**
     * Ten TextViews created in code rather than taken from the layout, which TimeBonusEffects uses
     * for the extra-time effect.
     */
    private ArrayList<TextView> extraTimeLabels;

    private View gameLayout;

    private Toolbar toolbar;
    private TableroView board;
    private ProgressBar timeBar;
    private TextView currentTimeView;
    private TextView maxTimeView;

    /**
     * Level from the intent, 1-based, since onBoardCompleted indexes the stored scores with level - 1.
     */
    private int level;
    /**
     * Holds the view id of a difficulty button, not an index; getDifficultyName and showTimeLimit
     * compare it with those ids. It is -1 when the intent lacks it.
     */
    private int difficulty;
    /**
     * Read and written under showTimeWarning's lock; true only while a tick loop started with a
     * non-zero stream id.
     */
    private boolean timerRunning;
    /**
     * Volatile because the board-ready callback spins on it until onResume assigns it, so that
     * loop must see the write.
     */
    private volatile Button startButton;
    /**
     * Stream id returned by the looped tick sound and used later to stop that stream; 0 means the
     * loop did not start.
     */
    private int tickStreamId;
    private String timeLabel;
    /**
     * Written by showTime and read by updateTimeRunnable. It is also the progress value, so it
     * shares units with maxTime.
     */
    private int timeLeft;
    private int maxTime;

    /**
     * Concrete board class depends on the level range and is chosen in createGame.
     */
    private MemoryBoard game;
    /**
     * Static and only assigned below Lollipop in onCreate, so on newer devices it keeps its
     * previous value, or 0.
     */
    public static int accentColor;

    /**
     * Works out the space left for the tiles and hands it to the board. Width is the layout width
     * minus twice hMargin. Height is the layout height minus twice vMargin and the toolbar, time
     * bar and banner heights. For example, a 1080x1920 layout with margins of 16, a 168 toolbar, a
     * 24 bar and a 150 banner leaves 1048x1546. It needs measured views, so it is only called from
     * the pre-draw listener.
     */
    private void layoutBoard() {

        // Calculate tiled board size
        int boardWidth = gameLayout.getWidth();
        int boardHeight = gameLayout.getHeight();
        int hMargin = getResources().getDimensionPixelSize(R.dimen.margen_tablero_horizontal);
        int vMargin = getResources().getDimensionPixelSize(R.dimen.margen_tablero_vertical);
        boardHeight -= vMargin * 2;
        boardHeight -= toolbar.getHeight();
        boardHeight -= timeBar.getHeight();
        boardHeight -= bannerView.getHeight();
        boardWidth -= hMargin * 2;
        // Force re-layout
        board.setBoardSize(boardWidth, boardHeight);
        board.requestLayout();
    }

    /**
     * Rewrites the limit label from the game's current time limit and pulses it; it runs through
     * updateTimeTextRunnable.
     */
    private void updateTimeText() {
        maxTimeView.setText(String.valueOf(game.getTimeLimit()));

        TimeBonusEffects.getInstance(this).pulseText(maxTimeView);
    }

    private Runnable createTimeUpdater() {
        return new Runnable() {
            @Override
            public void run() {
                // The text is the label, a space, the time left and a trailing slash, so label L
                // with timeLeft 12 reads "L 12/" beside the separate max-time view; the bar moves
                // to the same value.
                currentTimeView.setText(
                        String.format(
                                "%s %s/",
                                timeLabel,
                                String.valueOf(timeLeft)));
                timeBar.setProgress(timeLeft);
            }
        };
    }

    private Runnable createProgressUpdater() {
        return new Runnable() {
            @Override
            public void run() {
                // The bar takes the new max at once, while the max-time text is left to
                // updateTimeTextRunnable, which is handed to the label animation.
                timeBar.setMax(maxTime);

                TimeBonusEffects.getInstance(JuegoActivity.this).animateLabelToView(updateTimeTextRunnable, extraTimeLabels, maxTimeView);
            }
        };
    }

    private Runnable createTimeTextUpdater() {
        return new Runnable() {
            @Override
            public void run() {
                updateTimeText();
            }
        };
    }

    /**
     * Built for the board's image-loading-done hook. If the board is still unsized at that point,
     * it offers the exit dialog, whose action finishes the activity. Either way, it then waits for
     * onResume to create the start button and enables it with the start text on the UI thread.
     */
    private Runnable createBoardReadyCallback() {
        return new Runnable() {
            @Override
            public void run() {
                if (!board.isSized()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ExitDialog.show(JuegoActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });
                }

                // Wait until the start dialog has created its button
                while (startButton == null) ;
                // startButton is only read after the loop ends and is never set back to null, so
                // it is non-null inside this Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startButton.setText(R.string.texto_boton_dialogo_inicial_comenzar);
                        startButton.setEnabled(true);
                    }
                });
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so this layout is already in place when
        // the base classes' onCreate runs.
        setContentView(R.layout.activity_juego);

        super.onCreate(savedInstanceState);

        Intent myIntent = getIntent();
        level = myIntent.getIntExtra("elite.games.kids.memory.Nivel", 0);
        difficulty = myIntent.getIntExtra("elite.games.kids.memory.dificultad", -1);
        // finish only marks the activity to close, and onCreate carries on. A missing level
        // therefore still builds the default 6x8 PairBoard before the activity goes away.
        if (level == 0) {
            finish();
        }

        // Game layout
        gameLayout = findViewById(R.id.id_layout_juego);

        // Prepare game board and controller
        board = findViewById(R.id.id_tablero_view);
        // Leaves the board with no leftover children before the game is attached.
        board.removeAllViews();

        board.setRunnableFinCargaImagenes(createBoardReadyCallback());

        createGame(level, difficulty, board);

        board.setPartida(game);

        // Asynchronous updates
        updateTimeTextRunnable = createTimeTextUpdater();
        updateTimeRunnable = createTimeUpdater();
        setMaxTimeRunnable = createProgressUpdater();
        firstResume = true;

        // Top bar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Display difficulty
        ((TextView) findViewById(R.id.id_juego_modo)).setText(getDifficultyName(difficulty));

        // Report time
        timeBar = findViewById(R.id.id_barra_tiempo);
        // The bar starts empty with the level's full time limit as its max; showTimeLimit can change
        // that max later.
        timeBar.setProgress(0);
        timeBar.setMax(game.getTimeLimit());
        // Below Lollipop the bar is tinted with the accent colour, and the colour is kept in the
        // static field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            accentColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
            timeBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        timeLabel = getString(R.string.texto_tiempo);
        currentTimeView = findViewById(R.id.id_texto_tiempo_actual);
        maxTimeView = findViewById(R.id.id_texto_tiempo_max);
        // Run directly because onCreate is already on the UI thread; it shows the starting text
        // while timeLeft is still 0.
        updateTimeRunnable.run();
        maxTimeView.setText(String.valueOf(game.getTimeLimit()));

        // Prepare ads
        if (areAdsEnabled()) {
            // Created only when ads are enabled. Its callback posts finish onto the layout's queue
            // and sets no exit transition, so leaving happens without animation.
            interstitialAd = InterstitialHelper.createInterstitial(this, R.string.interstitial_ad_id, R.string.test_device_id, new Runnable() {
                @Override
                public void run() {
                    gameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                }
            });
        }

        // Init timer state
        timerRunning = false;

        // Views for the extra time effect
        extraTimeLabels = new ArrayList<>(10);
        // Ten labels; the same list is later handed to animateLabelToView by the progress updater.
        for (int i = 0; i < 10; i++) {
            extraTimeLabels.add(new TextView(this));
        }

        TimeBonusEffects.getInstance(this).showExtraTimeLabels(game.getBonusTime(), extraTimeLabels, findViewById(R.id.id_layout_juego), board);

        // Wait until layout pass is completed to set the tileSize into the Board
        gameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Fires once the views are measured. On the first pass the board is unsized, so
                // the listener removes itself, sizes the board and returns false to cancel this
                // frame, letting the next pass draw at the new size. If the board is already
                // sized, drawing goes ahead.
                if (!board.isSized()) {
                    gameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    layoutBoard();

                    return false;
                }

                return true;
            }
        });

        // Keeps the display awake while this window is shown, so it doesn't sleep during a timed
        // level.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the board and ends the game, then stops the tick loop and blinking in case the
        // timer was still running.
        board.release();
        game.finish();

        showTimeWarning(false);
        TimeBonusEffects.getInstance(this).stopBlinking();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping the timer here also stops the looping tick sound while the screen is in the
        // background.
        game.pause();

        TimeBonusEffects.getInstance(this).stopBlinking();

        showTimeWarning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The game resumes on every return, but the start button is made only on the first resume;
        // assigning it releases the wait in the board-ready callback.
        game.resume();

        if (firstResume) {
            firstResume = false;

            startButton = GameDialogs.createStartButton(this, game, difficulty);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Plays the click, closes the activity, and still returns whatever the superclass gives.
        SoundBank.clickSound.play();

        finish();

        return super.onSupportNavigateUp();
    }

    public void onTimeUp() {
        // Stops the timer and tick sound before the loss sound. It then shows the interstitial on
        // the UI thread, passing the field even when ads are off and it is null.
        showTimeWarning(false);

        SoundBank.loseSound.play();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialPresenter.showInterstitial(JuegoActivity.this, interstitialAd);
            }
        });
    }

    public void onBoardCompleted() {
        boolean newBest;

        // Scores are stored per difficulty as an array indexed by level - 1, with -1 marking a
        // level never won. A lower elapsed time is better: with a record of 40 and a time of 35,
        // the time is saved and the ovation plays. A time of 40 or more keeps the record and plays
        // applause.
        int[] levelScores = GameStorage.loadLevelScores(this, difficulty);

        int record = levelScores[level - 1];
        int time = game.getElapsed();

        if (record == -1 || time < record) {
            // New record
            newBest = true;
            GameStorage.saveLevelScore(this, difficulty, level, time, levelScores);
            SoundBank.ovationSound.play();
        } else {
            // Record not beaten
            newBest = false;
            SoundBank.applauseSound.play();
        }

        // The two calls differ only in the new-best flag passed to the result dialog.
        if (newBest) {
            ResultDialog.show(
                    this,
                    game,
                    true,
                    getDifficultyName(difficulty),
                    level,
                    5,
                    interstitialAd,
                    areAdsEnabled());
        } else {
            ResultDialog.show(
                    this,
                    game,
                    false,
                    getDifficultyName(difficulty),
                    level,
                    5,
                    interstitialAd,
                    areAdsEnabled());
        }
    }

    public int getLevel() {
        return level;
    }

    /**
     * Maps the chosen button id to its label; any other id, such as the -1 default, yields null.
     */
    private String getDifficultyName(int difficultyId) {
        String difficultyName = null;

        switch (difficultyId) {
            case R.id.id_boton_super_facil:
                difficultyName = getResources().getString(R.string.texto_dificultad_super_facil);
                break;
            case R.id.id_boton_normal:
                difficultyName = getResources().getString(R.string.texto_dificultad_normal);
                break;
            case R.id.id_boton_dificil:
                difficultyName = getResources().getString(R.string.texto_dificultad_dificil);
                break;
        }
        return difficultyName;
    }

    /**
     * Synchronized so a start and a stop can't interleave on timerRunning and tickStreamId.
     * Starting does nothing if the timer is already running. It marks the timer running only when
     * the tick loop returns a non-zero stream id, so a failed start can be tried again. Stopping
     * always stops the stored stream and the blinking, even if the timer was not running.
     */
    public synchronized void showTimeWarning(boolean active) {
        if (active && !timerRunning) {
            // Start
            tickStreamId = SoundBank.ticTacSound.playWithLoops(100);

            if (tickStreamId != 0) {
                timerRunning = true;

                TimeBonusEffects.getInstance(this).startBlinking(currentTimeView, timeBar);
            }
        } else if (!active) {
            // Stop
            SoundBank.getSoundManager(this).getSoundPool().stopStream(tickStreamId);

            TimeBonusEffects.getInstance(this).stopBlinking();

            timerRunning = false;
        }
    }

    /**
     * Stores the value from any thread; the prepared updater then redraws the label and bar on the
     * UI thread.
     */
    public void showTime(int time) {
        timeLeft = time;
        runOnUiThread(updateTimeRunnable);
    }

    public void showTimeLimit(int time) {
        // Ignored in super-easy mode, so there the bar keeps the max set in onCreate.
        if (difficulty == R.id.id_boton_super_facil) {
            return;
        }

        maxTime = time;
        runOnUiThread(setMaxTimeRunnable);
    }

    /**
     * Board size comes from the level's last digit and the board class from its block of ten.
     * Digits 1 to 9 give sizes from 3x4 up to 6x7, while levels ending in 0, or above 59, fall to
     * the 6x8 default. Level 23 gives 4x5 and, being over 20 but at most 30, a QuadPairBoard.
     * Level 60 gives 6x8 and an EightBoard.
     */
    private void createGame(int level, int difficulty, TableroView board) {
        int rows = 6;
        int cols = 8;

        switch (level) {
            case 1:
            case 11:
            case 21:
            case 31:
            case 41:
            case 51:
                rows = 3;
                cols = 4;
                break;
            case 2:
            case 12:
            case 22:
            case 32:
            case 42:
            case 52:
                rows = 4;
                cols = 4;
                break;
            case 3:
            case 13:
            case 23:
            case 33:
            case 43:
            case 53:
                rows = 4;
                cols = 5;
                break;
            case 4:
            case 14:
            case 24:
            case 34:
            case 44:
            case 54:
                rows = 4;
                cols = 6;
                break;
            case 5:
            case 15:
            case 25:
            case 35:
            case 45:
            case 55:
                rows = 4;
                cols = 7;
                break;
            case 6:
            case 16:
            case 26:
            case 36:
            case 46:
            case 56:
                rows = 5;
                cols = 6;
                break;
            case 7:
            case 17:
            case 27:
            case 37:
            case 47:
            case 57:
                rows = 6;
                cols = 6;
                break;
            case 8:
            case 18:
            case 28:
            case 38:
            case 48:
            case 58:
                rows = 5;
                cols = 8;
                break;
            case 9:
            case 19:
            case 29:
            case 39:
            case 49:
            case 59:
                rows = 6;
                cols = 7;
                break;
        }

        // The bounds use <=, so the tenth level of each block, such as 10 or 20, stays with the
        // lower board class.
        if (level <= 10) {
            game = new PairBoard(this, rows, cols, difficulty, board);
        } else if (level <= 20) {
            game = new TripleBoard(this, rows, cols, difficulty, board);
        } else if (level <= 30) {
            game = new QuadPairBoard(this, rows, cols, difficulty, board);
        } else if (level <= 40) {
            game = new SixBoard(this, rows, cols, difficulty, board);
        } else if (level <= 50) {
            game = new QuadBoard(this, rows, cols, difficulty, board);
        } else {
            game = new EightBoard(this, rows, cols, difficulty, board);
        }
    }

}
