/*
 * Adjusts the playback cover for local files. Beginning play clears the waiting indicator and
 * cover image, pause and resume switch between those cover states, and a bad file shows a retry
 * cover. Seek start, stop and data callbacks do nothing here.
 */
package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;

public class LocalFilePlaybackController extends PlaybackController2 {

    public LocalFilePlaybackController(final LCVideoView videoView, CoverView.CoverViewListener coverViewListener, PlayConfig config) {
        super(videoView, coverViewListener, null, config);
    }

    @Override
    public void onPlayerBegin(int winID) {
        // Windows with no registered cover are skipped without any error.
        CoverView coverView = windows.get(winID);
        if (coverView != null) {
            coverView.showRootView();
            coverView.hideWaiting();
            coverView.hideCoverImage();
            coverView.onPlayStopped();
        }
    }

    @Override
    public void onPauseOrResume(int winID) {
        super.onPauseOrResume(winID);
        // On pause, the empty onPlayerStopped below runs and then the cover panel is hidden. Going
        // back to playing uses the same cover reset as play begin. Both apply only to the selected
        // window.
        if (winID == videoView.getSelectedWinID()) {
            if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                onPlayerStopped(winID);
                hideCoverPanel(winID);
            } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
                onPlayerBegin(winID);
            }
        }
    }

    /**
     * Empty on purpose, so the parent's waiting indicator is never shown on a seek start.
     */
    @Override
    public void onSeekStart(int winID) {
    }

    @Override
    public void onBadFile(int winID) {
        CoverView coverView = windows.get(winID);
        if (coverView != null) {
            coverView.showRootView();
            coverView.hideWaiting();
            coverView.hideCoverImage();
            // The retry cover lets the user try to replay a file that failed to open.
            coverView.showReplayRefresh();
        }
    }

    /**
     * Left empty, so the cover does not change when local play stops.
     */
    @Override
    public void onPlayerStopped(int winID) {

    }

    /**
     * Left empty, so data-rate updates do not change the cover.
     */
    @Override
    public void onReceiveData(int winID, int speed) {

    }
}
