/*
 * Drives the siren and light buttons of a sound-and-light camera in the player, for whichever
 * video window is currently selected. Start, stop and light commands go out through
 * ProviderFactory providers, each with its own BusinessHandler callback, and every callback checks
 * that the same window is still selected before it touches views. The siren time left is held in
 * sirenCountTime as seconds and counted down through countDownHandler messages, whether the count
 * came from a start reply, a status query or a push. For search-light devices, the light mode
 * strings are fetched on a pool thread, cached per device serial and awaited through a
 * CountDownLatch before a light result is shown. bindViews must run before any method that touches
 * views, and release drops every reference.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.base.view.ProgressDialogView;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 声光鸣笛控制器
 * 负责处理声光相机的鸣笛启动、停止、灯光控制以及状态轮询
 */
public class SoundCameraSirenController {

    /**
     * Message codes handled only by countDownHandler: this one resets the siren display, and the
     * next one advances the countdown by one tick.
     */
    private static final int SIREN_COUNT_DOWN_END = 12290;
    private static final int SIREN_COUNT_DOWN = 12289;

    /**
     * Gate between the light-mode fetch in requestLightMode and the light callback, which waits on
     * it for up to 10 seconds; when it is null the callback does not wait.
     */
    private CountDownLatch deviceInfoLatch;

    private VideoViewHost playerView;
    private ProgressDialogView dialogHost;
    private LCVideoView videoView;

    /**
     * Seconds of siren left. It is set from server replies, decremented per tick and forced to -1
     * on reset, so any value at or below zero means no countdown is running.
     */
    private int sirenCountTime = 0;
    /**
     * Light mode per device serial. It is wrapped as synchronized because a pool thread writes it
     * while handler callbacks read it, and an empty entry counts as not cached.
     */
    private Map<String, String> deviceLightModes;

    /**
     * Each callback field holds the handler of the latest request; a new request cancels the old
     * handler, so a stale reply cannot update views.
     */
    private BusinessHandler sirenStartCallback;
    private BusinessHandler lightCallback;
    private BusinessHandler pollingQueryCallback;
    private Handler countDownHandler;
    private ImageViewWithTextLabelLayout sirenLayout;
    private TextView sirenCountTvPortrait;
    private ImageViewWithTextLabelLayout lightLayout;
    private ImageView sirenImage;
    private TextView sirenCountTvLandscape;
    private ImageView lightImage;
    private ImageView sirenToggleButton;
    private ImageView controlIcon;
    private RelativeLayout rootLayout;

    /**
     * 轮询查询任务
     */
    private final Runnable pollingQueryTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (videoView != null && null != getSelectedChannelInfo()) {
                    Logger2.debug("32752", "send query siren request -> WinId: " + videoView.getSelectedWinID() + " deviceId -> " + getSelectedChannelInfo().getDeviceSnCode());
                    ProviderFactory.getChannelProvider().querySiren(getSelectedChannelInfo().getUuid(), DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), pollingQueryCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * videoView must be non-null, and playerView must be non-null as well, because the countdown
     * handler is built here from playerView's activity.
     */
    public SoundCameraSirenController(VideoViewHost playerView,
                                      ProgressDialogView dialogHost, @NonNull LCVideoView videoView) {
        this.playerView = playerView;
        this.dialogHost = dialogHost;
        this.videoView = videoView;
        this.deviceLightModes = Collections.synchronizedMap(new HashMap<String, String>());
        initCountDownHandler();

    }

    /**
     * 初始化鸣笛倒计时Handler
     */
    private void initCountDownHandler() {
        // The handler is tied to the player's activity, and both countdown messages pass through
        // it, so reset and tick run in the order they were queued.
        countDownHandler = new WeakActivityHandler(playerView.getActivity()) {
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    case SIREN_COUNT_DOWN_END:
                        Logger2.debug("32752 sound camera", "mCountDownHandler invoke onSirenCountDownEnd");
                        resetSirenCountDown();
                        break;
                    case SIREN_COUNT_DOWN:
                        Logger2.debug("32752 sound camera", "mCountDownHandler invoke SIREN_COUNT_DOWN");
                        tickSirenCountDown();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 设置设备灯光模式
     */
    public void setDeviceLightMode(String deviceSn, String lightMode) {
        deviceLightModes.put(deviceSn, lightMode);
    }

    /**
     * 请求灯光模式
     */
    private void requestLightMode() {
        // Only search-light devices get a latch; for other devices deviceInfoLatch keeps its
        // current value, which is null once the previous light callback has finished.
        if (isSearchLightDevice()) {
            // A fresh latch is made for each request, and a local copy is captured so the worker
            // counts down this latch even if a callback nulls or replaces the field.
            deviceInfoLatch = new CountDownLatch(1);
            final CountDownLatch latch = deviceInfoLatch;
            final UniDeviceInfo device = getSelectedDeviceInfo();
            //无缓存时请求灯光模式
            if (device != null && TextUtils.isEmpty(deviceLightModes.get(device.getSnCode()))) {
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The fetch runs on ThreadPool, passing 15 * 1000 = 15000 as the limit
                            // to the provider, and the result is an index into a response map.
                            ResponseMapInfo resultMapObject = ProviderFactory.getSaasProvider().getDeviceLightMode(device.getSnCode(), 15 * 1000);
                            TreeMap<Integer, String> responseMap = resultMapObject.getResponseMap();
                            // A mode is taken only when the index is not -1 and the map has
                            // entries. A missing value at that index is stored as "", which still
                            // counts as not cached, so the next light command fetches again.
                            if (resultMapObject.getIndex() != -1 && responseMap != null && !responseMap.isEmpty()) {
                                String lightMode = responseMap.get(resultMapObject.getIndex()) != null ? responseMap.get(resultMapObject.getIndex()) : "";
                                saveLightMode(device.getSnCode(), lightMode);
                                latch.countDown();
                            } else {
                                latch.countDown();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            latch.countDown();
                        }

                    }
                });
            } else {
                //已有缓存或无设备信息，直接放行
                deviceInfoLatch.countDown();
            }
        }
    }


    /**
     * 绑定视图引用
     */
    public void bindViews(RelativeLayout rootLayout,
                          ImageViewWithTextLabelLayout sirenLayout,
                          TextView sirenCountTvPortrait,
                          ImageViewWithTextLabelLayout lightLayout,
                          ImageView sirenImage,
                          TextView sirenCountTvLandscape, ImageView lightImage,
                          ImageView sirenToggleButton, ImageView controlIcon) {
        // The view methods below dereference these fields without null checks, so this must be
        // called before refreshSirenState, toggleSiren or hideSoundCameraView.
        this.rootLayout = rootLayout;
        this.sirenLayout = sirenLayout;
        this.sirenCountTvPortrait = sirenCountTvPortrait;
        this.lightLayout = lightLayout;
        this.sirenImage = sirenImage;
        this.sirenCountTvLandscape = sirenCountTvLandscape;
        this.lightImage = lightImage;
        this.sirenToggleButton = sirenToggleButton;
        this.controlIcon = controlIcon;
    }

    /**
     * 鸣笛倒计时递减
     */
    private void tickSirenCountDown() {
        // Each tick takes one second off. For example, 3 becomes 2, which is redrawn and
        // rescheduled, while 1 becomes 0, which schedules the END message that resets the display.
        sirenCountTime--;
        Logger2.debug("32752 sound camera", "countTime->" + sirenCountTime);
        if (sirenCountTime <= 0) {
            Logger2.debug("32752 sound camera", "onSirenCountDown send SIREN_COUNT_DOWN_END");
            PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN_END);
        } else {
            // 更新UI显示
            updateCountDownDisplay();
            // 继续倒计时
            Logger2.debug("32752 sound camera", "onSirenCountDown -> MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN);
        }

    }

    /**
     * 判断播放器是否无效
     */
    private boolean isPlayerInvalid() {
        // The player counts as gone when the host is null, as it is after release, or is no longer
        // attached; callbacks and the confirm dialog stop here in that case.
        return null == playerView || !playerView.isAttached();
    }

    /**
     * 获取当前选中窗口的通道信息
     */
    private UniChannelInfo getSelectedChannelInfo() {
        // Channel and device info are stored as extras on the selected window under "channelInfo"
        // and "deviceInfo"; both getters return null once release has cleared videoView.
        return null == videoView ? null : (UniChannelInfo) videoView.getExtra(videoView.getSelectedWinID(), "channelInfo");
    }

    /**
     * 获取当前选中窗口的设备信息
     */
    private UniDeviceInfo getSelectedDeviceInfo() {
        return null == videoView ? null : (UniDeviceInfo) videoView.getExtra(videoView.getSelectedWinID(), "deviceInfo");
    }

    /**
     * 更新鸣笛视图可见性
     */
    public void updateSirenViewVisibility() {
        // The toggle is always shown here. The icons follow its selected state, and the landscape
        // count appears only while the siren icon is selected.
        sirenToggleButton.setVisibility(View.VISIBLE);
        if (sirenToggleButton.isSelected()) {
            controlIcon.setVisibility(View.VISIBLE);
            lightImage.setVisibility(View.VISIBLE);
            sirenImage.setVisibility(View.VISIBLE);
            sirenCountTvLandscape.setVisibility(sirenImage.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            controlIcon.setVisibility(View.GONE);
            lightImage.setVisibility(View.GONE);
            sirenImage.setVisibility(View.GONE);
            sirenCountTvLandscape.setVisibility(View.GONE);
        }
    }

    /**
     * 重置鸣笛倒计时
     */
    private void resetSirenCountDown() {
        // -1 marks the countdown as stopped, so the count text is cleared in both orientations.
        sirenCountTime = -1;
        sirenLayout.setSelected(false);
        sirenImage.setSelected(false);
        Logger2.debug("32752 sound camera", "onSirenCountDownEnd -> mCountDownSirenTv Gone");
        sirenCountTvPortrait.setText("");
        sirenCountTvLandscape.setText("");
        sirenCountTvPortrait.setVisibility(View.GONE);
        sirenCountTvLandscape.setVisibility(View.GONE);
        // Dropping queued countdown messages here means a tick already in the queue cannot bring
        // the count text back; pollingQueryCallback is kept for the next query.
        cancelPendingCallbacks(false);
    }

    /**
     * 刷新鸣笛、灯光状态
     */
    public void refreshSirenState(boolean isFromPush) {
        // The siren and light views are shown only for channels that support siren light. They are
        // enabled only when the channel is online, the camera of this window is not closed and the
        // share function with code 2 is present.
        boolean isSoundLightCamera = MediaPlayFuncSupportUtils.supportsSirenLight(getSelectedChannelInfo(), getSelectedDeviceInfo());
        //在线的灯光才可以用
        UniChannelInfo mChannelInfo = getSelectedChannelInfo();
        boolean isOnline = null != mChannelInfo && mChannelInfo.isOnline();
        //是否关闭了摄像机
        boolean isCameraClose = videoView.getBoolExtra(videoView.getSelectedWinID(), "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean isShared = MediaPlayFuncSupportUtils.hasShareFunction(mChannelInfo, 2);
        boolean isEnabled = isOnline && !isCameraClose && isShared;
        setViewsVisibleEnabled(isSoundLightCamera, isEnabled, lightLayout, sirenLayout, lightImage, sirenImage, sirenCountTvPortrait, sirenCountTvLandscape);

        // A refresh not caused by a push starts from a clean state, clearing siren and light
        // selection; a sirenOn push keeps the current display and lets the query reply update it.
        if (!isFromPush) {
            Logger2.debug("32752 sound camera", "gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd");
            resetSirenCountDown();
            lightLayout.setSelected(false);
            lightImage.setSelected(false);
        }

        // The status query runs only for online siren-light channels; when the controls are
        // disabled, the counts are dimmed with alpha values read from dimension resources.
        if (isSoundLightCamera && isOnline) {
            Logger2.debug("32752 sound camera", "isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->" + isFromPush);
            float alpha = sirenCountTvPortrait.getResources().getDimension(R.dimen.play_module_siren_count_tv_alpha);
            float haplha = sirenCountTvPortrait.getResources().getDimension(R.dimen.play_module_h_siren_count_tv_alpha);
            sirenCountTvPortrait.setAlpha(isEnabled ? 1.0f : alpha);
            sirenCountTvLandscape.setAlpha(isEnabled ? 1.0f : haplha);
            startPollingSirenStatus();
        }
    }

    /**
     * 批量设置视图可见性和可用性
     */
    public static void setViewsVisibleEnabled(boolean visible, boolean enabled, View... views) {
        // Null or empty arrays and null entries are skipped, so callers may pass views that are
        // not bound yet.
        if (null != views && views.length != 0) {
            for (View view : views) {
                if (null != view) {
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                    view.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * 隐藏声光相关视图
     */
    public void hideSoundCameraView() {
        // Resetting first stops any countdown, so no later tick can make the count text visible
        // again.
        resetSirenCountDown();
        Logger2.debug("32752 sound camera", "hideSoundCameraView -> onSirenCountDownEnd");
        sirenLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
        sirenImage.setVisibility(View.GONE);
        sirenCountTvLandscape.setVisibility(View.GONE);
        lightImage.setVisibility(View.GONE);
        controlIcon.setVisibility(View.GONE);
        sirenToggleButton.setVisibility(View.GONE);
    }

    /**
     * 切换鸣笛显示状态
     */
    public void toggleSiren() {

        // The toggle's selected state is the only record of whether the landscape siren panel is
        // open.
        if (sirenToggleButton.isSelected()) {
            sirenToggleButton.setSelected(false);
            hideSirenViews();
        } else {
            sirenToggleButton.setSelected(true);
            showSirenViews();
        }
    }

    /**
     * 显示鸣笛相关视图
     */
    private void showSirenViews() {
        sirenImage.setVisibility(View.VISIBLE);
        lightImage.setVisibility(View.VISIBLE);
        // The landscape icons copy the selected state of the portrait layouts, and the count shows
        // the current sirenCountTime only while the siren is selected.
        boolean isSelected = sirenLayout.isSelected();
        sirenImage.setSelected(isSelected);
        sirenCountTvLandscape.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        sirenCountTvLandscape.setText(isSelected ? sirenCountTime + "" : "");
        lightImage.setSelected(lightLayout.isSelected());
        controlIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏鸣笛相关视图
     */
    private void hideSirenViews() {
        lightImage.setVisibility(View.GONE);
        sirenImage.setVisibility(View.GONE);
        sirenCountTvLandscape.setVisibility(View.GONE);
        controlIcon.setVisibility(View.GONE);
    }

    /**
     * 隐藏声光控制相关UI
     */
    public void hideSoundCameraControls() {
        sirenToggleButton.setVisibility(View.GONE);
        controlIcon.setVisibility(View.GONE);
        lightImage.setVisibility(View.GONE);
        sirenImage.setVisibility(View.GONE);
        sirenCountTvLandscape.setVisibility(View.GONE);
    }

    /**
     * 确认并切换鸣笛状态
     */
    public void confirmAndToggleSiren(boolean isToStart) {
        // Nothing happens once the player is detached or released.
        if (isPlayerInvalid())
            return;

        // Starting the siren first asks for confirmation in a dialog that touching outside cannot
        // dismiss, while stopping is sent at once.
        if (isToStart) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(playerView.getActivity());
            builder.setTitle(R.string.common_hint).setMessage(R.string.play_module_start_siren_tips)
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int buttonType, boolean stillCheck) {
                            sendSirenCommand(true);
                            dialog.dismiss();
                        }
                    });
            LCAlertDialog dialog = builder.build();
            dialog.setCancelOnTouchOutside(false);
            dialog.show(playerView.getActivity().getSupportFragmentManager(), "SirenTipDialog");
        } else {
            sendSirenCommand(false);
        }
    }

    // ==================== 私有方法 ====================

    /**
     * 更新倒计时显示
     */
    private void updateCountDownDisplay() {
        if (videoView != null) {
            // When the selected window's MEDIA_CONTROLLER_STATE equals 1, the landscape count
            // stays hidden even while the panel is open.
            int windowMode = videoView.getIntProperty(videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE");
            boolean isLandscapeMode = videoView.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_LANDSCAPE;

            // Only the views of the current orientation are updated on each tick.
            if (isLandscapeMode) {
                sirenImage.setSelected(true);
                sirenCountTvLandscape.setText(sirenCountTime + "");
                boolean shouldShow = sirenToggleButton.isSelected()
                        && windowMode != 1;
                sirenCountTvLandscape.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            } else {
                sirenLayout.setSelected(true);
                sirenCountTvPortrait.setText(sirenCountTime + "");
                sirenCountTvPortrait.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 保存灯光模式
     */
    private void saveLightMode(String deviceSn, String mode) {
        // The cache key is the looked-up device's serial, the same key the light callback reads.
        deviceLightModes.put(deviceSn, mode);
        if ("manual".equals(mode) || "dusk to dawn".equals(mode)) {

        } else if ("motion activation".equals(mode)) {
        }
    }

    // ==================== 鸣笛相关 ====================

    /**
     * 发送鸣笛命令
     */
    public void sendSirenCommand(final boolean isStart) {
        // The window id is captured so that a reply arriving after the user has switched windows
        // is dropped.
        final int winId = videoView.getSelectedWinID();
        showProgressDialog(winId);

        // Cancelling the previous handler ensures that only the newest start or stop reply is
        // acted on.
        if (sirenStartCallback != null) {
            sirenStartCallback.cancle();
            sirenStartCallback = null;
        }

        sirenStartCallback = new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                if (isPlayerInvalid() || videoView == null || videoView.getSelectedWinID() != winId)
                    return;

                if (msg.what == 1) {
                    if (isStart) {
                        SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                        if (statusInfo != null) {
                            Logger2.debug("32752 sound camera", "startSiren WinId->: " + winId + " || info from Server -> " + statusInfo.toString());
                            // Half the time since the client time carried in the reply is taken as
                            // delay and subtracted. For example, 3000 ms elapsed gives 3000 / 1000
                            // / 2 = 1, so a server count of 60 becomes 59; integer division means
                            // anything under 2000 ms subtracts nothing.
                            int consumeTime = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2;
                            Logger2.debug("32752 sound camera",
                                    "System.currentTimeMillis -> " + System.currentTimeMillis() + "  client time from server to mS -> " + statusInfo.getClientLocalTime() + " || consume time -> " + consumeTime);
                            // Only a positive result starts the countdown; a result of zero or
                            // less leaves the display unchanged.
                            setSirenCountTime(statusInfo.getCountDownTime() - consumeTime);
                        }
                    } else {
                        Logger2.debug("32752 sound camera", "mSirenHandler send SIREN_COUNT_DOWN_END");
                        // A successful stop is handled the same way as the countdown reaching
                        // zero.
                        PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN_END);
                    }

                } else {
                    // Error codes 23030 and 12 get their own messages from ErrorMessages, and any
                    // other failure shows the generic open or close failure text.
                    if (msg.arg1 == 23030 || msg.arg1 == 12) {
                        showErrorTip(ErrorMessages.getErrorResId(msg.arg1));
                    } else {
                        showErrorTip(isStart ? R.string.play_module_open_failed : R.string.play_module_close_failed);
                    }
                }
            }

        };

        // Without a selected channel no request is sent, so the spinner shown above is dismissed
        // here.
        if (getSelectedChannelInfo() != null) {
            Logger2.debug("32752 sound camera", isStart ? "post StartSiren" : "post StopSiren");
            if (isStart) {
                ProviderFactory.getChannelProvider().startSiren(getSelectedChannelInfo().getUuid(), DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), sirenStartCallback);
            } else {
                ProviderFactory.getChannelProvider().stopSiren(getSelectedChannelInfo().getUuid(), sirenStartCallback);
            }
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * 设置鸣笛倒计时
     */
    private void setSirenCountTime(int countTime) {
        sirenCountTime = countTime;
        // The value is always stored, but only a positive count redraws and schedules a tick.
        if (sirenCountTime > 0) {
            updateCountDownDisplay();
            Logger2.debug("32752 sound camera", "updateSirenCountDownTime send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN);
        }
    }

    /**
     * 获取字符串资源
     */
    private String getStringById(int id) {
        // The string is resolved from the application context, so it does not depend on the
        // player's activity.
        return ProviderFactory.getAPPProvider().getAppContext().getString(id);

    }

    // ==================== 灯光控制 ====================

    /**
     * 发送灯光命令
     */
    public void sendLightCommand(final boolean isOpen) {
        // The window id is captured for the same stale-reply check as the siren command.
        final int winId = videoView.getSelectedWinID();
        showProgressDialog(winId);

        if (lightCallback != null) {
            lightCallback.cancle();
            lightCallback = null;
        }

        lightCallback = new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                try {
                    // Waits up to 10 seconds for requestLightMode's fetch so the result text can
                    // include the mode; on timeout it goes on with whatever the cache holds.
                    if (deviceInfoLatch != null) {
                        // 等待设备灯模式回复，最多10s，等不到也显示结果
                        deviceInfoLatch.await(10, TimeUnit.SECONDS);
                    }
                    dismissProgressDialog();
                    if (isPlayerInvalid() || videoView == null || videoView.getSelectedWinID() != winId)
                        return;
                    final String deviceSn = getSelectedDeviceInfo().getSnCode();
                    String lightMode = deviceLightModes.get(deviceSn);
                    // Mode prefix: an empty or "manual" mode adds nothing, and any other mode is
                    // prefixed with a trailing space, so "dusk to dawn" gives "dusk to dawn "
                    // followed by the result text.
                    String openMsg = TextUtils.isEmpty(lightMode) || lightMode.equals("manual") ? "" : lightMode + " ";
                    if (msg.what == 1) {
                        // With what == 1 the reply carries a Boolean, and only true changes the
                        // light's selected state.
                        boolean isSuccess = (Boolean) msg.obj;
                        if (isSuccess) {
                            lightLayout.setSelected(isOpen);
                            lightImage.setSelected(isOpen);
                            showPlayerMessage(isOpen ? openMsg + getStringById(R.string.play_module_open_succuss) : openMsg + getStringById(R.string.play_module_close_succuss));
                        } else {
                            showPlayerMessage(isOpen ? openMsg + getStringById(R.string.play_module_open_failed) : openMsg + getStringById(R.string.play_module_close_failed));
                        }
                    } else {
                        // Code 12 maps to its own error message, while other failures reuse the
                        // generic text with the mode prefix.
                        if (msg.arg1 == 12) {
                            showErrorTip(ErrorMessages.getErrorResId(msg.arg1));
                        } else {
                            showPlayerMessage(isOpen ? openMsg + getStringById(R.string.play_module_open_failed) : openMsg + getStringById(R.string.play_module_close_failed));
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Clearing the field in finally means each light command waits at most once,
                    // and a later command for a non-search-light device does not wait on an old
                    // latch.
                    deviceInfoLatch = null;// 重置等待锁
                }
            }

        };

        if (getSelectedChannelInfo() != null) {
            // The mode fetch starts before the switch request, so the latch exists by the time the
            // reply is handled; the ability switched is searchLight or whiteLight, depending on
            // the device.
            requestLightMode();
            ProviderFactory.getDeviceProvider().updateDeviceWithFlag(getSelectedChannelInfo().getDeviceSnCode(), getSelectedChannelInfo().getIndex() + "", isSearchLightDevice() ? UniDeviceInfo.AbilitysSwitch.searchLight.name() : UniDeviceInfo.AbilitysSwitch.whiteLight.name(), isOpen, lightCallback);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * 处理声光相机推送事件
     */
    public void handleSoundCameraPush(String alarmType, String channelId) {
        // Pushes that arrive before bindViews or without a selected channel are ignored.
        if (null == sirenToggleButton || null == sirenLayout || null == sirenImage
                || null == lightLayout || null == lightImage || getSelectedChannelInfo() == null)
            return;

        final String mDeviceSnCode = getSelectedChannelInfo().getDeviceSnCode();
        Logger2.debug("32752 sound camera", "handle current sound camera push event : deviceSn == deviceId -> " + mDeviceSnCode.equals(channelId));

        // The pushed id is compared with the selected channel's device serial, so pushes for other
        // devices leave the views unchanged.
        if (mDeviceSnCode.equals(channelId)) {
            if (UniAlarmMessageType.sirenOn.name().equals(alarmType)) {
                // sirenOn refreshes without a reset and sends a status query, whose reply supplies
                // the countdown.
                refreshSirenState(true);
            } else if (UniAlarmMessageType.sirenOff.name().equals(alarmType)) {
                Logger2.debug("32752 sound camera", "handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END");
                // sirenOff ends the countdown in the same way as a successful stop reply.
                PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN_END);
            } else if (UniAlarmMessageType.whiteLightOn.name().equals(alarmType) || UniAlarmMessageType.searchLightOn.name().equals(alarmType)) {
                lightLayout.setSelected(true);
                lightImage.setSelected(true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(alarmType) || UniAlarmMessageType.searchLightOff.name().equals(alarmType)) {
                lightLayout.setSelected(false);
                lightImage.setSelected(false);
            }
        }
    }

    /**
     * 是否搜索灯设备
     */
    private boolean isSearchLightDevice() {
        // This decides whether a mode fetch runs, which ability sendLightCommand switches and
        // which light flag is read from a status reply.
        return MediaPlayFuncSupportUtils.supportsSearchLight(getSelectedChannelInfo(), getSelectedDeviceInfo());
    }

    private void showErrorTip(int resId) {
        if (playerView != null) {
            // Error tips are handed to the host's setSoundLevel as a string resource id; nothing
            // is shown once playerView is null.
            playerView.setSoundLevel(resId);
        }
    }

    private void showPlayerMessage(String msg) {
        if (playerView != null) {
            playerView.showToast(msg);
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog(int type) {
        // Shows the shared progress layout; nothing happens when no dialog host is set or after
        // release.
        if (dialogHost != null) {
            dialogHost.showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        }
    }

    /**
     * 隐藏进度对话框
     */
    public void dismissProgressDialog() {
        if (dialogHost != null) {
            dialogHost.dissmissProgressDialog();
        }
    }

    // ==================== 轮询查询 ====================

    /**
     * 开始轮询鸣笛状态
     */
    private void startPollingSirenStatus() {
        // Queued query posts and countdown ticks are cleared before a new query, so a stale tick
        // cannot run alongside the one scheduled from the reply.
        cancelPendingCallbacks(false);
        final int winId = videoView.getSelectedWinID();

        pollingQueryCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply is dropped if the player is gone, the window has changed or no channel
                // is selected, and also when the reported device id differs from the channel's
                // serial; failed replies are ignored.
                if (isPlayerInvalid() || videoView == null || winId != videoView.getSelectedWinID() || getSelectedChannelInfo() == null)
                    return;

                String deviceSnCode = getSelectedChannelInfo().getDeviceSnCode();

                if (isPlayerInvalid() || videoView == null)
                    return;
                if (msg.what == 1) {
                    SoundCameraStatusInfo cameraStatusInfo = (SoundCameraStatusInfo) msg.obj;
                    if (!cameraStatusInfo.getDeviceId().equals(deviceSnCode)) {
                        Logger2.debug("32752 sound camera", "querySiren deviceId different");
                        return;
                    }

                    Logger2.debug("32752 sound camera", "querySiren WinId->: " + winId + " deviceId -> "
                            + deviceSnCode + cameraStatusInfo.toString());
                    handlePollingResult(cameraStatusInfo);
                }
            }
        };
        // The task is posted once through the callback's own handler and no repeat is scheduled
        // here, so the next query happens on the next refresh or sirenOn push.
        pollingQueryCallback.post(pollingQueryTask);
    }

    /**
     * 处理轮询查询结果
     */
    private void handlePollingResult(SoundCameraStatusInfo cameraStatusInfo) {
        if (null != sirenToggleButton && null != sirenLayout && null != sirenImage
                && null != lightLayout && null != lightImage) {
            // 更新灯光状态
            boolean isNeedLightOn = isSearchLightDevice() ? cameraStatusInfo.isSearchLightOn() : cameraStatusInfo.isWhiteLightOn();
            // The light state is written only when it differs from the reply, which reports the
            // search light or the white light depending on the device.
            boolean needUpdateState = lightLayout.isSelected() != isNeedLightOn;
            if (needUpdateState) {
                lightLayout.setSelected(isNeedLightOn);
                lightImage.setSelected(isNeedLightOn);
            }

            // 计算时间差
            int consumeTime = (int) (System.currentTimeMillis() - cameraStatusInfo.getClientLocalTime()) / 1000 / 2;
            Logger2.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + " || client time from server to mS -> " + cameraStatusInfo.getClientLocalTime() + " || consume time -> " + consumeTime);
            sirenCountTime = cameraStatusInfo.getCountDownTime() - consumeTime;
            Logger2.debug("32752 sound camera", "handlePollingQueryResult mSirenCountTime -> " + sirenCountTime);

            //当收到的倒计时为-1时，关闭界面的鸣笛
            if (sirenLayout.isSelected() && cameraStatusInfo.getCountDownTime() == -1) {
                sirenLayout.setSelected(false);
                sirenCountTvPortrait.setVisibility(View.GONE);
                sirenImage.setSelected(false);
                sirenCountTvLandscape.setVisibility(View.GONE);
            }
            // A positive count shows the number in both orientations and schedules the next tick.
            if (sirenCountTime > 0) {
                sirenLayout.setSelected(true);
                sirenCountTvPortrait.setText(sirenCountTime + "");
                sirenCountTvPortrait.setVisibility(View.VISIBLE);
                sirenImage.setSelected(true);
                sirenCountTvLandscape.setText(sirenCountTime + "");
                sirenCountTvLandscape.setVisibility(View.VISIBLE);

                Logger2.debug("32752 sound camera", "handlePollingQueryResult send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
                PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN);
            }
        }
    }

    // ==================== 清理 ====================

    /**
     * 取消待处理的回调
     */
    private void cancelPendingCallbacks(boolean isRelease) {
        // With isRelease false, only the posted query task and queued countdown messages are
        // dropped, and the callback stays for reuse; with true, the callback is also cancelled and
        // cleared.
        if (pollingQueryCallback != null) {
            pollingQueryCallback.removeCallbacks(pollingQueryTask);
            if (isRelease) {
                pollingQueryCallback.cancle();
                pollingQueryCallback = null;
            }
        }
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // countDownHandler is nulled before cancelPendingCallbacks runs, so that call only clears
        // the polling callback here.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        if (sirenStartCallback != null) {
            sirenStartCallback.cancle();
            sirenStartCallback = null;
        }
        if (lightCallback != null) {
            lightCallback.cancle();
            lightCallback = null;
        }
        cancelPendingCallbacks(true);
        // After this, every view, player and video field is null, so the public methods that use
        // them cannot run on this instance again.
        clearReferences();
    }

    /**
     * 清除引用
     */
    private void clearReferences() {
        // Each field ends up null; the checks do not change the result.
        if (playerView != null)
            playerView = null;
        if (dialogHost != null)
            dialogHost = null;
        if (videoView != null)
            videoView = null;
        if (rootLayout != null)
            rootLayout = null;
        if (sirenLayout != null)
            sirenLayout = null;
        if (sirenCountTvPortrait != null)
            sirenCountTvPortrait = null;
        if (lightLayout != null)
            lightLayout = null;
        if (sirenImage != null)
            sirenImage = null;
        if (sirenCountTvLandscape != null)
            sirenCountTvLandscape = null;
        if (lightImage != null)
            lightImage = null;
        if (sirenToggleButton != null)
            sirenToggleButton = null;
        if (controlIcon != null)
            controlIcon = null;
    }

}
