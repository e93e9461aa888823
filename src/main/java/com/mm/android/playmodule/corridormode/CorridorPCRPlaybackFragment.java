package com.mm.android.playmodule.corridormode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Plays one public-cloud record in corridor mode: the cloud counterpart of
 * CorridorDeviceRecordPlaybackFragment. The window holds a RecordInfo2 source; its key is the
 * stored cloud password in encrypt mode 1 and the device serial otherwise. Progress is in whole
 * seconds from the record start.
 */
public class CorridorPCRPlaybackFragment extends CorridorRecordPlaybackFragment {
    private int recordDurationSeconds;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        getTitle().setTitleRight2(R.drawable.play_module_nav_icon_share_nor_white);
    }

    @Override
    public void onActivityCreated(Bundle saveState) {
        super.onActivityCreated(saveState);
        ProviderFactory.getStatisticsProvider().reportEvent("C09_PlayBack", "C09_PlayBack");
        if (recordInfo == null) {
            return;
        }
        ((RecordPlayPresenter) getPresenter()).playRecord(videoView, recordInfo);
        toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        recordDurationSeconds = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
    }

    /**
     * The record's player was attached: its key is set and the controls come up.
     */
    @Override
    public void onCameraAdded(int winID) {
        if (!toggleSound()) {
            return;
        }
        PlayerSource dataSource = videoView.getPlayerSource(winID);
        if (dataSource instanceof RecordInfo2) {
            String snCode = recordInfo.getDeviceSnCode();
            String password = snCode;
            if (recordInfo.getEncryptMode() == 1) {
                password = ProviderFactory.getDeviceProvider().getCloudPassword(snCode);
            }
            if (!TextUtils.isEmpty(password)) {
                videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
            }
            videoView.setEncryptPassword(winID, password == null ? "" : password);
        }
        if (channelInfo != null) {
            getTitle().setTitleTextCenter(channelInfo.getName());
        }
        toolBar.setViewEnabled(true, "play");
        toolBar.setViewEnabled(true, "sound");
        toolBar.setViewEnabled(true, "download");
        playerController.setCoverResource(winID, R.drawable.play_module_common_defaultcover_full);
        playerController.hideCoverPanel(getWindowId());
    }

    /**
     * A wrong key blocks playing until a new one is typed.
     */
    @Override
    public void onAuthFailed(int winID, boolean visible) {
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
        if (null != dialog && dialog.isVisible()) {
            dialog.showError(R.string.play_module_common_password_error_short);
        } else {
            showPasswordInput(winID);
        }
        playerController.hideCoverPanel(getWindowId());
    }

    /**
     * The key that worked is kept as the cloud password, unless it is the serial itself.
     */
    @Override
    public void onPlayerBegin(int winID) {
        super.onPlayerBegin(winID);
        if (!toggleSound()) {
            return;
        }
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source instanceof RecordInfo2) {
            String snCode = recordInfo.getDeviceSnCode();
            String password = ((RecordInfo2) source).getPassword();
            if (!TextUtils.isEmpty(password) && !snCode.equals(password)) {
                ProviderFactory.getDeviceProvider().saveCloudPassword(snCode, password);
            }
        }
        PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
    }

    /**
     * At the end the source is rewound, so the next play starts at the record's beginning.
     */
    @Override
    public void onPlayerFinished(int winID) {
        if (winID != getWindowId()) {
            return;
        }
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source instanceof RecordInfo2) {
            ((RecordInfo2) source).setPlayStartTime(0);
        }
        toolBar.resetProgressBar();
    }

    @Override
    public void onToolBarAction(View view, String action) {
        if (TextUtils.equals(action, "play")) {
            togglePlayPause();
        }
        super.onToolBarAction(view, action);
    }

    /**
     * A playing or paused window seeks at once; a stopped one starts again from the position.
     * Positions in the last 3 seconds are pulled back to 3 seconds before the end.
     */
    @Override
    public void onSeekEnd(PlaybackControl playback, int progress) {
        int winID = getWindowId();
        PlayState state = videoView.getPlayState(winID);
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source instanceof RecordInfo2) {
            int target = progress >= recordDurationSeconds - 3 ? recordDurationSeconds - 3 : progress;
            if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                videoView.seek(winID, progress == 0 ? 1 : Math.max(0, target));
            } else if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
                ((RecordInfo2) source).setPlayStartTime(Math.max(0, target));
                playRecord(winID);
            }
        }
    }

    @Override
    public void onProgressUpdated(PlaybackControl playback, int progress) {
        PlayerSource source = videoView.getPlayerSource(getWindowId());
        if (source instanceof RecordInfo2) {
            ((RecordInfo2) source).setPlayStartTime(progress);
        }
    }

    @Override
    public void onPasswordConfirmed(int winID, String password) {
        super.onPasswordConfirmed(winID, password);
        videoView.setEncryptPassword(winID, password);
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
        videoView.play(winID);
    }
}
