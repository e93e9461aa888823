/*
 * Drives playback of one recorded file stored on a device and reacts to the player callbacks that
 * come from the video view. onActivityCreated hands recordInfo to a RecordPlayPresenter, sets both
 * toolbars to the record's absolute time range and stores the clip length in seconds, which the
 * seek methods later use to stay clear of the end. onCameraAdded decides whether the source is
 * encrypted and which password the player gets. onAuthFailed and onPasswordConfirmed then handle
 * rejected RTSP credentials or a wrong video key through a password dialog. Progress and seek
 * callbacks move the source in one of two ways: by an offset inside a named file, or by its
 * absolute start time when no file name is set.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoView;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 存储设备回放
 */

public class MediaDeviceRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment {

    /**
     * Clip length in whole seconds, computed in onActivityCreated as end minus start in
     * milliseconds, so 90500 ms gives 90. It stays 0 when recordInfo is null.
     */
    private int durationSeconds;

    @Override
    protected void initViews(View layout) {
        super.initViews(layout);
        // The third icon and the download bar start disabled, and the bar is dimmed to 30% opacity
        // and put in its idle state; onActivityCreated later makes the bar visible.
        iconThird.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        downloadProgressBar.setIdleState();
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return new RecordPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        downloadProgressBar.setVisibility(View.VISIBLE);
        ProviderFactory.getStatisticsProvider().onEvent("C09_PlayBack", "C09_PlayBack");
        // Without a record nothing is played and durationSeconds stays 0, so clampPosition then
        // maps every seek to 0.
        if (recordInfo != null) {
            ((RecordPlayPresenter) getPresenter()).playRecordFile(videoView, recordInfo);
            verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
            horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
            durationSeconds = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
        }
    }

    @Override
    @Deprecated
    protected void checkStorageAvailable() {

    }

    @Override
    public void onReplayClick(int windowId) {
        startPlayback(windowId);
    }

    @Override
    public void onLockClick(int windowId) {
        state = 0x66;
        checkPlayPermission(windowId, false);
    }

    @Override
    public void onPlayerTime(int windowId, long absTime) {
        // Both toolbars follow the absolute timestamp that the player reports.
        verticalToolBar.setCurrentTime(absTime);
        horizontalToolBar.setCurrentTime(absTime);
    }

    @Override
    public void onPlayerLoading(int windowId) {
        // Only the window on screen changes the controls. While it loads, the capture, play and
        // sound buttons and both progress bars are locked, so the user cannot act on a half-opened
        // stream.
        if (windowId == getCurrentWindowId()) {
            iconSecond.setEnabled(false);
            iconFirst.setEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setRecordEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onSeekStart(int windowId) {
        // A seek start puts the controls back into the same disabled state as opening a window.
        onPlayerLoading(windowId);
    }

    @Override
    public void onCameraAdded(int windowId) {
        // Holds the password handed to the player, not always a serial. It stays empty when the
        // stream is unencrypted, becomes the stored key for encrypt mode 1 and the record's serial
        // for mode 0.
        String deviceSnCode = "";
        if (hasRecord()) {
            RecordInfo record = recordInfo;
            UniChannelInfo ch = channel;
            UniDeviceInfo dev = device;
            if (recordInfo != null) {
                PlayerSource ps = videoView.getPlayerSource(getCurrentWindowId());
                if (ps != null) {
                    // Encryption is assumed when the channel is unknown; otherwise only a channel
                    // encrypt flag of 1 counts as encrypted.
                    boolean encrypt = true;
                    if (ch != null) {
                        encrypt = ch.getEncrypt() == 1;
                    }

                    if (ps instanceof RecordFileInfo) {
                        // When the device supports playback for this record type, the file name is
                        // cleared, so later progress updates move the source by absolute start
                        // time instead of by file offset.
                        if (MediaPlayFuncSupportUtils.isPlaybackSupported(dev, record.getType())) {
                            ((RecordFileInfo) ps).setFileName("");
                        }
                    }

                    ((Encryptable) ps).setEncrypted(encrypt);

                    if (encrypt) {
                        if (dev != null) {
                            if (dev.getEncryptMode() == 1) {
                                String storedKey = ProviderFactory.getDeviceProvider().getPassword(record.getDeviceSnCode());
                                deviceSnCode = TextUtils.isEmpty(storedKey) ? "" : storedKey;
                            } else if (dev.getEncryptMode() == 0) {
                                deviceSnCode = record.getDeviceSnCode();
                            }
                        }
                    } else {
                        // An unencrypted stream is marked playable at once. Encrypted ones are not
                        // marked here; onPasswordConfirmed sets the flag after a password is
                        // entered.
                        videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
                    }
                    videoView.setEncryptPassword(windowId, deviceSnCode);
                }
                // Clears any earlier RTSP failure flag, so onPasswordConfirmed takes the video-key
                // branch unless a new failure is reported.
                videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
                verticalToolBar.setAbsoluteStartTime(record.getStartTime());
                verticalToolBar.setAbsoluteEndTime(record.getEndTime());
                horizontalToolBar.setAbsoluteStartTime(record.getStartTime());
                horizontalToolBar.setAbsoluteEndTime(record.getEndTime());
            }
            if (ch != null) {
                getTitle().setTitleTextCenter(ch.getName());
                titleView.setText(ch.getName());
            }
            iconSecond.setSelected(false);
            iconSecond.setEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setSoundEnabled(true);
            horizontalToolBar.setPictureEnabled(false);
            playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_big);


            // The lock button shows only when mode-1 encryption found no stored key on an
            // encrypted channel; every other case hides the cover panel.
            if (device != null && device.getEncryptMode() == 1 && TextUtils.isEmpty(deviceSnCode) && channel != null && channel.getEncrypt() == 1) {
                playerController.showLockButton(getCurrentWindowId());
            } else {
                playerController.hideCoverPanel(getCurrentWindowId());
            }
        }
    }

    @Override
    public void onAuthFailed(int windowId, boolean authFailed) {

        PlayerSource ps = videoView.getPlayerSource(windowId);
        // True means the RTSP credentials were rejected, so the RTSP password is cleared; false
        // means the video key was wrong, so the source's own password is cleared.
        if (authFailed) {
            videoView.setRtspAuthPassword(windowId, "");
        } else {
            ((Encryptable) ps).setPassword("");
        }
        // Playback is blocked and exactly one of the two failure flags is raised.
        // onPasswordConfirmed reads RTSP_AUTH_FAILED to choose which check to run.
        videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", false);

        videoView.setBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED", authFailed);
        videoView.setBoolExtra(windowId, "lc.player.property.VIDEO_KEY_ERROR", !authFailed);

        VideoEncryptInputDialog dialog = this.getEncryptInputDialog();
        // The error tip appears only when encryption is enabled and a password dialog is open for
        // this same window.
        if (dialog != null && this.isEncryptionEnabled() && windowId == dialog.getWindowId()) {
            PlayUtils.showPasswordErrorTip(getActivity(), windowId, authFailed);
        }
    }

    @Override
    public void onAuthRetryClick(int windowId) {
        showEncryptInputDialog(this, windowId, true, 0);
    }

    @Override
    public void onPlayerBegin(int windowId) {
        super.onPlayerBegin(windowId);
        if (hasRecord()) {
            // Once playback begins, the password held by the source has worked. It is saved under
            // the device serial unless it equals the serial, which mode 0 already uses as the
            // password.
            String deviceSnCode = recordInfo.getDeviceSnCode();
            RecordFileInfo ps = (RecordFileInfo) videoView.getPlayerSource(windowId);
            if (ps != null) {
                String pwd = ps.getPassword();
                if (!deviceSnCode.equals(pwd)) {
                    ProviderFactory.getDeviceProvider().savePassword(deviceSnCode, pwd);
                }
            }
            PlayUtils.dismissEncryptInputDialog(getActivity(), windowId);
        }
    }

    @Override
    public void onPlayerStopped(int windowId) {
        super.onPlayerStopped(windowId);
        if (windowId == getCurrentWindowId()) {
            // A local recording stops together with playback. The progress bars become touchable
            // again so the user can seek to restart.
            if (videoView.isRecording(windowId)) {
                videoView.stopRecord(windowId);
            }
            verticalToolBar.setPlay(false);
            verticalToolBar.setRecordProgressBarTouchable(true);
            iconFirst.setEnabled(false);
            iconSecond.setEnabled(false);
            horizontalToolBar.setPlay(false);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayerFinished(int windowId) {
        if (windowId == getCurrentWindowId()) {
            // Rewinds the source to the record's start with a zero offset, so the next start plays
            // from the beginning.
            RecordFileInfo fileInfo = (RecordFileInfo) videoView.getPlayerSource(getCurrentWindowId());
            if (fileInfo != null && recordInfo != null) {
                fileInfo.setStartTime(recordInfo.getStartTime());
                fileInfo.setOffsetTime(0);
            }
            verticalToolBar.resetProgressBar();
            horizontalToolBar.resetProgressBar();
        }
    }

    @Override
    public void onPlayerError(int windowId, String label, int show) {
        if (windowId == getCurrentWindowId()) {
            // An error on the visible window closes any open password dialog for it.
            PlayUtils.dismissEncryptInputDialog(getActivity(), windowId);
        }
    }

    @Override
    public void onSoundChanged(int windowId) {
        if (windowId == getCurrentWindowId()) {
            verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
        }
    }

    @Override
    protected void takeSnapshot() {
        ProviderFactory.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.takeSnapshot();
    }

    @Override
    protected void toggleVideoRecord() {
        ProviderFactory.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
        super.toggleVideoRecord();
    }

    @Override
    public void onToolBarClick(View itemView, int id) {
        switch (id) {
            // Case 9 has no break, so after play/pause is toggled the click still reaches the base
            // handler, as every other id does.
            case 9:
                togglePlayPause();
        }
        super.onToolBarClick(itemView, id);
    }

    @Override
    public void onSeekEnd(PlaybackControl playbackControl, int progress) {
        int windowId = getCurrentWindowId();
        PlayState playState = videoView.getPlayState(windowId);
        RecordFileInfo ps = (RecordFileInfo) videoView.getPlayerSource(windowId);
        if (ps == null) {
            return; // CAUTION dont play anything is there's no source specified
        }
        // A stopped, finished or unknown state restarts playback from the position
        // onProgressUpdated stored in the source. A paused or playing window only seeks.
        if(playState == PlayState.STOPPED || playState == PlayState.FINISHED || playState == null) {
            // Releasing near the end backs the source off by 3 s so the restart has something to
            // play. With duration 60 and progress 58, a named file's offset goes from 58 to 55;
            // without a file name the start time moves back 3000 ms.
            if (progress >= 3 && progress >= durationSeconds - 3) {
                if (!TextUtils.isEmpty(ps.getFileName())) {
                    ps.setOffsetTime(ps.getOffsetTime() - 3);
                } else {
                    ps.setStartTime(ps.getStartTime() - 3000 /* 3 seconds */);
                }
            }
            startPlayback(windowId);
        } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
            // Progress 0 is sent as 1 rather than 0; any other value goes through clampPosition.
            videoView.seek(windowId, progress == 0 ? 1 : clampPosition(progress));
        }
    }

    /**
     * Caps progress at 3 s before the end. Duration 60 and progress 59 give 57. A duration below 3
     * maps every progress to 0.
     */
    private int clampPosition(int progress) {

        int position;
        if (progress >= durationSeconds - 3) {
            progress = Math.max(0, durationSeconds - 3);
        }
        position = progress;
        return position;
    }

    @Override
    public void onProgressUpdated(PlaybackControl playbackControl, int progress) {
        // Only moves the source and does not play. With no file name the start becomes the record
        // start plus progress in ms, so progress 10 adds 10000; otherwise the offset is set in
        // seconds. The first path needs recordInfo to be non-null.
        RecordFileInfo ps = (RecordFileInfo) videoView.getPlayerSource(getCurrentWindowId());
        if (ps != null) {
            if (TextUtils.isEmpty(ps.getFileName())) {
                ps.setStartTime(recordInfo.getStartTime() + progress * 1000);
            } else {
                ps.setOffsetTime(progress);
            }
        }
    }

    @Override
    public void onPlayError() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onPasswordConfirmed(final int windowId, final String password) {
        ProviderFactory.getStatisticsProvider().onEvent("common_input_password_unlock_video",  "common_input_password_unlock_video");
        final VideoView tmpVideoView = videoView;
        final UniDeviceInfo dev = device;
        final UniChannelInfo ch = channel;
        // On an RTSP failure the typed password is checked against the device before playing.
        // Otherwise it is treated as the video key and playback starts at once.
        if (tmpVideoView.getBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            final String oldPassword = password;
            // The password and the user name are both encrypted with the device serial as key, and
            // an empty stored user name falls back to admin.
            final String encryptPwd = CryptoUtils.encryptWithKey(oldPassword, dev.getSnCode());
            String userName = dev.getRTSPAuthUserName();
            if (TextUtils.isEmpty(userName)) {
                if (TextUtils.isEmpty(userName)) userName = "admin";
                userName = CryptoUtils.encryptWithKey(userName, dev.getSnCode());
            }
            // 用户名以加密形式保存，使用前先解密
            final String decryptUserName = CryptoUtils.decryptWithKey(userName, dev.getSnCode());
            ProviderFactory.getDeviceProvider().checkDeviceAuth(ch.getDeviceUuid(), userName, encryptPwd, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The answer may arrive after the fragment is detached; in that case it is
                    // ignored.
                    if (isAttached()) {
                        // what 1 with a true obj means the credentials were accepted. The flags
                        // are cleared, the plain password goes to the player, playback starts and
                        // the encrypted password is cached for the device.
                        if (msg.what == 1) {
                            if ((Boolean) msg.obj) {
                                // Only for the admin user is the name set on the source and cached
                                // again, encrypted with the serial.
                                if (decryptUserName.equals("admin")) {
                                    PlayerSource source = tmpVideoView.getPlayerSource(windowId);
                                    if (source != null && source instanceof PlayerInfo) {
                                        ((PlayerInfo) source).setChannelName(decryptUserName);
                                    }
                                    ProviderFactory.getOldDeviceCacheProvider().setDeviceUserName(dev.getUuid(), CryptoUtils.encryptWithKey(decryptUserName,dev.getSnCode()));
                                }
                                tmpVideoView.setBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                tmpVideoView.setRtspAuthPassword(windowId, oldPassword);
                                videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
                                videoView.play(windowId);
                                ProviderFactory.getOldDeviceCacheProvider().setDevicePassword(dev.getUuid(), encryptPwd);
                            } else {
                                PlayUtils.showPasswordErrorTip(getActivity(), windowId, true);
                            }
                        } else {
                            // Code 3036 gets the same wrong-password tip. Any other code puts its
                            // mapped message into the password dialog.
                            if (msg.arg1 == 3036) {
                                PlayUtils.showPasswordErrorTip(getActivity(), windowId, true);
                            } else {
                                MediaDeviceRecordPlaybackFragment.this.updateEncryptInputDialog(windowId, ErrorMessages.getErrorMessage(msg.arg1) , true);
                            }
                        }
                    }
                }
            });
        } else {
            videoView.setEncryptPassword(windowId, password);
            videoView.setEncryptPassword(windowId, password);
            videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
            videoView.play(windowId);
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only device-list changes are received; onReceive narrows them to offline notices.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("DEVICE_LIST_CHANGED");
        return myIntentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.debug("lc.DRPF","!!********onReceive"+intent.getAction());
        if("DEVICE_LIST_CHANGED".equals(intent.getAction())
                && intent.getExtras() != null
                && UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
            if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                String snCode = intent.getStringExtra("sncode");
                // An offline notice stops the current window only if it is playing or paused and
                // its serial matches the record's device. The device cover url is then cleared.
                if ((videoView.getPlayState(getCurrentWindowId()) == PlayState.PLAYING || videoView.getPlayState(getCurrentWindowId()) == PlayState.PAUSE)
                        && recordInfo != null && snCode.equals(recordInfo.getDeviceSnCode())) {
                    videoView.stopAt(getCurrentWindowId());
                    playerController.setDeviceCoverUrl(getCurrentWindowId(), null);
                }
            }
        }
    }
}
