// Stand-in for the native audio capture library (libAudioCapture), a microphone. Between start
// and stop it delivers silent PCM chunks of 40 ms at the created format on the main looper.
package com.lorreno.common;

import android.os.Handler;
import android.os.Looper;

public class AudioCapture {
    private static final long CHUNK_MS = 40;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static AudioCaptureListener sListener;
    private static int sChunkBytes;
    private static boolean sRunning;

    private static final Runnable sCapture = new Runnable() {
        @Override
        public void run() {
            if (!sRunning) {
                return;
            }
            if (sListener != null) {
                sListener.onAudioCapture(new byte[sChunkBytes], sChunkBytes);
            }
            sHandler.postDelayed(this, CHUNK_MS);
        }
    };

    /**
     * @param sampleRate samples per second
     * @param bits       bits per sample
     * @param flags      capture options of the engine
     */
    public static synchronized void create(int sampleRate, int bits, int flags) {
        sChunkBytes = (int) (sampleRate * (bits / 8) * CHUNK_MS / 1000);
    }

    public static synchronized void setListener(AudioCaptureListener listener) {
        sListener = listener;
    }

    public static synchronized void start() {
        if (!sRunning && sChunkBytes > 0) {
            sRunning = true;
            sHandler.postDelayed(sCapture, CHUNK_MS);
        }
    }

    public static synchronized void stop() {
        sRunning = false;
        sHandler.removeCallbacks(sCapture);
    }
}
