/*
 * Plays short sound effects through one SoundPool. loadSound registers a resource under a caller's
 * key and playSound plays it by that key. release frees the pool, after which the other methods
 * throw NullPointerException.
 */
package com.mm.android.playmodule.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    private int soundId = -1;
    private int streamId;
    private boolean playing;
    private final Context context;

    public SoundPlayer(Context context) {
        playing = false;
        this.context = context;
        initSoundPool(context);
    }

    /**
     * 功能描述：初始化播放器
     *
     * @return void
     */
    private void initSoundPool(Context context) {
        // Up to 10 streams may play at once, on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds = new HashMap<Integer, Integer>();

    }

    /**
     * 功能描述：预加载音效
     *
     * @param soundName 当前音效对应的唯一key
     * @param resId     资源id
     * @return void
     */
    public void loadSound(int soundName, int resId) {
        // soundId keeps only the latest loaded id, and release unloads just that one before
        // releasing the whole pool.
        soundId = soundPool.load(context, resId, 1);
        soundIds.put(soundName, soundId);

    }

    /**
     * 功能描述：播放已加载的音效
     *
     * @param soundName 音效对应的key
     * @param loop      管控播放次数
     * @return void
     */
    public void playSound(int soundName, int loop) {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For any nonzero maximum this ratio is 1.0, so both channels play at full volume. loop
        // follows SoundPool, where 0 plays once.
        float volume = streamVolumeMax / streamVolumeMax;
        // An unknown key makes get return null, and unboxing it throws NullPointerException.
        streamId = soundPool.play(soundIds.get(soundName), volume, volume, 1, loop, 1);
        playing = true;

    }

    /**
     * 功能描述：释放当前加载的音效
     *
     * @return void
     */
    public void release() {
        if (soundPool != null) {
            if (soundId != -1) {
                soundPool.unload(soundId);
            }
            soundPool.release();
            soundPool = null;
            soundIds.clear();
            soundIds = null;
        }
    }

}
