package com.mm.android.saasmodule;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.client.config.DeviceModelImageInfosCheck;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.client.config.IntroductionInfosCheck;
import com.telberen.client.api.common.service.GetH5Pages;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.info.GetPushRemindSwitch;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.manager.DeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;
import com.telberen.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.telberen.client.api.things.media.SecretKeyAdd;
import com.telberen.client.api.things.media.SecretKeyDelete;
import com.telberen.client.api.things.media.SecretKeyVerify;
import com.telberen.client.api.transfer.airdetect.AllDataGet;
import com.telberen.client.api.transfer.airdetect.RealtimeDataGet;
import com.telberen.client.api.transfer.airdetect.ThresholdDataGet;
import com.telberen.client.api.transfer.airdetect.ThresholdDataSet;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.device.SirenTimeGet;
import com.telberen.client.api.transfer.device.SirenTimeSet;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;
import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.WebUrlInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo2;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Cloud API provider that issues Telberen SaaS requests and converts their responses.
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {

    @Override
    public DeviceAddInfo2 addDevice(String deviceId, String snCode, String deviceKey, String longitude, String latitude, String username, String password, int connectOutTime) throws BusinessException {
        // Each call in this provider hands connectOutTime to TelberenSaasClient.execute. A null
        // response is turned into BusinessException(9) before any field is read, so callers get a
        // single error code for a missing reply.
        UserDeviceBind tag = new UserDeviceBind();
        tag.data.deviceId = deviceId;
        tag.data.code = snCode;
        tag.data.deviceKey = deviceKey;
        tag.data.longitude = longitude;
        tag.data.latitude = latitude;
        tag.data.deviceUsername = username;
        tag.data.devicePassword = password;
        UserDeviceBind.Response tagResponse = (UserDeviceBind.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        DeviceAddInfo2 result = new DeviceAddInfo2();
        // These positional texts copy the bind response fields one to one. Callers must read them
        // by position: secondary is the bind status, primary the device name, tertiary the user
        // account, quaternary the record save days and quinary the stream type.
        result.setSecondaryText(tagResponse.data.bindStatus);
        result.setPrimaryText(tagResponse.data.deviceName);
        result.setTertiaryText(tagResponse.data.userAccount);
        result.setQuaternaryText(tagResponse.data.recordSaveDays);
        result.setQuinaryText(tagResponse.data.streamType);
        // Worked example for the conversion below: 172800 seconds becomes "2" and 100000 becomes
        // "1", because integer division drops the remainder. A null or empty value becomes "". Any
        // other text that is not an integer makes Integer.valueOf throw NumberFormatException.
        String str = tagResponse.data.seviceTime;
        // service time arrives in seconds and is stored in days; "-1" is passed through unchanged
        result.setSenaryText("-1".equals(str) ? tagResponse.data.seviceTime : TextUtils.isEmpty(str) ? "" : (Integer.valueOf(tagResponse.data.seviceTime).intValue() / 86400) + "");
        return result;
    }

    @Override
    public DeviceTypeInfo getDeviceTypeInfo(String language, int connectOutTime) throws BusinessException {
        DeviceModelImageInfosGetByLanguage tag = new DeviceModelImageInfosGetByLanguage();
        tag.data.language = language;
        DeviceModelImageInfosGetByLanguage.Response tagResponse = (DeviceModelImageInfosGetByLanguage.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        // The raw response body is cached before it is converted. The cache file is keyed per
        // language as language + "_" + modelInfoFileName, so each language keeps its own copy. For
        // "en" the key is "en_" followed by modelInfoFileName.
        DeviceModelCache.saveToCache(tagResponse.getBody(), language + "_" + DeviceModelCache.modelInfoFileName);
        return SaasResponseConverter.toDeviceTypeInfo(tagResponse.data, language);
    }

    @Override
    public DeviceTypeInfo getDeviceType(String deviceType) throws BusinessException {
        // This reads only from DeviceModelCache and sends no request, which is why it takes no
        // timeout. Its result depends on what getDeviceTypeInfo has cached earlier.
        return DeviceModelCache.loadDeviceTypeInfo(deviceType);
    }

    @Override
    public boolean setDeviceExtraProperty(String deviceId, String channelId, String report, String sunrise, String sunset, int connectOutTime) throws BusinessException {
        // This sends a TimeZoneConfigByDay request. channelId is sent as areaIndex and report as
        // timeZone.
        TimeZoneConfigByDay tag = new TimeZoneConfigByDay();
        tag.data.deviceId = deviceId;
        tag.data.areaIndex = channelId;
        tag.data.timeZone = report;
        // The sun times are sent only as a pair. If either one is empty, neither is set, so a lone
        // sunrise or sunset is never sent.
        if (!(TextUtils.isEmpty(sunrise) || TextUtils.isEmpty(sunset))) {
            tag.data.beginSunTime = sunrise;
            tag.data.endSunTime = sunset;
        }
        TimeZoneConfigByDay.Response tagResponse = (TimeZoneConfigByDay.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        // This is always true here, because a null response has already thrown.
        return tagResponse != null;
    }

    @Override
    public boolean isItemEnabled(String deviceId, String channelUuid, String frameUuid, int connectOutTime) throws BusinessException {
        // This sends a DeviceNameModify request with frameUuid as the new name. channelId is set
        // only when channelUuid is non-empty, so an empty value addresses the device itself.
        DeviceNameModify tag = new DeviceNameModify();
        tag.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelUuid)) {
            tag.data.channelId = channelUuid;
        }
        tag.data.name = frameUuid;
        DeviceNameModify.Response tagResponse = (DeviceNameModify.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return tagResponse != null;
    }

    @Override
    public String getDeviceSerial(String deviceId, int connectOutTime) throws BusinessException {
        DeviceModelImageInfosCheck tag = new DeviceModelImageInfosCheck();
        // deviceId is sent as the updateTime of a DeviceModelImageInfosCheck request, and the
        // method returns the server's isUpdated string as it is.
        tag.data.updateTime = deviceId;
        DeviceModelImageInfosCheck.Response tagResponse = (DeviceModelImageInfosCheck.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return tagResponse.data.isUpdated;
    }

    @Override
    public String getDeviceAlias(String channelUuid, String frameUuid, int connectOutTime) throws BusinessException {
        IntroductionInfosCheck tag = new IntroductionInfosCheck();
        // channelUuid is sent as deviceModelName and frameUuid as updateTime. The isUpdated string
        // is returned unchanged.
        tag.data.deviceModelName = channelUuid;
        tag.data.updateTime = frameUuid;
        IntroductionInfosCheck.Response tagResponse = (IntroductionInfosCheck.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return tagResponse.data.isUpdated;
    }

    @Override
    public List<DHDeviceLite> listDeviceLites(long userId, int pageSize, String pageToken, String query, int connectOutTime) throws BusinessException {
        DeviceBasicListPageGet tag = new DeviceBasicListPageGet();
        // pageToken is sent as the request type and query as needApInfo. The converter turns the
        // page data into lite devices.
        tag.data.bindId = userId;
        tag.data.limit = pageSize;
        tag.data.type = pageToken;
        tag.data.needApInfo = query;
        DeviceBasicListPageGet.Response tagResponse = (DeviceBasicListPageGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDeviceLiteList(tagResponse.data);
    }

    @Override
    public DHDevice getDevice(String deviceId, int connectOutTime) throws BusinessException {
        DeviceDetailsInfoGetByDeviceId tag = new DeviceDetailsInfoGetByDeviceId();
        tag.data.deviceId = deviceId;
        DeviceDetailsInfoGetByDeviceId.Response tagResponse = (DeviceDetailsInfoGetByDeviceId.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDevice(tagResponse.data);
    }

    @Override
    public List<DHDevice> listDevicesFromLite(List<DHDeviceLite> liteList, int connectOutTime) throws BusinessException {
        // One request element is built per lite device, in list order, carrying its AP and channel
        // id lists. An empty list sends an empty deviceList. A null list throws
        // NullPointerException at the loop.
        DeviceDetailsInfoGetByDeviceIds tag = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for (DHDeviceLite deviceLite : liteList) {
            DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement element = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            element.deviceId = deviceLite.getDeviceId();
            element.apList = deviceLite.getApIdList();
            element.channelList = deviceLite.getChannelIdList();
            deviceList.add(element);
        }
        tag.data.deviceList = deviceList;
        DeviceDetailsInfoGetByDeviceIds.Response tagResponse = (DeviceDetailsInfoGetByDeviceIds.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDeviceList(tagResponse.data);
    }

    @Override
    public boolean isDeviceAliasSet(String channelUuid, String frameUuid, int connectOutTime) throws BusinessException {
        GetPushRemindSwitch tag = new GetPushRemindSwitch();
        tag.data.deviceId = channelUuid;
        tag.data.channelId = frameUuid;
        GetPushRemindSwitch.Response tagResponse = (GetPushRemindSwitch.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        // Unlike the calls that check only the response, this one also needs data to be present,
        // because data.enable is read directly.
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return tagResponse.data.enable;
    }

    @Override
    public MotionRegionInfo getMotionRegion(String channelUuid, String taskUuid, int connectOutTime) throws BusinessException {
        MotionDetectParamGet tag = new MotionDetectParamGet();
        tag.data.deviceId = channelUuid;
        tag.data.channelId = taskUuid;
        MotionDetectParamGet.Response tagResponse = (MotionDetectParamGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        // Gson re-maps the response data into MotionRegionInfo. The anonymous TypeToken subclass
        // keeps the full target type for that conversion.
        return (MotionRegionInfo) SaasResponseConverter.convertByGson(tagResponse.data, new TypeToken<MotionRegionInfo>() {
        }.getType());
    }

    @Override
    public boolean isItemAvailable(String channelUuid, String region, String regionName, int connectOutTime) throws BusinessException {
        // region is sent as channelId and regionName as the region content. Any non-null response
        // counts as success.
        MotionDetectRegionSet tag = new MotionDetectRegionSet();
        tag.data.deviceId = channelUuid;
        tag.data.channelId = region;
        tag.data.content.region = regionName;
        MotionDetectRegionSet.Response tagResponse = (MotionDetectRegionSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean deleteDeviceChannel(String deviceId, String channelId, int number, int connectOutTime) throws BusinessException {
        // number is sent as the motion-detect stall value. The method returns true once any
        // non-null response arrives.
        MotionDetectStallSet tag = new MotionDetectStallSet();
        tag.data.deviceId = deviceId;
        tag.data.channelId = channelId;
        tag.data.content.stall = number;
        MotionDetectStallSet.Response tagResponse = (MotionDetectStallSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean checkDeviceChannel(String deviceId, String channelUuid, int level, int connectOutTime) throws BusinessException {
        // Level to (sensitive, threshold) mapping: 1 gives (40, 20), 2 gives (40, 8), 3 gives (60,
        // 8), 4 gives (70, 3) and 5 gives (80, 1). Any other level, including 0 or a negative
        // value, sends (0, 0).
        int sensitive = 40;
        int threshold = 0;
        switch (level) {
            case 1:
                threshold = 20;
                break;
            case 2:
                threshold = 8;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
            default:
                sensitive = 0;
                break;
        }
        MotionDetectSensitiveSet tag = new MotionDetectSensitiveSet();
        tag.data.deviceId = deviceId;
        tag.data.channelId = channelUuid;
        tag.data.content.sensitive = sensitive;
        tag.data.content.threshold = threshold;
        MotionDetectSensitiveSet.Response tagResponse = (MotionDetectSensitiveSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<AD2DataDetailsInfo> listDataDetails(String deviceId, int connectOutTime) throws BusinessException {
        AllDataGet tag = new AllDataGet();
        tag.data.deviceId = deviceId;
        AllDataGet.Response tagResponse = (AllDataGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        // deviceId is passed to the converter along with the data, so each returned entry can be
        // tied to its device.
        return SaasResponseConverter.toDataDetailList(deviceId, tagResponse.data);
    }

    @Override
    public List<AD2RealtimeDataInfo> listRealtimeData(String deviceId, List<String> typeCodeList, int connectOutTime) throws BusinessException {
        RealtimeDataGet tag = new RealtimeDataGet();
        tag.data.deviceId = deviceId;
        // typeCodeList is sent as it is. Which codes are returned depends on what the server
        // receives in this list.
        tag.data.content.type = typeCodeList;
        RealtimeDataGet.Response tagResponse = (RealtimeDataGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toRealtimeDataList(deviceId, tagResponse.data);
    }

    @Override
    public List<AD2ThresholdInfo> listThresholds(String deviceId, List<String> typeCodeList, int connectOutTime) throws BusinessException {
        ThresholdDataGet tag = new ThresholdDataGet();
        tag.data.deviceId = deviceId;
        tag.data.content.type = typeCodeList;
        ThresholdDataGet.Response tagResponse = (ThresholdDataGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toThresholdDataList(deviceId, tagResponse.data);
    }

    @Override
    public boolean setThreshold(String deviceId, AD2ThresholdInfo tag, int connectOutTime) throws BusinessException {
        ThresholdDataSet setTag = new ThresholdDataSet();
        setTag.data.deviceId = deviceId;
        // tag and its getDescInfo() must be non-null, because the max, min and quality type are
        // read from them without checks.
        setTag.data.content.type = tag.getType();
        setTag.data.content.desc.maxValue = tag.getDescInfo().getMaxValue();
        setTag.data.content.desc.minValue = tag.getDescInfo().getMinValue();
        setTag.data.content.desc.qualityType = tag.getDescInfo().getQualityType();
        ThresholdDataSet.Response tagResponse = (ThresholdDataSet.Response) TelberenSaasClient.getInstance().execute(setTag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public SirenDurationInfo getSirenDuration(String deviceId, int connectOutTime) throws BusinessException {
        SirenTimeGet tag = new SirenTimeGet();
        tag.data.deviceId = deviceId;
        SirenTimeGet.Response tagResponse = (SirenTimeGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toSirenDuration(tagResponse.data);
    }

    @Override
    public boolean isDeviceChannelActive(String deviceId, int sirenTime, int connectOutTime) throws BusinessException {
        SirenTimeSet tag = new SirenTimeSet();
        tag.data.deviceId = deviceId;
        // The siren time is sent as a decimal string index. For example, 30 is sent as "30".
        tag.data.content.index = String.valueOf(sirenTime);
        SirenTimeSet.Response tagResponse = (SirenTimeSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<WebUrlInfo> listWebUrls(int connectOutTime) throws BusinessException {
        GetH5Pages tag = new GetH5Pages();
        GetH5Pages.Response tagResponse = (GetH5Pages.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toWebUrlInfos(tagResponse.data);
    }

    @Override
    public List<CloudStorageInfo> listCloudStorage(ChannelRequest tag, int connectOutTime) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        // This builds one device/channel element per ChannelBean. The request is identical to the
        // one in getCloudState; the two methods differ only in how the response data is converted.
        for (ChannelRequest.ChannelBean bean : tag.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = bean.getDeviceId();
            element.channelId = bean.getChannelId();
            request.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) TelberenSaasClient.getInstance().execute(request, connectOutTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toCloudStorageInfos(response.data);
    }

    @Override
    public CloudStateInfo getCloudState(ChannelRequest tag, int connectOutTime) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean bean : tag.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = bean.getDeviceId();
            element.channelId = bean.getChannelId();
            request.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) TelberenSaasClient.getInstance().execute(request, connectOutTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (CloudStateInfo) SaasResponseConverter.convertByGson(response.data, new TypeToken<CloudStateInfo>() {
        }.getType());
    }

    @Override
    public VerifyEncryptInfo getVerifyEncrypt(String channelName, String deviceId, int connectOutTime) throws BusinessException {
        SecretKeyVerify tag = new SecretKeyVerify();
        // channelName is sent as the device id and deviceId as the secret key to verify.
        tag.data.deviceId = channelName;
        tag.data.secretKey = deviceId;
        SecretKeyVerify.Response tagResponse = (SecretKeyVerify.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(tagResponse.data.valid);
        // The access token is copied only when the key is valid. For an invalid key the token is
        // left unset on the returned info.
        if (tagResponse.data.valid) {
            info.setAccessToken(tagResponse.data.accessToken);
        }
        return info;
    }

    @Override
    public boolean isItemDisabled(String deviceId, String channelUuid, String deviceName, int connectOutTime) throws BusinessException {
        // channelUuid is sent as the secret key and deviceName as the access token. The response
        // must carry data to count as success.
        SecretKeyAdd tag = new SecretKeyAdd();
        tag.data.deviceId = deviceId;
        tag.data.accessToken = deviceName;
        tag.data.secretKey = channelUuid;
        SecretKeyAdd.Response tagResponse = (SecretKeyAdd.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isDataSynced(String deviceId, String accessToken, int connectOutTime) throws BusinessException {
        // Success requires both a response and its data. Otherwise BusinessException(9) is thrown.
        SecretKeyDelete tag = new SecretKeyDelete();
        tag.data.deviceId = deviceId;
        tag.data.accessToken = accessToken;
        SecretKeyDelete.Response tagResponse = (SecretKeyDelete.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> typeCodeList, Map<String, List<String>> typeCodeMap, int connectOutTime) throws BusinessException {
        AbilityEnableQuery tag = new AbilityEnableQuery();
        tag.data.deviceId = deviceId;
        // A null or empty typeCodeList adds no device-level elements.
        if (!(typeCodeList == null || typeCodeList.isEmpty())) {
            for (String type : typeCodeList) {
                AbilityEnableQuery.RequestData.DeviceElement element = new AbilityEnableQuery.RequestData.DeviceElement();
                element.type = type;
                tag.data.device.add(element);
            }
        }
        // A null or empty typeCodeMap adds no channel elements. Each key must be a decimal integer
        // string such as "0" or "3"; any other key makes Integer.valueOf throw
        // NumberFormatException before the request is sent.
        if (!(typeCodeMap == null || typeCodeMap.keySet().isEmpty())) {
            for (String channelId : typeCodeMap.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement element = new AbilityEnableQuery.RequestData.ChannelsElement();
                List<String> typeCodeList2 = typeCodeMap.get(channelId);
                element.channelId = Integer.valueOf(channelId);
                element.type = typeCodeList2;
                tag.data.channels.add(element);
            }
        }
        AbilityEnableQuery.Response tagResponse = (AbilityEnableQuery.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        // The converter receives the request as well as the response.
        return SaasResponseConverter.toAbilityStatus(tag, tagResponse);
    }

    @Override
    public boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatusInfo, int connectOutTime) throws BusinessException {
        // A null status info returns false without sending anything. This differs from a failed
        // request, which throws.
        if (abilityStatusInfo == null) {
            return false;
        }
        AbilityEnableConfig tag = new AbilityEnableConfig();
        tag.data.deviceId = deviceId;
        int i;
        // An empty or null channelId configures device-level abilities from the device map. A
        // non-empty channelId sends the channel array instead. The value of channelId itself is
        // never placed in the request.
        if (TextUtils.isEmpty(channelId)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
            // A null device map still sends an empty device list.
            if (deviceMap != null) {
                for (String type : deviceMap.keySet()) {
                    AbilityEnableConfig.RequestData.DeviceElement deviceElement = new AbilityEnableConfig.RequestData.DeviceElement();
                    deviceElement.type = type;
                    deviceElement.enable = deviceMap.get(type);
                    deviceElements.add(deviceElement);
                }
            }
            tag.data.device = deviceElements;
        } else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            AbilityEnableConfig.RequestData.ChannelsElement channelsElement = new AbilityEnableConfig.RequestData.ChannelsElement();
            // getChannelArray() must be non-null on this path, because its size is read directly.
            SparseArray<HashMap<String, String>> typeMapArray = abilityStatusInfo.getChannelArray();
            for (i = 0; i < typeMapArray.size(); i++) {
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> detailElements = new ArrayList<>();
                HashMap<String, String> map = typeMapArray.valueAt(i);
                for (String type2 : map.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = type2;
                    detailElement.enable = map.get(type2);
                    detailElements.add(detailElement);
                }
                channelsElement.channelId = typeMapArray.keyAt(i);
                channelsElement.detail = detailElements;
            }
            channelsElements.add(channelsElement);
            tag.data.channels = channelsElements;
        }
        AbilityEnableConfig.Response tagResponse = (AbilityEnableConfig.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        // Success requires non-null response data. Every other outcome ends in
        // BusinessException(9).
        if (tagResponse != null && tagResponse.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public UpgradeInfo getUpgradeInfoByDevice(String uuid, int connectOutTime) throws BusinessException {
        DeviceVersionGet tag = new DeviceVersionGet();
        tag.data.deviceId = uuid;
        DeviceVersionGet.Response tagResponse = (DeviceVersionGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(tagResponse.data.version);
        info.setCanBeUpgrade(tagResponse.data.canBeUpgrade);
        // upgradeInfo is read only when canBeUpgrade is true. Otherwise only the current version
        // and the flag are filled in.
        if (tagResponse.data.canBeUpgrade) {
            info.setUpgradeDescription(tagResponse.data.upgradeInfo.description);
            info.setUpgradeUrl(tagResponse.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(tagResponse.data.upgradeInfo.version);
        }
        return info;
    }

}
