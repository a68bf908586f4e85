/*
 * Robolectric tests of SoundManager. The pool is counted by acquire and release, and a handle
 * loaded before any acquire plays once a pool exists again. play answers 0 while the pool is
 * paused or the ringer is in vibrate mode.
 */
package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elite.games.kids.memory.R;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePoolLastsUntilItsLastUserLeavesAndComesBackWithTheSameSounds() {
        SoundManager manager = new SoundManager(2);
        SoundPoolWrapper.SoundHandle click = manager.loadSound(context, R.raw.click);
        manager.acquire(context);
        manager.acquire(context);

        // One of two users left, so the pool stays and play answers nonzero.
        manager.release();
        assertNotEquals(0, click.play());

        // The last user left: the pool is gone and play answers 0.
        manager.release();
        assertEquals(0, click.play());
        // An extra release leaves no debt: the next user rebuilds the pool at once.
        manager.release();

        manager.acquire(context);
        assertNotEquals(0, click.play());
    }

    @Test
    public void nothingPlaysWhilePausedOrWhileThePhoneIsSilent() {
        SoundManager manager = new SoundManager(2);
        manager.acquire(context);
        SoundPoolWrapper.SoundHandle click = manager.loadSound(context, R.raw.click);

        manager.getSoundPool().setPaused(true);
        assertEquals(0, click.play());
        manager.getSoundPool().setPaused(false);
        assertNotEquals(0, click.play());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode counts as silent, so play answers 0 even though the pool is no longer
        // paused.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(0, click.play());
    }
}
