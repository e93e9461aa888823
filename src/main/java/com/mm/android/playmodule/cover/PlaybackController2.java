package com.mm.android.playmodule.cover;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Drives a play-window cover for recorded playback by reacting to player callbacks. Each callback
 * looks up the CoverView for the window ID in the shared windows map and does nothing when no
 * cover is registered. It chooses between the auth-failed, locked, waiting, replay, retry and
 * no-record states, and stops the speed tips when play ends or fails. Player extras such as
 * "PLAY_NEXT_RECORD" and "NEXT_RECORD" keep the cover from flashing while one record follows
 * another.
 */
public class PlaybackController2 extends PlayWindowAdapter {
    public PlaybackController2(final LCVideoView videoView, CoverView.CoverViewListener coverViewListener, CoverView.ImageCheckListener imageCheckListener, PlayConfig config) {
        super(videoView, coverViewListener, imageCheckListener, config);
    }

    @Override
    public void onAuthFailed(int winID, boolean visible) {
        CoverView coverView = windows.get(winID);
        if (null == coverView) {
            return;
        }
        coverView.showRootView();
        // The visible flag picks the auth-failed view; otherwise only the locked view shows.
        if (visible) {
            coverView.showAuthFailed();
        } else {
            coverView.showLocked();
        }
        coverView.hideSpeedTips();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onPlayerLoading(int winID) {
        CoverView coverView = windows.get(winID);
        // While the next record is loading, the waiting indicator is skipped, so the move from one
        // record to the next shows no loader.
        if (null != coverView && !videoView.getBoolExtra(winID, "PLAY_NEXT_RECORD")) {
            coverView.showRootView();
            coverView.showWaiting();
        }
    }

    @Override
    public void onSeekStart(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            coverView.showRootView();
            coverView.showWaiting();
        }
    }

    @Override
    public void onPlayerFinished(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            boolean playNext = videoView.getBoolExtra(winID, "PLAY_NEXT_RECORD");
            PlayerSource dataSource = videoView.getPlayerSource(winID);
            boolean isRecordFile = dataSource != null && dataSource instanceof RecordFileInfo;
            // a record file with a queued next record keeps its cover
            if (!playNext && (!isRecordFile || videoView.getExtra(winID, "NEXT_RECORD") == null)) {
                coverView.showRootView();
                coverView.showCover(null);
                coverView.showReplay();
                coverView.hideSpeedTips();
                coverView.stopSpeedTimer();
            }
        }
    }

    @Override
    public void onAddCamera(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            coverView.showRootView();
        }
    }

    /**
     * A failed seek has stopped the play: the retry cover shows.
     */
    @Override
    public void onSeekFailed(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            coverView.showRootView();
            coverView.showReplayRefresh();
            coverView.hideSpeedTips();
            coverView.stopSpeedTimer();
        }
    }

    @Override
    public void onRecordStateChanged(int winID) {
    }

    @Override
    public void showLockButton(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            // The RTSP auth-failed flag chooses the auth-failed view over the plain lock.
            if (videoView.getBoolExtra(winID, "lc.player.property.RTSP_AUTH_FAILED")) {
                coverView.showAuthFailed();
            } else {
                coverView.showLocked();
            }
        }
    }

    public void setAudioMuted(int winID, boolean mute) {
        CoverView coverView = windows.get(winID);
        if (coverView != null) {
            // A muted window shows the check image, and unmuting hides it.
            if (mute) {
                coverView.showCheckImage();
            } else {
                coverView.hideCheckImage();
            }
        }
    }

    @Override
    public void loadCoverImage(int winID, String imageUrl, final SimpleImageLoadingListener coverSnapLoadListener, FileImageDecoderImpl fileImageDecoder) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            coverView.loadCoverWithListener(imageUrl, coverSnapLoadListener, fileImageDecoder);
        }
    }

    @Override
    public void onPauseOrResume(int winID) {
        // Only the selected window changes cover, so background windows keep their state. Pause
        // brings back the play button, and playing hides the replay layout.
        if (winID == videoView.getSelectedWinID()) {
            CoverView coverView = windows.get(winID);
            if (null != coverView) {
                if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                    coverView.showPlay();
                } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
                    coverView.hideReplayLayout();
                }
            }
        }
    }

    public void stopWindowPlayback(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            // Shows the retry cover for the window without stopping the player itself.
            coverView.showReplayRefresh();
        }
    }

    public void showNoRecordTip(int winID) {
        CoverView coverView = windows.get(winID);
        if (null != coverView) {
            coverView.showNoRecord();
        }
    }

}
