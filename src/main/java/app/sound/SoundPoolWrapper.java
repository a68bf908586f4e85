/*
 * Wraps an Android SoundPool with a paused flag, a volume factor and an optional AudioManager, and
 * hands out SoundHandle objects that load, play and unload through it. The construction settings
 * are kept so recreatePool can build a pool with the same settings after release. Every handle
 * reads the wrapper's current pool, so handles survive a rebuild but need their sound loaded
 * again. Play calls return 0 and make no sound while the wrapper is paused, has no pool, or the
 * ringer is silent or on vibrate.
 */
package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolWrapper {
    private SoundPool pool;
    private final int maxStreams;
    private final int streamType;
    private final int usage;
    private final int contentType;
    private boolean paused;
    private float volume;
    private AudioManager audioManager;

    public SoundPoolWrapper(int maxStreams) {
        // The defaults suit game effects: the music stream before Lollipop, and game usage with
        // sonification content from Lollipop on.
        this(maxStreams, AudioManager.STREAM_MUSIC, AudioAttributes.USAGE_GAME, AudioAttributes.CONTENT_TYPE_SONIFICATION);
    }

    public SoundPoolWrapper(int maxStreams, int streamType, int usage, int contentType) {
        createPool(maxStreams, streamType, usage, contentType);
        this.paused = false;
        this.volume = 1f;

        this.maxStreams = maxStreams;
        this.streamType = streamType;
        this.usage = usage;
        this.contentType = contentType;
    }

    public SoundHandle loadSound(Context context, int soundId) {
        // Returns null both when the pool has been released and when loading fails, so callers
        // must check the handle before using it.
        if (pool == null) return null;
        SoundHandle sound = new SoundHandle(this);
        if (sound.load(context, soundId) == -1)
            return null;
        return sound;
    }

    public void release() {
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }

    public void recreatePool() {
        release();
        createPool(maxStreams, streamType, usage, contentType);
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setPaused(boolean paused) {
        boolean oldPaused = this.paused;
        this.paused = paused;
        if (pool == null) {
            return;
        }
        // autoPause pauses every active stream, while autoResume is only sent on a change from
        // paused to unpaused; the flag is stored even without a pool, so plays stay muted after a
        // rebuild.
        if (paused) {
            pool.autoPause();
        } else if (oldPaused) {
            pool.autoResume();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void stopStream(int stream) {
        if (pool != null) {
            this.pool.stop(stream);
        }
    }

    private void createPool(int maxStreams, int streamType, int usage, int contentType) {
        // Before Lollipop the legacy constructor takes the stream type and a source quality of 0;
        // from Lollipop on the stream type is not used, and usage and content type go to the
        // builder as AudioAttributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pool = new SoundPool(maxStreams, streamType, 0);
        } else {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(usage);
            builder.setContentType(contentType);
            AudioAttributes audioAttributes = builder.build();

            SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
            soundPoolBuilder.setMaxStreams(maxStreams);
            soundPoolBuilder.setAudioAttributes(audioAttributes);
            pool = soundPoolBuilder.build();
        }
    }

    public static class SoundHandle {
        private final SoundPoolWrapper owner;
        private int soundId;
        /**
         * Id of the last stream this handle started; only the latest one is kept, so stopping
         * through it reaches just that stream.
         */
        private int streamId;
        private float volume;
        private int priority;
        private int loops;
        private float rate;

        private SoundHandle(SoundPoolWrapper owner) {
            this.owner = owner;
            this.volume = 1f;
            this.priority = 1;
            this.loops = 0;
            this.rate = 1f;
            this.streamId = 0;
        }

        public int play() {
            return play(volume, volume, priority, loops, rate);
        }

        /**
         * The loops argument shadows the field, so the sound plays with the given loop count.
         */
        public int playWithLoops(int loops) {
            return play(volume, volume, priority, loops, rate);
        }

        public int play(float volLeft, float volRight, int priority, int loops, float rate) {
            if (owner == null || owner.paused || owner.pool == null)
                return 0;

            // Stay quiet while the device is in silent or vibrate mode
            if (owner.audioManager != null) {
                int ringerMode = owner.audioManager.getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    return 0;
                }
            }
            // The handle volume is scaled by the wrapper volume, which the constructor sets to 1:
            // a handle set to 0.5 then plays at 0.5 on both channels.
            volLeft = volLeft * owner.volume;
            volRight = volRight * owner.volume;
            streamId = owner.pool.play(soundId, volLeft, volRight, priority, loops, rate);
            return streamId;
        }

        public int getStreamId() {
            return streamId;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        protected int load(Context context, int resId) {
            if (owner == null || owner.pool == null)
                return -1;
            // The resource is loaded with priority 1, and the returned id replaces the old one;
            // this is how a reload after recreatePool rebinds the handle to the new pool.
            soundId = owner.pool.load(context, resId, 1);
            return soundId;
        }

        public boolean unload() {
            if(owner == null || owner.pool == null) return false;
            boolean res = owner.pool.unload(soundId);
            // A soundId of -1 marks the handle as unloaded until load is called again.
            soundId = -1;
            return res;
        }
    }
}
