/*
 * Drives the siren and light controls of a sound-and-light camera in the selected video window,
 * keeping the control bar buttons and a separate set of icons with a countdown label in step.
 * Commands go out through the channel and device providers with a BusinessHandler callback, and
 * replies, push events and status query results update button selection and the siren countdown. A
 * handler message loop lowers sirenCountTime by one per SIREN_COUNT_DOWN message and clears the
 * siren state on SIREN_COUNT_DOWN_END. bindViews has to be called before the view methods, and
 * release stops pending work and drops the host and view references.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.base.view.ProgressDialogView;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SoundCameraController {
    /**
     * Message codes for countDownHandler: each SIREN_COUNT_DOWN lowers sirenCountTime by one and
     * reschedules itself while it stays positive, and SIREN_COUNT_DOWN_END resets the siren UI.
     */
    private static final int SIREN_COUNT_DOWN = 12289;
    private static final int SIREN_COUNT_DOWN_END = 12290;

    private VideoViewHost playPresenter;
    private ProgressDialogView progressDialogHost;
    private LCVideoView videoView;
    private ScrollView scrollView;
    private VideoControlBar controlBar;
    
    private ImageView alarmIcon;
    private TextView countDownText;
    private ImageView lightIcon;
    private ImageView expandIcon;
    private ImageView soundIcon;
    
    /**
     * One handler per command kind; a new siren or light command cancels the earlier handler
     * before replacing it. pollingTask is also the Handler whose queue runs querySirenRunnable.
     */
    private BusinessHandler sirenTask;
    private BusinessHandler searchLightTask;
    private BusinessHandler pollingTask;
    private Handler countDownHandler;
    /**
     * Remaining siren countdown; set to -1 when the siren ends, and only positive values keep the
     * countdown ticking.
     */
    private int sirenCountTime = 0;
    
    /**
     * Light mode per device serial number, written by fetchDeviceMode from a TaskExecutor task and
     * read in the light reply handler, hence the synchronized map.
     */
    private Map<String, String> snCodeModes;
    /**
     * Counted down once the mode lookup finishes or is skipped; the light reply handler waits on
     * it for up to 10 seconds and then clears it. Null while no lookup has been started.
     */
    private CountDownLatch deviceInfoLatch;
    
    public SoundCameraController(VideoViewHost playPresenter, ProgressDialogView progressDialog, @NonNull LCVideoView videoView) {
        this.playPresenter = playPresenter;
        this.progressDialogHost = progressDialog;
        this.videoView = videoView;
        snCodeModes = Collections.synchronizedMap(new HashMap<String, String>());
        initHandler();
    }
    private void initHandler() {
        // release removes all of this handler's messages and nulls it, so no countdown tick runs
        // afterwards.
        countDownHandler = new WeakActivityHandler(playPresenter.getActivity()) {
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                case SIREN_COUNT_DOWN:
                	Logger2.log("32752 sound camera", "mCountDownHandler invoke SIREN_COUNT_DOWN");
                    onSirenCountDown();
                    break;
                case SIREN_COUNT_DOWN_END:
                    Logger2.log("32752 sound camera", "mCountDownHandler invoke onSirenCountDownEnd");
                    onSirenCountDownEnd();
                    break;                    
                }
            }
        };
    }
    private void fetchDeviceMode() {
        // Only search-light devices need the mode; for others no latch is created, so
        // deviceInfoLatch keeps its previous value, which is null after a finished light reply.
        if(!isSearchLightType()){//不是红蓝声光设备，无需查询模式
            return;
        }
        // Created synchronously before the request goes out, so the light reply handler always
        // finds this latch to wait on.
        deviceInfoLatch = new CountDownLatch(1);
        final CountDownLatch latch = deviceInfoLatch;
        final UniDeviceInfo deviceInfo = getDeviceInfo();
        // With no device info, or with a non-empty mode already cached, no query is made and the
        // latch is opened at once.
        if (null != deviceInfo && TextUtils.isEmpty(snCodeModes.get(deviceInfo.getSnCode()))) {
            // The query runs on TaskExecutor, and every exit path, including an exception, counts
            // the latch down so a waiting reply handler is not held for the full 10 seconds.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResponseMapInfo responseMapInfo = ProviderFactory.getSaasProvider().queryResponseMap(deviceInfo.getSnCode(), 15000);
                        TreeMap<Integer, String> responseMap = responseMapInfo.getResponseMap();
                        // The response map is keyed by index; an index of -1 or an empty map means
                        // no mode is known and nothing is cached. Example: index 2 with entries
                        // {1:"manual", 2:"motion activation"} caches "motion activation".
                        if ((-1 == responseMapInfo.getIndex()) || (null == responseMap) || responseMap.isEmpty()) {
                            latch.countDown();
                            return;
                        }
                        // A missing entry caches "", which TextUtils.isEmpty treats as absent, so
                        // the next light command queries again.
                        String mode = (null != responseMap.get(responseMapInfo.getIndex())) ? responseMap.get(responseMapInfo.getIndex()) : "";
                        saveDeviceMode(deviceInfo.getSnCode(), mode);
                        latch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                        latch.countDown();
                    }
                }
            });
        }else{
            deviceInfoLatch.countDown();
        }
    }         
    /**
     * Must be called before refreshViews, refreshControls and the toggle, show and hide methods,
     * which use these views without null checks.
     */
    public void bindViews(ScrollView scrollView, VideoControlBar controlBar
            , ImageView alarmIcon, TextView countDownText, ImageView lightIcon, ImageView expandIcon, ImageView soundIcon) {
        this.scrollView = scrollView;
        this.controlBar = controlBar;
        this.alarmIcon = alarmIcon;
        this.countDownText = countDownText;
        this.lightIcon = lightIcon;
        this.expandIcon = expandIcon;
        this.soundIcon = soundIcon;
    }
    /**
     * 倒计时处理
     */
    private void onSirenCountDown() {
        // Example: from 3, ticks leave 2 and then 1, each updating the display and scheduling
        // another tick; the third tick reaches 0 and schedules SIREN_COUNT_DOWN_END instead.
        --sirenCountTime;
        Logger2.log("32752 sound camera", "countTime->" + sirenCountTime);
        if (sirenCountTime <= 0) {
        	Logger2.log("32752 sound camera", "onSirenCountDown send SIREN_COUNT_DOWN_END");
            PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN_END);
        } else {
            updateCountDownDisplay();
            Logger2.log("32752 sound camera", "onSirenCountDown -> MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayUtils.scheduleMessage(countDownHandler,SIREN_COUNT_DOWN);
        }
    }

    /**
     * 播放器状态是否存在且满足条件
     *
     * @return boolean 是否满足
     */
    private boolean isPlayerInvalid() {
        // True once release has cleared the host or the host reports itself detached; reply
        // handlers return early in that case.
        return this.playPresenter == null || !this.playPresenter.isAttached();
    }

    private UniChannelInfo getChannelInfo() {
        // Channel and device info are extras of the currently selected window, so they follow
        // window switches; both are null after release.
        return (videoView == null) ? null : (UniChannelInfo) videoView.getExtra(videoView.getSelectedWinID(), "channelInfo");
    }

    private UniDeviceInfo getDeviceInfo() {
        return (videoView == null) ? null : (UniDeviceInfo) videoView.getExtra(videoView.getSelectedWinID(), "deviceInfo");
    }

    /**
     * 刷新声光设备逻辑
     */
    public void refreshViews() {
        // Visibility follows the expand icon's selected state; the countdown label shows only
        // while the panel is open and the alarm icon is selected.
        expandIcon.setVisibility(View.VISIBLE);
        if (expandIcon.isSelected()) {
            soundIcon.setVisibility(View.VISIBLE);
            lightIcon.setVisibility(View.VISIBLE);
            alarmIcon.setVisibility(View.VISIBLE);
            countDownText.setVisibility(alarmIcon.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            soundIcon.setVisibility(View.GONE);
            lightIcon.setVisibility(View.GONE);
            alarmIcon.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        }
    }
    /**
     * 倒计时结束
     */
    private void onSirenCountDownEnd() {
    	// -1 marks no active countdown; the siren selection and both countdown displays are
    	// cleared on the control bar and the icon set alike.
    	sirenCountTime = -1;
    	controlBar.setButtonSelected(false, "control_btn_sound_alarm");
        alarmIcon.setSelected(false);
        Logger2.log("32752 sound camera", "onSirenCountDownEnd -> mCountDownSirenTv Gone");
        controlBar.setButtonText("", "control_btn_down_siren");
        countDownText.setText("");
        controlBar.setButtonVisibility(View.GONE, "control_btn_down_siren");
        countDownText.setVisibility(View.GONE);
        // Also removes queued countdown ticks and the pending query runnable, so a tick scheduled
        // earlier cannot bring the display back.
        cancelPollingTasks(false);
    }

    public void refreshControls (boolean isFromPush) {
        final float alpha_n = 1.0f;
        UniChannelInfo channel = getChannelInfo();
        UniDeviceInfo deviceInfo = getDeviceInfo();

        // Controls are enabled only when the channel is online, the local camera is not closed and
        // UiUtils.isShareFunctionSupported(channel, 2) passes; support alone decides visibility.
        boolean isSearchLightSupport = MediaPlayFuncSupportUtils.supportsSearchLight(channel, deviceInfo);
        boolean isSoundSupport = MediaPlayFuncSupportUtils.supportsSiren(channel, deviceInfo);
        boolean isOnline = channel != null && channel.isOnline();
        boolean isLocalCameraClose = this.videoView.getBoolExtra(this.videoView.getSelectedWinID(), "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean isShareSupport = UiUtils.isShareFunctionSupported(channel, 2);
        boolean isEnable = isOnline && !isLocalCameraClose && isShareSupport;

        setVisibleAndEnabled(isSearchLightSupport, isEnable, this.controlBar.getButtonView("control_btn_light_white"), this.lightIcon);
        setVisibleAndEnabled(isSoundSupport, isEnable, this.controlBar.getButtonView("control_btn_sound_alarm"), this.controlBar.getButtonView("control_btn_down_siren"), this.alarmIcon, this.countDownText);
        // A push-triggered refresh keeps the current siren and light selection; any other refresh
        // clears both and leaves it to the status query, when one is sent, to restore them.
        if (!isFromPush) {
            Logger2.log("32752 sound camera", "gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd");
            onSirenCountDownEnd();
            this.controlBar.setButtonSelected(false, "control_btn_light_white");
            this.lightIcon.setSelected(false);
        }

        if ((isSoundSupport || isSearchLightSupport) && isOnline) {
            Logger2.log("32752 sound camera", "isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->" + isFromPush);
            // These dimension values are used as alpha: quarter_n dims the countdown button and
            // half_n the countdown label when the controls are disabled.
            float quarter_n = this.controlBar.getResources().getDimension(R.dimen.play_module_siren_count_tv_alpha);
            float half_n = this.controlBar.getResources().getDimension(R.dimen.play_module_h_siren_count_tv_alpha);
            this.controlBar.setButtonAlpha(isEnable ? alpha_n : quarter_n, "control_btn_down_siren");
            // The light button is cleared even on a push refresh; applyQueryResult reselects it if
            // the device reports the light on.
            this.controlBar.setButtonSelected(false, "control_btn_light_white");
            this.countDownText.setAlpha(!isEnable ? half_n : alpha_n);

            startPollingQuery();
        }
    }

    /**
     * Null or empty varargs do nothing and null entries are skipped.
     */
    public static void setVisibleAndEnabled(boolean visible, boolean isEnable, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (null != view) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                view.setEnabled(isEnable);
            }
        }
    }
    /**
     * 切换声光设备展开和关闭逻辑
     */
    public void toggleSirenPanel () {
        // expandIcon's selected state is the panel's open flag, also read by refreshViews and
        // updateCountDownDisplay.
        if (expandIcon.isSelected()) {
            expandIcon.setSelected(false);
            hideFuncViews();
        } else {
            expandIcon.setSelected(true);
            showFuncViews();
        }
    }
    /**
     * 显示声光设备相关功能
     */
    public void showFuncViews () {
        alarmIcon.setVisibility(View.VISIBLE);
        lightIcon.setVisibility(View.VISIBLE);
        // The icons take their selection from the control bar buttons at the moment the panel
        // opens.
        boolean isSirenSelected = controlBar.isButtonSelected("control_btn_sound_alarm");
        alarmIcon.setSelected(isSirenSelected);
        countDownText.setVisibility(isSirenSelected ? View.VISIBLE : View.GONE);
        // Example: with the siren button selected and sirenCountTime 25 the label reads "25";
        // otherwise it is emptied.
        countDownText.setText(isSirenSelected ? (sirenCountTime + "") : "");
        lightIcon.setSelected(controlBar.isButtonSelected("control_btn_light_white"));
        soundIcon.setVisibility(View.VISIBLE);
    }

    private void hideFuncViews () {
        lightIcon.setVisibility(View.GONE);
        alarmIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        soundIcon.setVisibility(View.GONE);
    }

    public void hideAllViews () {
        // Unlike hideFuncViews, this also hides the expand icon itself.
        expandIcon.setVisibility(View.GONE);
        soundIcon.setVisibility(View.GONE);
        lightIcon.setVisibility(View.GONE);
        alarmIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * 声光按钮点击
     * @param isSirenOn
     */
    public void onSirenToggled (boolean isSirenOn) {
        if (isPlayerInvalid()) {
            return;
        }
        // Turning the siren on needs confirmation and the command is sent only from the confirm
        // button, whose cancel side has no listener; turning it off sends at once.
        if (isSirenOn) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(playPresenter.getActivity());
            builder.setTitle(R.string.common_hint)
                    .setMessage(R.string.play_module_start_siren_tips)
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                            sendSirenCommand(true);
                            lcAlertDialog.dismiss();
                        }
                    });
            LCAlertDialog alertDialog = builder.build();
            alertDialog.setCancelOnTouchOutside(false);
            alertDialog.show(playPresenter.getActivity().getSupportFragmentManager(), "SirenTipDialog");
        } else {
            sendSirenCommand(false);
        }
    }

    /**
     * 刷新声光设备倒计时功能
     */
    private void updateCountDownDisplay() {
        if (this.videoView == null) {
            return;
        }
        // Read once per update; in landscape the countdown label stays hidden while this state
        // equals 1, even with the panel open.
        int state = videoView.getIntProperty(videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE");
        boolean isLandscape = videoView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape updates the icon set and its label, portrait the control bar's siren and
        // countdown buttons, so each tick refreshes only the set for the current orientation.
        if (isLandscape) {
            boolean isSupportSound = MediaPlayFuncSupportUtils.supportsSiren(getChannelInfo(), getDeviceInfo());

            alarmIcon.setSelected(true);
            countDownText.setText(isSupportSound ? (sirenCountTime + "") : "");
            countDownText.setVisibility(this.expandIcon.isSelected()
                    && state != 1
                    ? View.VISIBLE : View.GONE);
        } else {
            this.controlBar.setButtonSelected(true, "control_btn_sound_alarm");
            this.controlBar.setButtonText(sirenCountTime + "", "control_btn_down_siren");
            this.controlBar.setButtonVisibility(View.VISIBLE, "control_btn_down_siren");
        }
    }
    /**
     * 声光按钮点击后发送命令
     */
    public void sendSirenCommand (final boolean on) {
        // The selected window is captured so a reply arriving after a window switch is ignored.
        final int winId = videoView.getSelectedWinID();
        showProgress(winId);
        if (sirenTask != null) {
            sirenTask.cancle();
            sirenTask = null;
        }
        sirenTask = new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                dismissProgress();
                if (isPlayerInvalid()) {
                    return;
                }
                if (videoView == null || videoView.getSelectedWinID() != winId) {
                    return;
                }
                // what 1 marks success: a start reply starts the countdown from the server's value
                // less elapsed time, and a stop reply schedules SIREN_COUNT_DOWN_END to clear the
                // UI.
                if (msg.what == 1) {
                    if (on) {
                    	
                        SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                        if (info == null) {
                            return;
                        }
                        Logger2.log("32752 sound camera", "startSiren WinId->: " + winId + " || info from Server -> " + info.toString());
                        // The long difference is cast to int before the integer divisions, and
                        // half the elapsed whole seconds is subtracted. Example: a reply 5000 ms
                        // after getClientLocalTime() gives 5000/1000/2 = 2, so a countdown of 30
                        // starts at 28.
                        int countTime2Server = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
                        Logger2.log("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + "  client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + countTime2Server);
                        setCountDownTime(info.getCountDownTime() - countTime2Server);
                    } else {
                    	Logger2.log("32752 sound camera", "mSirenHandler send SIREN_COUNT_DOWN_END");
                        PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN_END);
                    }
                } else {
                    // These two codes show the text from ErrorMessages; any other failure shows
                    // the generic open or close failure string.
                    if (msg.arg1 == 23030 || msg.arg1 == 12) {
                        showErrorTip(ErrorMessages.getMessage(msg.arg1));
                    } else {
                        showErrorTip(on ? R.string.play_module_open_failed : R.string.play_module_close_failed);
                    }
                }
            }
        };

        UniChannelInfo channelInfo = getChannelInfo();
        if (channelInfo != null) {
            Logger2.log("32752 sound camera", on ? "post StartSiren" : "post StopSiren");
            if (on) {
                ProviderFactory.getChannelProvider().startSiren(channelInfo.getUuid(),
                        DateUtils.format("%04d%02d%02dT%02d%02d%02d"),
                        sirenTask);
            } else {
                ProviderFactory.getChannelProvider().stopSiren(channelInfo.getUuid(), sirenTask);
            }
        } else {
            // Without channel info no request is sent, so the progress dialog is closed and the
            // siren state cleared locally.
            dismissProgress();
            onSirenCountDownEnd();
        }
    }
    /**
     * 设置倒计时时间
     */
    private void setCountDownTime(int countTime) {
        sirenCountTime = countTime;
        // Values of zero or below are stored without updating the display or starting ticks; for
        // example a countdown of 1 less a 2-second correction leaves -1 and nothing is shown.
        if (this.sirenCountTime > 0) {
            updateCountDownDisplay();
            Logger2.log("32752 sound camera", "updateSirenCountDownTime send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN);
        }
    }

    private String getResString(int resId) {
        return ProviderFactory.getAPPProvider().getContext().getString(resId);
    }
    /**
     * 开关灯
     */
    public void sendSearchLightCommand(final boolean on) {
        final int winId = videoView.getSelectedWinID();
        showProgress(winId);
        if(searchLightTask!=null){
            searchLightTask.cancle();
            searchLightTask = null;
        }
        searchLightTask = new BusinessHandler(){

            @Override
            public void handleBusiness(Message msg) {
                try{
                    if(null!=deviceInfoLatch){
                        // Waits up to 10 seconds for fetchDeviceMode so the tip can include the
                        // mode; on timeout it carries on with whatever mode is cached.
                        deviceInfoLatch.await(10, TimeUnit.SECONDS);
                    }
                    dismissProgress();
                    if(isPlayerInvalid()){
                        return;
                    }
                    if(videoView==null||videoView.getSelectedWinID()!=winId){
                        return;
                    }
                    UniDeviceInfo deviceInfo = getDeviceInfo();
                    if(deviceInfo==null){
                        return;
                    }
                    String mode = snCodeModes.get(deviceInfo.getSnCode());
                    String tip = "";
                    // Any cached mode other than "manual" prefixes the tip; for example "motion
                    // activation" yields "motion activation " followed by the success or failure
                    // string.
                    if(!TextUtils.isEmpty(mode)&&!mode.equals("manual")){
                        tip = mode+" ";
                    }
                    if(msg.what == 1){//success
                        // On success msg.obj carries a Boolean; only true changes the light
                        // selection, while false just reports failure.
                        if((boolean)msg.obj){
                            controlBar.setButtonSelected(on, "control_btn_light_white");
                            lightIcon.setSelected(on);
                            showTip(on?(tip+getResString(R.string.play_module_open_succuss)):(tip+getResString(R.string.play_module_close_succuss)));
                        }else{
                            showTip(on?(tip+getResString(R.string.play_module_open_failed)):(tip+getResString(R.string.play_module_close_failed)));
                        }
                    }else{
                        if(msg.arg1 == 12){
                            showErrorTip(ErrorMessages.getMessage(msg.arg1));
                        }else{
                            showTip(on?(tip+getResString(R.string.play_module_open_failed)):(tip+getResString(R.string.play_module_close_failed)));
                        }
                    }
                }catch(InterruptedException e){
                    e.printStackTrace();
                    return;
                }finally{
                    // Cleared after every reply, including an interrupted wait, so the next
                    // command has no latch unless fetchDeviceMode creates one.
                    deviceInfoLatch = null;
                }
            }
        };
        UniChannelInfo channelInfo = getChannelInfo();
        if (null != channelInfo) {
            // Started before the update request so the latch exists by the time the reply handler
            // runs.
            fetchDeviceMode();//获取设备mode
            // Search-light devices are switched through the searchLight ability, all others
            // through whiteLight.
            ProviderFactory.getDeviceProvider().updateDeviceWithFlag(channelInfo.getDeviceSnCode(),"",MediaPlayFuncSupportUtils.supportsSearchLight(channelInfo, getDeviceInfo())? UniDeviceInfo.AbilitysSwitch.searchLight.name() : UniDeviceInfo.AbilitysSwitch.whiteLight.name(),on, searchLightTask);
        } else {
            dismissProgress();
        }
    }
    /**
     * 处理声光设备相关的推送事件
     *
     */
    public void handlePushEvent (String actionType, String deviceId) {
        // Ignored until bindViews has supplied the views and while no channel is selected.
        if(expandIcon==null
                ||controlBar == null
                ||alarmIcon==null
                ||lightIcon==null||getChannelInfo() == null){
            return;
        }
        String sn = getChannelInfo().getDeviceSnCode();
        Logger2.log("32752 sound camera", "handle current sound camera push event : deviceSn == deviceId -> " + sn.equals(deviceId));
        // Only pushes for the device in the selected window act: sirenOn triggers a refresh that
        // keeps the current selection and queries status, sirenOff ends the countdown, and the
        // light events set the light selection directly.
        if (sn.equals(deviceId)) {
            if (UniAlarmMessageType.sirenOn.name().equals(actionType)) {
                refreshControls(true);
            } else if (UniAlarmMessageType.sirenOff.name().equals(actionType)) {
                Logger2.log("32752 sound camera", "handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END");
                PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN_END);
            } else if (UniAlarmMessageType.whiteLightOn.name().equals(actionType)
                    || UniAlarmMessageType.searchLightOn.name().equals(actionType)) {
                controlBar.setButtonSelected(true, "control_btn_light_white");
                lightIcon.setSelected(true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(actionType)
                    || UniAlarmMessageType.searchLightOff.name().equals(actionType)) {
                controlBar.setButtonSelected(false, "control_btn_light_white");
                lightIcon.setSelected(false);
            }
        }
    }

    /**
     * 开始查询声光状态
     */
    private void startPollingQuery() {
        // Removes queued ticks and any pending query before building a reply handler bound to the
        // current window.
        cancelPollingTasks(false);
        final int winId = videoView.getSelectedWinID();
        pollingTask = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isPlayerInvalid()) {
                    return;
                }
                if (videoView == null || winId != videoView.getSelectedWinID()) {
                    return;
                }
                if(getChannelInfo()==null){
                    return;
                }
                String deviceId = getChannelInfo().getDeviceSnCode();
                if (isPlayerInvalid()) {
                    return;
                }
                if (videoView == null) {
                    return;
                }
                if (msg.what == 1) {
                    SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                    if (!info.getDeviceId().equals(deviceId)) {
                        Logger2.log("32752 sound camera", "querySiren deviceId different");
                        return;
                    }
                    Logger2.log("32752 sound camera", "querySiren WinId->: " + winId + " deviceId -> " + deviceId + info.toString());
                    applyQueryResult(info);
                }
            }
        };
        // Posted once on pollingTask's own queue; the query's reply returns to the same handler.
        pollingTask.post(querySirenRunnable);
    }
    /**
     * Reads channel info when it runs, so it queries whichever channel is selected at that moment;
     * exceptions are logged and swallowed.
     */
    private final Runnable querySirenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (videoView != null) {
                    UniChannelInfo channelInfo = getChannelInfo();
                    if (channelInfo != null) {
                        Logger2.log("32752", "send query siren request -> WinId: " + videoView.getSelectedWinID() + " deviceId -> " + channelInfo.getDeviceSnCode());
                        ProviderFactory.getChannelProvider().querySiren(channelInfo.getUuid(),
                                DateUtils.format("%04d%02d%02dT%02d%02d%02d"),
                                pollingTask);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /** 保存设备mode到内存*/
    private void saveDeviceMode		(String snCode, String mode){
        //1.保存最新的mode到map中
        snCodeModes.put(snCode, mode);
        if("manual".equals(mode) || "dusk to dawn".equals(mode)){
        }else if("motion activation".equals(mode)){
        }
	}
    /**
     * 刷新声光设备
     * @param info
     */
    private void applyQueryResult(SoundCameraStatusInfo info) {
    	// Returns early until bindViews has supplied the views.
    	if(expandIcon==null
                ||controlBar == null
                ||alarmIcon==null
                ||lightIcon==null){
    		return;
    	}
        boolean isSearchLightOn;
        // Search-light devices report through the search-light flag, others through the
        // white-light flag; the button and icon change only when the reported state differs.
        if (isSearchLightType()) {//声光灯是不是状态码是红蓝码
            isSearchLightOn = info.isSearchLightOn();
        }else{
            isSearchLightOn = info.isWhiteLightOn();
        }
        if (controlBar.isButtonSelected("control_btn_light_white") != isSearchLightOn) {
            controlBar.setButtonSelected(isSearchLightOn, "control_btn_light_white");
            lightIcon.setSelected(isSearchLightOn);
        }
        // Same elapsed-time correction as the start reply; for example a countdown of 20 read 3000
        // ms after the client timestamp gives 3000/1000/2 = 1, leaving 19.
        int countTime2Server = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
        Logger2.log("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + " || client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + countTime2Server);
        sirenCountTime = info.getCountDownTime() - countTime2Server;
        Logger2.log("32752 sound camera", "handlePollingQueryResult mSirenCountTime -> " + sirenCountTime);
        //查询返回倒计时为-1时，关闭鸣笛状态
        if (controlBar.isButtonSelected("control_btn_sound_alarm") && info.getCountDownTime() == -1) {
            controlBar.setButtonSelected(false, "control_btn_sound_alarm");
            controlBar.setButtonVisibility(View.GONE, "control_btn_down_siren");
            alarmIcon.setSelected(false);
            countDownText.setVisibility(View.GONE);
        }
        if (sirenCountTime > 0) {
            boolean isSupportSound = MediaPlayFuncSupportUtils.supportsSiren(getChannelInfo(), getDeviceInfo());
            controlBar.setButtonSelected(true, "control_btn_sound_alarm");
            controlBar.setButtonText(sirenCountTime + "", "control_btn_down_siren");
            controlBar.setButtonVisibility(View.VISIBLE, "control_btn_down_siren");
            alarmIcon.setSelected(true);
            countDownText.setText(isSupportSound ? (sirenCountTime + "") : "");
            countDownText.setVisibility(View.VISIBLE);
            Logger2.log("32752 sound camera", "handlePollingQueryResult send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            // startPollingQuery removed queued ticks when it sent this query, so this starts a
            // single countdown loop.
            PlayUtils.scheduleMessage(countDownHandler, SIREN_COUNT_DOWN);
        }
    }
    private boolean isSearchLightType() {
        return MediaPlayFuncSupportUtils.supportsSearchLight(getChannelInfo(), getDeviceInfo());
    }

    /**
     * Passes the error string resource id to the host through setSoundLevel.
     */
    private void showErrorTip(int resId) {
        if (playPresenter != null) {
            playPresenter.setSoundLevel(resId);
        }
    }

    private void showTip(String msg) {
        if (playPresenter != null) {
            playPresenter.showToast(msg);
        }
    }

    private void showProgress(int winId) {
        if (progressDialogHost != null) {
            progressDialogHost.showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        }
    }

    public void dismissProgress() {
        if (progressDialogHost != null) {
            progressDialogHost.dissmissProgressDialog();
        }
    }
    /**
     * 取消请求任务
     */
    private void cancelPollingTasks(boolean removeCallbacks) {
        if (pollingTask != null) {
            pollingTask.removeCallbacks(querySirenRunnable);
            if (removeCallbacks) {
                pollingTask.cancle();
                pollingTask = null;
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
        // Nulled before cancelPollingTasks, whose null check then skips this handler.
        if(countDownHandler != null){
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        if(sirenTask != null){
            sirenTask.cancle();
            sirenTask = null;
        }
        if(searchLightTask != null){
            searchLightTask.cancle();
            searchLightTask = null;
        }
        cancelPollingTasks(true);
        clearReferences();
    }

    /**
     * Drops the host and view references only; snCodeModes and deviceInfoLatch are left as they
     * are.
     */
    private void clearReferences() {
        if (playPresenter != null) {
            playPresenter = null;
        }
        if (progressDialogHost != null) {
            progressDialogHost = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (scrollView != null) {
            scrollView = null;
        }
        if (controlBar != null) {
            controlBar = null;
        }
        if (alarmIcon != null) {
            alarmIcon = null;
        }
        if (countDownText != null) {
            countDownText = null;
        }
        if (lightIcon != null) {
            lightIcon = null;
        }
        if (expandIcon != null) {
            expandIcon = null;
        }
        if (soundIcon != null) {
            soundIcon = null;
        }
    }
}
