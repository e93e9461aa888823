/*
 * Binds a cover overlay to each window of an LCVideoView and switches that overlay as player
 * events arrive. getView inflates the cover layout for a window, wraps it in a CoverView stored
 * under the window id, and hands the cover the video view, listeners and config. Each listener
 * callback and each public setter then looks up the CoverView by id and does nothing when there is
 * none. Subclasses override single callbacks and rely on the shared windows map and videoView.
 * release tears down every stored cover and drops the listeners and config.
 */
package com.mm.android.playmodule.cover;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.BaseHandler;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoViewListener;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PlayWindowAdapter extends BaseHandler implements VideoViewListener{
    private final String tag = getClass().getSimpleName();
    /**
     * The player whose windows this adapter covers; it is queried for play state, player source
     * and per-window extras.
     */
    final LCVideoView videoView;
    /**
     * Holds one CoverView per window id and is filled only by getView, so every lookup must allow
     * a missing entry.
     */
    final SparseArray<CoverView> windows;

    private CoverView.CoverViewListener coverFactory;
    private CoverView.ImageCheckListener coverListener;
    private PlayConfig config;

    /**
     * Private, so callers use the four-argument constructor, which chains here to create the map
     * first.
     */
    private PlayWindowAdapter(LCVideoView videoView) {
        this.videoView = videoView;
        windows = new SparseArray<>();
    }

    PlayWindowAdapter(LCVideoView videoView, CoverView.CoverViewListener coverFactory, CoverView.ImageCheckListener coverListener, PlayConfig playConfig) {
        this(videoView);
        this.coverFactory = coverFactory;
        this.coverListener = coverListener;
        this.config = playConfig;
    }

    @Override
    public View getView(int winID, View winView, ViewGroup parent) {
        // A non-null winView is an existing view that already carries its CoverView as tag, so it
        // is returned unchanged.
        if(winView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            winView = inflater.inflate(R.layout.play_module_media_play_cover_view_layout, parent, false);
            CoverView coverView = new CoverView(winView, winID);
            winView.setTag(coverView);
            coverView.setPlayer(videoView);

            coverView.setControlListener(coverFactory);
            coverView.setImageCheckListener(coverListener);
            coverView.setParamInfo(config);
            // Every callback below depends on finding the cover under winID. Registering this
            // adapter makes the video view deliver those callbacks.
            windows.put(winID, coverView);
            videoView.addWindowListener(this);
        }
        return winView;
    }



    @Override
    public void onPtzZoomEnd(int id, String tagValue) {
    }

    /**
     * Shows the lock overlay only when the window is neither loading nor playing, so a running
     * stream is not covered.
     */
    public void showLockButton(int id) {
        Logger2.log(tag, "showLockBtn: winID == " + id);
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            PlayState playState = videoView.getPlayState(id);
            if(playState != PlayState.LOADING && playState != PlayState.PLAYING) {
                coverView.showLocked();
            }
        }
    }

    /**
     * Swaps in the auth-failed view instead, under the same not-loading, not-playing condition as
     * showLockButton.
     */
    public void hideLockButton(int id) {
        Logger2.log(tag, "showLockBtn: winID == " + id);
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            PlayState playState = videoView.getPlayState(id);
            if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
                coverView.showAuthFailed();
            }
        }
    }

    public void setCoverUrl(int id, String url) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.loadCoverNoStats(url);
        }
    }

    public void setDeviceCoverUrl(int id, String url) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showCover(url);
        }
    }

    public void setCoverResource(int id, int resId) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showCoverResource(resId);
        }
    }

    /**
     * Passes the caller's loading listener and file decoder straight through, so the caller
     * observes the image load itself.
     */
    public void loadCoverImage(int id, String url, final SimpleImageLoadingListener imageLoadingListener, FileImageDecoderImpl fileImageDecoder) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.loadCoverWithListener(url, imageLoadingListener,fileImageDecoder);
        }
    }

    @Override
    public void onWindowSizeChanged(int id, int width, int height) {
        // 调整覆盖图大小
        adjustCoverSize(id, height);
    }

    /**
     * Decides whether the cover has room for its camera message. The threshold is half the smaller
     * screen side minus 50 pixels, using integer division. On a 1080x1920 screen it is 1080/2 - 50
     * = 490, so a window height of 400 gives updateLayoutSize(false) and 600 gives true. Taking
     * the smaller side keeps the threshold the same in portrait and landscape.
     */
    public void adjustCoverSize(int id, int height) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            DisplayMetrics screen = videoView.getResources().getDisplayMetrics();
            int screenWidth = screen.widthPixels;
            int screenheight = screen.heightPixels;
            boolean noCameraMSGDisplay = (height < (Math.min(screenheight, screenWidth) / 2 - 50));
            coverView.updateLayoutSize(!noCameraMSGDisplay);
        }
    }

    @Override
    public void onPlayerLoading(int id) {
        Logger2.log(tag, "onLoading: winID == " + id);
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            PlayerSource playerSource = videoView.getPlayerSource(id);
            // Live means the source is a PlayerInfo. instanceof is already false for null, so a
            // missing source counts as not live.
            boolean isLive = playerSource != null && playerSource instanceof PlayerInfo;
            // When this flag is set, a non-live window skips the waiting view below; live windows
            // show it either way.
            boolean needConnectSequencly = videoView.getBoolExtra(id, "PLAY_NEXT_RECORD");
            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(id, "channelInfo");
            UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(id, "deviceInfo");
            coverView.showRootView();
            // The camera counts as dormant if either the device or the channel reports the Dormant
            // ability; either info may be missing.
            boolean isDormantCamera = (deviceInfo != null && deviceInfo.hasAbility("Dormant")) || (channelInfo != null && channelInfo.hasAbility("Dormant"));
            if(!needConnectSequencly || isLive) {
                // Equivalent to isDormantCamera && isLive. A live dormant camera gets true; a
                // recording from a dormant camera, or any non-dormant camera, gets false.
                boolean showDormantWaiting = (!isDormantCamera || !isLive) ? false : true;
                coverView.showWaitingWithCountdown(showDormantWaiting);
            }
        }
    }

    @Override
    public void onReceiveData(int id, int speed) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.reportTraffic(speed);
        }
    }

    @Override
    public void onFileTime(int id, long beginTime, long endTime) {
    }

    /**
     * Play start, logged as onPlayBegin. The speed timer started here is stopped by
     * onPlayerStopped, onPlayerError, onAuthFailed and onPlayerFinished.
     */
    @Override
    public void onPlayerBegin(int id) {
        Logger2.log(tag, "onPlayBegin: winID == " + id);
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
            coverView.hideWaiting();
            coverView.hideCoverImage();
            coverView.onPlayStopped();
            coverView.updateP2pTips();
            coverView.startSpeedTimer();
        }
    }

    @Override
    public void onBadFile(int id) {
        // Do nothing
    }

    @Override
    public void onPlayerStopped(int id) {
        // Unlike the error and finish paths, a stop reports RTSP statistics and leaves the error,
        // lock and replay views untouched.
        Logger2.log(tag, "onPlayStopped: winID == " + id);
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
            coverView.hideSpeedTips();
            coverView.stopSpeedTimer();
            coverView.reportRtspStat();
        }
    }

    @Override
    public void onPlayerError(int id, String label, int errorCode) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            Logger2.log(tag, "onPlayError: winID == " + id);
            coverView.showRootView();
            // The label and code are passed through for the cover to pick the error message.
            coverView.showErrorByCode(label,errorCode);
            coverView.hideSpeedTips();
            coverView.stopSpeedTimer();
        }
    }

    @Override
    public void onAuthFailed(int id, boolean visible) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            Logger2.log(tag, "onKeyMismatch: winID == " + id);
            coverView.showRootView();
            // The visible flag is ignored here: the cover image is cleared with a null URL and the
            // lock view is always shown.
            coverView.showCover(null);
            coverView.showLocked();
            coverView.hideSpeedTips();
            coverView.stopSpeedTimer();
        }
    }

    @Override
    public void onWindowDragging(int id, boolean enabled) {
        // Do nothing
    }

    @Override
    public void onSnapSuccess(int id) {
        // Do nothing
    }

    @Override
    public void onRecordStateChanged(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            // The callback carries no state, so isRecording decides whether the record timer and
            // tips start or stop.
            if (videoView.isRecording(id)) {
                coverView.startRecordTimer();
                coverView.showRecordingTips();
            } else {
                coverView.stopRecordTimer();
                coverView.hideRecordingTips();
            }
        }
    }

    @Override
    public void onRecordFailed(int id) {
        // Do nothing
    }

    @Override
    public void onPlayerFinished(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            PlayerSource playerSource = videoView.getPlayerSource(id);
            boolean isLive = playerSource != null && playerSource instanceof PlayerInfo;
            RecordInfo nextRecord = (RecordInfo) videoView.getExtra(id, "NEXT_RECORD");
            boolean needConnectSequencly = videoView.getBoolExtra(id, "PLAY_NEXT_RECORD");
            // Replay is offered for live streams, and for recordings only when nothing follows.
            // Example: a recording with a NEXT_RECORD extra and PLAY_NEXT_RECORD false fails both
            // tests, so the overlay is left as it is.
            if(isLive || (nextRecord == null && !needConnectSequencly)) {
                coverView.showRootView();
                coverView.showReplay();
                coverView.hideSpeedTips();
                coverView.stopSpeedTimer();
            }
        }
    }

    @Override
    public void onDragEnd(int id) {
        // Do nothing
    }

    @Override
    public void onWindowSelected(int id, float scaleX, float scaleY) {
        // Do nothing
    }

    @Override
    public void onSnapFailed(int id) {
        // Do nothing
    }

    @Override
    public void onSoundChanged(int id) {
        // Do nothing
    }

    @Override
    public void onSeekSuccess(int id) {
        // Do nothing
    }

    @Override
    public void onPlayerTime(int id, long time) {
        // Do nothing
    }

    @Override
    public void onWindowDeleted(int id){
        // Do nothing
    }

    @Override
    public void onSeekFailed(int id){
        // Do nothing
    }

    @Override
    public void onPauseOrResume(int id) {
        // Do nothing
    }

    @Override
    public void onSeekStart(int id) {
        // Do nothing
    }

    /**
     * Only hides the replay view; the play state is not checked.
     */
    public void showCoverPanel(int id) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.hideReplay();
        }
    }

    /**
     * Brings back the play button, but not while the window is loading or playing.
     */
    public void hideCoverPanel(int id) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            PlayState playState = videoView.getPlayState(id);
            if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
                coverView.showPlay();
            }
        }
    }

    /**
     * The offset is passed on as the tips padding.
     */
    public void setTopOffset(int id, int topOffset) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.setTipsPadding(topOffset);
        }
    }

    public void release() {
        for (int i = 0, size = windows.size(); i < size; ++i) {
            CoverView coverView = windows.valueAt(i);
            if (coverView != null) {
                coverView.release();
            }
        }
        // Windows inflated after this point get null listeners and a null config from getView.
        coverListener = null;
        coverFactory = null;
        config = null;
    }

    @Override
    public void onCameraAdded(int id) {
        // Reveals the root view for any window that is not playing; a null state also qualifies.
        if(videoView.getPlayState(id) == null || videoView.getPlayState(id) != PlayState.PLAYING) {
            CoverView coverView = windows.get(id);
            if(coverView != null) {
                coverView.showRootView();
            }
        }
    }

    @Override
    public void onSpeedChanged(int id) {
        // Do nothing
    }

    @Override
    public void onPlayerFinishedBegin(int id) {
        // Do nothing
    }

    @Override
    public void onCameraRemoved(int id) {
        // Do nothing
    }

    @Override
    public void onDragStart(int id) {
        // Do nothing
    }

    @Override
    public void onPageChangeStart(int id, int srcPageIndex, int destPageIndex, final PageChange pageChange) {
        // Do nothing
    }

    @Override
    public void onPageChangeEnd(int id, int srcPageIndex, int destPageIndex, final PageChange pageChange) {
        // Do nothing
    }

    @Override
    public void onAddCamera(int id) {
        // Do nothing
    }

    @Override
    public void onEventCallback(EventID eventID, int id, int code, Object payload) {
        // Do nothing
    }
}
