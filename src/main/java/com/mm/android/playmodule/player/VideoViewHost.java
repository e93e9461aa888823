package com.mm.android.playmodule.player;

import android.view.View;

import com.lorreno.videoview.LCVideoView;

/**
 * Adds video view access on top of the PlaybackBase calls.
 */
public interface VideoViewHost extends PlaybackBase {
    LCVideoView getVideoView();

    View getContentView();
}
