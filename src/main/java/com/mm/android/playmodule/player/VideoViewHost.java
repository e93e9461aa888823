package com.mm.android.playmodule.player;

import android.view.View;

import com.lorreno.videoview.LCVideoView;

/**
 * Adds video view access on top of the PlaybackBase calls.
 */
public interface VideoViewHost extends PlaybackBase {
    LCVideoView getVideoView();

    View getContentView();

    boolean isFragmentActive();

    void toast(int resId);

    // The names the live-share controller uses; each hands on to the members above.

    default boolean isAlive() {
        return isFragmentActive();
    }

    /** Pauses the selected window's playback. */
    default void pause() {
        LCVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.pause(videoView.getSelectedWinID());
        }
    }

    /** Resumes the selected window's playback. */
    default void resume() {
        LCVideoView videoView = getVideoView();
        if (videoView != null) {
            videoView.resume(videoView.getSelectedWinID());
        }
    }

    default void showToast(int resId) {
        toast(resId);
    }
}
