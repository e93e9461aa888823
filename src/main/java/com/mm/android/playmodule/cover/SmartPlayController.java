/*
 * Simplified smart-play cover adapter with no VideoViewHost, so its host field stays null. It
 * shows plain waiting, error, offline, play and progress views and fades the root view out when a
 * camera is removed. Its traffic and stop callbacks do nothing.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.utils.Logger2;

public class SmartPlayController extends SmartPlayAdapter {
    private final String tag = getClass().getSimpleName();

    /**
     * Passing null as the host means any ability reply would be ignored; this class's
     * onPlayerBegin does not request one anyway.
     */
    public SmartPlayController(LCVideoView videoView, CoverView.CoverViewListener coverFactory, PlayConfig playConfig) {
        super(videoView,coverFactory,null,playConfig);
    }

    public void showErrorView(int id, int deviceType){
        CoverView coverView = windows.get(id);
        if (coverView != null)
            coverView.showError(deviceType);
    }

    @Override
    public void onReceiveData(int id, int speed) {
        // Do nothing
    }

    /**
     * Replaces SmartPlayAdapter's reset with nothing, so a user stop does not restore the cover
     * image or the play button.
     */
    @Override
    public void onPlayerStopped(int id) {
    }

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
     * Does not call the parent, so no speed timer, P2P refresh or ability lookup happens. It only
     * clears the waiting view, the offline view and the cover image.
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

    /**
     * A tap on the window's add button reveals the root view.
     */
    @Override
    public void onAddCamera(int id) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
        }
    }

    @Override
    public void showOffline(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showOffline(true);
        }
    }

    /**
     * Shows the play button whatever the play state.
     */
    @Override
    public void hideCoverPanel(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showPlay();
        }
    }

    public void updateWindowProgress(int id,int progress,int duration){
        CoverView coverView = windows.get(id);
        if (coverView != null)
            coverView.showReplayWithText(progress,duration);
    }

    /**
     * Returns false for a window without a cover; otherwise reports whether the cover shows the
     * common tip of that type.
     */
    public boolean hasFeature(int id, int featureType){
        CoverView coverView = windows.get(id);
        if (coverView == null)
            return false;
        return coverView.isCommonTipShown(featureType);
    }

    /**
     * Removing the camera fades the root view out instead of hiding the P2P tips.
     */
    @Override
    public void onCameraRemoved(int id){
        CoverView coverView = windows.get(id);
        if (coverView != null)
            coverView.fadeOutRootView();
    }
}
