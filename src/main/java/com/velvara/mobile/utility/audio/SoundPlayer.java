/*
 * Plays one raw sound resource through either a MediaPlayer or a SoundPool, chosen once at
 * construction, with an optional short vibration. The constructors store the settings and call
 * init, which builds the chosen player on the notification stream when alarmStream is set and on
 * the music stream otherwise. play and stop keep the playing flag current, so a second play stops
 * the current sound first. release stops the sound, frees the player and drops the reference to
 * it.
 */
package com.velvara.mobile.utility.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;

public class SoundPlayer {
    private boolean alarmStream;
    private Context context;
    private MediaPlayer mediaPlayer;
    private int resId;
    private SoundPool soundPool;
    private int streamId;
    boolean useMediaPlayer;
    private boolean playing = false;
    private boolean vibrateEnabled = false;
    private Vibrator vibrator = null;
    private int soundId = -1;

    public SoundPlayer(Context context, boolean useMediaPlayer, int resId) {
        this.alarmStream = false;
        this.context = context;
        this.useMediaPlayer = useMediaPlayer;
        this.resId = resId;
        init();
    }

    public SoundPlayer(Context context, boolean useMediaPlayer, boolean alarmStream, int resId) {
        this.alarmStream = false;
        this.context = context;
        this.useMediaPlayer = useMediaPlayer;
        this.resId = resId;
        this.alarmStream = alarmStream;
        init();
    }

    /**
     * SoundPool.load is asynchronous, so the sound may not be ready on the first play().
     */
    private void init() {
        if (this.useMediaPlayer) {
            this.mediaPlayer = MediaPlayer.create(this.context, this.resId);
            this.mediaPlayer.setAudioStreamType(this.alarmStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
        } else {
            // Allows up to 10 simultaneous streams; load returns the sound id that play must pass
            // back to the pool.
            this.soundPool = new SoundPool(10, this.alarmStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC, 5);
            this.soundId = this.soundPool.load(this.context, this.resId, 1);
        }
    }

    public void play(boolean loop) {
        if (this.playing) {
            // Stopping first makes a repeated play restart the sound instead of stacking a second
            // SoundPool stream or calling start on a running MediaPlayer.
            stop();
        }
        if (this.useMediaPlayer) {
            this.mediaPlayer.setLooping(loop);
            this.mediaPlayer.start();
        } else {
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeMax = audioManager.getStreamMaxVolume(this.alarmStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
            // Dividing the maximum by itself gives 1.0 for any nonzero maximum, so SoundPool plays
            // at full relative volume on both channels.
            float volume = streamVolumeMax / streamVolumeMax;
            // A loop count of -1 repeats until stopped and 0 plays once; the returned stream id is
            // kept for stop and release.
            this.streamId = this.soundPool.play(this.soundId, volume, volume, 1, loop ? -1 : 0, 1.0f);
        }
        if (this.vibrateEnabled && this.vibrator != null) {
            this.vibrator.vibrate(200L);
        }
        this.playing = true;
    }

    public void stop() {
        if (this.useMediaPlayer) {
            this.mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again before start can be called, so prepare
            // runs right after stop; an IOException is only printed.
            try {
                this.mediaPlayer.prepare();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            this.soundPool.stop(this.streamId);
        }
        if (this.vibrateEnabled && this.vibrator != null) {
            this.vibrator.cancel();
        }
        this.playing = false;
    }

    public void release() {
        if (this.useMediaPlayer) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } else if (this.soundPool != null) {
            // -1 is the initial value, so the sample is unloaded only when load assigned an id.
            if (this.soundId != -1) {
                this.soundPool.unload(this.soundId);
            }
            this.soundPool.stop(this.streamId);
            this.soundPool.release();
            this.soundPool = null;
        }
        if (this.vibrateEnabled && this.vibrator != null) {
            this.vibrator.cancel();
        }
        this.playing = false;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
        // The vibrator is fetched only when enabling; disabling keeps the reference, and the flag
        // alone keeps play, stop and release from using it.
        if (this.vibrateEnabled) {
            this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }
}
