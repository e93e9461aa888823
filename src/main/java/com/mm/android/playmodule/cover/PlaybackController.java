/*
 * Cover adapter for a playback screen, built on PlaybackController2. It adds pause and resume
 * overlays and replaces the stop handling with a version that does not show the root view.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;

public class PlaybackController extends PlaybackController2 {

    public PlaybackController(LCVideoView videoView, CoverView.CoverViewListener coverFactory, CoverView.ImageCheckListener coverListener,PlayConfig playConfig) {
        super(videoView,coverFactory,coverListener,playConfig);
    }

    /**
     * Stops the speed display and reports RTSP statistics, but does not call showRootView.
     */
    @Override
    public void onPlayerStopped(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.stopSpeedTimer();
            coverView.hideSpeedTips();
            coverView.reportRtspStat();
        }
    }

    /**
     * Overridden as a no-op, so a tap on the window's add button does not change its cover.
     */
    @Override
    public void onAddCamera(int id) {
    }

    /**
     * Pausing shows the check-preview overlay and resumeWindow hides it again; both ignore unknown
     * ids.
     */
    public void pauseWindow(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null){
            coverView.showCheckPreview();
        }
    }

    public void resumeWindow(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null){
            coverView.hideCheckPreview();
        }
    }

    /**
     * Stopping a window's playback offers the replay-refresh view.
     */
    @Override
    public void stopWindowPlayback(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null){
            coverView.showReplayRefresh();
        }
    }

}
