/*
 * Reference-counts the users of one SoundPoolWrapper and remembers each sound it loads so that
 * sound can be restored. When the count was zero, acquire rebuilds the pool and reloads the
 * remembered sounds into their existing handles. When the count drops back to zero, release stops,
 * unloads and frees everything, so acquire and release calls should come in pairs.
 */
package app.sound;

import android.content.Context;
import android.media.AudioManager;

import java.util.LinkedList;
import java.util.List;

public class SoundManager {
    private SoundPoolWrapper soundPool;
    private final List<LoadedSound> loadedSounds;
    private int refCount;
    private AudioManager audioManager;

    public SoundManager(int maxStreams) {
        if (soundPool != null) {
            soundPool.release();
        }

        this.soundPool = new SoundPoolWrapper(maxStreams);
        this.loadedSounds = new LinkedList<>();
        this.refCount = 0;
    }

    /**
     * Reloads into the same handle objects, so callers holding a handle from loadSound keep
     * working after the pool is rebuilt; entries whose handle is null because their first load
     * failed are skipped.
     */
    private void reloadSounds() {
        for (LoadedSound loadedSound : loadedSounds) {
            if (loadedSound.sound != null) {
                loadedSound.sound.load(loadedSound.context, loadedSound.soundId);
            }
        }
    }

    public SoundPoolWrapper getSoundPool() {
        return soundPool;
    }

    public void release() {
        refCount--;

        // Clamping keeps extra release calls from driving the count negative, so a single acquire
        // is then enough to trigger a rebuild.
        if (refCount <= 0)
            refCount = 0;
        // The pool is only torn down once the last user has released it
        if (refCount == 0) {
            // Streams are stopped and sounds unloaded before the pool is released, because both
            // calls do nothing once the wrapper's pool reference is null; the entries stay in the
            // list so the next acquire can reload them.
            for (LoadedSound sound : loadedSounds) {
                if (sound != null && sound.sound != null) {
                    soundPool.stopStream(sound.sound.getStreamId());
                    sound.sound.unload();
                }
            }
            soundPool.release();
        }
    }

    public SoundPoolWrapper.SoundHandle loadSound(Context context, int soundId) {
        SoundPoolWrapper.SoundHandle sound = soundPool.loadSound(context, soundId);
        loadedSounds.add(new LoadedSound(sound, context, soundId));
        return sound;
    }

    public void acquire(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundPool.setAudioManager(audioManager);

        if (refCount == 0) {
            soundPool.recreatePool();
            reloadSounds();
        }
        refCount++;
    }

    private class LoadedSound {
        private final SoundPoolWrapper.SoundHandle sound;
        private final Context context;
        private final int soundId;

        private LoadedSound(SoundPoolWrapper.SoundHandle sound, Context context, int soundId) {
            this.sound = sound;
            this.context = context;
            this.soundId = soundId;
        }
    }
}
