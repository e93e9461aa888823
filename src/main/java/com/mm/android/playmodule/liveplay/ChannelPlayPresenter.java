/*
 * Manages per-window channel playback state on an LCVideoView. startTalk stores the channel and
 * device objects, plus online and camera-closed flags, as extras on the selected window, and
 * chooses the cover and the CAN_PLAY flag. setVideoSound and promptEncryptKey read those flags
 * back before they register a PlayCheckCallback that starts playback once the network check
 * passes. updateCameraCloseState and the close-camera branch of startPreview rewrite the
 * camera-closed extra and the channelInfo extra. They then post message 12291 (opened) or 12292
 * (closed) to the caller's handler. The view comes from the base class and can be null or
 * detached, so almost every entry point checks getView first.
 */
package com.mm.android.playmodule.liveplay;

import android.os.Handler;
import android.os.Message;

import com.lorreno.videoview.ChannelInfo2;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.DeviceSource;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ChannelPlayPresenter extends LivePlayPresenter {
    /**
     * The same host object passed to the base constructor, kept with its VideoViewHost type so
     * getVideoView can be called on it.
     */
    private VideoViewHost player;

    public ChannelPlayPresenter(VideoViewHost playerHost, String winGuid) {
        super(playerHost, winGuid);
        player = playerHost;
    }

    @Override
    public void requestPassword(final VideoEncryptInputDialog.OnPasswordInputListener callback, final int winId, final boolean isFing) {
        // With no host or no video view, no callback is registered and no password dialog can
        // appear.
        if (player == null || player.getVideoView() == null) {
            return;
        }
        player.getVideoView();
        // Three outcomes open the password dialog: Wi-Fi connected, cellular allowed and cellular
        // connected. Orientation tracking is paused while the cellular dialog is up and resumed
        // when it is dismissed. With no network only a tip is shown.
        setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                if (getView() != null) {
                    PlayUtils.showEncryptInputDialog(getView().getActivity(), callback, winId, isFing);
                }
            }

            @Override
            public void onBeforeCellularDialog() {
                if (getView() != null) {
                    getView().stopOrientationTracking();
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                if (getView() != null) {
                    getView().startOrientationTracking();
                }
            }

            @Override
            public void onCellularAllowed() {
                if (getView() != null) {
                    PlayUtils.showEncryptInputDialog(getView().getActivity(), callback, winId, isFing);
                }
                // The static FlagEvent.verbose flag is cleared only in this branch, after the user
                // accepts cellular data.
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                if (getView() != null) {
                    PlayUtils.showEncryptInputDialog(getView().getActivity(), callback, winId, isFing);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    @Override
    public void stopTalk(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, final LCVideoView videoView) {
        // Both info objects are needed to build the PlayerInfo; videoView itself is used without a
        // null check.
        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        // The encrypt flag is true only when getEncrypt() returns exactly 1.
        ChannelInfo2 channel = new ChannelInfo2(channelInfo.getDeviceSnCode(), channelInfo.getEncrypt() == 1,
                channelInfo.getDeviceSnCode());
        PlayerInfo playerInfo = new PlayerInfo(channel, channelInfo.getIndex(),
                PlayUtils.getMediaDefinition(channelInfo, deviceInfo.getBrand()), channelInfo.getShareState(),
                deviceInfo.getAbility());
        // Talk is marked active from the device's TLS setting.
        playerInfo.setTalkActive(deviceInfo.isTlsEnable());
        videoView.insertChannel(videoView.getSelectedWinID(), playerInfo);
    }

    @Override
    public void startTalk(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, final LCVideoView videoView) {
        // Needs a SmartPlayAdapter because the covers below (offline, camera closed, lock) exist
        // only on that adapter.
        if (videoView == null || getView() == null || !(getView().getPlayer() instanceof SmartPlayAdapter)) {
            return;
        }
        SmartPlayAdapter smartPlayer = (SmartPlayAdapter) getView().getPlayer();
        int selectedWinId = videoView.getSelectedWinID();
        PlayerSource playerSource = videoView.getPlayerSource(selectedWinId);
        // An empty window has no source, so nothing is stored and CAN_PLAY is left as it was.
        if (playerSource == null) {
            return;
        }
        // The source is cast to both DeviceSource and PlayerInfo, so any other source type throws
        // ClassCastException.
        channelInfo.setShareState(((DeviceSource) playerSource).getShareState());
        // These extras are read back later by key, for example in promptEncryptKey's
        // onCellularAllowed and in startPreview.
        videoView.setExtra(selectedWinId, "channelInfo", channelInfo);
        videoView.setExtra(selectedWinId, "deviceInfo", deviceInfo);
        setRtspAuth((PlayerInfo) playerSource, deviceInfo);
        smartPlayer.setCoverUrl(selectedWinId, channelInfo.getBackgroudImgURL()); // 设置封面图
        // All three states are computed before the branch, so applyEncryptKey always runs, even
        // for offline or closed channels.
        boolean isClose = MediaPlayFuncSupportUtils.isCameraClosed(channelInfo, deviceInfo);
        boolean wearedCameraClosed = MediaPlayFuncSupportUtils.isChannelAccessible(channelInfo);
        boolean isEncrypt = MediaPlayFuncSupportUtils.applyEncryptKey(channelInfo, deviceInfo, playerSource);
        boolean isOnline = channelInfo.isOnline();
        videoView.setBoolExtra(selectedWinId, "lc.player.property.PROPERTY_CHANNEL_ONLINE", isOnline); // 通道在线
        videoView.setBoolExtra(selectedWinId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", isClose); // 通道camera状态
        // When this extra is set, an offline channel skips the offline cover and falls through to
        // the later checks.
        boolean ignoreOfflineState = videoView.getBoolExtra(selectedWinId, "OFF_LINE_STATE_IGNORE");
        // The checks run in priority order: offline, then camera closed, then encrypted. Example:
        // offline with the ignore extra set, camera open, encrypted gives the lock button and
        // CAN_PLAY false. Only when all three checks fail is the cover hidden and playback
        // allowed.
        if (!isOnline && !ignoreOfflineState) {
            videoView.setBoolExtra(selectedWinId, "lc.player.property.CAN_PLAY", false); // 不开始
            smartPlayer.showOffline(selectedWinId);
        } else if (isClose) {
            videoView.setBoolExtra(selectedWinId, "lc.player.property.CAN_PLAY", false); // 不开始
            smartPlayer.showCameraClosed(selectedWinId, wearedCameraClosed);
        } else if (isEncrypt) {
            videoView.setBoolExtra(selectedWinId, "lc.player.property.CAN_PLAY", false); // 不开始
            smartPlayer.showLockButton(selectedWinId);
        } else {
            smartPlayer.hideCoverPanel(selectedWinId);
            videoView.setBoolExtra(selectedWinId, "lc.player.property.CAN_PLAY", true); // 可以开始
        }
    }

    @Override
    public void setVideoUrl(final LCVideoView videoView, final String url) {
        if (getView() == null || videoView == null) {
            return;
        }
        final int winId = videoView.getSelectedWinID();
        // Acts only when the window already holds a camera; it rebinds the view and then stops
        // that window.
        if (videoView.isCameraExist(winId) && getView().getPlayer() instanceof SmartPlayAdapter) {
            bindVideoView(videoView);
            videoView.stopAt(winId);
        }
    }

    @Override
    public void setVideoSound(final LCVideoView videoView, final boolean enable) {
        if (getView() == null || videoView == null) {
            return;
        }
        final int winId = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winId)) {
            return;
        }
        // These flags were written by startTalk; a window whose camera is closed or which is
        // offline gets no callback.
        boolean isOnline = videoView.getBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_ONLINE");

        boolean isCameraClose = videoView.getBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");

        if (isCameraClose || !isOnline) {
            return;
        }
        // Every network path that proceeds (Wi-Fi, cellular allowed, cellular connected) plays the
        // stored window id captured above.
        setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                videoView.play(winId);
            }
            @Override
            public void onBeforeCellularDialog() {
                if (getView() != null) {
                    getView().stopOrientationTracking();
                }
            }

            @Override
            public void onCellularDialogShown() {
                // The view is rebound when the cellular dialog appears only if sound is being
                // disabled.
                if (!enable) {
                    bindVideoView(videoView);
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                if (getView() != null) {
                    getView().startOrientationTracking();
                }
            }

            @Override
            public void onCellularAllowed() {
                videoView.play(winId);
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                videoView.play(winId);
                if (getView() != null) {
                    // On a cellular connection playback starts right away and a mobile-network tip
                    // is shown.
                    getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    @Override
    public void promptEncryptKey(final LCVideoView videoView, final boolean fing, final VideoEncryptInputDialog.OnPasswordInputListener callback) {
        if (getView() == null || videoView == null) {
            return;
        }
        final int winId = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winId)) {
            return;
        }
        // The same gate as setVideoSound: the window must be online with its camera open,
        // according to the startTalk extras.
        boolean isOnline = videoView.getBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_ONLINE");

        boolean isCameraClose = videoView.getBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");

        if (isCameraClose || !isOnline) {
            return;
        }
        setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                videoView.play(winId);
            }

            @Override
            public void onBeforeCellularDialog() {
                if (getView() != null) {
                    getView().stopOrientationTracking();
                }
            }

            @Override
            public void onCellularDialogShown() {
                // When fing is false, the view is rebound as the cellular dialog appears.
                if (!fing) {
                    bindVideoView(videoView);
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                if (getView() != null) {
                    getView().startOrientationTracking();
                }
            }

            @Override
            public void onCellularAllowed() {
                // The channel and device objects stored by startTalk are read back, so the key
                // check sees the state for this window.
                UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winId, "channelInfo");
                UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winId, "deviceInfo");
                // If a key is still needed and a view exists, the password dialog opens instead of
                // playback. If the view is gone, the window plays even when a key is needed.
                if (MediaPlayFuncSupportUtils.applyEncryptKey(channelInfo, deviceInfo,
                        videoView.getPlayerSource(winId)) && getView() != null) {
                    PlayUtils.showEncryptInputDialog(getView().getActivity(), callback, winId, false);
                } else {
                    videoView.play(winId);
                }
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                videoView.play(winId);
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_bec_common_network_unusual);
                }
            }
        });

    }

    @Override
    public void reset() {
        // Forwards to the view only while one is set.
        if (getView() != null) {
            getView().onRecordStart();
        }
    }

    @Override
    public void updateCameraCloseState(final LCVideoView videoView, final Handler insideHandler, UniChannelInfo channelInfo, String cloneUuid, boolean isClose) {
        // The check needs both a view and its activity. After that the view must be attached,
        // channelInfo non-null and the player a SmartPlayAdapter; otherwise the notification is
        // dropped.
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (!getView().isAttached() || channelInfo == null || !(getView().getPlayer() instanceof SmartPlayAdapter)) {
            return;
        }
        final SmartPlayAdapter player = (SmartPlayAdapter) getView().getPlayer();
        final int winId = videoView.getSelectedWinID();

        // Each branch first returns if channelInfo already has the target state (0 for open, 1 for
        // closed), so repeated notifications are ignored.
        if (!isClose) {
            // 摄像头打开
            if (channelInfo.getCameraClose() == 0) {
                return;
            }
            PlayerSource source = videoView.getPlayerSource(winId);
            // This applies the notification only when the window shows a PlayerInfo whose device
            // serial equals cloneUuid, so another device's event does not touch this window.
            if (source == null || !(source instanceof PlayerInfo)
                    || !((DeviceSource) source).getDeviceSn().equals(cloneUuid)) {
                return;
            }
            if (player != null) {
                player.hideCameraClosed(winId);
            }
            channelInfo.setCameraClose(0);
            videoView.setBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
            videoView.setExtra(winId, "channelInfo", channelInfo);
            if (insideHandler != null) {
                // Posts what 12291 with the window id in arg1 and a string in obj.
                insideHandler.obtainMessage(12291, winId, 0,
                        "RECEIVE_CAMERA_OPEN_NOTIFY").sendToTarget();
            }
        } else {
            // 摄像头关闭
            if (channelInfo.getCameraClose() == 1) {
                return;
            }
            PlayerSource source = videoView.getPlayerSource(winId);
            if (source == null || !(source instanceof PlayerInfo)
                    || !((DeviceSource) source).getDeviceSn().equals(cloneUuid)) {
                return;
            }
            // Closing reports a play error and stops the window before the flags change, and it
            // clears the cover URL so the camera-closed cover replaces the preview.
            getView().onPlayError();
            videoView.stopAt(winId);
            player.setCoverUrl(winId, null);
            boolean isAccessibleCameraLess = MediaPlayFuncSupportUtils.isChannelAccessible(channelInfo);
            channelInfo.setCameraClose(1);
            videoView.setBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", true);
            // CAN_PLAY is set false, so the window will not start again until something sets it
            // back to true.
            videoView.setBoolExtra(winId, "lc.player.property.CAN_PLAY", false);
            videoView.setExtra(winId, "channelInfo", channelInfo);
            player.showCameraClosed(winId, isAccessibleCameraLess);

            if (insideHandler != null) {
                // Unlike the open path, this message carries no window id.
                insideHandler.sendEmptyMessage(12292);
            }

        }
    }

    /**
     * After the base handling, the close-camera button requests the closeCamera ability switched
     * to false. On success the window is updated like the open path of updateCameraCloseState.
     */
    @Override
    public void startPreview(LCVideoView videoView, final int winId, final Handler insideHandler, final UniChannelInfo channelInfo, String eventObject) {
        // The base handling runs for every event; the extra steps below apply only to the
        // close-camera button tag.
        super.startPreview(videoView, winId, insideHandler, channelInfo, eventObject);
        if ("BTN_TAG_CLOSE_CAMERA".equals(eventObject)) {
            final UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winId, "deviceInfo");
            if (channelInfo == null || deviceInfo == null || getView() == null || getView().getPlayer() == null
                    || !(getView().getPlayer() instanceof SmartPlayAdapter)) {
                return;
            }
            final SmartPlayAdapter smartPlayAdapter = (SmartPlayAdapter) getView().getPlayer();
            // Preview is disabled while the request is pending and re-enabled in the callback
            // whatever the result, but only if the view is still attached then.
            smartPlayAdapter.setPreview(winId, false);
            String deviceSnCode = channelInfo.getDeviceSnCode();
            // The channel number is sent only for multi-channel devices. Example: channelNum 4 and
            // index 2 gives "2"; channelNum 1 gives an empty string.
            String channelNo = (deviceInfo != null && deviceInfo.getChannelNum() > 1) ? channelInfo.getIndex() + "" : "";
            ProviderFactory.getDeviceProvider().updateDeviceWithFlag(deviceSnCode, channelNo,
                    UniDeviceInfo.AbilitysSwitch.closeCamera.name(), false, new BusinessHandler() {
                        @Override
                        public void handleBusiness(final Message msg) {
                            if (getView() == null || !getView().isAttached()) {
                                return;
                            }
                            smartPlayAdapter.setPreview(winId, true);
                            // what 1 means the request completed, with a Boolean in obj; false
                            // shows a generic failure tip. Any other what shows the error text for
                            // the code in arg1.
                            if (msg.what == 1) {
                                if (!(boolean) msg.obj) {
                                    getView().setSoundLevel(R.string.common_operate_fail);
                                    return;
                                }
                                smartPlayAdapter.hideCameraClosed(winId);
                                channelInfo.setCameraClose(0);
                                videoView.setBoolExtra(winId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
                                videoView.setExtra(winId, "channelInfo", channelInfo);
                                if (insideHandler != null) {
                                    // This open message carries no obj string, unlike the one
                                    // posted by updateCameraCloseState.
                                    insideHandler.obtainMessage(12291, winId, 0).sendToTarget();
                                }
                                return;
                            }
                            getView().setSoundLevel(ErrorMessages.getMessage(msg.arg1));
                        }
                    });
        }
    }


}
