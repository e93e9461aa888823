package com.mm.android.saasmodule;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.telberen.client.api.cloud.message.GetCallRecordList;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetOpenDoorRecord;
import com.telberen.client.api.device.info.SetPushRemindSwitch;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.things.control.CallDevAction;
import com.telberen.client.api.things.control.DeleteDevKeys;
import com.telberen.client.api.things.control.GetDevKeys;
import com.telberen.client.api.things.control.GetDevStayTime;
import com.telberen.client.api.things.control.GetDeviceElectric;
import com.telberen.client.api.things.control.GetDeviceElectricFromServer;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.control.GetRemoteDeviceElectric;
import com.telberen.client.api.things.control.GetSecretKeyDetail;
import com.telberen.client.api.things.control.GetZoomFocus;
import com.telberen.client.api.things.control.OpenDoor;
import com.telberen.client.api.things.control.QuerySiren;
import com.telberen.client.api.things.control.SetDevKeys;
import com.telberen.client.api.things.control.SetDevStayTime;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.control.SetZoomFocus;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.wifi.GetDeviceWifiStateFromServer;
import com.telberen.client.api.transfer.device.SIMSignalInfoGet;
import com.telberen.client.api.transfer.device.Wakeup;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.StatInfo;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This is registered under this ARouter path as the CloudApiService provider. Each method builds
 * one Telberen action, runs it through the TelberenSaasClient singleton with the caller's retry count,
 * and maps the reply.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {

    @Override
    public List<CallRecordInfo> listCallRecords(String uuid, long recordId, int count, int offHour, int retry)
            throws BusinessException {
        GetCallRecordList action = new GetCallRecordList();
        action.data.deviceId = uuid;
        // offHour and recordId are forwarded unchanged as the timezone offset and the starting
        // call record id.
        action.data.timezoneOffset = offHour;
        action.data.callRecordId = recordId;
        action.data.count = count;
        GetCallRecordList.Response result = (GetCallRecordList.Response) TelberenSaasClient.getInstance().execute(action, retry);
        // Most methods throw code 9 when the response or its data is absent. Methods that need no
        // payload check only the response itself.
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toCallRecordInfos(result);
        }
    }

    @Override
    public List<UnlockRecordInfo> listUnlockRecords(String uuid, long recordId, int count, int offHour, int retry)
            throws BusinessException {
        GetOpenDoorRecord action = new GetOpenDoorRecord();
        // The unlock-record query mirrors listCallRecords. Here recordId is sent as recordId
        // instead of callRecordId.
        action.data.timezoneOffset = offHour;
        action.data.deviceId = uuid;
        action.data.recordId = recordId;
        action.data.count = count;
        GetOpenDoorRecord.Response result = (GetOpenDoorRecord.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toUnlockRecordInfos(result);
        }
    }

    @Override
    public HoverAlarmInfo getHoverAlarm(String uuid, int retry) throws BusinessException {
        GetDevStayTime action = new GetDevStayTime();
        action.data.deviceId = uuid;
        GetDevStayTime.Response result = (GetDevStayTime.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toHoverAlarmInfo(result);
        }
    }

    @Override
    public DeviceEletricInfo getDeviceElectric(String uuid, int retry) throws BusinessException {
        GetDeviceElectric action = new GetDeviceElectric();
        action.data.deviceId = uuid;
        GetDeviceElectric.Response result = (GetDeviceElectric.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toDeviceElectricInfo(result);
        }
    }

    @Override
    public boolean setDeviceMode(String uuid, int type, int retry) throws BusinessException {
        SetDevStayTime action = new SetDevStayTime();
        action.data.deviceId = uuid;
        // The type argument is sent as the device's stay time. A reply with no data still counts
        // as success.
        action.data.stayTime = type;
        SetDevStayTime.Response result = (SetDevStayTime.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public boolean disableDeviceFlag(String uuid, String channelId, String element, boolean on, int retry)
            throws BusinessException {
        TransferSetEnable action = new TransferSetEnable();
        action.data.deviceId = uuid;
        // When channelId is null or empty, the request's channelId is left untouched, so a
        // device-level switch carries no channel.
        if (!TextUtils.isEmpty(channelId)) {
            action.data.channelId = channelId;
        }
        action.data.type = element;
        // The server takes the switch as the strings "on" and "off", not as a boolean.
        action.data.enable = on ? "on" : "off";
        TransferSetEnable.Response result = (TransferSetEnable.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public boolean hasDeviceItem(String uuid, String channelId, String element, int retry) throws BusinessException {
        TransferGetEnable action = new TransferGetEnable();
        action.data.deviceId = uuid;
        // As with disableDeviceFlag, an empty or null channelId leaves the field unset, so the
        // query targets the device as a whole.
        if (!TextUtils.isEmpty(channelId)) {
            action.data.channelId = channelId;
        }
        action.data.type = element;
        TransferGetEnable.Response result = (TransferGetEnable.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toEnableStatus(result);
        }
    }

    /**
     * This sends an OpenDoor action. Unlike most methods here, it returns false instead of
     * throwing when no response arrives, and true for any response at all.
     */
    @Override
    public boolean isDeviceEnabled(String uuid, int retry) throws BusinessException {
        OpenDoor action = new OpenDoor();
        action.data.deviceId = uuid;
        OpenDoor.Response result = (OpenDoor.Response) TelberenSaasClient.getInstance().execute(action, retry);
        return (null != result);
    }

    /**
     * This sends actionName through CallDevAction. It returns false on a missing response rather
     * than throwing, and true for any response.
     */
    @Override
    public boolean isDeviceBusy(String uuid, String actionName, int retry) throws BusinessException {
        CallDevAction action = new CallDevAction();
        action.data.deviceId = uuid;
        action.data.action = actionName;
        CallDevAction.Response result = (CallDevAction.Response) TelberenSaasClient.getInstance().execute(action, retry);
        return (null != result);
    }

    @Override
    public List<DevKeyInfo> listDevKeys(String uuid, int retry) throws BusinessException {
        GetDevKeys action = new GetDevKeys();
        action.data.deviceId = uuid;
        GetDevKeys.Response result = (GetDevKeys.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toDevKeyInfos(result);
        }
    }

    @Override
    public boolean isItemLinked(String uuid, String type, String keyId, int retry) throws BusinessException {
        // This sends a DeleteDevKeys action for the given type and keyId. It returns true for any
        // response and throws code 9 only when none arrives.
        DeleteDevKeys action = new DeleteDevKeys();
        action.data.deviceId = uuid;
        action.data.type = type;
        action.data.keyId = keyId;
        DeleteDevKeys.Response result = (DeleteDevKeys.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public SecretKeyInfo getSecretKey(String uuid, String type, String keyId, int retry) throws BusinessException {
        GetSecretKeyDetail action = new GetSecretKeyDetail();
        action.data.deviceId = uuid;
        action.data.type = type;
        action.data.keyId = keyId;
        GetSecretKeyDetail.Response result = (GetSecretKeyDetail.Response) TelberenSaasClient.getInstance().execute(action, retry);

        if (null == result){
            throw new BusinessException(9);
        }else{
            // The requested type and keyId are handed to the converter together with the response.
            return SaasResponseConverter.toSecretKeyInfo(type, keyId, result);
        }
    }

    @Override
    public boolean setSecretKey(String uuid, SecretKeyInfo keyInfo, int retry) throws BusinessException {
        SetDevKeys action = new SetDevKeys();
        action.data.deviceId = uuid;
        // The key type goes over the wire as its enum constant name, and each period's kind is
        // sent the same way.
        action.data.type = keyInfo.getType().name();
        action.data.keyId = keyInfo.getKeyId();
        action.data.name = keyInfo.getName();
        action.data.effectTime = keyInfo.getEffectTime();

        List<SetDevKeys.RequestData.EffectPeriodElement> periods = new ArrayList<>();
        // Every EffectPeriod is copied into a request element in list order. An empty period list
        // sends an empty effectPeriod list.
        for (EffectPeriod component : keyInfo.getPeriods()) {
            SetDevKeys.RequestData.EffectPeriodElement ele = new SetDevKeys.RequestData.EffectPeriodElement();
            ele.period = component.getPeriod().name();
            ele.beginTime = component.getBeginTime();
            ele.endTime = component.getEndTime();
            periods.add(ele);
        }
        action.data.effectPeriod = periods;

        action.data.bHijackAlarm = keyInfo.isbHijackAlarm();
        action.data.location = keyInfo.getLocation();
        action.data.phone = keyInfo.getPhone();
        SetDevKeys.Response result = (SetDevKeys.Response) TelberenSaasClient.getInstance().execute(action, retry);

        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public boolean isDeviceDisabled(String uuid, int retry) throws BusinessException {
        // This sends a Wakeup action for the device. Any response yields true.
        Wakeup action = new Wakeup();
        action.data.deviceId = uuid;
        Wakeup.Response result = (Wakeup.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public UniAlarmMessageInfo getAlarmMessage(String uuid, String h5url, long alarmId, String channelId, int retry)
            throws BusinessException {
        GetDeviceAlarmMessageByAlarmId action = new GetDeviceAlarmMessageByAlarmId();
        action.data.deviceId = uuid;
        action.data.channelId = h5url;
        action.data.alarmId = alarmId;
        action.data.type = channelId;
        GetDeviceAlarmMessageByAlarmId.Response result = (GetDeviceAlarmMessageByAlarmId.Response) TelberenSaasClient.getInstance().execute(action, retry);
        // An alarm message also needs result.data.alarm, so a reply without the alarm object fails
        // with code 9 rather than reaching the converter.
        if (null == result || null == result.data || null == result.data.alarm) {
            throw new BusinessException(9);
        } else {
            return SaasResponseConverter.toAlarmMessageInfo(result);
        }
    }

    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String uuid, String localTime, int retry) throws BusinessException {
        // This sends a StartSiren action with the client's local time. The countdown and the
        // echoed local time are read from the reply.
        StartSiren action = new StartSiren();
        action.data.deviceId = uuid;
        action.data.clientLocalTime = localTime;
        StartSiren.Response result = (StartSiren.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            SoundCameraStatusInfo array = new SoundCameraStatusInfo();
            array.setCountDownTime(result.data.time);
            array.setClientLocalTime(DateUtils.parseDate(result.data.clientLocalTime));
            return array;
        }
    }

    @Override
    public boolean isDeviceIdle(String uuid, int retry) throws BusinessException {
        // This sends a StopSiren action. Any response yields true.
        StopSiren action = new StopSiren();
        action.data.deviceId = uuid;
        StopSiren.Response result = (StopSiren.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public SoundCameraStatusInfo getSoundCameraStatusByChannel(String uuid, String localTime, int retry) throws
            BusinessException {
        // This queries the siren state with QuerySiren. Unlike getSoundCameraStatus, it also
        // records the device id and the white light state.
        QuerySiren action = new QuerySiren();
        action.data.deviceId = uuid;
        action.data.clientLocalTime = localTime;
        QuerySiren.Response result = (QuerySiren.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            SoundCameraStatusInfo array = new SoundCameraStatusInfo();
            array.setDeviceId(uuid);
            array.setCountDownTime(result.data.time);
            array.setClientLocalTime(DateUtils.parseDate(result.data.clientLocalTime));
            // Only the exact, case-sensitive string "on" marks the white light as lit. Any other
            // value reads as off.
            array.setWhiteLightOn(result.data.whiteLight.equals("on"));
            return array;
        }
    }

    @Override
    public List<GearInfo> listGears(String uuid, List<String> channels, int retry) throws BusinessException {
        GetGear action = new GetGear();
        action.data.deviceId = uuid;
        // The list of channel names is sent as the gear type list.
        action.data.type = channels;
        GetGear.Response result = (GetGear.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toGearInfos(result.data);
        }
    }

    @Override
    public boolean setChannelOption(String uuid, String channel, int types, int retry) throws BusinessException {
        // The channel name is sent as the gear type and types as its value.
        SetGear action = new SetGear();
        action.data.deviceId = uuid;
        action.data.type = channel;
        action.data.value = types;
        SetGear.Response result = (SetGear.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public StatInfo getLocationEntity(String uuid, String id, String type, double x, int retry) throws BusinessException {
        SetZoomFocus action = new SetZoomFocus();
        action.data.deviceId = uuid;
        action.data.channelId = id;
        action.data.zoomFocus = x;
        action.data.type = type;
        SetZoomFocus.Response result = (SetZoomFocus.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            // The zoom request has already been sent when the id is parsed, so a non-numeric id
            // such as "ch1" still sets the zoom on the device and only then fails with code 9. An
            // id of "12" gives channel 12.
            int channelId;
            try {
                channelId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                throw new BusinessException(9);
            }
            StatInfo detailInfo = new StatInfo();
            detailInfo.setChannelId(channelId);
            detailInfo.setZoomFocus(result.data.zoomFocus);
            detailInfo.setDeviceId(uuid);
            return detailInfo;
        }
    }

    @Override
    public List<StatInfo> listEntitiesByIds(String uuid, List<Integer> channelIds, int retry) throws
        BusinessException {
        GetZoomFocus action = new GetZoomFocus();
        action.data.deviceId = uuid;
        // The channel ids go out as one batch. The converter receives uuid so each entry can carry
        // the device id.
        action.data.channels = channelIds;
        GetZoomFocus.Response result = (GetZoomFocus.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toDataDetailList(uuid, result.data);
        }
    }

    @Override
    public boolean setDeviceBoolean(String uuid, String name, boolean bValue, int retry) throws
        BusinessException {
        SetPushRemindSwitch action = new SetPushRemindSwitch();
        action.data.deviceId = uuid;
        action.data.channelId = name;
        // The boolean is sent as the push-remind switch state, and name is used as the channel id.
        action.data.enable = Boolean.valueOf(bValue).booleanValue();
        SetPushRemindSwitch.Response result = (SetPushRemindSwitch.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public AccountCancellationInfo getAccountCancellation(int retry) throws BusinessException {
        CheckCancellation action = new CheckCancellation();
        CheckCancellation.Response result = (CheckCancellation.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            AccountCancellationInfo info = new AccountCancellationInfo();
            info.setHasBindDev(result.data.bHaveBindDev);
            info.setHasShareDev(result.data.bHaveShareDev);
            info.setOpenPlatformUser(result.data.bOpenUser);
            return info;
        }
    }

    @Override
    public AccountCancellationInfo cancelAccount(UniAccountUniversalInfo accountInfo, int retry)
            throws BusinessException {
        Cancellation action = new Cancellation();
        // The account type, account and verification code all come from accountInfo. A null
        // account type would fail here, before any request is made.
        action.data.type = accountInfo.getAccountType().type;
        action.data.account = accountInfo.getAccount();
        action.data.validCode = accountInfo.getValideCode();
        Cancellation.Response result = (Cancellation.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            // The cancellation response sets only the bind and open-platform flags. hasShareDev is
            // left at its AccountCancellationInfo default, unlike getAccountCancellation, which
            // fills all three.
            AccountCancellationInfo info = new AccountCancellationInfo();
            info.setHasBindDev(result.data.bHaveBindDev);
            info.setOpenPlatformUser(result.data.bOpenUser);
            return info;
        }
    }

    @Override
    public boolean isAccountValid(UniAccountUniversalInfo accountInfo, int retry) throws BusinessException {
        // This sends an ExportAccountInfo action using the same account fields as cancelAccount.
        // Any response counts as valid.
        ExportAccountInfo action = new ExportAccountInfo();
        action.data.type = accountInfo.getAccountType().type;
        action.data.account = accountInfo.getAccount();
        action.data.validCode = accountInfo.getValideCode();
        ExportAccountInfo.Response result = (ExportAccountInfo.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    @Override
    public DeviceEletricInfo getDeviceElectricLevel(String uuid, int retry) throws BusinessException {
        GetDeviceElectricFromServer action = new GetDeviceElectricFromServer();
        action.data.deviceId = uuid;
        GetDeviceElectricFromServer.Response result = (GetDeviceElectricFromServer.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result) {
            throw new BusinessException(9);
        } else {
            // The anonymous TypeToken subclass keeps the target type at runtime, so convertByGson
            // can map the raw data onto DeviceEletricInfo. Only result is null-checked here, not
            // result.data.
            Type type = new TypeToken<DeviceEletricInfo>() {
            }.getType();
            return (DeviceEletricInfo) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    @Override
    public DeviceEletricInfo getDeviceElectricInfo(String uuid, int channelId, int retry) throws BusinessException {
        // The single channel is wrapped in a one-element list because GetRemoteDeviceElectric
        // takes a list. Channel 3 is sent as [3].
        List<Integer> channels = new ArrayList<>();
        channels.add(channelId);
        GetRemoteDeviceElectric action = new GetRemoteDeviceElectric();
        action.data.deviceId = uuid;
        action.data.channels = channels;
        GetRemoteDeviceElectric.Response result = (GetRemoteDeviceElectric.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data) {
            throw new BusinessException(9);
        } else {
            return SaasResponseConverter.toRemoteDeviceElectricInfo(result.data);
        }
    }

    @Override
    public List<DeviceEletricInfo> listDeviceElectricInfos(String uuid, List<Integer> channelIds, int retry)
            throws BusinessException {
        GetRemoteDeviceElectric action = new GetRemoteDeviceElectric();
        action.data.deviceId = uuid;
        // The caller's channel list is sent as given, and each returned entry is converted.
        action.data.channels = channelIds;
        GetRemoteDeviceElectric.Response result = (GetRemoteDeviceElectric.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toRemoteElectricInfos(result.data);
        }
    }

    @Override
    public WifiStateInfo getWifiStateById(String uuid, int retry) throws BusinessException {
        GetDeviceWifiStateFromServer action = new GetDeviceWifiStateFromServer();
        action.data.deviceId = uuid;
        GetDeviceWifiStateFromServer.Response result = (GetDeviceWifiStateFromServer.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            // This is the same TypeToken conversion as getDeviceElectricLevel, here to
            // WifiStateInfo. Only result is checked for null before the data is converted.
            Type type = new TypeToken<WifiStateInfo>() {
            }.getType();
            return (WifiStateInfo) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    @Override
    public WifiStateInfo getWifiState(String uuid, int channel, int retry) throws BusinessException {
        // WifiCurrentInfoForRemoteDevice takes its channels inside data.content as a list, so the
        // one channel becomes a one-element list.
        List<Integer> channelInts = new ArrayList<>();
        channelInts.add(channel);
        WifiCurrentInfoForRemoteDevice action = new WifiCurrentInfoForRemoteDevice();
        action.data.deviceId = uuid;
        action.data.content.channels = channelInts;
        WifiCurrentInfoForRemoteDevice.Response result = (WifiCurrentInfoForRemoteDevice.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toRemoteWifiStateInfo(result.data);
        }
    }

    @Override
    public List<WifiStateInfo> listWifiStates(String uuid, List<Integer> channels, int retry)
            throws BusinessException {
        WifiCurrentInfoForRemoteDevice action = new WifiCurrentInfoForRemoteDevice();
        action.data.deviceId = uuid;
        // The caller's list is placed directly in the request content. The reply is converted into
        // one WifiStateInfo per entry.
        action.data.content.channels = channels;
        WifiCurrentInfoForRemoteDevice.Response result = (WifiCurrentInfoForRemoteDevice.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toRemoteWifiStateInfos(result.data);
        }
    }

    @Override
    public WifiStateInfo getWifiStateByDevice(String uuid, int retry) throws BusinessException {
        WifiCurrentConnectionInfo action = new WifiCurrentConnectionInfo();
        action.data.deviceId = uuid;
        WifiCurrentConnectionInfo.Response result = (WifiCurrentConnectionInfo.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            // WifiCurrentConnectionInfo replies are mapped onto WifiStateInfo through Gson, and
            // only after both result and data are checked.
            Type type = new TypeToken<WifiStateInfo>() {
            }.getType();
            return (WifiStateInfo) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    @Override
    public DHNetworkSignal getNetworkSignal(String uuid, int retry) throws BusinessException {
        SIMSignalInfoGet action = new SIMSignalInfoGet();
        action.data.deviceId = uuid;
        SIMSignalInfoGet.Response result = (SIMSignalInfoGet.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            // The SIM signal reply is converted to DHNetworkSignal through Gson once result and
            // data are both present.
            Type type = new TypeToken<DHNetworkSignal>() {
            }.getType();
            return (DHNetworkSignal) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    @Override
    public DeviceAddInfo getDeviceAddInfo(String uuid, String sn, String model, int retry) throws BusinessException {
        UserDeviceInfoToBindGet action = new UserDeviceInfoToBindGet();
        action.data.deviceId = uuid;
        // sn is sent as the device code model and model as the device model name.
        action.data.deviceCodeModel = sn;
        action.data.deviceModelName = model;
        UserDeviceInfoToBindGet.Response result = (UserDeviceInfoToBindGet.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            // Only result is checked here. result.data is passed to the converter as is.
            return SaasResponseConverter.toDeviceAddInfo(result.data);
        }
    }

    @Override
    public DeviceAddDetail getDeviceAddResult(String lang, String modelName, int retry) throws BusinessException {
        IntroductionInfosGetByLanguageModel action = new IntroductionInfosGetByLanguageModel();
        action.data.deviceModelName = modelName;
        action.data.language = lang;
        IntroductionInfosGetByLanguageModel.Response result = (IntroductionInfosGetByLanguageModel.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            // keep the raw response body cached per model and language
            String fileName = modelName + "_" + lang + "_" + DeviceModelCache.introductionFileName;
            // The cache file name joins model and language, so model "A1" with language "en" gives
            // "A1_en_" followed by DeviceModelCache.introductionFileName. The body is written
            // whenever a response arrives, even when its data is null, and before conversion runs.
            String body = result.getBody();
            DeviceModelCache.saveToCache(body, fileName);
            return SaasResponseConverter.toDeviceAddDetail(result.data);
        }
    }

    @Override
    public DeviceAddDetail getDeviceAddStep(String lang, String modelName) throws BusinessException {
        return DeviceModelCache.loadIntroduction(modelName, lang);
    }

}
