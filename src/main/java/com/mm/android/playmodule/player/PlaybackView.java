/*
 * Contract for the playback screen's view layer. Because it extends Lifecycle, implementers also
 * receive onResume and onPause. Most methods take an LCVideoView or a window index and act on one
 * window of a multi-window player. They cover preview and recorded playback, talk, snapshots,
 * encryption-key prompts, fullscreen and timeline seeking.
 */
package com.mm.android.playmodule.player;

import android.os.Bundle;
import android.os.Handler;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoViewListener;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;

import java.util.Calendar;
import java.util.List;

/**
 * View
 */
public interface PlaybackView extends Lifecycle {
    void onPageScrolled(int position, PageChange psc);

    void onPageChanged(int position, PageChange psc);

    /**
     * Binds a PlayerSource to a window by its index rather than by a view.
     */
    void setVideoListener(int windowIndex, final PlayerSource psc);

    void bindVideoView(LCVideoView videoView);

    /**
     * startPreview and updateCameraCloseState take a Handler, startPlayback does not; restartPlayback takes the
     * same arguments as startPlayback.
     */
    void startPreview(LCVideoView videoView, int windowIndex, Handler handler, final UniChannelInfo channelInfo, final String streamID);

    void startPlayback(LCVideoView videoView, int windowIndex, final UniDeviceInfo deviceInfo, final UniChannelInfo channelInfo, final String streamID);

    void updateCameraCloseState(LCVideoView videoView, Handler handler, final UniChannelInfo channelInfo, final String cloneUuid, boolean isClose);

    void attachVideoListener(LCVideoView videoView, VideoViewListener listener, boolean bindToWindow, boolean header);

    void setVideoUrl(LCVideoView videoView, String url);

    void setVideoSound(LCVideoView videoView, boolean mute);

    void showLoading();

    void hideLoading();

    void showSnapshots(List<String> fileList, int windowIndex);

    /**
     * Snapshot files arrive as a list of path strings; sharing adds a Bundle of extras, and saving
     * adds a target file name.
     */
    void shareSnapshots(List<String> fileList, Bundle extras);

    void saveSnapshots(List<String> fileList, String targetFile);

    void stopPlayback();

    void setPlayState(int state, int errorCode, boolean playing);

    boolean isPlaying();

    /**
     * Uses the same callback type as requestPassword, and refresh here matches isRefresh there.
     */
    void promptEncryptKey(LCVideoView videoView, boolean refresh, VideoEncryptInputDialog.OnPasswordInputListener callback);

    void startTalk(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, LCVideoView videoView);

    /**
     * Takes an isRefresh flag, as requestPassword does.
     */
    void showRecordDialog(SmartPlayAdapter adapter, String title, String chnId, boolean isRefresh);

    void stopTalk(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, LCVideoView videoView);

    void requestPassword(VideoEncryptInputDialog.OnPasswordInputListener callback, int windowIndex, boolean isRefresh);

    void reset();

    void setPlaybackListener(PlayCheckCallback listener);

    void enterFullscreen();

    void exitFullscreen();

    void restartPlayback(LCVideoView videoView, int windowIndex, UniDeviceInfo deviceInfo, UniChannelInfo channelInfo, String streamID);

    void release();

    /**
     * The PlaybackHelper is passed in on each call rather than set on the view.
     */
    RecordInfo findRecordInfo(int pageIndex, PlaybackHelper manager);

    void seekTo(Calendar date);

    /**
     * Unlike seekTo, which takes only a date, this names the window and carries a start time, a
     * long position and a needSeek flag.
     */
    void playRecordAt(int windowIndex, Calendar startTime, long currentPos, boolean needSeek);
}
