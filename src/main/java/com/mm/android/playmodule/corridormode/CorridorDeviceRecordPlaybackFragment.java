/*
 * Plays back one recorded clip from a device. The clip comes from the parent's recordInfo and is
 * played in a single player window, whose source is read back through videoView.getPlayerSource.
 * When the camera is added, the code picks an encryption flag and password for the source from the
 * channel and device caches. Auth failures send the user to a password dialog, and a password that
 * differs from the device serial code is saved once play begins. Seek and progress callbacks keep
 * the source's start or offset time matched to the progress bar, so a later playRecord resumes
 * from the position shown. A broadcast stops play when the same device goes offline.
 */
package com.mm.android.playmodule.corridormode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.PlayerSource;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CorridorDeviceRecordPlaybackFragment extends CorridorRecordPlaybackFragment {
    /**
     * Clip length in whole seconds, taken from recordInfo's start and end times, which are treated
     * as milliseconds. It stays 0 until onActivityCreated runs with a non-null recordInfo, and it
     * bounds the near-end seek handling.
     */
    private int recordDurationSeconds;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        getTitle().setTitleRight2(R.drawable.play_module_nav_icon_share_nor_white);
        getTitle().setTitleEnabled(false, 3);
        toolBar.setViewEnabled(false, "download");
    }

    @Override
    public void onActivityCreated(Bundle saveState) {
        super.onActivityCreated(saveState);
        ProviderFactory.getStatisticsProvider().reportEvent("C09_PlayBack", "C09_PlayBack");
        // Without a record there is nothing to play, so the toolbar range and duration stay unset.
        if (recordInfo == null) return;
        ((RecordPlayPresenter) getPresenter()).playRecordFile(videoView, recordInfo);
        toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        // For example, a start of 1,000,000 and an end of 1,125,000 give (125,000 / 1000) = 125
        // seconds.
        recordDurationSeconds = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
    }


    private void showEncryptDialog(int winID, int errorStringId) {
        PlayUtils.showEncryptInputDialog(getActivity(), this, winID, false, errorStringId);
    }

    @Override
    public void onReplayClick(int winID) {
        // Replay restarts from whatever start or offset time the source now holds, which
        // onPlayerFinished and the seek handlers keep up to date.
        playRecord(winID);
    }


    @Override
    public void onCameraAdded(int winID) {
        // Encryption is assumed until a channel is found that says otherwise, so a missing channel
        // still leads to a password check.
        boolean encrypted = true;
        UniChannelInfo channelInfo = null;
        UniDeviceInfo deviceInfo = null;
        // If toggleSound() returns false, the source, toolbar, title and cover are all left
        // untouched.
        if (!toggleSound()) {
            return;
        }

        if (recordInfo != null) {
            String password = "";
            PlayerSource dataSource = videoView.getPlayerSource(getWindowId());
            if (dataSource != null) {

                try {
                    channelInfo = (UniChannelInfo) ProviderFactory.getChannelRepository().getChannel(channelUuid);
                    if (channelInfo == null) {
                        encrypted = true;
                    } else {
                        deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(channelInfo.getDeviceUuid());
                        // Only an encrypt value of exactly 1 marks the channel as encrypted; any
                        // other value plays without a password.
                        encrypted = channelInfo.getEncrypt() == 1;
                    }
                    if (dataSource instanceof RecordFileInfo) {
                        // 设置PbsFlag
                        if (MediaPlayFuncSupportUtils.isPlaybackSupported(deviceInfo, recordInfo.getType())) {
                            ((RecordFileInfo) dataSource).setPbsFlag("");
                        }
                    }
                } catch (BusinessException e) {
                    // If the lookup fails, encrypted keeps the value it had before the failing
                    // call, and the source is still configured below.
                    e.printStackTrace();
                }
                ((Encryptable) dataSource).setEncrypted(encrypted);
                // Password choice: with no device info it stays empty. Encrypt mode 1 uses the
                // saved device password, or an empty string if none is saved. Mode 0 uses the
                // device serial code. Any other mode leaves the password empty.
                if (encrypted) {
                    if (deviceInfo == null) {
                        password = "";
                    } else if (deviceInfo.getEncryptMode() == 1) {
                        password = ProviderFactory.getDeviceProvider().getDevicePassword(recordInfo.getDeviceSnCode());
                        if (TextUtils.isEmpty(password)) {
                            password = "";
                        }
                    } else if (deviceInfo.getEncryptMode() == 0) {
                        password = recordInfo.getDeviceSnCode();
                    }
                } else {
                    // An unencrypted stream is marked playable at once; for an encrypted one this
                    // flag is set later, in onPasswordConfirmed.
                    videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
                }
                // The password is set in every case, as an empty string when none applies, so a
                // password left over from earlier play is replaced.
                videoView.setEncryptPassword(winID, password);
            }

            toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        }

        if (channelInfo != null) {
            getTitle().setTitleTextCenter(channelInfo.getName());
        }

        // These controls are enabled even when no record or source was found.
        toolBar.setViewEnabled(true, "record");
        toolBar.setViewEnabled(true, "sound");
        toolBar.setViewEnabled(true, "play");

        playerController.setCoverResource(winID, R.drawable.play_module_common_defaultcover_full);
        playerController.hideCoverPanel(getWindowId());
    }

    @Override
    public void onSeekStart(int winID) {
        onPlayerLoading(winID);
    }

    @Override
    public void onAuthFailed(int winID, boolean visible) {
        // Play is blocked until onPasswordConfirmed sets the flag again.
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
        PlayerSource dataSource = videoView.getPlayerSource(winID);
        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
        // An open dialog only shows the error text. With no password on the source, a plain input
        // prompt opens. Otherwise the stored password was wrong, and the dialog opens with an
        // error message.
        if (null != dialog && dialog.isVisible()) {
            dialog.showError(R.string.play_module_common_password_error_short);
        } else if (TextUtils.isEmpty(((Encryptable) dataSource).getPassword())) {
            showPasswordInput(winID);
        } else {
            showEncryptDialog(winID, R.string.play_module_common_password_error_short);
        }

        playerController.hideCoverPanel(getWindowId());
    }

    @Override
    public void onPlayerBegin(int winID) {
        super.onPlayerBegin(winID);
        if (!toggleSound()) {
            return;
        }
        // recordInfo is read without a null check here.
        String deviceCode = recordInfo.getDeviceSnCode();
        RecordFileInfo fileInfo = (RecordFileInfo) videoView.getPlayerSource(winID);
        if (fileInfo != null) {
            String pwd = fileInfo.getPassword();
            // A password equal to the serial code is the mode-0 default from onCameraAdded and is
            // not saved; any other password that played is saved against the serial code for later
            // use.
            if (!deviceCode.equals(pwd)){
                ProviderFactory.getDeviceProvider().saveDevicePassword(deviceCode, pwd);
            }
        }
        PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
    }

    @Override
    public void onPlayerFinished(int winID) {
        if (winID != getWindowId()) {
            return;
        }

        // The source goes back to the clip start with a zero offset, so the next play starts from
        // the beginning rather than the end.
        RecordFileInfo dataSource = (RecordFileInfo) videoView.getPlayerSource(getWindowId());
        if (dataSource != null && recordInfo != null) {
            dataSource.setStartTime(recordInfo.getStartTime());
            dataSource.setOffsetTime(0);
        }
        toolBar.resetProgressBar();
    }

    @Override
    public void onSoundChanged(int winID) {
        if (winID == getWindowId()) {
            toolBar.setViewSelected(videoView.isSoundOpened(winID), "sound");
        }
    }

    @Override
    protected void onDownloadClick() {
        ProviderFactory.getStatisticsProvider().reportEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.onDownloadClick();
    }

    @Override
    protected void recordVideo() {
        ProviderFactory.getStatisticsProvider().reportEvent("C04_playBack_record", "C04_playBack_record");
        super.recordVideo();
    }

    @Override
    public void onToolBarAction(View view, String action) {
        if (TextUtils.equals(action, "play")) {
            // The play action toggles play or pause here before the parent handles it.
            togglePlayPause();
        }
        super.onToolBarAction(view, action);
    }

    @Override
    public void onSeekEnd(PlaybackControl playback, int progress) {
        int winID = getWindowId();
        PlayState state = videoView.getPlayState(winID);
        RecordFileInfo dataSource = (RecordFileInfo)videoView.getPlayerSource(winID);
        if (dataSource != null) {
            // A live session (paused or playing) seeks within the stream. A stopped or finished
            // session, or one with no known state, is restarted from the chosen point.
            if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
                if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                    // Progress 0 is sent as 1. For example, with a duration of 125, a progress of
                    // 124 seeks to 122 through limitSeekTime.
                    videoView.seek(winID, progress == 0 ? 1 : limitSeekTime(progress));
                }
            } else {
                // A file-name source moves by its offset in seconds; a source without a name moves
                // its start time by 3,000 ms.
                if (progress >= recordDurationSeconds - 3) {
                    // step back 3 seconds when restarting near the end
                    if (!TextUtils.isEmpty(dataSource.getFileName())) {
                        dataSource.setOffsetTime(dataSource.getOffsetTime() - 3);
                    } else {
                        dataSource.setStartTime(dataSource.getStartTime() - 3 * 1000);
                    }
                }
                // playRecord then starts from the start or offset time that onProgressUpdated
                // stored while the bar was dragged.
                playRecord(winID);
            }
        }
    }

    /**
     * For example, with a duration of 125, any progress from 122 up returns 122. A duration below
     * 3 gives 0.
     */
    private int limitSeekTime(int progress) {
        return progress >= recordDurationSeconds - 3 ? Math.max(0, recordDurationSeconds - 3) : progress;
    }

    @Override
    public void onProgressUpdated(PlaybackControl playback, int progress) {
        RecordFileInfo dataSource = (RecordFileInfo) videoView.getPlayerSource(getWindowId());
        if (dataSource != null) {

            // Sources without a file name track position as an absolute time: with a clip start of
            // 1,000,000 ms and a progress of 30, the start becomes 1,030,000. Named files store
            // the progress as an offset in seconds.
            if (TextUtils.isEmpty(dataSource.getFileName())) {
                dataSource.setStartTime(recordInfo.getStartTime() + progress * 1000);
            } else {
                dataSource.setOffsetTime(progress);
            }
        }
    }


    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onPasswordConfirmed(int winID, String password) {
        super.onPasswordConfirmed(winID, password);
        videoView.setEncryptPassword(winID, password);
        // The playable flag is set on the fragment's own window, while the password and play call
        // use the window passed in.
        videoView.setBoolExtra(getWindowId(), "lc.player.property.CAN_PLAY", true);
        videoView.play(winID);
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // Only an offline message whose sncode matches the playing clip's device stops play. A
        // paused or playing window is stopped and then shown the player error cover.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (intent.getExtras() == null) {
                return;
            }
            String type = intent.getExtras().getString("msg_type");
            if (UniAlarmMessageType.offline.name().equalsIgnoreCase(
                    intent.getExtras().getString("msg_type"))) {
                if (UniAlarmMessageType.offline.name().equalsIgnoreCase(type)) {
                    String sncode = intent.getStringExtra("sncode");
                    if ((videoView.getPlayState(getWindowId()) == PlayState.PLAYING || videoView
                            .getPlayState(getWindowId()) == PlayState.PAUSE) && recordInfo != null) {
                        if (sncode.equals(recordInfo.getDeviceSnCode())) {
                            videoView.stopAt(getWindowId());
                            playerController.onPlayerError(getWindowId(), null, 0);
                        }
                    }
                }
            }
        }
    }

}
