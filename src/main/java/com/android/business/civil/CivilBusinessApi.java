/*
 * Declares one interface through which business code reaches the remote client API classes
 * imported above. Each method takes plain values and returns the nested Response type of one API
 * class. The imports come from three API families, civil, dms and things, and callers reach them
 * all through this type. Callers build a request type directly only where a parameter is a nested
 * RequestData element. Nothing here holds state or has a body, so any call order, threading or
 * caching rule belongs to the implementing class. Every method is declared to throw
 * BusinessException, which callers must catch or pass on.
 */
package com.android.business.civil;

import com.android.business.doorkey.KeyInfo;
import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.Linkage;
import com.android.business.entity.TextToggleInfo;
import com.android.business.exception.BusinessException;
import com.telberen.client.api.civil.ag.DelApLinkages;
import com.telberen.client.api.civil.ag.DeleteAPDevice;
import com.telberen.client.api.civil.ag.GetApLinkages;
import com.telberen.client.api.civil.ag.GetApPlan;
import com.telberen.client.api.civil.ag.GetChnLinkNum;
import com.telberen.client.api.civil.ag.GetOpenLockRecords;
import com.telberen.client.api.civil.ag.GetSnapKeyList;
import com.telberen.client.api.civil.ag.ModifyAPDevice;
import com.telberen.client.api.civil.ag.ObtainApSnapKey;
import com.telberen.client.api.civil.ag.SetApLinkage;
import com.telberen.client.api.civil.ag.SetApPlan;
import com.telberen.client.api.civil.ag.TransferApAction;
import com.telberen.client.api.civil.area.GetWeatherAreaList;
import com.telberen.client.api.civil.chat.AcceptFriendPlus;
import com.telberen.client.api.civil.chat.AddFriend;
import com.telberen.client.api.civil.chat.AliasFriendPlus;
import com.telberen.client.api.civil.chat.DeleteAddFriendMessage;
import com.telberen.client.api.civil.chat.DeleteFriendPlus;
import com.telberen.client.api.civil.chat.GetAddFriendMessagePlus;
import com.telberen.client.api.civil.chat.GetFriendListPlus;
import com.telberen.client.api.civil.chat.GetFriendPlus;
import com.telberen.client.api.civil.chat.InviteFriend;
import com.telberen.client.api.civil.common.GetImageValidCode;
import com.telberen.client.api.civil.common.VerifyImageValidCode;
import com.telberen.client.api.civil.device.AddUnbindApply;
import com.telberen.client.api.civil.device.DeleteDeviceSharePlus;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetBeSharedList;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceSharePlus;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetMotionDetectPlan;
import com.telberen.client.api.civil.device.GetPermissions;
import com.telberen.client.api.civil.device.GetSharedDeviceListAsPage;
import com.telberen.client.api.civil.device.GetUnbindApplyInfo;
import com.telberen.client.api.civil.device.GetUnbindApplyList;
import com.telberen.client.api.civil.device.GetUnbindLastestUpdateTime;
import com.telberen.client.api.civil.device.GrantPermission;
import com.telberen.client.api.civil.device.ModifyDeviceName;
import com.telberen.client.api.civil.device.SetDevicePlanEnable;
import com.telberen.client.api.civil.device.SetDeviceSharePlus;
import com.telberen.client.api.civil.device.SetMotionDetectPlan;
import com.telberen.client.api.civil.device.UnbindDevice;
import com.telberen.client.api.civil.device.UploadDeviceCoverPicture;
import com.telberen.client.api.civil.encrypt.AddSecretKey;
import com.telberen.client.api.civil.encrypt.DeleteSecretKey;
import com.telberen.client.api.civil.encrypt.GetEncryptPermisson;
import com.telberen.client.api.civil.encrypt.SetEncryptPermisson;
import com.telberen.client.api.civil.encrypt.VerifyEncryptValidCode;
import com.telberen.client.api.civil.encrypt.VerifySecretKey;
import com.telberen.client.api.civil.live.ClickLike;
import com.telberen.client.api.civil.live.GetActivityById;
import com.telberen.client.api.civil.live.GetActivityList;
import com.telberen.client.api.civil.live.PublishComment;
import com.telberen.client.api.civil.live.QueryComments;
import com.telberen.client.api.civil.live.QueryLike;
import com.telberen.client.api.civil.live.UpdatePlayTimes;
import com.telberen.client.api.civil.message.AddAdvertViewTimes;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.PostFeedback;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.civil.misc.GetSignDomain;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.recommend.GetChargeServices;
import com.telberen.client.api.civil.share.CreateDevShareStrategy;
import com.telberen.client.api.civil.share.GetDevShareStrategyList;
import com.telberen.client.api.civil.share.GetShareStrategyList;
import com.telberen.client.api.civil.share.PublicUserRecord;
import com.telberen.client.api.civil.share.QueryShareStrategyOrderState;
import com.telberen.client.api.civil.share.SaveUserRecord;
import com.telberen.client.api.civil.storage.GetCardStorage;
import com.telberen.client.api.civil.storage.GetDefaultStorage;
import com.telberen.client.api.civil.storage.GetDevStorageList;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.storage.SetStorageStrategy;
import com.telberen.client.api.civil.store.GetStrategies;
import com.telberen.client.api.civil.store.QueryState;
import com.telberen.client.api.civil.user.GetValidCodeToPhone;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.DeleteZBDevice;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.RenameZBDevice;
import com.telberen.client.api.civil.zb.SetZBDeviceCountDown;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.ag.GetAlarmEnable;
import com.telberen.client.api.dms.ag.GetAlarmSound;
import com.telberen.client.api.dms.ag.GetApGuard;
import com.telberen.client.api.dms.ag.GetApUpgradeProcess;
import com.telberen.client.api.dms.ag.SetAlarmEnable;
import com.telberen.client.api.dms.ag.SetAlarmSound;
import com.telberen.client.api.dms.ag.SetAlarmStatus;
import com.telberen.client.api.dms.ag.UpgradeAP;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetFrameParameters;
import com.telberen.client.api.dms.base.GetHeaderDetect;
import com.telberen.client.api.dms.base.GetMotionDetectSensitive;
import com.telberen.client.api.dms.base.GetMotionDetectWindow;
import com.telberen.client.api.dms.base.GetSpeechRecognition;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWeatherArea;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetAlarmMode;
import com.telberen.client.api.dms.base.SetFrameParameters;
import com.telberen.client.api.dms.base.SetHeaderDetect;
import com.telberen.client.api.dms.base.SetMotionDetectSensitive;
import com.telberen.client.api.dms.base.SetMotionDetectWindow;
import com.telberen.client.api.dms.base.SetSpeechRecognition;
import com.telberen.client.api.dms.base.SetWeatherArea;
import com.telberen.client.api.dms.base.UpgradeDevice;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.ext.SetBreathingLight;
import com.telberen.client.api.dms.zb.QueryBatteryPower;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.dms.zb.QuerySocketRealPower;
import com.telberen.client.api.dms.zb.SwitchZBDevice;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.ability.TransferSetEnable;
import com.telberen.client.api.things.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.things.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.things.alarmdevice.TransferRenameApKeys;
import com.telberen.client.api.things.alarmdevice.TransferResetApSnapKey;
import com.telberen.client.api.things.collection.TransferGetCollection;
import com.telberen.client.api.things.cruise.TransferGetCruiseConfig;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig;

import java.util.List;

/**
 * No method here has a body, so each implementing class must supply all of them, and any method
 * added here breaks every implementation until it follows. The type depends only on API response
 * and request types, a few app entity types, BusinessException and List, so a test fake can
 * implement it without the rest of the app.
 */
public interface CivilBusinessApi {
    QueryState.Response queryState(String configId)throws BusinessException;
    /**
     * Many getters share the shape (String deviceId, String channelId, int type):
     * getSpeechRecognition, getFrameParameters, getBreathingLight, getAlarmEnable, recoverSDCard,
     * getAlarmSound, getMotionDetectSensitive and getMotionDetectWindow here, and getWifiCurrent
     * and getWeatherArea further down. No constant or enum for type appears in this file, so the
     * values it may take are set outside this interface.
     */
    GetSpeechRecognition.Response getSpeechRecognition(String deviceId, String channelId, int type)throws BusinessException;
    /**
     * The int mode comes first, ahead of deviceId and channelId. Positional calls must not copy
     * the argument order of the neighbouring getters.
     */
    SetAlarmMode.Response setAlarmMode(int mode, String deviceId, String channelId, String extra)throws BusinessException;
    GetFrameParameters.Response getFrameParameters(String deviceId, String channelId, int type)throws BusinessException;
    /**
     * Takes only deviceId and channelId, with no int type, as getRemindPlan and getRecordPlan do
     * further down.
     */
    GetAlarmPlanConfig.Response getAlarmPlanConfig(String deviceId, String channelId)throws BusinessException;
    GetWeatherAreaList.Response getWeatherAreaList()throws BusinessException;
    /**
     * Here type is a String, not the int type that the device getters take, and requestType is the
     * only int. deviceId, type, content, city and address are five adjacent Strings, so swapping
     * two of them still compiles.
     */
    SetWeatherArea.Response setWeatherArea(String deviceId, String type, String content, String city, String address, int requestType)throws BusinessException;
    GetRegionWeather.Response getRegionWeather(String deviceId, String name, int index)throws BusinessException;
    /**
     * channelId is an int and comes before deviceId, unlike the String channelId that follows
     * deviceId in most getters. A caller holding a String channel id must convert it first, and
     * Integer.parseInt throws NumberFormatException on non-numeric text before this call is
     * reached.
     */
    GetMotionDetectPlan.Response getMotionDetectPlan(int channelId, String deviceId, int type)throws BusinessException;
    GetBreathingLight.Response getBreathingLight(String deviceId, String channelId ,int type)throws BusinessException;
    GetAlarmEnable.Response getAlarmEnable(String deviceId, String channelId, int type)throws BusinessException;
    GetSignDomain.Response getSignDomain()throws BusinessException;
    /**
     * userName stands where its neighbours put deviceId. channelId and int type keep the same
     * positions.
     */
    GetWifiStatus.Response getWifiStatus(String userName, String channelId, int type)throws BusinessException;
    RecoverSDCard.Response recoverSDCard(String deviceId, String channelId, int type)throws BusinessException;
    GetAlarmSound.Response getAlarmSound(String deviceId, String channelId, int type)throws BusinessException;
    /**
     * Takes no arguments. The matching setter, setEncryptPermission, takes a boxed Boolean.
     */
    GetEncryptPermisson.Response getEncryptPermission()throws BusinessException;
    GetMotionDetectSensitive.Response getMotionDetectSensitive(String deviceId, String channelId, int type)throws BusinessException;
    /**
     * The only argument is guardId. No on or off flag appears in the signature, so the caller does
     * not choose the enabled state through this call.
     */
    SetDevicePlanEnable.Response setDevicePlanEnable(String guardId)throws BusinessException;
    GetMotionDetectWindow.Response getMotionDetectWindow(String deviceId, String channelId, int type)throws BusinessException;
    /**
     * The pair deviceId and apId also picks the target in modifyAPDevice, upgradeAP,
     * getApUpgradeProcess, getOpenLockRecords, getSnapKeyList, setApLinkage, setApPlan,
     * transferApAction and deleteApLinkages. Code that caches this pair can feed all of these
     * calls.
     */
    DeleteAPDevice.Response deleteAPDevice(String deviceId, String apId)throws BusinessException;
    /**
     * deviceOps takes the second position, where the neighbouring getters put channelId.
     * obtainApSnapKey is the only other method taking deviceOps.
     */
    GetUpgradeProgress.Response getUpgradeProgress(String deviceId, String deviceOps, int type)throws BusinessException;
    /**
     * The key is passed twice, as secretKey and confirmedKey. Any check that the two match must
     * happen in the implementation or on the remote side, since this signature cannot enforce it.
     */
    AddSecretKey.Response addSecretKey(String deviceId, String secretKey, String confirmedKey)throws BusinessException;
    QueryShareStrategyOrderState.Response queryShareStrategyOrderState(String orderUuid)throws BusinessException;
    DeleteSecretKey.Response deleteSecretKey(String deviceId, String secretKey)throws BusinessException;

    /**
     * The method name drops the Plus suffix of its API class. The same holds for getDeviceShare,
     * setDeviceShare, getFriend, getFriendList, deleteFriend, aliasFriend, acceptFriend and
     * getAddFriendMessages, so search by return type to find the API class behind each one.
     */
    DeleteDeviceSharePlus.Response deleteDeviceShare(String devicePassword, String deviceGuid, String friendId)throws BusinessException;
    GetPermissions.Response getPermissions(String keyId, String userId)throws BusinessException;
    GetSharedDeviceListAsPage.Response getSharedDeviceListAsPage(String shareGuid, String shareId)throws BusinessException;
    /**
     * isHost is a primitive boolean, so it cannot be null, unlike the Boolean taken by
     * setEncryptPermission.
     */
    GrantPermission.Response grantPermission(String sourceId, String devicePassword, boolean isHost)throws BusinessException;
    /**
     * The target is chosen by userName and the isBindAgain flag. No deviceId is passed.
     */
    UnbindDevice.Response unbindDevice(boolean isBindAgain, String userName)throws BusinessException;
    /**
     * deviceName comes first, then deviceId and deviceGuid. All three are Strings, so a swapped
     * order compiles and is only caught at run time.
     */
    ModifyDeviceName.Response modifyDeviceName(String deviceName, String deviceId, String deviceGuid)throws BusinessException;
    ModifyAPDevice.Response modifyAPDevice(String deviceId, String apId, String apName)throws BusinessException;
    /**
     * Channels arrive as prebuilt SetRemindPlan.RequestData.ChannelsElement items, so the caller
     * builds the API request type itself rather than passing an app entity.
     */
    SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channelsElements, String planId)throws BusinessException;
    GetRemindPlan.Response getRemindPlan(String deviceId, String channelId)throws BusinessException;
    /**
     * channelMask here is a List of String, while getAlarmStatistics takes its channelMask as a
     * List of Integer, so one list cannot be handed to both calls.
     */
    GetDeviceList.Response getDeviceList(List<String> channelMask, String status, int devType)throws BusinessException;
    /**
     * Takes a List of deviceIds, as getChargeServices does, so several devices are covered by one
     * call.
     */
    GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> deviceIds)throws BusinessException;
    /**
     * The only method taking both deviceOps and deviceGuid. Its five arguments include four
     * adjacent Strings before the int type.
     */
    ObtainApSnapKey.Response obtainApSnapKey(String userName, String deviceId, String deviceOps, String deviceGuid, int type)throws BusinessException;
    GetDevShareStrategyList.Response getDevShareStrategyList(String shareStrategy, String devicePassword)throws BusinessException;
    /**
     * guardId also keys setDevicePlanEnable. Here it is paired with deviceUuid.
     */
    QueryBatteryPower.Response queryBatteryPower(String guardId, String deviceUuid)throws BusinessException;
    GetBeSharedList.Response getBeSharedList(String sourceId, String sourceGuid)throws BusinessException;
    /**
     * The only boxed flag in the interface. Null is a legal argument at compile time, and any
     * unboxing of it in the implementation throws NullPointerException.
     */
    SetEncryptPermisson.Response setEncryptPermission(Boolean encrypt)throws BusinessException;
    GetApLinkages.Response getApLinkages(String userName, String apAddress)throws BusinessException;
    GetApPlan.Response getApPlan(String id, String title)throws BusinessException;
    /**
     * deviceOperatingSystem also appears in upgradeAP, where it follows deviceId and apId.
     */
    QuerySocketRealPower.Response querySocketRealPower(String deviceId, String deviceOperatingSystem)throws BusinessException;
    InviteFriend.Response inviteFriend(String friendId)throws BusinessException;
    UpgradeDevice.Response upgradeDevice(String deviceId, String deviceInfo, String notify, int type)throws BusinessException;

    /**
     * The only method in the interface that returns void, so success shows only as the absence of
     * a BusinessException. Here advertId is a String, whereas addAdvertViewTimes takes it as a
     * long.
     */
    void updateAdvertClicks(String advertId)throws BusinessException;
    /**
     * Takes the app entity AddUnbindApplyInfo rather than separate values. Turning its fields into
     * the AddUnbindApply request is left to the implementation.
     */
    AddUnbindApply.Response addUnbindApply(AddUnbindApplyInfo applyInfo)throws BusinessException;
    /**
     * Pages with an int pageSize and a long lastMessageId, then filters by messageType.
     * getActivityList pages the same way but takes its last id as a String. queryComments,
     * getOpenLockRecords and getSnapKeyList pair a long starting id with an int count.
     */
    GetAddFriendMessagePlus.Response getAddFriendMessages(int pageSize, long lastMessageId, int messageType)throws BusinessException;
    /**
     * The mode is the API's own StatisticsMode type and month is a plain String. No month format
     * is fixed by this signature.
     */
    GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode mode, String deviceId, List<Integer> channelMask, String month)throws BusinessException;

    /**
     * Rules travel as SetZBDevicePlan.RequestData.ActionsElement items under the parameter name
     * switchRule, with a userId. getZBDevicePlan reads a plan back using a String queryRule.
     */
    SetZBDevicePlan.Response setZBDevicePlan(String deviceId, List<SetZBDevicePlan.RequestData.ActionsElement> switchRule, String userId)throws BusinessException;

    /**
     * This call and getZBDeviceList, getPrivateCloudList, getPowerConsumptionStatistics and
     * getUserPowerConsumptionStatistics take no arguments, so nothing in the call picks a device
     * or user.
     */
    GetUnbindApplyList.Response getUnbindApplyList() throws BusinessException;

    GetZBDeviceList.Response getZBDeviceList() throws BusinessException;

    GetPrivateCloudList.Response getPrivateCloudList()throws BusinessException;
    GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics()throws BusinessException;

    GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics()throws BusinessException;
    /**
     * Besides deviceId, needs cloudAddress and packageName. All three are Strings in a row.
     */
    DeleteZBDevice.Response deleteZBDevice(String deviceId, String cloudAddress, String packageName)throws BusinessException;
    GetChargeServices.Response getChargeServices(List<String> deviceIds)throws BusinessException;
    GetAppStartupPages.Response getAppStartupPages(String appType)throws BusinessException;
    GetZBDevicePlan.Response getZBDevicePlan(String deviceId, String queryRule)throws BusinessException;
    /**
     * Takes the entered verifyCodeValue with a verifyKey and a source. getImageValidCode, further
     * down, sizes its image by int width and height.
     */
    VerifyImageValidCode.Response verifyImageValidCode(String verifyCodeValue, String verifyKey, String source)throws BusinessException;
    GetChnLinkNum.Response getChnLinkNum()throws BusinessException;
    /**
     * password and userName are Strings, but account is an int.
     */
    GetApGuard.Response getApGuard(String password, String userName, int account)throws BusinessException;
    /**
     * After deviceId comes a boolean isConnect, then three adjacent Strings (weather, wifi,
     * alarmRing) and an int cruise. A swap among the three Strings still compiles.
     */
    ConnectWifi.Response connectWifi(String deviceId, boolean isConnect, String weather, String wifi, String alarmRing, int cruise)throws BusinessException;

    VerifyEncryptValidCode.Response verifyEncryptValidCode(String deviceId, String validCode)throws BusinessException;

    GetOpenLockRecords.Response getOpenLockRecords(String deviceId, String apId, long beginId, int count)throws BusinessException;

    UpgradeAP.Response upgradeAP(String deviceId, String apId, String deviceOperatingSystem, int type)throws BusinessException;

    GetUploadToken.Response getUploadToken()throws BusinessException;

    /**
     * switchZBDevice and renameZBDevice pick a sub-device by deviceId, channelId and zbDeviceId.
     * setZBDeviceCountDown takes deviceId and channelId but no zbDeviceId.
     */
    SwitchZBDevice.Response switchZBDevice(String deviceId, String channelId, String zbDeviceId, String action)throws BusinessException;

    /**
     * value is a long here. getStorageStrategy reads by businessFlag and areaAddress, a different
     * set of keys from the deviceId, deviceName and deviceToken passed here.
     */
    SetStorageStrategy.Response setStorageStrategy(String deviceId, long value, String deviceName, String deviceToken)throws BusinessException;

    VerifyValidCode.Response verifyValidCode(String account, String checkKey)throws BusinessException;

    GetDefaultStorage.Response getDefaultStorage(String deviceId, String deviceName)throws BusinessException;

    /**
     * channels and deviceId are both ints, with channels first, and sensitivity is a String.
     * setMotionDetectSensitive takes sensitive as an int, so values moved between the two calls
     * need converting.
     */
    SetMotionDetectPlan.Response setMotionDetectPlan(int channels, String sensitivity, int deviceId, List<SetMotionDetectPlan.RequestData.RulesElement> rules)throws BusinessException;

    /**
     * soundVolume is a plain int, and no range is fixed by this signature.
     */
    SetAlarmSound.Response setAlarmSound(String deviceId, String channelId, String sound, int soundVolume)throws BusinessException;

    GetCardStorage.Response getCardStorage(String deviceId)throws BusinessException;

    GetStorageStrategy.Response getStorageStrategy(String businessFlag, String areaAddress)throws BusinessException;

    GetDeviceModelInfo.Response getDeviceModelInfo(String userName)throws BusinessException;

    /**
     * getEnableStatus and transferGetEnable both return TransferGetEnable.Response. This one takes
     * no channelId, while transferGetEnable takes an int channelId.
     */
    TransferGetEnable.Response getEnableStatus(String deviceId, String enableType, int type)throws BusinessException;

    /**
     * countDown is a String, and isSet is an int rather than a boolean, as it is in
     * setCruiseConfig.
     */
    SetZBDeviceCountDown.Response setZBDeviceCountDown(String deviceId, String channelId, String countDown, int isSet, String action)throws BusinessException;

    /**
     * setAlarmStatus, getAlarmMode, querySocketPowerConsumption, getApKeys, getHeaderDetect and
     * getApElectric all take rawData and channels as Strings, but not in one order: channels comes
     * first here and in getAlarmMode and getApElectric, rawData first in the others. w is a String
     * only in setAlarmStatus and an int elsewhere.
     */
    SetAlarmStatus.Response setAlarmStatus(String channels, String rawData, String w, int area)throws BusinessException;

    GetAlarmMode.Response getAlarmMode(String channels, String rawData, int w)throws BusinessException;

    QuerySocketPowerConsumption.Response querySocketPowerConsumption(String rawData, String channels)throws BusinessException;
    /**
     * Takes a long id, while queryLike, further down, takes a long activityId.
     */
    ClickLike.Response clickLike(long id)throws BusinessException;

    DeleteFriendPlus.Response deleteFriend(String friendId)throws BusinessException;

    GetActivityList.Response getActivityList(int pageSize, String lastActivityId)throws BusinessException;

    /**
     * data and devicePass are adjacent Strings, so their order must be kept by hand.
     */
    GetDeviceSharePlus.Response getDeviceShare(String data, String devicePass)throws BusinessException;

    VerifySecretKey.Response verifySecretKey(String secretKey, String keyResetValue)throws BusinessException;

    /**
     * apVersion is an int here. upgradeAP takes deviceOperatingSystem and an int type instead.
     */
    GetApUpgradeProcess.Response getApUpgradeProcess(String deviceId, String apId, int apVersion)throws BusinessException;

    GetDevStorageList.Response getDevStorageList(String deviceId, String deviceName)throws BusinessException;

    GetStrategies.Response getStrategies()throws BusinessException;


    GetFriendPlus.Response getFriend(String friendId)throws BusinessException;
    TransferGetApKeys.Response getApKeys(String rawData, String channels, int w)throws BusinessException;
    GetActivityById.Response getActivityById(long activityId)throws BusinessException;
    /**
     * reply is the API's own nested PublishComment.RequestData.Reply, so callers build it from
     * that class.
     */
    PublishComment.Response publishComment(long id, String content, PublishComment.RequestData.Reply reply)throws BusinessException;
    PostFeedback.Response postFeedback(String targetId, String phoneNumber)throws BusinessException;
    GetAppVersionInfo.Response getAppVersionInfo()throws BusinessException;
    GetAdvertMessage.Response getAdvertMessage()throws BusinessException;
    PublicUserRecord.Response publicUserRecord(long recordId, String description)throws BusinessException;

    /**
     * Share targets arrive as SetDeviceSharePlus.RequestData.ShareInfosElement items, between
     * devicePassword and source_user_id.
     */
    SetDeviceSharePlus.Response setDeviceShare(String devicePassword, List<SetDeviceSharePlus.RequestData.ShareInfosElement> shareInfos, String source_user_id)throws BusinessException;

    AliasFriendPlus.Response aliasFriend(String friendId, String friendAlias)throws BusinessException;

    SaveUserRecord.Response saveUserRecord(String applyId)throws BusinessException;

    /**
     * picture is passed as a String, so any image data must already be turned into text before
     * this call.
     */
    UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String deviceName, String guid, String channelId, String picture)throws BusinessException;

    GetValidCodeToPhone.Response getValidCodeToPhone(String phoneNumber)throws BusinessException;

    GetSnapKeyList.Response getSnapKeyList(String deviceId, String apId, long nextId, int count)throws BusinessException;

    /**
     * transferResetApSnapKey and transferRenameApKeys both start with rawData. The rename call
     * takes the app's KeyInfo entity from the doorkey package.
     */
    TransferResetApSnapKey.Response transferResetApSnapKey(String rawData, String apId, String keyId, int type)throws BusinessException;

    GetHeaderDetect.Response getHeaderDetect(String rawData, String channels, int w)throws BusinessException;

    TransferRenameApKeys.Response transferRenameApKeys(String rawData, String data, KeyInfo info, int type)throws BusinessException;

    /**
     * This call, transferSetEnable and transferSetEnableNamed all return
     * TransferSetEnable.Response but take different inputs: a List of TextToggleInfo; a single
     * enableType with a boolean; or a channels String with a boolean hybridEnable and an int
     * channelEnable. Choose by what the caller holds.
     */
    TransferSetEnable.Response transferSetApEnableInfos(String deviceId, int channelId, List<TextToggleInfo> infos, int type)throws BusinessException;
    /**
     * Plan entries use the deeply nested
     * TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement type. getCruiseConfig
     * reads them back by deviceId, an int channelId and an int type.
     */
    TransferSetCruiseConfig.Response setCruiseConfig(String channels, int id, List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement> cruisePlanElements, int isSet)throws BusinessException;

    GetRecordPlan.Response getRecordPlan(String deviceId, String channelId)throws BusinessException;
    AcceptFriendPlus.Response acceptFriend(String friendId, boolean refuseMsg)throws BusinessException;

    GetImageValidCode.Response getImageValidCode(int width, int height)throws BusinessException;

    /**
     * isSession is an int here, not a boolean, and comes before the int planId.
     */
    TransferGetCollection.Response transferGetCollection(String deviceId, int isSession, int planId)throws BusinessException;
    TransferGetApEelectric.Response getApElectric(String channels, String rawData, int w)throws BusinessException;
    TransferSetEnable.Response transferSetEnable(String deviceId, int channelId, String enableType, boolean enable, int type)throws BusinessException;
    TransferSetEnable.Response transferSetEnableNamed(String channels, String enableType, boolean hybridEnable, int channelEnable)throws BusinessException;

    SetMotionDetectWindow.Response setMotionDetectWindow(String deviceId, String channelId, String regionId, int mode)throws BusinessException;

    /**
     * isOpen is a boolean and mode an int. The getter getHeaderDetect is keyed by rawData,
     * channels and w instead.
     */
    SetHeaderDetect.Response setHeaderDetect(String deviceId,String channelId,boolean isOpen,int mode)throws BusinessException;

    /**
     * Takes one app Linkage entity, while deleteApLinkages takes a List of API LinkagesElement
     * items. getApLinkages queries by userName and apAddress rather than deviceId and apId.
     */
    SetApLinkage.Response setApLinkage(String deviceId, String apId, Linkage linkage)throws BusinessException;

    SetApPlan.Response setApPlan(String deviceId, String apId, List<SetApPlan.RequestData.RulesElement> rules)throws BusinessException;

    TransferApAction.Response transferApAction(String deviceId, String apId, boolean enable)throws BusinessException;

    AddFriend.Response addFriend(String friendId)throws BusinessException;

    QueryComments.Response queryComments(long activityId, long lastCommentId, int count)throws BusinessException;

    AddAdvertViewTimes.Response addAdvertViewTimes(long advertId)throws BusinessException;

    /**
     * strategyId is a long, count an int and payType a String. channelId is a String here.
     */
    CreateDevShareStrategy.Response createDevShareStrategy(String deviceId, String channelId, long strategyId, int count, String payType)throws BusinessException;

    /**
     * The boolean enable comes first. In getAlarmEnable, deviceId leads.
     */
    SetAlarmEnable.Response setAlarmEnable(boolean enable, String deviceId, String channelId, int type)throws BusinessException;

    /**
     * recordType and channelId are ints, while beginTime and endTime are Strings whose format this
     * signature does not fix.
     */
    QueryRecordBitmap.Response queryRecordBitmap(int recordType, String deviceId, int channelId, String beginTime, String endTime, int type)throws BusinessException;

    /**
     * frameParameters travels as a single String. The counterpart getter returns a structured
     * Response.
     */
    SetFrameParameters.Response setFrameParameters(String deviceId, String channelId, String frameParameters, int type)throws BusinessException;

    SetMotionDetectSensitive.Response setMotionDetectSensitive(String deviceId, String channelId, int sensitive, int threshold, int type)throws BusinessException;

    /**
     * enable is an int here, unlike the boolean enable of setAlarmEnable.
     */
    SetSpeechRecognition.Response setSpeechRecognition(String deviceId, String channelId, int enable, int type)throws BusinessException;

    TransferGetEnable.Response transferGetEnable(String deviceId, int channelId, String enableType, int type)throws BusinessException;

    DelApLinkages.Response deleteApLinkages(String deviceId, String apId, List<DelApLinkages.RequestData.LinkagesElement> linkages)throws BusinessException;

    UpdatePlayTimes.Response updatePlayTimes(long activityId, String playType)throws BusinessException;

    RenameZBDevice.Response renameZBDevice(String deviceId, String channelId, String zbDeviceId, String name)throws BusinessException;

    TransferGetCruiseConfig.Response getCruiseConfig(String deviceId, int channelId, int type)throws BusinessException;

    /**
     * status is a String, not a boolean or an int.
     */
    SetBreathingLight.Response setBreathingLight(String deviceId, String channelId, String status, int type)throws BusinessException;

    GetFriendListPlus.Response getFriendList()throws BusinessException;

    QueryLike.Response queryLike(long activityId)throws BusinessException;

    GetWifiCurrent.Response getWifiCurrent(String deviceId, String channelId, int type)throws BusinessException;

    /**
     * messageId is a long, the same type as lastMessageId in getAddFriendMessages.
     */
    DeleteAddFriendMessage.Response deleteAddFriendMessage(long messageId)throws BusinessException;

    /**
     * applyId is a long here, while saveUserRecord takes its applyId as a String.
     */
    GetUnbindApplyInfo.Response getUnbindApplyInfo(long applyId)throws BusinessException;

    GetWeatherArea.Response getWeatherArea(String deviceId, String channelId, int type)throws BusinessException;

    /**
     * This call and getShareStrategyList take no arguments.
     */
    GetUnbindLastestUpdateTime.Response getUnbindLastestUpdateTime()throws BusinessException;

    GetShareStrategyList.Response getShareStrategyList()throws BusinessException;

}
