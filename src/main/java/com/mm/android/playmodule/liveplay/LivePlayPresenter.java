/*
 * Presenter that drives live video in a multi-window LCVideoView, and many of its overridden
 * methods have empty bodies. bindVideoView sends the maximized window, or every cell of the
 * current page, through refreshWindowCover. That method reads the channel and device stored as
 * window extras, picks a cover state and writes each window's CAN_PLAY flag. restartPlayback
 * either plays at once or first checks an RTSP password with the device provider, and both paths
 * end in doPlay. setPlaybackListener checks the network type before play and may show a cellular
 * data dialog, using cellularDialogShown so the dialog is not shown twice.
 */
package com.mm.android.playmodule.liveplay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoViewListener;
import com.lorreno.videoview.command.DeviceSource;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.DHMultiChoiceDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Calendar;
import java.util.List;

public class LivePlayPresenter extends BasePlayPresenter implements PlaybackView {
    /**
     * Set when the cellular dialog is created and cleared when it is dismissed. While it is true,
     * setPlaybackListener shows no second dialog and calls none of the listener's cellular
     * callbacks.
     */
    private boolean cellularDialogShown = false;

    public LivePlayPresenter(VideoViewHost host, String tag) {
        super(host, tag);
    }

    /**
     * Password prompts, talk and play-state updates are not handled here, so these overrides do
     * nothing.
     */
    @Override
    public void requestPassword(VideoEncryptInputDialog.OnPasswordInputListener callback, int winID, boolean clickOk) {

    }

    @Override
    public void startPreview(LCVideoView videoView, int windowId, Handler uiThreadHandler, UniChannelInfo channelInfo, String session) {

        // Only the offline-help session tag does anything: it opens the app's web view on the
        // server host with the device-offline title. Any other session value, null included, has
        // no effect.
        if (TextUtils.equals("BTN_TAG_OFFLINE_HELP", session)) {
            if(getView() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", ProviderFactory.getAPPProvider().getServerHost());
                bundle.putString("WEBTITLE", getView().getActivity().getString(R.string.common_device_offline));
                ProviderFactory.getAPPProvider().goWebView(getView().getActivity(), bundle);
            }

        }
    }


    @Override
    public void startTalk(UniChannelInfo mChannelInfo, UniDeviceInfo deviceInfo, LCVideoView videoView) {

    }

    @Override
    public void stopTalk(UniChannelInfo mChannelInfo, UniDeviceInfo deviceInfo, LCVideoView videoView) {

    }

    @Override
    public void setPlayState(int winID, int playState, boolean thumb) {

    }

    @Override
    public void attachVideoListener(LCVideoView videoView, VideoViewListener listener, boolean freezeMode, boolean clearWinThumb) {
        // The selected window is maximized before freeze mode is set, which would block it.
        if (clearWinThumb)
            videoView.maximizeOrResume();
        videoView.setFreezeMode(freezeMode);
        videoView.addWindowListener(listener);
        // Without an attached view the cover adapter is not set, so the window keeps the adapter
        // it already had.
        if (getView() != null)
            videoView.setCoverViewAdapter(getView().getPlayer());
    }

    @Override
    public boolean isPlaying() {
        // Returns true unconditionally; no window's play state is consulted.
        return true;
    }

    @Override
    public void updateCameraCloseState(LCVideoView videoView, Handler uiThreadHandler, UniChannelInfo channelInfo, String cloneUuid, boolean isClose) {

    }

    @Override
    public void bindVideoView(LCVideoView videoView) {

        // Covers can only be refreshed through a SmartPlayAdapter. With no view, or with another
        // adapter type, nothing is updated.
        if(getView() == null) return;
        Object adapter = getView().getPlayer();
        if(!(adapter instanceof SmartPlayAdapter))return;
        SmartPlayAdapter coverViewAdapter = (SmartPlayAdapter) adapter;
        // A maximized view shows one window, so only the selected one is refreshed. Otherwise
        // every cell from 0 to getCurPageCellCount()-1 is refreshed, for example windows 0–3 on a
        // four-cell page.
        if (videoView.isMaximized()) {
            refreshWindowCover(videoView,coverViewAdapter,videoView.getSelectedWinID());
        } else {
            for (int i = 0; i < videoView.getCurPageCellCount(); i++) {
                refreshWindowCover(videoView,coverViewAdapter,i);
            }
        }
    }

    /**
     * Sets one window's cover and CAN_PLAY flag from its stored extras. If the channel or device
     * is missing, the window gets the default cover and CAN_PLAY is left alone. Otherwise offline
     * (unless OFF_LINE_STATE_IGNORE is set) wins over camera-closed, which wins over the
     * encryption lock. Only a window that passes all three checks gets CAN_PLAY true and a hidden
     * cover panel. For example, an offline channel whose camera is also closed shows the offline
     * cover.
     */
    private void refreshWindowCover(LCVideoView videoView,SmartPlayAdapter coverViewAdapter, int winID) {
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID,"channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winID,"deviceInfo");
        // These calls run before the null check below, so the warning tip is set even for a window
        // whose channel or device extra is missing.
        boolean isSupportAlarmStatus = MediaPlayFuncSupportUtils.isChannelAccessible(channelInfo);
        PlayerSource playerSource = videoView.getPlayerSource(winID);
        boolean isEncryptKeyEnValid = MediaPlayFuncSupportUtils.applyEncryptKey(channelInfo,deviceInfo,playerSource);
        coverViewAdapter.showWarningTip(winID,PlayUtils.buildEncryptStatus(deviceInfo,playerSource));
        if(channelInfo == null || deviceInfo == null) {
            coverViewAdapter.setCoverResource(winID, R.drawable.play_module_common_defaultcover_big);
            return;
        }
        // The background image URL is set first; the branches below then pick the panel shown for
        // the window.
        coverViewAdapter.setCoverUrl(winID, channelInfo.getBackgroudImgURL());
        boolean isCameraClosed = MediaPlayFuncSupportUtils.isCameraClosed(channelInfo,deviceInfo);
        boolean isChannelOnLine = channelInfo.isOnline();
        // A true OFF_LINE_STATE_IGNORE extra lets an offline window skip the offline cover and go
        // on to the camera and encryption checks.
        boolean offLineStatusIgnore = videoView.getBoolExtra(winID, "OFF_LINE_STATE_IGNORE");
        if(!isChannelOnLine && !offLineStatusIgnore){
            videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
            coverViewAdapter.showOffline(winID);
        } else {
            if (isCameraClosed) {
                videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
                coverViewAdapter.showCameraClosed(winID, isSupportAlarmStatus);
            } else if(isEncryptKeyEnValid) {
                videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
                coverViewAdapter.showLockButton(winID);

            }else {
                videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
                coverViewAdapter.hideCoverPanel(winID);
            }
        }

    }


    // 设置RTSP权限认证
    public void setRtspAuth(PlayerInfo playerInfo, UniDeviceInfo deviceInfo) {
        // Both arguments are required; if either is null, the player info is left unchanged.
        if (playerInfo == null || deviceInfo == null) {
            return;
        }

        // The device serial code is the key used to decrypt the stored RTSP user name and password
        // before they are put on the player info.
        String key = deviceInfo.getSnCode();

        String channelName = deviceInfo.getRTSPAuthUserName();
        channelName = CryptoUtils.decryptWithKey(channelName,key);
        playerInfo.setChannelName(channelName);

        String session = deviceInfo.getRTSPAuthPassword();
        session = CryptoUtils.decryptWithKey(session,key);
        playerInfo.setSession(session);

        // When the app type is 1, the decrypted session above is replaced by the device platform
        // value as a string, and the player info is enabled. Other app types keep the decrypted
        // password.
        int platformType = ProviderFactory.getAPPProvider().getAppType();
        if (platformType == 1) {
            playerInfo.setSession(String.valueOf(deviceInfo.getDevPlatform()));
            playerInfo.setEnabled(true);
        }
    }


    @Override
    public void reset() {

    }

    /**
     * The window's RTSP_AUTH_FAILED flag decides the path. If it is set, the typed password is
     * encrypted with the device serial and checked by the device provider asynchronously, and
     * playback resumes only from the callback on success. If it is not set, pwd goes straight to
     * doPlay as an encryption password rather than an RTSP one.
     */
    @Override
    public void restartPlayback(final LCVideoView videoView, final int windowId, final UniDeviceInfo deviceInfo, final UniChannelInfo channelInfo,
                                final String pwd) {

        if (videoView.getBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            final String encryptPwd = CryptoUtils.encryptWithKey(pwd,deviceInfo.getSnCode());
            String user = deviceInfo.getRTSPAuthUserName();
            // With no stored user name, admin is encrypted with the serial key. This matches the
            // stored name, which this class otherwise decrypts with the same key.
            if (TextUtils.isEmpty(user)) {
                user = CryptoUtils.encryptWithKey(TextUtils.isEmpty(user) ? "admin" : user, deviceInfo.getSnCode());
            }

            final String decryptUser = CryptoUtils.decryptWithKey(user, deviceInfo.getSnCode());
            ProviderFactory.getDeviceProvider().verifyDevicePassword(channelInfo.getDeviceUuid(), user, encryptPwd, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {

                    // The reply can arrive after the view is gone or detached; in that case the
                    // result is dropped and nothing plays.
                    if(getView() == null || !getView().isAttached()){
                        return;
                    }
                    // A msg.what of 1 carries a Boolean verdict in msg.obj; any other value is a
                    // failure whose code is in msg.arg1.
                    if (msg.what == 1) {
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            // Only the admin user is written back: it is set as the channel name
                            // on the window's PlayerInfo and cached, encrypted, for the device.
                            if (decryptUser.equals("admin")) {
                                // 保存访问用户名
                                PlayerSource playerInfo = videoView.getPlayerSource(windowId);
                                if (playerInfo != null && (playerInfo instanceof PlayerInfo)) {
                                    ((PlayerInfo) playerInfo).setChannelName(decryptUser);
                                }
                                ProviderFactory.getDHOldDeviceCacheProvider().setDeviceUserName(deviceInfo.getUuid(), CryptoUtils.encryptWithKey(decryptUser, deviceInfo.getSnCode()));
                            }
                            // The flag is cleared first so a later restart takes the direct path.
                            // doPlay gets setSession true, so the password is applied as the RTSP
                            // auth password, and the encrypted password is cached only after play
                            // is requested.
                            videoView.setBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);

                            Logger2.log("VerifyPassword", "-doPlay-" + windowId);
                            doPlay(videoView, windowId, deviceInfo, channelInfo, pwd, true);
                            ProviderFactory.getDHOldDeviceCacheProvider().setDevicePassword(deviceInfo.getUuid(), encryptPwd);
                            Logger2.log("VerifyPassword", "-setDeviceCache-" + windowId);
                        } else {
                            Logger2.log("VerifyPassword", "-error-" + windowId);
                            getView().showPasswordError(windowId, true);
                        }
                    }else {
                        Logger2.log("VerifyPassword", "-error2-" + windowId);
                        // Error code 3036 is shown as a wrong password. Any other code updates the
                        // password dialog with the message looked up in ErrorMessages.
                        if (msg.arg1 == 3036) {
                            getView().showPasswordError(windowId, true);
                        } else {
                            getView().updateEncryptInputDialog(windowId, ErrorMessages.getMessage(msg.arg1), true);
                        }
                    }
                }
            });
        } else {
            doPlay(videoView, windowId, deviceInfo, channelInfo, pwd, false);
            Logger2.log("VerifyPassword", "-customerpwd-" + windowId);
        }
    }

    /**
     * Acts only when the window is stopped, finished or has no play state, so a window in any
     * other state is not restarted. setSession decides whether pwd is set as the RTSP auth
     * password or as the encryption password.
     */
    public void doPlay(LCVideoView videoView, int windowId, UniDeviceInfo deviceInfo, UniChannelInfo channelInfo, String pwd, boolean setSession) {
        PlayState playState = videoView.getPlayState(windowId);
        if(playState == PlayState.STOPPED || playState == null || playState == PlayState.FINISHED) {
            if (setSession) {
                videoView.setRtspAuthPassword(windowId, pwd);
            } else {
                videoView.setEncryptPassword(windowId, pwd);
            }
            // On a page that is not maximized, for a multi-device, every cell whose DeviceSource
            // serial matches the device is started. For example, on a four-cell page showing two
            // channels of one device, both cells play. Cells with no source are skipped, and the
            // password is set only on windowId.
            if (!videoView.isMaximized() && deviceInfo != null && deviceInfo.isMultiDevice()) {
                int count = videoView.getCurPageCellCount();
                for (int i = 0; i < count; i++) {
                    DeviceSource playerInfo = (DeviceSource) videoView.getPlayerSource(i);
                    if (playerInfo != null && playerInfo.getDeviceSn().equals(deviceInfo.getSnCode())) {
                        videoView.play(i);
                    }
                }
            } else {
                Logger2.log("VerifyPassword", "play-" + windowId);
                videoView.play(windowId);
            }
        }

    }
    @Override
    public void setVideoListener(int windowId, PlayerSource playerSource) {

    }

    @Override
    public RecordInfo findRecordInfo(int winID, PlaybackHelper playBackBusinessManager) {
        // No record lookup is done; callers always get null.
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void startPlayback(LCVideoView videoView, int winID, final UniDeviceInfo deviceInfo, final UniChannelInfo channelInfo, final String pwd) {

    }

    /**
     * Runs a network check and reports the result through the listener. No network calls
     * onNetworkUnavailable and Wi-Fi calls onWifiConnected. On cellular, onCellularConnected is
     * called when prompting is off or the user chose always-allow; otherwise the data dialog is
     * shown. A null listener is tolerated at every callback.
     */
    @Override
    public void setPlaybackListener(final PlayCheckCallback listener) {

        if(getView() == null)return;
        final FragmentActivity activity = getView().getActivity();
        if(activity == null) return;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (NetworkUtils.isWifiConnected(activity)) {
                if (listener != null) {
                    listener.onWifiConnected();
                }
            } else if (!ProviderFactory.getFuncControlProvider().isCellularPromptEnabled() || PreferenceHelper.getInstance(activity).getBoolean("cellular_allow_always" + ProviderFactory.getAccountProvider().getUserId())) {
                if (listener != null) {
                    listener.onCellularConnected();
                }
            } else {
                // onBeforeCellularDialog fires before the dialog is requested and
                // onCellularDialogShown after showCellularDataDialog returns; the flag itself is
                // set only from onCreated.
                if (!cellularDialogShown) {
                    if (listener != null) {
                        listener.onBeforeCellularDialog();
                    }
                    DialogUtils.showCellularDataDialog(activity, new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the flag on dismiss lets the next check show the dialog
                            // again.
                            cellularDialogShown = false;
                            if (listener != null) {
                                listener.onCellularDialogDismissed();
                            }
                        }
                    }, new DHMultiChoiceDialog.OnChoiceSelectedListener() {
                        @Override
                        public void onItemSelected(final DHMultiChoiceDialog dialog, int which) {
                            if (listener != null) {
                                // 0: always allow cellular playback, 1: allow this time only
                                if (which == 0) {
                                    // Choice 0 saves the per-user preference so later checks skip
                                    // the dialog. Both choices then call onCellularAllowed, and
                                    // any other index does nothing. With a null listener, neither
                                    // choice is saved.
                                    PreferenceHelper.getInstance(activity).putBoolean("cellular_allow_always" + ProviderFactory.getAccountProvider().getUserId(), true);
                                    listener.onCellularAllowed();

                                } else if (which == 1) {
                                    listener.onCellularAllowed();
                                }
                            }
                        }
                    }, new DHMultiChoiceDialog.OnCreatedListener() {
                        @Override
                        public void onCreated() {
                            cellularDialogShown = true;
                        }
                    });
                    if (listener != null) {
                        listener.onCellularDialogShown();
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onNetworkUnavailable();
            }
        }
    }

    @Override
    public void setVideoUrl(LCVideoView videoView, String url) {

    }

    @Override
    public void setVideoSound(LCVideoView videoView, boolean mute) {

    }

    @Override
    public void shareSnapshots(List<String> paths, Bundle bundle) {

    }

    @Override
    public void saveSnapshots(List<String> paths, String localPath) {

    }

    @Override
    public void showRecordDialog(SmartPlayAdapter coverViewAdapter, String s, String gatWeyUUid, boolean recordState) {

    }

    @Override
    public void promptEncryptKey(LCVideoView videoView, boolean playBackModePlayFail, VideoEncryptInputDialog.OnPasswordInputListener callback) {

    }

    @Override
    public void showSnapshots(List<String> photoPaths, int limitNumber) {

    }

    @Override
    public void seekTo(Calendar calendar) {

    }

    @Override
    public void playRecordAt(int winID, Calendar previewTime, long beginTimeS, boolean isCloud) {

    }

    /**
     * Page changes and scrolls are ignored; in this class, covers are refreshed only through
     * bindVideoView.
     */
    @Override
    public void onPageChanged(int selectedPage, PageChange pageChangedMode) {

    }

    @Override
    public void onPageScrolled(int pageCount, PageChange pageScrolledMode) {

    }

    @Override
    public void enterFullscreen() {

    }

    @Override
    public void exitFullscreen() {

    }

    /**
     * Stopping, seeking and playing records are not handled by this live presenter, so these calls
     * have no effect.
     */
    @Override
    public void stopPlayback() {

    }

    /**
     * Has no effect for any window ids passed.
     */
    public void onWindowsChanged(Integer... pInts) {

    }
}
