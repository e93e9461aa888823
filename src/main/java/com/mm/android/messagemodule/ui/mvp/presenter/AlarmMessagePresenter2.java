/*
 * Drives an alarm-detail screen. handleIntent stores the alarm message, device type and SOS flag,
 * and the view's calls then start chains of asynchronous requests whose callbacks update the view.
 * loadData resolves the alarm's device, from the cache or by fetching it; the device callback then
 * requests the alarm's linkage messages, and that callback requests the devices those messages
 * refer to before the view receives the list. refresh calls setDeviceEnabled with false for the
 * alarm's channel, release asks for neighbouring messages of the same day, and item selection
 * opens playback or live video.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.UniLinkageContract;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

import java.util.ArrayList;
import java.util.List;

/**
* 报警消息管理  APP
*/
public class AlarmMessagePresenter2<T extends UniLinkageContract.UniLinkageView, F extends MessageControl> extends BasePresenter2<T> implements UniLinkageContract.UniLinkagePresenter {

    /**
     * Set only by handleIntent; loadData, release and getTitle treat null as nothing to load or
     * show.
     */
    protected UniAlarmMessageInfo alarmInfo;
    protected String deviceType;
    protected BusinessCallback alarmListHandler;
    /**
     * Written only by the device callback; it is null until that callback runs and again after a
     * failed lookup, and refresh does nothing while it is null.
     */
    protected UniDeviceInfo deviceInfo;
    protected BusinessCallback deviceHandler;
    protected BusinessCallback audioHandler;
    protected BusinessCallback linkageHandler;
    /**
     * Holds the latest list passed to getLinkageListHandler; the single reused linkage callback
     * reads this field rather than a captured list.
     */
    private List<UniLinkageMessageInfo> linkageMessages;
    protected BusinessCallback switchHandler;
    private boolean s0sMsgDealt;//sos告警特殊处理

    /**
     * Creates four callbacks up front; the linkage callback is made lazily in
     * getLinkageListHandler because it needs a message list.
     */
    public AlarmMessagePresenter2(T view) {
        super(view);
        getAlarmListHandler();
        getAudioHandler();
        getDeviceHandler();
        getSwitchHandler();
    }

    @Override
    public void handleIntent(Intent intent) {
        // handleIntent must run before loadData, refresh or release, since those read the values
        // stored here.
        alarmInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
        deviceType = intent.getStringExtra("deviceType");
        s0sMsgDealt = intent.getBooleanExtra("IS_S0S_MSG_DEALT", false);
    }

    @Override
    public boolean canLoadMore() {
        // More loading is offered only for SOS alarms.
        return MessageUtils.isSosAlarm(alarmInfo);
    }

    @Override
    public boolean isEmpty() {
        // Reports the SOS-handled flag from the intent as the empty state; it is false when the
        // extra is absent.
        return s0sMsgDealt;
    }

    @Override
    public void onDestroy() {

    }


    /**
     * Returns the cached device, or null when the cache throws BusinessException; unlike
     * getChannelInfo it shows nothing to the user.
     */
    private UniDeviceInfo getDeviceInfo(String deviceId) {
        UniDeviceInfo deviceInfo = null;
        try {
            deviceInfo =(UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(deviceId);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 获取通道信息
     */
    public UniChannelInfo getChannelInfo(String deviceId, String childId) {
        // Returns null when the device is not cached or the lookup throws BusinessException; only
        // the exception path also shows a toast.
        try {
            UniDeviceInfo deviceInfo = (UniDeviceInfo)ProviderFactory.getDeviceCache().getDevice(deviceId);
            if(deviceInfo != null){
                // Channels are keyed by the device's uuid plus the numeric channel index, so a
                // childId of "2" looks up channel 2; a non-numeric childId throws
                // NumberFormatException, which the catch below does not handle.
                UniChannelInfo channelInfo =  ProviderFactory.getChannelCacheProvider().findChannel(deviceInfo.getUuid(), Integer.valueOf(childId));
                return channelInfo;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            try {
                // Once the device list is ready the error code is mapped to text; before that a
                // generic cloud-query failure string is shown instead.
                if (ProviderFactory.getDeviceProvider().isDeviceListReady()) {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(e.errorCode));
                } else {
                    viewRef.get().showToastInfo(R.string.message_linkage_cloudqueryfailed);
                }
            } catch (BusinessException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getSourceId() {
        // Builds the alarm's description text with the application context.
        return AlarmMessageUtils.getAlarmDescription(ProviderFactory.getAppProvider().getAppContext(), alarmInfo);
    }

    @Override
    public String getTitle() {
        // Empty when there is no alarm; otherwise the alarm time with a two-digit year, then
        // month, day and 24-hour time to the second.
        return alarmInfo == null ? "" : DateUtils.formatDate(alarmInfo.getTime(), "yy/MM/dd HH:mm:ss");
    }

    @Override
    public int getSelectedPosition() {
        // Maps the device type from the intent to an icon resource, falling back to the generic
        // square cover when nothing matches. Checks run top to bottom and the first match wins;
        // short type codes are compared case-sensitively and category names case-insensitively.
        int resId = R.drawable.message_module_common_defaultcover_square_small;
        // The LOCK, WS1 and WL1 branches below use contains instead of equals, so they also match
        // when deviceType is only part of that type string.
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType)
                ||UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon_wd1;
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType)
                ||UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType)
                ||UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType)
                ||UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon__we1;
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType)
                || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon__lock_silvery;
        } else if (UniDeviceInfo.DeviceType.GASSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon_wg1;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().contains(deviceType)
                || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon__ws1;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().contains(deviceType)
                ||UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            resId = R.drawable.message_module_home_icon__wl1;
        } else if(UniDeviceInfo.DeviceType.REMOTECONTROL.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            resId = R.drawable.message_module_home_icon_kf1;
        }
        return resId;
    }

    @Override
    public void refresh() {
        // deviceInfo is only loaded for a non-null alarm, so alarmInfo is non-null here. The
        // result goes to the audio callback, which stays silent on success.
        if (deviceInfo != null) {
            ProviderFactory.getDeviceProvider().setDeviceEnabled(deviceInfo.getSnCode(), alarmInfo.getChildId(), false, getAudioHandler());
        }
    }

    private void deleteLinkageMessages(List<UniLinkageMessageInfo> list) {
        // Collects each message's device id, keeping duplicates, and requests those devices. The
        // linkage callback then shows the original list whatever that request returns.
        List<String> devices = new ArrayList<>();
        for(UniLinkageMessageInfo info:list){
            devices.add(info.getDeviceId());
        }
        ProviderFactory.getMessageControl().requestDevices(devices,getLinkageListHandler(list));
    }

    /**
     * 获取报警消息列表
     */
    protected void loadAlarmInfo() {
        if (alarmInfo != null) {
            // Second step of the loadData chain, run from the device callback even when the device
            // lookup failed; results go to the alarm-list callback.
            ProviderFactory.getMessageControl().requestLinkageMessages(alarmInfo.getDeviceId(), alarmInfo.getChildId(), alarmInfo.getId(), getAlarmListHandler());
        }
    }

    @Override
    public void release() {
        if (alarmInfo != null) {
            // Asks for the messages next to this one within the same calendar day. For an alarm
            // with id 500 the bounds are that day's T000000 to T235959 with ids 501 and 499, and
            // the switch callback shows the answer as an empty state.
            ProviderFactory.getMessageControl().requestAdjacentMessages(alarmInfo.getDeviceId(),
                    alarmInfo.getChildId(), DateUtils.formatDate(alarmInfo.getTime(), "yyyyMMdd") + "T000000", DateUtils.formatDate(alarmInfo.getTime(), "yyyyMMdd") + "T235959",
                    alarmInfo.getId() + 1L, alarmInfo.getId() - 1L, getSwitchHandler());
        }
    }

    @Override
    public void loadData() {
        if (alarmInfo != null) {
            // A cached device is posted to the device callback with what 1, the same shape a
            // successful fetch delivers, so both paths continue identically into loadAlarmInfo.
            UniDeviceInfo deviceInfo = getDeviceInfo(alarmInfo.getDeviceId());
            if (deviceInfo != null) {
                getDeviceHandler().obtainMessage(1, deviceInfo).sendToTarget();
            } else {
                fetchDeviceInfo(alarmInfo.getDeviceId());
            }
        }
    }

    /**
     * 通过id,获取设备信息
     */
    protected void fetchDeviceInfo(String deviceId) {
        ProviderFactory.getDeviceProvider().fetchDevice(deviceId, true, getDeviceHandler());
    }

    protected BusinessCallback getDeviceHandler() {
        if (deviceHandler == null) {
            deviceHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                public void handleBusinessFinally(Message result) {
                    // Any non-success result clears deviceInfo, which also disables refresh;
                    // loadAlarmInfo still runs so the linkage list loads without device details.
                    if (result.what == 1) {
                        deviceInfo = (UniDeviceInfo) result.obj;
                    } else {
                        deviceInfo = null;
                    }

                    if (deviceInfo != null) {
                        // showLoading receives whether the device provider supports this device.
                        viewRef.get().showLoading(ProviderFactory.getDeviceProvider().isDeviceSupported(deviceInfo));
                    }
                    loadAlarmInfo();
                }
            };
        }
        return deviceHandler;
    }

    protected BusinessCallback getAlarmListHandler() {
        if (alarmListHandler == null) {
            alarmListHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                // Left empty so the progress dialog stays up on success while the follow-up device
                // request runs; the failure branch below cancels it itself.
                @Override
                protected void onCompleted() {
                }

                @Override
                public void handleBusinessFinally(Message result) {
                    if (result.what == 1) {
                        // On success the list goes to deleteLinkageMessages, which starts the next
                        // request; on failure result.arg1 carries the error code.
                        List<UniLinkageMessageInfo> messageInfoList = (List<UniLinkageMessageInfo>) result.obj;
                        deleteLinkageMessages(messageInfoList);
                    } else {
                        viewRef.get().cancelProgressDialog();
                        viewRef.get().showError();
                        viewRef.get().showToastInfo(ErrorMessages.getMessage(result.arg1));
                    }
                }
            };
        }
        return alarmListHandler;
    }

    private BusinessCallback getLinkageListHandler(final List<UniLinkageMessageInfo> messages) {
        // The field is overwritten before the reused callback is returned, so the callback shows
        // the list from the most recent call, not the one from when it was created.
        linkageMessages = messages;
        if (linkageHandler == null) {
            linkageHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                public void handleBusinessFinally(Message result) {
                    // Shows the stored list regardless of result.what.
                    viewRef.get().showLinkageList(linkageMessages);
                }
            };
        }
        return linkageHandler;
    }

    protected BusinessCallback getAudioHandler() {
        if (audioHandler == null) {
            audioHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                        viewRef.get().showProgressDialog();
                    }

                    @Override
                    protected void onCompleted() {
                        viewRef.get().cancelProgressDialog();
                    }

                    @Override
                    public void handleBusinessFinally(Message result) {
                        // Success needs no feedback. Failures with code 11 or 12 show their mapped
                        // message, and any other code shows the fixed alarm-audio failure string.
                        if (result.what == 1) {

                        } else {
                            if(result.arg1 == 12 || result.arg1 == 11){
                                viewRef.get().showToastInfo(ErrorMessages.getMessage(result.arg1));
                            } else{
                                viewRef.get().showToastInfo(R.string.message_linkage_turinoffalarmaudiofailed);
                            }
                        }
                    }
                };
        }
        return audioHandler;
    }

    protected BusinessCallback getSwitchHandler() {
        if (switchHandler == null) {
            switchHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                public void handleBusinessFinally(Message result) {
                    // On success result.obj is a Boolean passed straight to showEmptyState. Codes
                    // 11 and 12 force showEmptyState(false) plus a toast; other failures only
                    // close the dialog.
                    if (result.what == 1) {
                        viewRef.get().showEmptyState((Boolean) result.obj);
                    } else {
                        if(result.arg1 == 12 || result.arg1 == 11){
                            viewRef.get().showEmptyState(false);
                            viewRef.get().showToastInfo(ErrorMessages.getMessage(result.arg1));
                        }
                    }
                }
            };
        }
        return switchHandler;
    }

    public ArrayList<UniAlarmMessageInfo> convertToAlarmMessages(List<UniLinkageMessageInfo> messages) {
        // Builds one alarm message per linkage message, copying ids, time, token and picture URLs;
        // the channel id becomes the child id.
        ArrayList<UniAlarmMessageInfo> alarmMessageInfos = new ArrayList<>();
        for(UniLinkageMessageInfo tmpInfo: messages){
            UniAlarmMessageInfo info = new UniAlarmMessageInfo();
            info.setDeviceId(tmpInfo.getDeviceId());
            info.setChildId(tmpInfo.getChannelId());
            info.setTime(tmpInfo.getTime());
            info.setId(tmpInfo.getId());
            UniDeviceInfo deviceInfo = getDeviceInfo(tmpInfo.getDeviceId());
            // Each lookup may show a toast on a cache error, so a long list can produce several
            // toasts.
            UniChannelInfo channelInfo = getChannelInfo(tmpInfo.getDeviceId(),tmpInfo.getChannelId());
            String deviceName = "";
            // The cached channel's name is used when both device and channel resolve and that name
            // is non-empty; otherwise the linkage message's own name is kept.
            if(deviceInfo != null && channelInfo != null){
                deviceName = channelInfo.getName();
            }
            if (TextUtils.isEmpty(deviceName)){
                deviceName = tmpInfo.getName();
            }
            info.setName(deviceName);
            info.setToken(tmpInfo.getToken());
            info.setPicurlArray(tmpInfo.getPicurlArray());
            alarmMessageInfos.add(info);
        }

        return alarmMessageInfos;
    }

    @Override
    public void onItemsChanged(List<UniLinkageMessageInfo> messages, int position) {
        // The whole list is converted so the player can switch between messages; position must
        // index into messages.
        ArrayList<UniAlarmMessageInfo> alarmMessageInfos = convertToAlarmMessages(messages);
        // This is the same object as the list entry, so the name fillDeviceName writes also
        // appears in the list handed to the player.
        UniAlarmMessageInfo messageInfo = alarmMessageInfos.get(position);
        UniChannelInfo channelInfo = getChannelInfo(messageInfo.getDeviceId(), messageInfo.getChildId());
        // Playback opens only if the selected message's channel still resolves; otherwise a
        // device-not-found toast is shown.
        if(channelInfo!= null){
            openPlayActivity(alarmMessageInfos,fillDeviceName(messageInfo));
        }else{
            viewRef.get().showToastInfo(R.string.message_linkage_devicenotfound);
        }
    }

    private UniAlarmMessageInfo fillDeviceName(UniAlarmMessageInfo info){
        // The message's device id serves as the serial-number key into the device cache manager.
        String snCode = info.getDeviceId();
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(snCode);
        String deviceName = "";
        if(device!= null){
            deviceName = device.getName();
        }
        // For multi-channel devices the name includes the channel: with app type 1, device "Hall"
        // and channel "Cam2" give "Hall-Cam2", while other app types keep only "Cam2".
        // Single-channel devices keep the device name, or "" when the device is not cached.
        if(DeviceChecks.isMultiChannelDevice(device)){
            if(ProviderFactory.getAppProvider().getAppType() == 1){
                deviceName = device.getName() +"-"+info.getName();
            }else{
                deviceName = info.getName();
            }
        }
        info.setName(deviceName);
        return info;
    }

    protected void openPlayActivity(ArrayList<UniAlarmMessageInfo> messageInfos,UniAlarmMessageInfo messageInfo) {
        // Opens the media player in message-playback mode with the chosen message and the full
        // list, with message switching enabled.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", messageInfo)
                .withSerializable("ALARM_MESSAGE_LIST", messageInfos)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .navigation();
    }

    protected void openLivePlay(String channelUuid) {
        // Opens the same player for live video of one channel, identified by its uuid.
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public void selectItem(UniLinkageMessageInfo info) {
        // Does nothing when the channel cannot be resolved, apart from any toast getChannelInfo
        // shows.
        UniChannelInfo channelInfo = getChannelInfo(info.getDeviceId(), info.getChannelId());
        if(channelInfo != null){
            openLivePlay(channelInfo.getUuid());
        }
    }

    @Override
    public String getDeviceSn() {
        // Returns the alarm message's name, or an empty string when no alarm is loaded.
        return alarmInfo == null ? "" : alarmInfo.getName();
    }
}
