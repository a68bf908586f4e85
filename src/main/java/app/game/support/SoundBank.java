/*
 * Lazily builds one SoundManager on the first getSoundManager call and loads the seven sounds into
 * it. It publishes them as static handles that the screens play. The handles are null until that
 * first call, so getSoundManager must run before any sound is played.
 */
package app.game.support;

import android.content.Context;

import app.sound.SoundManager;
import app.sound.SoundPoolWrapper.SoundHandle;

import elite.games.kids.memory.R;

/**
 * The game's sounds, loaded once from res/raw into one shared sound manager.
 */
public class SoundBank {
    public static SoundHandle clickSound;
    public static SoundHandle successSound;
    public static SoundHandle errorSound;
    public static SoundHandle loseSound;
    public static SoundHandle ovationSound;
    public static SoundHandle applauseSound;
    public static SoundHandle ticTacSound;

    private static SoundManager soundManager;

    /**
     * Synchronized so that two first callers can't build two managers and overwrite the handles.
     */
    public static synchronized SoundManager getSoundManager(Context context) {
        if (soundManager == null) {
            // The application context is used because the manager is static and outlives any one
            // screen.
            Context app = context.getApplicationContext();
            soundManager = new SoundManager(4);
            clickSound = soundManager.loadSound(app, R.raw.click);
            successSound = soundManager.loadSound(app, R.raw.success);
            errorSound = soundManager.loadSound(app, R.raw.error);
            loseSound = soundManager.loadSound(app, R.raw.lose);
            ovationSound = soundManager.loadSound(app, R.raw.ovation);
            applauseSound = soundManager.loadSound(app, R.raw.applause);
            ticTacSound = soundManager.loadSound(app, R.raw.tictac);
        }
        return soundManager;
    }
}
