/*
 * Cover adapter for replaying recordings, built on PlaybackController2 without an image-check
 * listener. It shows plain waiting, error, replay and progress views per window and leaves traffic
 * and stop callbacks without effect.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.utils.Logger2;

public class ReplayController extends PlaybackController2 {
    private final String tag = getClass().getSimpleName();

    public ReplayController(LCVideoView videoView, CoverView.CoverViewListener coverFactory, PlayConfig playConfig) {
        super(videoView,coverFactory,null,playConfig);
    }

    public void showWindowError(int id, int deviceType){
        CoverView coverView = windows.get(id);
        if (coverView != null)
            coverView.showError(deviceType);
    }

    /**
     * Traffic speed is never passed to the cover during replay.
     */
    @Override
    public void onReceiveData(int id, int speed) {
        // Do nothing
    }

    /**
     * A stop leaves the cover as it is; the finish and seek-failure callbacks set the end views
     * instead.
     */
    @Override
    public void onPlayerStopped(int id) {
    }

    /**
     * Shows a plain waiting view, with no dormant or sequential-playback checks.
     */
    @Override
    public void onPlayerLoading(int id) {
        Logger2.log(tag, "onLoading: winID == " + id);
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
            coverView.showWaiting();
        }
    }

    /**
     * Shows the play button whatever the play state.
     */
    @Override
    public void hideCoverPanel(int id) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showPlay();
        }
    }

    @Override
    public void onPlayerError(int id, String label, int errorCode) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
            coverView.showErrorByCode(label, errorCode);
        }
    }

    /**
     * Every finish clears the cover image with a null URL and offers replay, with no next-record
     * check.
     */
    @Override
    public void onPlayerFinished(int id) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
            coverView.showCover(null);
            coverView.showReplay();
        }
    }

    @Override
    public void onSeekFailed(int id){
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.showRootView();
            coverView.showReplayRefresh();
        }
    }

    /**
     * Progress and duration go straight to the cover's replay text; their units are the caller's.
     */
    public void updateProgress(int id,int progress,int duration){
        CoverView coverView = windows.get(id);
        if (coverView != null)
            coverView.showReplayWithText(progress,duration);
    }

    /**
     * Also clears the offline view as playback begins.
     */
    @Override
    public void onPlayerBegin(int id){
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.showRootView();
            coverView.hideWaiting();
            coverView.showOffline(false);
            coverView.hideCoverImage();
        }
    }
}
