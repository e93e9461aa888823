// Stand-in for the native audio capture library's callback (libAudioCapture).
package com.lorreno.common;

public interface AudioCaptureListener {
    void onAudioCapture(byte[] audio, int length);
}
