/*
 * Drives a device main page: it holds the selected device, pushes its name, offline state, scene
 * mode and child groups to the view, and runs each device action through talkModel with its own
 * BusinessCallback. As the talk listener, it starts or stops a two-way talk in removeDevice, and
 * onTalkResult turns the reply into a message on the shared handler, which showPageIndex then
 * applies. onPageShown and loadSirenState switch the siren on or off and run a one-second
 * countdown through that same handler. Most calls read device directly, so selectDevice or a
 * refresh must set it first.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemainpage.contract.MainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildDeviceInfo;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.model.device.DeviceModel;
import com.mm.android.devicemodule.devicemainpage.model.device.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.report.FlowReportBuilder;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ThreadUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 界面主控类
 */
public class DeviceMainPresenter<T extends MainPageContract.MainPageView, F extends DeviceModel> extends BasePresenter2<T> implements LCSDK_TalkerListener, MainPageContract.MainPagePresenter {
    protected DHDevice device;
    /**
     * Key last passed to removeDevice; it is saved through talkModel only after a talk succeeds,
     * and onDestroy clears it.
     */
    private String encryptKey;
    /**
     * Shared handler for countdown ticks and talk results; onDestroy sets it to null, after which
     * onTalkResult drops late callbacks.
     */
    protected BusinessCallback handler;
    /**
     * True from a PLAY_SUCCESS result until the talk is stopped; it decides whether removeDevice
     * starts or stops a talk.
     */
    protected boolean talking = false;
    protected boolean sirenOn = false;//设备鸣笛状态
    /**
     * Guards refreshDevice so that only one load runs at a time; the load's callback clears it.
     */
    protected boolean refreshing = false;
    protected F talkModel;
    protected List<ChildGroup> childGroups = new ArrayList<>();//当前设备的Group

    /**
     * Seconds left on the siren; resetCountDown sets it to -1 and shows that value.
     */
    private int countDown = 0;
    /**
     * Message codes for the shared handler: two drive the countdown, and the other three are talk
     * results routed to showPageIndex.
     */
    private static final int TICK_COUNT_DOWN = 1001;
    private static final int RESET_COUNT_DOWN = 1002;
    private static final int PLAY_SUCCESS = 1003;
    private static final int PLAY_FAIL = 1004;
    private static final int PASSWORD_ERROR = 1005;
    /**
     * Bytes of talk audio counted by onDataLength during a timed session; reportTalkFlow sends
     * them in megabytes and resets the count.
     */
    long dataBytes = 0;
    /**
     * Start of the current talk in milliseconds; 0 means no session is being timed, which both
     * onDataLength and reportTalkFlow check.
     */
    long talkStartTime = 0;

    public DeviceMainPresenter(T view) {
        super(view);

        // The model is created before the handler; a subclass can override initTalkModel to supply
        // its own F.
        initTalkModel();
        initHandler();
    }

    private void initHandler() {
        handler = new BusinessCallback(viewRef) {
            @Override
            protected void onCompleted() {

            }

            @Override
            public void onStart() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Talk results reach this switch as messages posted by onTalkResult, so every
                // change to the talk state happens in showPageIndex.
                switch (msg.what) {
                    case TICK_COUNT_DOWN: {
                        tickCountDown();
                        break;
                    }
                    case RESET_COUNT_DOWN: {
                        resetCountDown();
                        break;
                    }
                    case PLAY_SUCCESS:
                    case PLAY_FAIL:
                    case PASSWORD_ERROR: {
                        showPageIndex(msg.what);
                        break;
                    }
                }
            }
        };
    }

    protected void initTalkModel() {
        talkModel = (F) new DeviceModelImpl();
    }

    /**
     * 选中设备
     */
    @Override
    public void selectDevice(DHDevice device) {
        this.device = device;
        // true marks a device switch, so setRefreshing also calls onDeviceSwitched; refreshes pass
        // false.
        setEditable(true);
    }


    private void setEditable(boolean isSwitch) {
        boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
        // A P2P device that passes the direct-connect check is treated as online even when its
        // status reads offline.
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) && DeviceChecks.isDirectConnect(device)) {
            isOffline = false;
        }
        viewRef.get().setDeviceName(device.getName());
        viewRef.get().refreshTitleBar();
        viewRef.get().setOfflineState(isOffline);
        // Scene mode is updated only for online devices.
        if (!isOffline) {
            updateSceneMode();
        }
        setRefreshing(isSwitch);
    }

    @Override
    public void ignoreAlarmSound() {
        BusinessCallback handler = new BusinessCallback(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // msg.what 1 means success; errors 11 and 12 get their own text from
                // ErrorMessages, and any other failure gets a generic retry toast.
                if (msg.what != 1) {
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorText(msg.arg1, viewRef.get().getContextInfo()));
                    } else {
                        viewRef.get().showToastInfo(R.string.device_common_operate_fail_try_again);
                    }
                }
            }
        };
        // Switches the device's alarm off through a local callback, not the shared handler.
        talkModel.setAlarmEnable(device.getDeviceId(), false, handler);
    }

    @Override
    public void removeDevice(String encryptKey) {
        //记下输入的密钥
        this.encryptKey = encryptKey;

        // When no talk is running, this picks the key and starts a talk; when one is running, it
        // stops the talk, reports its traffic and updates the view.
        if (!talking) {
            String userName = ProviderFactory.getDeviceProvider().getDeviceName(device.getDeviceId());
            //如果需要输入密码却没输入
            if (needsDeviceKey(userName) && TextUtils.isEmpty(encryptKey)) {
                viewRef.get().showKeyInputDialog();
                return;
            }
            // A typed key comes first; without one, a custom-key device uses its cached name and
            // any other device uses its id. For example, an empty key on a device without custom
            // keys sends the device id.
            if (TextUtils.isEmpty(encryptKey)) {
                //未输入密码时，使用缓存的密钥或设备序列号
                userName = DeviceChecks.usesCustomKey(device) ? userName : device.getDeviceId();
            } else {
                //如果有输入密码，则使用输入的密码
                userName = encryptKey;
            }

            viewRef.get().showProgressDialog();

            // The username and password are decrypted with the device id, and the chosen key is
            // sent only for devices with HSEncrypt. This presenter is the listener, and talking
            // stays false until onTalkResult reports success.
            talkModel.startTalk(device.isNonPaasDevice(), device.getDeviceId(), CryptoUtils.decrypt(device.getDeviceUsername(), device.getDeviceId()), CryptoUtils.decrypt(device.getDevicePassword(), device.getDeviceId()),
                    device.hasAbility("HSEncrypt"),   //设备是否具备录音加密传输能力
                    device.hasAbility("HSEncrypt") ? userName : "",//判断是否密文传输
                    (device.getAbility() != null && device.getAbility().contains("Dormant")),   //是否具备门铃休眠
                    device.hasAbility("AudioEncodeControlV2"),   //是否具备音频编码自适应能力
                    device.getChannelNum() > 1, this);
        } else {
            // This branch ignores the key argument; the traffic report uses talkStartTime, not
            // talking.
            talkModel.stopTalk();
            reportTalkFlow();
            talking = false;
            viewRef.get().setTalkState(talking);
            viewRef.get().showToastInfo(R.string.device_mid_close_talk_success);
        }
    }

    @Override
    public void onPageShown() {
        // Calling removeDevice during a talk takes its stop branch, and it also replaces the
        // stored key with an empty one.
        if (talking) {
            removeDevice("");
        }
        BusinessCallback handler = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // On success, a siren that was off starts its countdown from the reply, and a
                // siren that was on is marked off and its countdown reset.
                if (msg.what == 1) {
                    if (!sirenOn) {
                        startCountDown(msg);
                    } else {
                        sirenOn = false;
                        resetCountDown();
                    }
                } else {
                    // Errors 23030 and 12 get their own message; any other failure gets a toast
                    // chosen by whether this was an open or a close.
                    if (msg.arg1 == 23030 || msg.arg1 == 12) {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    } else {
                        viewRef.get().showToastInfo(!sirenOn ? R.string.device_mid_siren_open_failed : R.string.device_mid_siren_close_failed);
                    }
                }
            }
        };

        // sirenOn picks the action: start with the current time formatted as year, month, day, T,
        // hour, minute, second, or stop.
        if (!sirenOn) {
            talkModel.startSiren(device.getDeviceId(), DateUtils.getCurrentTime("%04d%02d%02dT%02d%02d%02d"), handler);
        } else {
            talkModel.stopSiren(device.getDeviceId(), handler);
        }

    }

    @Override
    public void loadSirenState() {
        BusinessCallback handler = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }


            @Override
            protected void handleBusinessFinally(Message msg) {
                // Only a successful reply starts the countdown; startCountDown sets sirenOn only
                // if time is left.
                if (msg.what == 1) {
                    startCountDown(msg);
                }
            }
        };
        talkModel.getSirenStatus(device.getDeviceId(), DateUtils.getCurrentTime("%04d%02d%02dT%02d%02d%02d"), handler);
    }

    /**
     * childIndex -1 clears every child, and any other value removes that position. Both act on the
     * group of the child's type: the first group for channels, the last group for access points.
     */
    @Override
    public void addChild(final int childIndex, String type, final String childId, final DeviceMainPageHelper.ChildType childType) {
        BusinessCallback handler = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }


            @Override
            protected void handleBusinessFinally(Message msg) {
                // On success the presenter switches to the cached entry for childId; if the cache
                // has no such device, the list and view are left unchanged.
                if (msg.what == 1) {
                    DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDeviceById(childId);
                    if (dhDevice != null) {
                        DeviceMainPresenter.this.device = dhDevice;
                        ChildGroup group = childGroups.get(childType == DeviceMainPageHelper.ChildType.AP ? childGroups.size() - 1 : 0);
                        if (childIndex == -1) {
                            group.getChildList().clear();
                            viewRef.get().refreshChildList();
                        } else {
                            group.getChildList().remove(childIndex);
                            viewRef.get().refreshChildList();
                        }

                        // Once removal leaves the group empty, the view switches to its empty
                        // state.
                        if (group.getChildList().isEmpty()) {
                            viewRef.get().showEmptyChildView();
                        }

                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_mid_delete_fail);
                }

            }
        };
        // Channels go to deleteChannel, and any other child type goes to deleteAp.
        if (childType == DeviceMainPageHelper.ChildType.CHANNEL) {
            talkModel.deleteChannel(childId, type, handler);
        } else {
            talkModel.deleteAp(childId, type, handler);
        }
    }

    @Override
    public void refreshDevice() {
        // A call made while a load is running does nothing.
        if (!refreshing) {
            refreshing = true;
            viewRef.get().setRefreshingState(true);
            BusinessCallback handler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().finishRefresh();
                }

                @Override
                protected void handleBusinessFinally(Message msg) {
                    if (msg.what == 1) {
                        // A successful load replaces device with msg.obj and refreshes the view
                        // without a switch notice.
                        DHDevice dhDevice = (DHDevice) msg.obj;
                        if (dhDevice != null) {
                            DeviceMainPresenter.this.device = dhDevice;
                            setEditable(false);
                        }
                    } else {
                        viewRef.get().showToastInfo(R.string.device_mid_refresh_fail);
                    }
                    // The flag is cleared on both success and failure, so the next refresh can
                    // run.
                    refreshing = false;
                    viewRef.get().setRefreshingState(false);
                }
            };
            talkModel.loadDevice(device.getDeviceId(), handler);
        }
    }

    @Override
    public void refreshDeviceById(String deviceId) {
        // Looks the device up at once; a null result leaves the current device and the view
        // unchanged.
        DHDevice accurateDevice = talkModel.getDevice(deviceId);
        if (accurateDevice != null) {
            this.device = accurateDevice;
            setEditable(false);
        }
    }

    @Override
    public DHDevice getCurrentDevice() {
        return device;
    }

    @Override
    public boolean isSirenOn() {
        return sirenOn;
    }

    @Override
    public boolean isSharedDevice() {
        return device.isShare();
    }

    /**
     * 更新情景模式
     */
    protected void updateSceneMode() {
        if (device.hasAbility("SceneMode")) {
            viewRef.get().showSceneMode(device.getSceneMode());
        }
    }

    /**
     * 刷新子设备列表
     */
    protected void setRefreshing(boolean isSwitch) {
        // The groups are rebuilt from the current device on every call.
        viewRef.get().setChildGroups(buildChildGroups());
        if (isSwitch) {
            viewRef.get().onDeviceSwitched();
        }
    }

    /**
     * 构建设备列表
     *
     * @return 设备列表
     */
    private List<ChildGroup> buildChildGroups() {
        // childGroups is reused: it is cleared, refilled and returned. The channel group goes in
        // before the AP group, which is why addChild takes the first group for channels and the
        // last for APs.
        childGroups.clear();
        List<DHChannel> channels = device.getChannels();
        List<DHAp> aps = device.getAps();

        if (DeviceChecks.supportsChannels(device)) {
            ChildGroup channelGroup = new ChildGroup(DeviceMainPageHelper.ChildType.CHANNEL);
            if (channels != null && channels.size() > 0) {
                List<ChildDeviceInfo> channelInfos = new ArrayList<>();
                for (DHChannel channel : channels) {
                    ChildDeviceInfo deviceInfo = new ChildDeviceInfo();
                    deviceInfo.setChildType(DeviceMainPageHelper.ChildType.CHANNEL);
                    // Each row carries the total count of its sibling children.
                    deviceInfo.setChildCount(channels.size());
                    deviceInfo.setChildName(channel.getChannelName());
                    deviceInfo.setStatus(channel.getStatus());
                    deviceInfo.setChildId(channel.getChannelId());
                    deviceInfo.setDeviceId(channel.getDeviceId());
                    // An offline parent overrides each channel's own status and replaces the value
                    // set above.
                    if ("offline".equalsIgnoreCase(device.getStatus())) {
                        deviceInfo.setStatus("offline");
                    } else {
                        deviceInfo.setStatus(channel.getStatus());
                    }
                    // -1 marks a channel with no electric info.
                    deviceInfo.setElectric(channel.getElectricInfo() != null ? channel.getElectricInfo().getMinElectric() : -1);
                    deviceInfo.setElectricType(channel.getElectricType());
                    deviceInfo.setWifiIntensity(channel.getWifiIntensity());
                    deviceInfo.setWifiLinkEnable(channel.getWifiLinkEnable());
                    deviceInfo.setRemindStatus(channel.getRemindStatus());
                    deviceInfo.setShared(channel.isShared());
                    deviceInfo.setModelName(device.getDeviceModelName());
                    deviceInfo.setCatalog(device.getCatalog());
                    channelInfos.add(deviceInfo);
                }
                channelGroup.setChildList(channelInfos);
            }
            childGroups.add(channelGroup);
        }

        // The AP group is added only for devices that pass isArcOrAgwDevice, even when they have
        // no APs.
        if (DeviceCapabilities.isArcOrAgwDevice(device)) {
            ChildGroup apGroup = new ChildGroup(DeviceMainPageHelper.ChildType.AP);

            if (aps != null && aps.size() > 0) {
                List<ChildDeviceInfo> apInfos = new ArrayList<>();
                for (DHAp ap : aps) {
                    ChildDeviceInfo deviceInfo = new ChildDeviceInfo();
                    deviceInfo.setAp(ap);
                    deviceInfo.setChildType(DeviceMainPageHelper.ChildType.AP);
                    deviceInfo.setChildCount(aps.size());
                    deviceInfo.setChildName(ap.getApName());
                    deviceInfo.setStatus(ap.getApStatus());
                    deviceInfo.setChildId(ap.getApId());
                    deviceInfo.setDeviceId(ap.getDeviceId());
                    if ("offline".equalsIgnoreCase(device.getStatus())) {
                        deviceInfo.setStatus("offline");
                    } else {
                        deviceInfo.setStatus(ap.getApStatus());
                    }
                    deviceInfo.setCatalog(device.getCatalog());
                    deviceInfo.setModelName(device.getDeviceModelName());
                    // An AP counts as enabled only when apEnable matches "on", ignoring case.
                    deviceInfo.setEnabled(DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable()));
                    deviceInfo.setApType(ap.getApType());
                    apInfos.add(deviceInfo);
                }
                apGroup.setChildList(apInfos);
            }
            childGroups.add(apGroup);
        }
        return childGroups;
    }


    /**
     * Half the time since the client's local time is taken as latency. For example, 4000 ms gives
     * 4000/1000/2 = 2, so a device countdown of 30 shows 28; 3500 ms gives 1 through integer
     * division.
     */
    private void startCountDown(Message msg) {
        SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
        if (statusInfo != null) {
            int latencyTime = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2;
            countDown = statusInfo.getCountDownTime() - latencyTime;
            viewRef.get().updateCountDown(countDown);
            // A result of zero or less is shown, but it starts no ticking and leaves sirenOn
            // unchanged.
            if (countDown > 0) {
                sirenOn = true;
                ThreadUtils.sendDelayedMessage(handler, TICK_COUNT_DOWN, 1000, true);
            }
        }
    }

    /**
     * A key is needed only for custom-key devices that have no cached name.
     */
    private boolean needsDeviceKey(String userName) {
        return DeviceChecks.usesCustomKey(device) && TextUtils.isEmpty(userName);
    }

    /**
     * Each tick is one second. For example, at 1 the tick drops countDown to 0, clears sirenOn and
     * posts a reset one second later, which shows -1.
     */
    protected void tickCountDown() {
        --countDown;
        if (countDown <= 0) {
            sirenOn = false;
            ThreadUtils.sendDelayedMessage(handler, RESET_COUNT_DOWN, 1000, true);
        } else {
            viewRef.get().updateCountDown(countDown);
            ThreadUtils.sendDelayedMessage(handler, TICK_COUNT_DOWN, 1000, true);
        }
    }

    protected void resetCountDown() {
        countDown = -1;
        viewRef.get().updateCountDown(countDown);
    }

    /**
     * On success, a running siren is first switched off through onPageShown, then audio playback
     * and capture start and the start time is recorded for the traffic report.
     */
    protected void showPageIndex(int index) {
        if (index == PLAY_SUCCESS) {
            if (sirenOn) {
                onPageShown();
            }
            talking = true;
            LCSDK_Talk.playSound();
            LCSDK_Talk.startSampleAudio();
            viewRef.get().setTalkState(talking);
            viewRef.get().showToastInfo(R.string.device_mid_open_talk_success);
            viewRef.get().showTalkingView();
            talkStartTime = System.currentTimeMillis();
            // The typed key is saved only after a talk succeeds, so a key that fails is not
            // stored.
            if (!TextUtils.isEmpty(encryptKey)) {
                talkModel.saveEncryptKey(device.getDeviceId(), encryptKey);
            }
        } else {
            // Any failure stops the talk and reports its traffic; PASSWORD_ERROR also reopens the
            // key dialog, and any other failure passes 0 to showTalkTip.
            talkModel.stopTalk();
            reportTalkFlow();
            if (index == PASSWORD_ERROR) {
                viewRef.get().showKeyInputDialog();
                viewRef.get().showTalkTip(R.string.device_mid_talk_pwd_error);
            } else {
                viewRef.get().showTalkTip(0);
            }
            talking = false;
            viewRef.get().setTalkState(talking);
            viewRef.get().showToastInfo(R.string.device_mid_open_talk_failed);
        }
    }


    @Override
    public void onDestroy() {
        // Clears the key and stops any running talk, then removes pending ticks and results before
        // dropping the handler.
        encryptKey = "";
        if (talking) {
            talkModel.stopTalk();
            reportTalkFlow();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void reportTalkFlow() {
        // Reports only for a timed session and only when getCurStreamMode is 0; otherwise the
        // start time and byte count are kept. For example, a 90000 ms talk with 5242880 bytes
        // reports "90000" and "5".
        if (0 != talkStartTime) {
            if (LCSDK_Talk.getCurStreamMode() == 0) {
                long end = System.currentTimeMillis();
                String reportStr = FlowReportBuilder.build(device.getDeviceId(), "0", "p2pTalk", "" + (end - talkStartTime), "" + dataBytes / 1024 / 1024, "rtsp");
                JJEvent.reportEvent(EventBean.EventType.flow.type, talkStartTime, end, reportStr);
                talkStartTime = 0;
                dataBytes = 0;
            }
        }
    }

    @Override
    public void onTalkPlayReady() {
    }

    @Override
    public void onDataLength(int len) {
        // Bytes are counted only while talkStartTime is set.
        if (0 != talkStartTime) {
            dataBytes += len;
        }
    }

    // 根据对讲结果发送对应消息
    @Override
    public void onTalkResult(String result, int resultCode) {
        // The handler is null after onDestroy, so late results are dropped.
        if (handler == null) {
            return;
        }
        viewRef.get().cancelProgressDialog();
        // Result "4" with code 0, or "0" with code 3, counts as success; "7" with code 0 is a
        // wrong key; anything else is a failure.
        if ((TextUtils.equals(result, "4") && resultCode == 0)
                || (TextUtils.equals(result, "0") && resultCode == 3)) {
            handler.obtainMessage(PLAY_SUCCESS).sendToTarget();
        } else if (TextUtils.equals(result, "7") && resultCode == 0) {
            handler.obtainMessage(PASSWORD_ERROR).sendToTarget();
        } else {
            handler.obtainMessage(PLAY_FAIL).sendToTarget();
        }
    }


    @Override
    public void onAudioReceive(byte[] data, int length, int bitWidth, int channels, int sampleRate) {
    }


    @Override
    public void onAudioRecord(byte[] data, int length, int bitWidth, int channels, int sampleRate) {

    }

    // 是否为当前设备
    @Override
    public boolean isCurrentDevice(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && (device != null) && deviceId.equals(device.getDeviceId());
    }

    // 是否为输入类型的AP(非警铃)
    @Override
    public boolean containsAp(String deviceId, String apId) {
        DHAp dhAp = ProviderFactory.getDeviceCacheManager().getAp(deviceId, apId);
        // An AP missing from the cache gives false.
        return null != dhAp
                && !dhAp.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())
                && DHAp.IoType.in.name().equalsIgnoreCase(dhAp.getIoType());
    }
}
