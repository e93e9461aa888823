package com.mm.android.saasmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ai.face.CreateMemberRepository;
import com.telberen.client.api.ai.face.DelFaceMember;
import com.telberen.client.api.ai.face.GetAllFaceMember;
import com.telberen.client.api.ai.face.ModifyFaceMember;
import com.telberen.client.api.client.config.TabListGet;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.record.DeleteCondensedRecordsByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCondensedRecordsByUserId;
import com.telberen.client.api.device.doorbell.LinkageByBellIdGet;
import com.telberen.client.api.device.manager.UserDeviceCancel;
import com.telberen.client.api.device.manager.UserDeviceTransfer;
import com.telberen.client.api.device.time.TimeZoneConfigByWeek;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.log.event.UserEventLogReport;
import com.telberen.client.api.things.ap.GetApAlarmSound;
import com.telberen.client.api.things.ap.SetApAlarmSound;
import com.telberen.client.api.transfer.ability.AlarmInAbilityGet;
import com.telberen.client.api.transfer.ability.AlarmInAbilitySet;
import com.telberen.client.api.transfer.alarm.AlarmPlanSet;
import com.telberen.client.api.transfer.alarm.AlarmSoundGet;
import com.telberen.client.api.transfer.alarm.AlarmSoundSet;
import com.telberen.client.api.transfer.alarmdevice.AccessorySignalGet;
import com.telberen.client.api.transfer.alarmdevice.DepartDefenceStateGet;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.TimeFormatGet;
import com.telberen.client.api.transfer.device.TimeFormatSet;
import com.telberen.client.api.transfer.record.LocalRecordPlanGet;
import com.telberen.client.api.transfer.record.LocalRecordPlanSet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.mm.android.mobilecommon.entity.DeviceTimeZoneInfo;
import com.mm.android.mobilecommon.entity.EventBean;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMemberRequest;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.TransferDeviceInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter provider for CloudApiService; callers find it by this path, so changing it breaks their
 * lookups. Each method builds one request and sends it through
 * TelberenSaasClient.getInstance().execute with the caller's timeOut. Methods that return boolean
 * never return false: a rejected call throws BusinessException(9) instead.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider  implements CloudApiService {
    /**
     * No setup is needed: the class holds no state, and every call goes through the
     * TelberenSaasClient singleton.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public String getDeviceStatusText(String deviceSn, int timeOut) throws BusinessException {
        // Sends TimeFormatGet and returns the device's time format string.
        TimeFormatGet request = new TimeFormatGet();
        request.data.deviceId = deviceSn;
        TimeFormatGet.Response response = (TimeFormatGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.format;
    }

    @Override
    public boolean isNotifyEnabled(String deviceId, String timeFormat, int timeOut) throws BusinessException {
        TimeFormatSet request = new TimeFormatSet();
        request.data.deviceId = deviceId;
        request.data.content.format = timeFormat;
        TimeFormatSet.Response response = (TimeFormatSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<SignalStrengthInfo> listSignalStrengths(String deviceId, List<String> channelIds, int timeOut) throws BusinessException {
        // channelIds are sent as the accessory id list. The result has one entry per signal
        // element the server returns, in that order.
        AccessorySignalGet request = new AccessorySignalGet();
        request.data.deviceId = deviceId;
        request.data.content.accessoryId = channelIds;
        AccessorySignalGet.Response response = (AccessorySignalGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        List<SignalStrengthInfo> bindResults = new ArrayList<>();
        List<AccessorySignalGet.ResponseData.SignalElement> signalList = response.data.signal;
        for (AccessorySignalGet.ResponseData.SignalElement ele : signalList) {
            SignalStrengthInfo info = new SignalStrengthInfo();
            info.setAccessoryId(ele.accessoryId);
            info.setIntensity(ele.intensity);
            bindResults.add(info);
        }
        return bindResults;


    }

    @Override
    public int getSignalLevel(String deviceId, String channelId, int timeOut) throws BusinessException {
        // channelId is sent as the accessory id. The value returned is the response's electric
        // field.
        TransferGetApEelectric request = new TransferGetApEelectric();
        request.data.deviceId = deviceId;
        request.data.accessoryId = channelId;
        TransferGetApEelectric.Response response = (TransferGetApEelectric.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.electric;

    }

    @Override
    public  List<ApKeyInfo> listApKeys(String deviceId,String channelId,int timeOut) throws BusinessException{
        // channelId is sent as the accessory id. There is one ApKeyInfo per key element, in server
        // order.
        TransferGetApKeys request = new TransferGetApKeys();
        request.data.deviceId = deviceId;
        request.data.accessoryId = channelId;
        TransferGetApKeys.Response response = (TransferGetApKeys.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        List<TransferGetApKeys.ResponseData.KeysElement> keys = response.data.keys;
        List<ApKeyInfo> apKeyInfos = new ArrayList<>();
        for(TransferGetApKeys.ResponseData.KeysElement ele : keys){
            ApKeyInfo info = new ApKeyInfo();
            info.setKeyId(ele.keyId);
            info.setName(ele.name);
            // Matching is case-insensitive against the enum constant names. An unrecognised type
            // leaves the key's type unset, but the key is still added.
            if (DHDevice.KeyType.password.name().equalsIgnoreCase(ele.type)){
                info.setType(DHDevice.KeyType.password);
            }else if(DHDevice.KeyType.card.name().equalsIgnoreCase(ele.type)){
                info.setType(DHDevice.KeyType.card);
            }else if(DHDevice.KeyType.fingerPrint.name().equalsIgnoreCase(ele.type)){
                info.setType(DHDevice.KeyType.fingerPrint);
            }
            apKeyInfos.add(info);
        }
        return apKeyInfos;
    }

    @Override
    public String getLinkedDeviceId(String deviceId, int timeOut) throws BusinessException {
        // Sends AlarmSoundGet and returns the sound value.
        AlarmSoundGet request = new AlarmSoundGet();
        request.data.deviceId = deviceId;
        AlarmSoundGet.Response response = (AlarmSoundGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    @Override
    public boolean isLinked(String deviceId,String channelId, int timeOut) throws BusinessException {
        // channelId is written as the device's alarm sound value.
        AlarmSoundSet request = new AlarmSoundSet();
        request.data.deviceId = deviceId;
        request.data.content.sound = channelId;
        AlarmSoundSet.Response response = (AlarmSoundSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }


    @Override
    public String getDeviceModel(String validCode, int timeOut) throws BusinessException {
        // validCode is sent as the device id. The AP alarm sound value is returned.
        GetApAlarmSound request = new GetApAlarmSound();
        request.data.deviceId = validCode;
        GetApAlarmSound.Response response = (GetApAlarmSound.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    @Override
    public boolean isDeviceModelSupported(String validCode, String deviceId, int timeOut) throws BusinessException {
        SetApAlarmSound request = new SetApAlarmSound();
        // Argument order matters: validCode is sent as the device id and deviceId as the sound
        // value.
        request.data.deviceId = validCode;
        request.data.sound = deviceId;
        SetApAlarmSound.Response response = (SetApAlarmSound.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean transferDevice(TransferDeviceInfo info, int timeOut) throws BusinessException {
        UserDeviceTransfer request = new UserDeviceTransfer();
        request.data.acceptUserId = info.getAcceptAccount();
        request.data.validCode = info.getValidCode();
        // Cloud alarms are always retained on transfer; only cloud records follow the caller's
        // flag.
        request.data.deleteCloudAlarms = "retain";
        request.data.deleteCloudRecords = info.getDeleteCloudRecords() ? "delete":"retain";
        request.data.deviceIds = info.getDeviceIds();
        request.data.sendCodeAccount = info.getSendCodeAccount();

        UserDeviceTransfer.Response response = (UserDeviceTransfer.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public TabListInfo getTabList(String[] list, int timeOut) throws BusinessException {
        // A null name array fails before any request is sent. An empty array still sends a request
        // with an empty tabNameList.
        if (list == null) {
            throw new BusinessException(9);
        }
        TabListGet tabListGet = new TabListGet();
        List<TabListGet.RequestData.TabNameListElement> jsonArray = new ArrayList<>();
        for (String name : list) {
            TabListGet.RequestData.TabNameListElement e = new TabListGet.RequestData.TabNameListElement();
            e.iconNameDefault = name;
            jsonArray.add(e);
        }
        tabListGet.data.tabNameList = jsonArray;
        TabListGet.Response response = (TabListGet.Response) TelberenSaasClient.getInstance().execute(tabListGet, timeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The server's tab data overlays the default tab list, matched on iconNameDefault. The
        // result keeps the defaults' order and size, and server tabs with no default counterpart
        // are dropped. If two server tabs share a name, the later one wins. When the server
        // returns a null or empty tab list, info is returned without the defaults. When conversion
        // yields null, null is returned.
        TabListInfo info = (TabListInfo) SaasEntityConverter.convertByGson(response.data,new TypeToken<TabListInfo>(){}.getType());
        List<TabListInfo.TabListBean> temp = TabListInfo.getDefaultTabList();
        if (info != null && info.getTabList() != null && !info.getTabList().isEmpty()) {
            for (TabListInfo.TabListBean e : info.getTabList()) {
                for (TabListInfo.TabListBean tabListBean : temp) {
                    if (TextUtils.equals(tabListBean.getIconNameDefault(), e.getIconNameDefault())) {
                        tabListBean.setIconNameDefault(e.getIconNameDefault());
                        tabListBean.setIconName(e.getIconName());
                        tabListBean.setIconPic(e.getIconPic());
                        tabListBean.setIconPicSelected(e.getIconPicSelected());
                    }
                }
            }
            // Replaces the server list with the merged default list, so only default tabs survive.
            info.setTabList(temp);
        }
        return info;
    }

    @Override
    public boolean isTimeSliceSet(String validCode, String timesliceId, List<TimeSlice> timeSlices, int timeOut) throws BusinessException {
        // validCode is sent as the device id of the alarm plan.
        AlarmPlanSet request = new AlarmPlanSet();
        request.data.deviceId = validCode;
        List<AlarmPlanSet.RequestData.Content.ChannelsElement> jsonArray = new ArrayList<>();
        // The plan always targets exactly one channel.
        AlarmPlanSet.RequestData.Content.ChannelsElement e = new AlarmPlanSet.RequestData.Content.ChannelsElement();
        List<AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement> temp = new ArrayList<>();
        // timeSlices must not be null. An empty list sends one channel with an empty rules list.
        for (TimeSlice slice : timeSlices) {
            AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement rule = new AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rule.period = slice.getPeriod();
            rule.beginTime = slice.getBeginTime();
            rule.endTime = slice.getEndTime();
            temp.add(rule);
        }
        // timesliceId must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException before anything is sent.
        e.channelId = Integer.valueOf(timesliceId);
        e.rules = temp;
        jsonArray.add(e);
        request.data.content.channels = jsonArray;
        AlarmPlanSet.Response response = (AlarmPlanSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<String> listNames(String bellId, int timeOut) throws BusinessException {
        LinkageByBellIdGet request = new LinkageByBellIdGet();
        request.data.bellId = bellId;
        LinkageByBellIdGet.Response response = (LinkageByBellIdGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        List<String> result = new ArrayList<>();
        // A null infos list yields an empty result, not an exception. Otherwise there is one door
        // name per linkage entry, in server order.
        if (response.data.infos != null) {
            for (LinkageByBellIdGet.ResponseData.InfosElement info : response.data.infos) {
                result.add(info.doorName);
            }
        }
        return result;
    }

    @Override
    public boolean upgradeDevice(String deviceId, String packageUrl, int timeOut) throws BusinessException {
        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = deviceId;
        request.data.content.packageUrl = packageUrl;
        // Only a null response fails here; the response data is not checked, unlike most methods
        // in this class.
        if(TelberenSaasClient.getInstance().execute(request, timeOut) == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ResponseMapInfo getSearchLightWorkMode(String deviceId, int timeOut) throws BusinessException {
        // The response data is turned into a ResponseMapInfo by the converter.
        SearchLightWorkModeGet request = new SearchLightWorkModeGet();
        request.data.deviceId = deviceId;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasEntityConverter.toResponseMapInfo(response.data);
    }

    /**
     * Unbinds the device; cloud records and cloud alarms are always deleted,
     * the third and fourth arguments are not used.
     */
    @Override
    public boolean cancelDevice(String validCode, String deviceId, String extraParam1, String extraParam2, int timeOut) throws BusinessException {
        UserDeviceCancel request = new UserDeviceCancel();
        request.data.validCode = validCode;
        request.data.deviceId = deviceId;
        request.data.deleteCloudRecords = "delete";
        request.data.deleteCloudAlarms = "delete";
        // As with the upgrade call, only a null response is treated as failure.
        if(TelberenSaasClient.getInstance().execute(request, timeOut) == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceTimeZoneInfo getTimeZoneByDay(String deviceId, int timeOut) throws BusinessException {
        // The time zone is read per day; the converter builds the result from the response data.
        TimeZoneQueryByDay request = new TimeZoneQueryByDay();
        request.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasEntityConverter.toTimeZoneInfo(response.data);
    }

    @Override
    public boolean deleteCondensedRecords(List<RecordInfo> records, int timeOut) throws BusinessException {
        DeleteCondensedRecordsByRecordIds request = new DeleteCondensedRecordsByRecordIds();
        List<Long> recordIds = new ArrayList<>();
        // A null record list sends a request with an empty id list rather than skipping the call.
        if (records != null) {
            for (RecordInfo info : records) {
                recordIds.add(Long.valueOf(info.getId()));
            }
        }
        request.data.recordIds = recordIds;
        DeleteCondensedRecordsByRecordIds.Response response = (DeleteCondensedRecordsByRecordIds.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean deleteAllCondensedRecords(int timeOut) throws BusinessException {
        // No fields are set on this request; the scope of the deletion is left to the server.
        DeleteCondensedRecordsByUserId request = new DeleteCondensedRecordsByUserId();
        DeleteCondensedRecordsByUserId.Response response = (DeleteCondensedRecordsByUserId.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public FamilyMember.MembersBean createMemberRepository(FamilyMemberRequest memberRequest, int timeOut) throws BusinessException {
        CreateMemberRepository request = new CreateMemberRepository();
        request.data.name = memberRequest.getName();
        request.data.repositoryType = memberRequest.getRepositoryType();
        request.data.token = memberRequest.getToken();
        CreateMemberRepository.Response response = (CreateMemberRepository.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        // The converter receives the request as well, so the name, type and token set above are
        // available when building the result.
        return SaasEntityConverter.toMembersBean(response.data, request);
    }

    @Override
    public boolean deleteFaceMember(long memberId, int timeOut) throws BusinessException {
        // Deletes one face member by id.
        DelFaceMember request = new DelFaceMember();
        request.data.memberId = memberId;
        DelFaceMember.Response response = (DelFaceMember.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public FamilyMember getAllFaceMembers(int timeOut) throws BusinessException {
        GetAllFaceMember request = new GetAllFaceMember();
        GetAllFaceMember.Response response = (GetAllFaceMember.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass captures the target type for Gson.
        return (FamilyMember) SaasEntityConverter.convertByGson(response.data, new TypeToken<FamilyMember>(){}.getType());
    }

    @Override
    public UploadInfo getFileToken(UploadInfo.UploadType uploadType, int number, int timeOut) throws BusinessException {
        GetFileToken request = new GetFileToken();
        // The enum constant's name is sent verbatim, so renaming a constant changes the business
        // type the server receives.
        request.data.businessType = uploadType.name();
        request.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        // Converted through Gson into UploadInfo; number is the requested count.
        return (UploadInfo) SaasEntityConverter.convertByGson(response.data, new TypeToken<UploadInfo>(){}.getType());
    }

    @Override
    public boolean modifyFaceMember(FamilyMember.MembersBean bean, int timeOut) throws BusinessException {
        ModifyFaceMember request = new ModifyFaceMember();
        // Only the member id and name are sent; other bean fields are ignored.
        request.data.memberId = bean.getMemberId();
        request.data.name = bean.getName();
        ModifyFaceMember.Response response = (ModifyFaceMember.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public SparseArray<List<TimeSlice>> getLocalRecordPlan(String deviceId, String channelId, int timeOut) throws BusinessException {
        LocalRecordPlanGet request = new LocalRecordPlanGet();
        request.data.deviceId = deviceId;
        List<Integer> channels = new ArrayList<>();
        // channelId must parse as an integer. Exactly one channel is requested.
        channels.add(Integer.valueOf(channelId));
        request.data.content.channels = channels;
        LocalRecordPlanGet.Response response = (LocalRecordPlanGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        // The converter takes the whole response rather than just its data, unlike the other
        // converters here.
        return SaasEntityConverter.toRecordPlan(response);
    }

    @Override
    public boolean setLocalRecordPlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeOut) throws BusinessException {
        LocalRecordPlanSet request = new LocalRecordPlanSet();
        request.data.deviceId = deviceId;
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement> jsonArray = new ArrayList<>();
        LocalRecordPlanSet.RequestData.Content.ChannelsElement e = new LocalRecordPlanSet.RequestData.Content.ChannelsElement();
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement> temp = new ArrayList<>();
        // timeSlices must not be null. Each slice becomes one rule with its period, begin and end
        // time copied as is.
        for (TimeSlice slice : timeSlices) {
            LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement rule = new LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rule.period = slice.getPeriod();
            rule.beginTime = slice.getBeginTime();
            rule.endTime = slice.getEndTime();
            temp.add(rule);
        }
        // channelId must be a decimal integer string; a non-numeric value throws
        // NumberFormatException before the request is built.
        e.channelId = Integer.valueOf(channelId);
        e.rules = temp;
        jsonArray.add(e);
        request.data.content.channels = jsonArray;
        LocalRecordPlanSet.Response response = (LocalRecordPlanSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public SparseBooleanArray getAlarmInAbility(String deviceId, List<Integer> channels, int timeOut) throws BusinessException {
        // channels are passed through unchanged; the converter maps the response into per-channel
        // flags.
        AlarmInAbilityGet request = new AlarmInAbilityGet();
        request.data.deviceId = deviceId;
        request.data.content.channels = channels;
        AlarmInAbilityGet.Response response = (AlarmInAbilityGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasEntityConverter.toAlarmInAbility(response.data);
    }

    @Override
    public boolean setAlarmInAbility(String deviceId, int channelId, boolean enable, int timeOut) throws BusinessException {
        AlarmInAbilitySet request = new AlarmInAbilitySet();
        request.data.deviceId = deviceId;
        List<AlarmInAbilitySet.RequestData.Content.ChannelsElement> jsonArray = new ArrayList<>();
        AlarmInAbilitySet.RequestData.Content.ChannelsElement e = new AlarmInAbilitySet.RequestData.Content.ChannelsElement();
        e.channelId = channelId;
        // The enable flag is sent as the strings "on" or "off".
        e.enable = enable ? "on" : "off";
        jsonArray.add(e);
        request.data.content.channels = jsonArray;
        AlarmInAbilitySet.Response response = (AlarmInAbilitySet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean configTimeZoneByWeek(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeOut)
            throws BusinessException {
        // All time zone fields are passed as strings unchanged.
        TimeZoneConfigByWeek request = new TimeZoneConfigByWeek();
        request.data.deviceId = deviceId;
        request.data.areaIndex = areaIndex;
        request.data.timeZone = timeZone;
        request.data.beginSunTime = beginSunTime;
        request.data.endSunTime = endSunTime;
        // Only a null response is treated as failure; the response data is not inspected.
        if(TelberenSaasClient.getInstance().execute(request, timeOut) == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean reportUserEventLogs(List<EventBean> events, int timeOut) throws BusinessException {
        UserEventLogReport request = new UserEventLogReport();
        ArrayList<UserEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        // events must not be null. An empty list still sends a report with no logs.
        for (EventBean bean : events) {
            UserEventLogReport.RequestData.LogsElement e = new UserEventLogReport.RequestData.LogsElement();
            e.id = bean.getId();
            e.name = bean.getName();
            e.object = bean.getObject();
            // Both costs are sent as their String.valueOf text.
            e.sslcost = String.valueOf(bean.getSslcost());
            e.apicost = String.valueOf(bean.getApicost());
            e.startTimestamp = bean.getStartTimestamp();
            e.stopTimestamp = bean.getStopTimestamp();
            logs.add(e);
        }
        request.data.logs = logs;
        UserEventLogReport.Response response = (UserEventLogReport.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getDepartDefenceState(String deviceId, String accessoryId, int timeOut) throws BusinessException {
        // Returns the response's type field for the given accessory.
        DepartDefenceStateGet request = new DepartDefenceStateGet();
        request.data.deviceId = deviceId;
        request.data.accessoryId = accessoryId;
        DepartDefenceStateGet.Response response = (DepartDefenceStateGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.type;
    }

}
