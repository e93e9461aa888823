package com.mm.android.saasmodule;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ai.face.UserPermissionGet;
import com.telberen.client.api.device.info.GetEventRemindSwitch;
import com.telberen.client.api.device.info.SetEventRemindSwitch;
import com.telberen.client.api.log.event.TouristEventLogReport;
import com.telberen.client.api.log.event.UserEventLogReport;
import com.telberen.client.api.share.message.GetShareMessage;
import com.telberen.client.api.sight.recommend.GetBannerList;
import com.telberen.client.api.sight.recommend.GetPlatList;
import com.telberen.client.api.square.video.GetSquareLives;
import com.telberen.client.api.strategy.timePhoto.TimePhotoPermissionGet;
import com.telberen.client.api.transfer.alarmdevice.DoorsensorStateGet;
import com.telberen.client.api.transfer.device.AddSound;
import com.telberen.client.api.transfer.device.AlarmContinueTimeGet;
import com.telberen.client.api.transfer.device.AlarmContinueTimeSet;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.DefenceDelayTimeGet;
import com.telberen.client.api.transfer.device.DefenceDelayTimeSet;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoGet;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoSet;
import com.telberen.client.api.transfer.device.DefenceSceneModeSet;
import com.telberen.client.api.transfer.device.DeleteSound;
import com.telberen.client.api.transfer.device.DeviceInit;
import com.telberen.client.api.transfer.device.DoorLockStateQuery;
import com.telberen.client.api.transfer.device.RemoteDebugGet;
import com.telberen.client.api.transfer.device.RemoteDebugSet;
import com.telberen.client.api.transfer.device.RestartDevice;
import com.telberen.client.api.transfer.device.SIMContactGet;
import com.telberen.client.api.transfer.device.SIMContactSet;
import com.telberen.client.api.transfer.device.SIMInfoGet;
import com.telberen.client.api.transfer.device.SIMInfoSet;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeQuery;
import com.telberen.client.api.transfer.record.LocalRecordParamGet;
import com.telberen.client.api.transfer.record.LocalRecordParamSet;
import com.telberen.client.api.transfer.wifi.WifiCheckAddrGet;
import com.mm.android.devicemodule.devicemanager.entity.SIMInfo;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CloudApiService by sending one TelberenSaasClient request per call and blocking until
 * it returns. Every method throws BusinessException(9) when the response is null, and most also
 * throw it when the response data is null. The boolean setters never return false: true only means
 * a response with data arrived.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {


    /**
     * Sends DoorsensorStateGet for the device and accessory, and returns the state's type field.
     */
    @Override
    public String getDeviceRemark(String deviceCode, String channelId, int timeout) throws BusinessException {
        DoorsensorStateGet req = new DoorsensorStateGet();
        req.data.accessoryId = channelId;
        req.data.deviceId = deviceCode;


        DoorsensorStateGet.Response rsp = (DoorsensorStateGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.type;
    }

    /**
     * Sends DefenceSceneModeInfoGet for the given type and returns the list converted to strings.
     */
    @Override
    public List<String> listSceneNames(String deviceCode, String type, int timeout) throws BusinessException {
        DefenceSceneModeInfoGet req = new DefenceSceneModeInfoGet();
        req.data.deviceId = deviceCode;
        req.data.content.type = type;


        DefenceSceneModeInfoGet.Response rsp = (DefenceSceneModeInfoGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass keeps List<String> available at runtime, so Gson can
        // convert rsp.data.list into that shape.
        return (List<String>) SaasResponseConverter.convertByGson(rsp.data.list, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Sends DefenceSceneModeInfoSet with args as the list for the given type.
     */
    @Override
    public boolean isListLinked(String deviceCode, String type, List<String> args, int timeout) throws BusinessException {
        DefenceSceneModeInfoSet req = new DefenceSceneModeInfoSet();
        req.data.deviceId = deviceCode;
        req.data.content.type = type;
        req.data.content.list = args;

        DefenceSceneModeInfoSet.Response rsp = (DefenceSceneModeInfoSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DefenceSceneModeSet and returns the time field of the response.
     */
    @Override
    public String setDefenceSceneMode(String deviceCode, String type, int timeout) throws BusinessException {
        DefenceSceneModeSet req = new DefenceSceneModeSet();
        req.data.deviceId = deviceCode;
        req.data.content.type = type;


        DefenceSceneModeSet.Response rsp = (DefenceSceneModeSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.time;
    }

    /**
     * Reads SIM contacts and returns their phone numbers in the order the server lists them.
     */
    @Override
    public List<String> listDeviceRemarks(String deviceCode, int timeout) throws BusinessException {
        SIMContactGet req = new SIMContactGet();
        req.data.deviceId = deviceCode;


        SIMContactGet.Response rsp = (SIMContactGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        List<String> phoneList = new ArrayList<>();
        for (SIMContactGet.ResponseData.DetailsElement ele : rsp.data.details) {
            phoneList.add(ele.phone);
        }
        // No contacts on the device: fall back to eight empty slots
        if (phoneList.size() == 0) {
            for (int i = 0; i < 8; i++) {
                phoneList.add("");
            }
        }
        return phoneList;
    }

    @Override
    public boolean checkDeviceList(String deviceCode, List<String> args, int timeout) throws BusinessException {
        SIMContactSet req = new SIMContactSet();
        req.data.deviceId = deviceCode;
        List<SIMContactSet.RequestData.Content.DetailsElement> details = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            SIMContactSet.RequestData.Content.DetailsElement ele = new SIMContactSet.RequestData.Content.DetailsElement();
            // The slot index is the position in args as decimal text: ["a","b"] becomes index "0"
            // → "a" and index "1" → "b". Reordering args therefore moves numbers between slots.
            ele.index = "" + i;
            ele.phone = args.get(i);
            details.add(ele);
        }
        req.data.content.details = details;


        SIMContactSet.Response rsp = (SIMContactSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Copies all five SIMInfo fields into a SIMInfoSet request. info must be non-null.
     */
    @Override
    public boolean setSimInfo(String deviceCode, SIMInfo info, int timeout) throws BusinessException {
        SIMInfoSet req = new SIMInfoSet();
        req.data.deviceId = deviceCode;
        req.data.content.apn = info.getApn();
        req.data.content.authMode = info.getAuthMode();
        req.data.content.userName = info.getUserName();
        req.data.content.userPW = info.getUserPW();
        req.data.content.number = info.getNumber();

        SIMInfoSet.Response rsp = (SIMInfoSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public SIMInfo getSimInfo(String deviceCode, int timeout) throws BusinessException {
        SIMInfoGet req = new SIMInfoGet();
        req.data.deviceId = deviceCode;


        SIMInfoGet.Response rsp = (SIMInfoGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        // Builds a new SIMInfo from the five response fields.
        SIMInfo info = new SIMInfo();
        info.setApn(rsp.data.apn);
        info.setAuthMode(rsp.data.authMode);
        info.setUserName(rsp.data.userName);
        info.setUserPW(rsp.data.userPW);
        info.setNumber(rsp.data.number);
        return info;
    }

    @Override
    public String getAlarmContinueTime(String deviceCode, int timeout) throws BusinessException {
        AlarmContinueTimeGet req = new AlarmContinueTimeGet();
        req.data.deviceId = deviceCode;


        AlarmContinueTimeGet.Response rsp = (AlarmContinueTimeGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.time;
    }

    @Override
    public boolean isSecurityEnabled(String deviceCode, String type, int timeout) throws BusinessException {
        AlarmContinueTimeSet req = new AlarmContinueTimeSet();
        req.data.deviceId = deviceCode;
        // The type argument is sent as the alarm continue time.
        req.data.content.time = type;


        AlarmContinueTimeSet.Response rsp = (AlarmContinueTimeSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the defence delay time as text.
     */
    @Override
    public String getSecurityCode(String deviceCode, int timeout) throws BusinessException {
        DefenceDelayTimeGet req = new DefenceDelayTimeGet();
        req.data.deviceId = deviceCode;


        DefenceDelayTimeGet.Response rsp = (DefenceDelayTimeGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.time;
    }

    @Override
    public boolean isTrustedByUser(String deviceCode, String type, int timeout) throws BusinessException {
        DefenceDelayTimeSet req = new DefenceDelayTimeSet();
        req.data.deviceId = deviceCode;
        // The type argument is sent as the defence delay time.
        req.data.content.time = type;


        DefenceDelayTimeSet.Response rsp = (DefenceDelayTimeSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends TimePhotoPermissionGet for the device channel.
     */
    @Override
    public boolean isUuidBound(String deviceCode, String channelId, int timeout) throws BusinessException {
        TimePhotoPermissionGet req = new TimePhotoPermissionGet();
        req.data.deviceId = deviceCode;
        req.data.channelId = channelId;


        TimePhotoPermissionGet.Response rsp = (TimePhotoPermissionGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        // Only the exact lowercase string "true" counts as true. Null, "TRUE" or "1" all give
        // false. TextUtils.equals accepts null without throwing.
        return TextUtils.equals(rsp.data.result, "true");
    }

    @Override
    public boolean isUserVerified(int timeout) throws BusinessException {
        UserPermissionGet req = new UserPermissionGet();

        UserPermissionGet.Response rsp = (UserPermissionGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        // Same rule as above: only the exact string "true" yields true.
        return TextUtils.equals(rsp.data.result, "true");
    }

    @Override
    public boolean reportJjEvents(List<EventBean> events, int timeout) throws BusinessException {
        // Sends events as a UserEventLogReport, one log element per event, in list order.
        UserEventLogReport req = new UserEventLogReport();


        List<UserEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        for (EventBean eve : events) {
            UserEventLogReport.RequestData.LogsElement ele = new UserEventLogReport.RequestData.LogsElement();
            // The log id is taken from the event type.
            ele.id = eve.getType();
            ele.startTimestamp = eve.getStartTimestamp();
            ele.stopTimestamp = eve.getStopTimestamp();
            // Content is copied only when it is neither null nor empty. Otherwise the element's
            // content is left as constructed.
            if (!TextUtils.isEmpty(eve.getContent())) {
                ele.content = eve.getContent();
            }
            logs.add(ele);
        }
        req.data.logs = logs;
        UserEventLogReport.Response rsp = (UserEventLogReport.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean sendJjEvents(List<EventBean> events, int timeout) throws BusinessException {
        // Same mapping as reportJjEvents, but sent as a TouristEventLogReport.
        TouristEventLogReport req = new TouristEventLogReport();

        List<TouristEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        for (EventBean eve : events) {
            TouristEventLogReport.RequestData.LogsElement ele = new TouristEventLogReport.RequestData.LogsElement();
            ele.id = eve.getType();
            ele.startTimestamp = eve.getStartTimestamp();
            ele.stopTimestamp = eve.getStopTimestamp();
            // Same rule as the user log report: content is copied only when non-empty.
            if (!TextUtils.isEmpty(eve.getContent())) {
                ele.content = eve.getContent();
            }
            logs.add(ele);
        }
        req.data.logs = logs;


        TouristEventLogReport.Response rsp = (TouristEventLogReport.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isTrusted(String deviceModel, int timeout) throws BusinessException {
        RestartDevice req = new RestartDevice();
        // deviceModel is sent as the deviceId of a RestartDevice request.
        req.data.deviceId = deviceModel;


        RestartDevice.Response rsp = (RestartDevice.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public int getSoundVolume(String deviceCode, DHDevice.SoundVolumeType type, int timeout) throws BusinessException {
        SoundVolumeSizeQuery req = new SoundVolumeSizeQuery();
        req.data.deviceId = deviceCode;
        // The enum constant's name() is what goes over the wire, so renaming a SoundVolumeType
        // constant changes the request value.
        req.data.content.type = type.name();


        SoundVolumeSizeQuery.Response rsp = (SoundVolumeSizeQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        // The value is parsed as a plain decimal int, so "50" gives 50, while null, "" or " 50"
        // fail. That parse failure is reported as the same BusinessException(9) as a missing
        // response, so callers cannot tell the two apart.
        try {
            return Integer.parseInt(rsp.data.value);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean setSoundVolumeByName(String deviceCode, DHDevice.SoundVolumeType type, String volume, int timeout) throws BusinessException {
        SoundVolumeSizeConfig req = new SoundVolumeSizeConfig();
        req.data.deviceId = deviceCode;
        // Same as the query: the enum constant name is sent as the type.
        req.data.content.type = type.name();
        req.data.content.value = volume;


        SoundVolumeSizeConfig.Response rsp = (SoundVolumeSizeConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DoorLockStateQuery and returns the state field.
     */
    @Override
    public String getUuid(String deviceCode, int timeout) throws BusinessException {
        DoorLockStateQuery req = new DoorLockStateQuery();
        req.data.deviceId = deviceCode;


        DoorLockStateQuery.Response rsp = (DoorLockStateQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.state;
    }

    /**
     * Sends CallVolumeSizeQuery and returns the percent field.
     */
    @Override
    public int getVersionCode(String deviceId, int timeout) throws BusinessException {
        CallVolumeSizeQuery req = new CallVolumeSizeQuery();
        req.data.deviceId = deviceId;


        CallVolumeSizeQuery.Response rsp = (CallVolumeSizeQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.percent;
    }

    /**
     * Sends CallVolumeSizeConfig with value as the percent.
     */
    @Override
    public boolean isChannelLinked(String deviceId, int value, int timeout) throws BusinessException {
        CallVolumeSizeConfig req = new CallVolumeSizeConfig();
        req.data.deviceId = deviceId;
        req.data.content.percent = value;


        CallVolumeSizeConfig.Response rsp = (CallVolumeSizeConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getStringByType(int timeout) throws BusinessException {
        // Asks the server for four entries.
        int count = 4;
        GetSquareLives req = new GetSquareLives();
        req.data.count = count;


        GetSquareLives.Response rsp = (GetSquareLives.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        // Only a null response is rejected. The raw response body is returned without inspecting
        // its data.
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return rsp.getBody();
    }

    @Override
    public String getStringById(int timeout) throws BusinessException {
        GetBannerList req = new GetBannerList();


        GetBannerList.Response rsp = (GetBannerList.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        // Only a null response is rejected, and the raw body is returned as is.
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return rsp.getBody();
    }

    @Override
    public String getAppKey(int timeout) throws BusinessException {
        GetPlatList req = new GetPlatList();


        GetPlatList.Response rsp = (GetPlatList.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        // Only a null response is rejected, and the raw body is returned as is.
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return rsp.getBody();
    }

    /**
     * Sends LocalRecordParamSet for a single channel with the given stream type.
     */
    @Override
    public boolean isItemQueued(String deviceId, String channelId, String streamType, int recordTime) throws BusinessException {
        LocalRecordParamSet req = new LocalRecordParamSet();
        req.data.deviceId = deviceId;

        LocalRecordParamSet.RequestData.Content.ChannelsElement chat = new LocalRecordParamSet.RequestData.Content.ChannelsElement();
        // channelId must be decimal integer text. Integer.valueOf throws NumberFormatException
        // here, before any request is sent, and that exception is not BusinessException.
        chat.channelId = Integer.valueOf(channelId);
        chat.streamType = streamType;
        req.data.content.channels.add(chat);


        // recordTime, not a separate timeout, is passed to execute as the timeout.
        LocalRecordParamSet.Response rsp = (LocalRecordParamSet.Response) TelberenSaasClient.getInstance().execute(req, recordTime);

        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    @Override
    public String getVersionName(String deviceId, String channelId, int recordTime) throws BusinessException {
        LocalRecordParamGet req = new LocalRecordParamGet();
        req.data.deviceId = deviceId;
        req.data.content.channels.add(Integer.valueOf(channelId));


        // recordTime is used as the request timeout here too.
        LocalRecordParamGet.Response rsp = (LocalRecordParamGet.Response) TelberenSaasClient.getInstance().execute(req, recordTime);
        // Only the first returned channel is read. An empty or absent channel list is treated like
        // a missing response.
        if (rsp == null || rsp.data == null || rsp.data.channels == null || rsp.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }
        return rsp.data.channels.get(0).streamType;
    }

    @Override
    public String getStringByRole(int timeout) throws BusinessException {
        // The request carries no fields. The returned addr comes from WifiCheckAddrGet.
        WifiCheckAddrGet req = new WifiCheckAddrGet();


        WifiCheckAddrGet.Response rsp = (WifiCheckAddrGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.addr;
    }

    /**
     * Sends AddSound using the name, ring type and url from request.
     */
    @Override
    public boolean uploadRing(String deviceId, UploadRingRequest request, int timeout) throws BusinessException {
        AddSound req = new AddSound();
        req.data.deviceId = deviceId;
        req.data.content.name = request.getName();
        req.data.content.type = request.getRingType();
        req.data.content.url = request.getUrl();


        AddSound.Response rsp = (AddSound.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteSound with tag as the sound index.
     */
    @Override
    public boolean isChannelVerified(String deviceId, int tag, int timeout) throws BusinessException {
        DeleteSound req = new DeleteSound();
        req.data.deviceId = deviceId;
        req.data.content.index = tag;


        DeleteSound.Response rsp = (DeleteSound.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String relateType, int timeout) throws BusinessException {
        BellSoundQuery req = new BellSoundQuery();
        req.data.deviceId = deviceId;
        req.data.content.relateType = relateType;


        BellSoundQuery.Response rsp = (BellSoundQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // Converts the whole response data into RingstoneConfig through Gson. The fields must line
        // up with the JSON names for values to carry over.
        return (RingstoneConfig) SaasResponseConverter.convertByGson(rsp.data, new TypeToken<RingstoneConfig>() {
        }.getType());
    }

    /**
     * Sends BellMusicConfig with tag as the index and id as the relate type.
     */
    @Override
    public boolean setDeviceStringValue(String deviceId, int tag, String id, int timeout) throws BusinessException {
        BellMusicConfig req = new BellMusicConfig();
        req.data.deviceId = deviceId;
        req.data.content.index = tag;
        req.data.content.relateType = id;


        BellMusicConfig.Response rsp = (BellMusicConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setCruiseConfigs(String deviceId, String deviceModel, List<CruiseConfig> config, int timeout) throws BusinessException {
        com.telberen.client.api.transfer.media.CruiseConfig req = new com.telberen.client.api.transfer.media.CruiseConfig();
        req.data.deviceId = deviceId;
        // Channel entries are built by SaasResponseConverter from the device model together with
        // the cruise configs.
        req.data.content.channels = SaasResponseConverter.toCruiseChannels(deviceModel, config);


        com.telberen.client.api.transfer.media.CruiseConfig.Response rsp = (com.telberen.client.api.transfer.media.CruiseConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isRingstoneSet(String deviceId, int timeout) throws BusinessException {
        // Sends DeviceInit for the device.
        DeviceInit req = new DeviceInit();
        req.data.deviceId = deviceId;
        DeviceInit.Response rsp = (DeviceInit.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SetEventRemindSwitch with command as the switch type and on as its enable state.
     */
    @Override
    public boolean setDeviceBooleanWithKey(String deviceId, boolean on, String command, int timeout) throws BusinessException {
        SetEventRemindSwitch req = new SetEventRemindSwitch();
        req.data.deviceId = deviceId;
        req.data.enable = on;
        req.data.type = command;

        SetEventRemindSwitch.Response rsp = (SetEventRemindSwitch.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetEventRemindSwitch for id as the switch type and returns its enable flag.
     */
    @Override
    public boolean isXmlConfigSet(String deviceId, String id, int timeout) throws BusinessException {
        GetEventRemindSwitch req = new GetEventRemindSwitch();
        req.data.deviceId = deviceId;
        req.data.type = id;
        GetEventRemindSwitch.Response rsp = (GetEventRemindSwitch.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.enable;
    }

    @Override
    public String getXmlConfig(String code, int timeout) throws BusinessException {
        // The request is sent with no fields set.
        RemoteDebugGet req = new RemoteDebugGet();

        RemoteDebugGet.Response rsp = (RemoteDebugGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.log;
    }

    /**
     * Sends RemoteDebugSet with content as the log value.
     */
    @Override
    public boolean isStateChanged(String deviceId, String content, int timeout) throws BusinessException {
        RemoteDebugSet req = new RemoteDebugSet();
        req.data.deviceId = deviceId;
        req.data.content.log = content;
        // debug is always sent as "off", whatever content holds.
        req.data.content.debug = "off";

        RemoteDebugSet.Response rsp = (RemoteDebugSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * shareCode is sent in the deviceCode field. The method returns shareMessage.
     */
    @Override
    public String getStringByCode(int timeout, String shareCode) throws BusinessException {
        GetShareMessage req = new GetShareMessage();
        // This request gets a fresh RequestData before deviceCode is set, unlike the others, which
        // fill the req.data they are given.
        req.data = new GetShareMessage.RequestData();
        req.data.deviceCode = shareCode;

        GetShareMessage.Response rsp = (GetShareMessage.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.shareMessage;
    }
}
