package com.mm.android.playmodule.player;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorreno.videoview.LCVideoView;

/**
 * Adds video view access on top of the PlaybackBase calls.
 */
public interface VideoViewHost extends PlaybackBase {
    LCVideoView getVideoView();

    View getContentView();

    // The names the live-share controller uses; each hands on to the members above.

    /** True while the host still has its activity and video view. */
    default boolean isAlive() {
        FragmentActivity activity = getActivity3();
        return activity != null && !activity.isFinishing() && getVideoView() != null;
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
        FragmentActivity activity = getActivity3();
        if (activity != null) {
            showToast(activity.getString(resId));
        }
    }
}
