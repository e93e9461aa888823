/*
 * Implements the business service by turning each call into one request on a lazily fetched civil
 * API object, or on the client singleton for record queries, and mapping the reply into app entity
 * objects. Most methods call the API, throw BusinessException(9) on a missing reply or data, then
 * copy fields, convert seconds to milliseconds and turn strings or codes into enums. Weekly
 * schedules move between comma-separated day names and seven-element boolean arrays indexed Monday
 * 0 to Sunday 6. Besides the cached API reference, the only mutable state is periodPlanLists:
 * getReminderPeriodPlans rebuilds it before fillPeriodInfo appends to it.
 */
package com.android.business.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.civil.CivilBusinessApi;
import com.android.business.device.ResultGetDeviceList;
import com.android.business.doorkey.KeyInfo;
import com.android.business.doorkey.SnapKeyInfo;
import com.android.business.doorkey.UnlockRecordInfo;
import com.android.business.entity.ActivityInfo;
import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.AdvertisingInfo;
import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudStrategy;
import com.android.business.entity.Cruise;
import com.android.business.entity.CruiseConfig;
import com.android.business.entity.DescriptionInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.DomainElement;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.FriendInfo;
import com.android.business.entity.FriendRequestInfo;
import com.android.business.entity.ImageValidCodeInfo;
import com.android.business.entity.Linkage;
import com.android.business.entity.LiveInfo;
import com.android.business.entity.NameInfo;
import com.android.business.entity.OrderHistoryInfo;
import com.android.business.entity.OrderInfo;
import com.android.business.entity.RecommendInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RegionInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.ReplyItemInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.entity.StatusInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.entity.StrategyInfo;
import com.android.business.entity.StreamInfo;
import com.android.business.entity.TextToggleInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.entity.VerifyEncryptInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WeatherInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.MoveSensorFitting;
import com.android.business.friend.AddFriendMessage;
import com.android.business.friend.MyFriendDeviceDetailInfo;
import com.android.business.friend.MyFriendDeviceInfo;
import com.android.business.reminder.ReminderPeriodInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.android.business.util.DeviceInfoConverter;
import com.android.business.util.FileUtils;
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
import com.telberen.client.api.civil.chat.GetAddFriendMessagePlus;
import com.telberen.client.api.civil.chat.GetFriendListPlus;
import com.telberen.client.api.civil.chat.GetFriendPlus;
import com.telberen.client.api.civil.common.GetImageValidCode;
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
import com.telberen.client.api.civil.device.SetDeviceSharePlus;
import com.telberen.client.api.civil.device.SetMotionDetectPlan;
import com.telberen.client.api.civil.encrypt.AddSecretKey;
import com.telberen.client.api.civil.encrypt.DeleteSecretKey;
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
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.civil.misc.GetSignDomain;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.recommend.GetChargeServices;
import com.telberen.client.api.civil.share.CreateDevShareStrategy;
import com.telberen.client.api.civil.share.GetDevShareStrategyList;
import com.telberen.client.api.civil.share.GetShareStrategyList;
import com.telberen.client.api.civil.share.QueryShareStrategyOrderState;
import com.telberen.client.api.civil.storage.GetCardStorage;
import com.telberen.client.api.civil.storage.GetDefaultStorage;
import com.telberen.client.api.civil.storage.GetDevStorageList;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.store.GetStrategies;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.ag.GetAlarmEnable;
import com.telberen.client.api.dms.ag.GetAlarmSound;
import com.telberen.client.api.dms.ag.GetApGuard;
import com.telberen.client.api.dms.ag.GetApUpgradeProcess;
import com.telberen.client.api.dms.ag.SetAlarmEnable;
import com.telberen.client.api.dms.ag.SetAlarmSound;
import com.telberen.client.api.dms.ag.SetAlarmStatus;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.GetAlarmMode;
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
import com.telberen.client.api.dms.base.SetMotionDetectSensitive;
import com.telberen.client.api.dms.base.SetSpeechRecognition;
import com.telberen.client.api.dms.base.SetWeatherArea;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.things.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.things.alarmdevice.TransferRenameApKeys;
import com.telberen.client.api.things.alarmdevice.TransferResetApSnapKey;
import com.telberen.client.api.things.collection.TransferGetCollection;
import com.telberen.client.api.things.cruise.TransferGetCruiseConfig;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.saasmodule.TelberenSaasClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Device-side calls take their timeout from defaultTimeoutMs; a few pass literal values instead:
 * 15000 for the device list, 60000 for the Wi-Fi connect and 45 * 1000 for the local record query.
 */
public class BusinessImpl implements BusinessService {
    /**
     * Weak reference to the API object that FileUtils returns for the key "civil". It is volatile
     * so the double-checked locking in civilApi sees a fully written reference across threads.
     * Because the reference is weak, the object can be collected while no caller holds it, and
     * civilApi must then fetch it again.
     */
    private volatile WeakReference<CivilBusinessApi> civilRef;
    /**
     * Timeout in milliseconds (45 s) passed to most device-side calls such as upgrade, Wi-Fi,
     * alarm and motion-detect requests.
     */
    private final int defaultTimeoutMs = 45000;
    private final int shortTimeoutMs = 15000;

    /**
     * Seven per-day lists, index 0 Monday through 6 Sunday, rebuilt at the start of every
     * getReminderPeriodPlans call and appended to by fillPeriodInfo. Null until that method first
     * runs, so fillPeriodInfo must not be called before it.
     */
    private List<List<ReminderPeriodInfo>> periodPlanLists;


    /**
     * Returns the shared API object in two locked stages. The first stage creates the weak
     * reference once. The second stage fetches the object again when the collector has cleared the
     * referent. Both stages take the class lock, so every instance of this class shares one lock.
     */
    public CivilBusinessApi civilApi() {
        if (civilRef == null) {
            synchronized(BusinessImpl.class) {
                if (civilRef == null) {
                    // Second null check under the lock, so two threads that both saw null create
                    // only one reference.
                    civilRef = new WeakReference<>((CivilBusinessApi) FileUtils.getDataByKey("civil"));
                }
            }
        }
        // The referent is read once into a local; reading civilRef.get() a second time could
        // return null if collection happens between the two reads.
        CivilBusinessApi civil = civilRef.get();
        if (civil == null) {
            synchronized(BusinessImpl.class) {
                // Rechecked under the lock because another thread may already have replaced the
                // cleared reference with a fresh one.
                civil = civilRef.get();
                if (civil == null) {
                    civil = (CivilBusinessApi) FileUtils.getDataByKey("civil");
                    civilRef = new WeakReference<>(civil);
                }
            }
        }
    
        return civil;
    }

    @Override
    public boolean setPushEnabled(boolean enable) throws BusinessException {
        // The flag is sent through setEncryptPermission. A null reply or null data throws error 9,
        // so whenever this method returns, the value is true.
        SetEncryptPermisson.Response response = this.civilApi().setEncryptPermission(enable);
        if(response == null || response.data == null)
            throw new BusinessException(9);
        
        return response != null;
    }

    @Override
    public boolean isLoggedIn() throws BusinessException {
        // The result is the encryptFlag field of the getEncryptPermission reply; this method has
        // no null guard, unlike setPushEnabled.
        return this.civilApi().getEncryptPermission().data.encryptFlag;
    }

    @Override
    public long getLastUpdateTime(String userId) throws BusinessException {
        // Saves a user record for userId and returns the numeric record id that the reply carries;
        // getCloudUrl takes that id as its first argument.
        return this.civilApi().saveUserRecord(userId).data.userRecordId;
    }

    @Override
    public String getCloudUrl(long userRecordId,String userId ) throws BusinessException {
        // Publishes the record identified by userRecordId for userId and returns the page URL from
        // the reply.
        return this.civilApi().publicUserRecord(userRecordId, userId).data.pageUrl;
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo() throws BusinessException {
        GetAdvertMessage.Response resp = this.civilApi().getAdvertMessage();
        if(resp == null || resp.data == null)
            throw new BusinessException(9);
        
        // Starts from the default object, so every field keeps its default when the reply has no
        // advert list or no cs info.
        AdvertisingInfo info = AdvertisingInfo.createDefault();
        if (resp.data.adverts != null && resp.data.adverts.size() != 0) {
            // Only the first advert is used; any further adverts in the list are ignored.
            GetAdvertMessage.ResponseData.AdvertsElement adver = resp.data.adverts.get(0);
            info.setTime(adver.time);
            info.setTitle(adver.title);
            info.setAdvertPicUrl(adver.advertPicUrl);
            info.setAdvertId(adver.advertId);
            info.setAdvertUrl(adver.advertUrl);
            info.setLogoUrl(adver.logoUrl);
            info.setLogoPicUrl(adver.logoPicUrl);
            info.setLogoId(adver.logoId);
            info.setCountDown(adver.countDown);
        }

        // The cs block is filled independently of the advert block, so a reply can carry either,
        // both or neither.
        if (resp.data.csInfo != null) {
            GetAdvertMessage.ResponseData.CsInfo csInfo = resp.data.csInfo;
            info.setCsCheckedLogo(csInfo.checkedLogo);
            info.setCsUncheckedLogo(csInfo.uncheckedLogo);
            info.setCsLogo(csInfo.logo);
            info.setCsName(csInfo.name);
        }
        return info;
    }

    @Override
    public boolean unbindDevice(boolean notifyMeEnabled, String value) throws BusinessException {
        // Success is judged only by a non-null reply; true is returned or error 9 thrown.
        if(this.civilApi().unbindDevice(notifyMeEnabled,value) == null)
            throw new BusinessException(9);
        
        return true;
    }

    @Override
    public VersionInfo getVersionInfo(String deviceSerialNo) throws BusinessException {
        //只传入一个设备id
        List<String> deviceSerialNoArr = new ArrayList<String>();
        deviceSerialNoArr.add(deviceSerialNo);
        // The single serial number is wrapped in a list because the API takes many serials at
        // once.
        GetDeviceUpgradeVersion.Response resp = this.civilApi().getDeviceUpgradeVersion(deviceSerialNoArr);
        VersionInfo version = new VersionInfo();
        // Only the first entry of versionList is copied, because the loop breaks after one pass;
        // an empty list returns a VersionInfo with nothing set.
        for (GetDeviceUpgradeVersion.ResponseData.VersionListElement element:resp.data.versionList) {
            version.setUrl(element.url);
            version.setDescription(element.description);
            version.setVersion(element.version);
            break;
        }

        return version;
    }

    @Override
    public void upgradeDevice(String deviceId, String pwd) throws BusinessException {
        // An empty string fills the second argument and the password goes third; a null reply
        // throws error 9 and nothing else is read.
        if(this.civilApi().upgradeDevice(deviceId, "",  pwd, this.defaultTimeoutMs) == null)
            throw new BusinessException(9);  
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String deviceId) throws BusinessException {
        // Only a null reply is checked; the data object is read directly after that.
        GetUpgradeProgress.Response resp = this.civilApi().getUpgradeProgress("", deviceId, this.defaultTimeoutMs);
        if(resp == null)
            throw new BusinessException(9);  
        
        UpgradeInfo info = new UpgradeInfo();
        // The three known status strings map to UpgradeDescribe values. Any other status leaves
        // the describe unset, while percent and version are still copied.
        if(resp.data.Status.equals("Idle")){
            info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
        }
        else if(resp.data.Status.equals("Downloading")){
            info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.FileDownload);
        }
        else if (resp.data.Status.equals("Upgrading")) {
            info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Upgrade);
        }
        info.setProgress(resp.data.Percent);
        info.setVersion(resp.data.Version);

        return info;
    }

    @Override
    public String getBreathLight(String deviceId) throws BusinessException {
        // The raw status string is returned as the device sends it; setBreathLight writes "on" or
        // "off".
        GetBreathingLight.Response resp = this.civilApi().getBreathingLight("", deviceId, this.defaultTimeoutMs);
        if(resp == null || resp.data == null || resp.data.Status == null)
            throw new BusinessException(9);  
        
        return resp.data.Status;
    }

    @Override
    public boolean setBreathLight(String deviceId, boolean enabled) throws BusinessException {
        // The boolean becomes "on" or "off"; an empty string fills the third argument.
        if(this.civilApi().setBreathingLight(enabled ? "on" : "off", "", deviceId, this.defaultTimeoutMs) == null)
            throw new BusinessException(9);

        return true;
    }

    @Override
    public ResultGetDeviceList queryDeviceList(ArrayList<String> cloudId, boolean isBound) throws BusinessException {
        // isBound chooses the server's state filter "bind" or "unbind"; the timeout here is the
        // literal 15000 ms.
        String state = isBound ? "bind" : "unbind";
        GetDeviceList.Response resp = this.civilApi().getDeviceList(cloudId,state, 15000);
        //返回的参数可能为空
        if(resp == null || resp.data == null || resp.data.devices == null)
            throw new BusinessException(9);
        else {
            // All mapping of the device list is done by DeviceInfoConverter.
            return DeviceInfoConverter.toResultGetDeviceList(resp);
        }
    }

    @Override
    public WifiInfo getWifiInfo(String deviceId) throws BusinessException {
        // A disabled link throws error 3011 before any WifiInfo is built.
        GetWifiCurrent.Response resp = this.civilApi().getWifiCurrent("", deviceId, this.defaultTimeoutMs);
        if(!resp.data.LinkEnable) throw new BusinessException(3011);
        
        WifiInfo info = new WifiInfo();
        if (resp.data.LinkEnable)
            info.setLinkStatus(2);
        else
            info.setLinkStatus(0);
        // The SSID is copied as sent; only the link status and SSID are filled for the current
        // network.
        info.setSsid(resp.data.SSID);
        return info;
    }

    @Override
    public ArrayList<WifiInfo> getWifiList(String deviceId) throws BusinessException {
        GetWifiStatus.Response resp = this.civilApi().getWifiStatus("", deviceId, this.defaultTimeoutMs);
        // When Wi-Fi is disabled on the device, error 3011 is thrown. Otherwise each WLan entry
        // becomes one WifiInfo in server order, with Intensity as the signal, Auth as the
        // encryption type and BSSID as the bbid.
        if(!resp.data.Enable) throw new BusinessException(3011);

        ArrayList<WifiInfo> list = new ArrayList<WifiInfo>();
        for (GetWifiStatus.ResponseData.WLanStructElement element : resp.data.WLan) {
            WifiInfo info = new WifiInfo();
            info.setSsid(element.SSID);
            info.setBbid(element.BSSID);
            info.setSignal(element.Intensity);
            info.setEncryptionType(element.Auth);
            info.setLinkStatus(element.LinkStatus);
            list.add(info);
        }
        return list;
    }

    @Override
    public DeviceInfo.ConnectWifiResult connectWifi(String deviceId, WifiInfo wifiInfo) throws BusinessException {
        //wifi连接，注意超时时间 60s
        String realSsid = URLEncoder.encode(wifiInfo.getSsid());
        // The one-argument URLEncoder.encode uses the platform default charset and turns a space
        // into "+", so "My Wifi" is sent as "My+Wifi". The password, a true flag, the BSSID, the
        // encoded SSID and the device id are passed in that order.
        ConnectWifi.Response resp = this.civilApi().connectWifi(wifiInfo.getPasswrod(), true, wifiInfo.getBbid(), realSsid, deviceId,60000);

        // Success, Timeout and AuthFail each map to a result; any other status throws error 1.
        DeviceInfo.ConnectWifiResult result = DeviceInfo.ConnectWifiResult.Success;
        if (resp.data.Status.equals("Success")) {
            result = DeviceInfo.ConnectWifiResult.Success;
        }
        else if (resp.data.Status.equals("Timeout")) {
            result = DeviceInfo.ConnectWifiResult.Timeout;
        }
        else if (resp.data.Status.equals("AuthFail")) {
            result = DeviceInfo.ConnectWifiResult.AuthFail;
        }
        else {
            throw new BusinessException(1);
        }
        return result;
    }

    @Override
    public ChannelInfo.FormatSdcardResult formatSdcard(String deviceId, String channelId) throws BusinessException {
        // The channel id goes first and the device id second. Each known result string maps to a
        // FormatSdcardResult, and an unrecognized string leaves the initial SdcardError.
        RecoverSDCard.Response resp = this.civilApi().recoverSDCard(channelId,deviceId, this.defaultTimeoutMs);
        ChannelInfo.FormatSdcardResult result = ChannelInfo.FormatSdcardResult.SdcardError;
        if (resp.data.Result.equals("start-recover")) {
            result = ChannelInfo.FormatSdcardResult.StartRecover;
        }
        else if (resp.data.Result.equals("no-sdcard")) {
            result = ChannelInfo.FormatSdcardResult.NoSdcard;
        }
        else if (resp.data.Result.equals("start-recover")) {
            result = ChannelInfo.FormatSdcardResult.StartRecover;
        }
        else if (resp.data.Result.equals("in-recover")) {
            result = ChannelInfo.FormatSdcardResult.InRecover;
        }
        else if (resp.data.Result.equals("already-recover")) {
            result = ChannelInfo.FormatSdcardResult.AlreadyRecover;
        }
        else if (resp.data.Result.equals("sdcard-error")) {
            result = ChannelInfo.FormatSdcardResult.SdcardError;
        }
        return result;
    }

    @Override
    public boolean isFrameReversed(String deviceId, String channelId) throws BusinessException {
        // The result is true when Direction is "reverse", ignoring case; setFrameReversed writes
        // "reverse" or "normal".
        return this.civilApi().getFrameParameters(channelId,deviceId,this.defaultTimeoutMs).data.Direction.equalsIgnoreCase("reverse");
    }

    @Override
    public boolean setFrameReversed(String deviceId, String channelId, boolean enable) throws BusinessException {
        // Exactly the two strings that isFrameReversed compares against.
        String direction = enable ? "reverse" : "normal";
        // The reply is not read; true is returned unless the call throws.
        this.civilApi().setFrameParameters(direction,channelId,deviceId,this.defaultTimeoutMs);
        return true;
    }

    @Override
    public boolean bindDevice(String deviceId, String channelId, String name) throws BusinessException {
        // Only renames the channel through modifyDeviceName; deviceId and channelId are passed in
        // swapped order relative to this method's parameters. Returns true unless the call throws.
        this.civilApi().modifyDeviceName(channelId,name,deviceId);
        return true;
    }

    @Override
    public ArrayList<StatusInfo> getDeviceSettings(String deviceId,String channelId) throws BusinessException {
        // Each share entry becomes one StatusInfo. shareTime arrives in seconds and is stored in
        // milliseconds, so 1500 becomes 1500000.
        GetDeviceSharePlus.Response resp = this.civilApi().getDeviceShare(channelId, deviceId);
        ArrayList<StatusInfo> infoList = new ArrayList<StatusInfo>();
        for (GetDeviceSharePlus.ResponseData.ShareInfosElement element : resp.data.shareInfos) {
            StatusInfo info = new StatusInfo();
            info.setUserId(element.userId);
            info.setNickname(element.nickname);
            info.setUserIcon(element.userIcon);
            info.setShareTime(element.shareTime * 1000L);
            String functions = element.functions;
            // functions is a comma-separated list. Each recognized name turns on one flag and
            // unknown names are skipped, so "videoMonitor,alarmMsg,other" sets only the
            // video-monitor and alarm-message flags.
            for (String fun : functions.split(",")) {
                if (fun.equals("videoMonitor")) {
                    info.setVideoMonitor(true);
                }
                else if (fun.equals("configure")) {
                    info.setConfigure(true);
                }
                else if (fun.equals("alarmMsg")) {
                    info.setAlarmMsg(true);
                }
                else if (fun.equals("videoRecord")) {
                    info.setVideoRecord(true);
                }
            }
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceId,String channelId) throws BusinessException {
        // Only data is checked for null, and only after the reply object has been used to reach
        // it.
        GetDeviceSharePlus.Response resp = this.civilApi().getDeviceShare(channelId, deviceId);
        DeviceShareInfo deviceShareInfo = new DeviceShareInfo();
        if(resp.data == null)
            throw new BusinessException(9);

        // Allowed and remaining share counts are copied straight from the reply.
        deviceShareInfo.setAllowShareCount(resp.data.allowShareCount);
        deviceShareInfo.setLeftShareCount(resp.data.leftShareCount);
        ArrayList<ShareFriendInfo> infoList = new ArrayList<ShareFriendInfo>();
        for (GetDeviceSharePlus.ResponseData.ShareInfosElement element : resp.data.shareInfos) {
            ShareFriendInfo info = new ShareFriendInfo();
            info.setAccount(element.userId);
            info.setNickName(element.nickname);
            info.setUserIcon(element.userIcon);
            // The share time is kept as a decimal string of milliseconds, so 1500 seconds becomes
            // "1500000".
            info.setShareTime(String.valueOf(element.shareTime*1000L));
            // The comma-separated function list becomes a bit mask through parseAbilityMask;
            // shareWithFriends turns a mask back into text with abilityToString.
            int capbility = DeviceInfoConverter.parseAbilityMask(element.functions);
            info.setFunction(capbility);

            // The friend alias is set only when the entry carries friend info.
            if (element.friendInfo != null) {
                info.setFriendAlias(element.friendInfo.alias);
            }
            infoList.add(info);
        }
        deviceShareInfo.setShareFriendInfolist(infoList);
        return deviceShareInfo;
    }

    @Override
    public void shareWithFriends(String deviceId, String channelId, List<ShareFriendInfo> infoList) throws BusinessException {
        // Builds one request element per friend and sends them all in one call.
        List<SetDeviceSharePlus.RequestData.ShareInfosElement> set = new ArrayList<>();
        for (ShareFriendInfo info : infoList) {
            SetDeviceSharePlus.RequestData.ShareInfosElement element = new SetDeviceSharePlus.RequestData.ShareInfosElement();
            element.activeTime = info.getActiveTime();
            int operation;
            // Operation codes: delete 0, add 1, update 2. Any other value also maps to 0, so an
            // unexpected operation is sent with the delete code.
            switch (info.getOpreation()) {
                case delete:
                    operation = 0;
                    break;
                case add:
                    operation = 1;
                    break;
                case update:
                    operation = 2;
                    break;
                default:
                    operation = 0;
                    break;
            }
            element.operation = operation;
            element.userId = info.getUserId();
            // The ability mask is turned back into the server's function text.
            element.functions = DeviceInfoConverter.abilityToString(info.getFunction());
            set.add(element);
        }
        // The whole list goes in one setDeviceShare call, and the reply is not read.
        this.civilApi().setDeviceShare(channelId, set, deviceId);
    }

    @Override
    public boolean deleteDevice(String deviceId,String channelId) throws BusinessException {
        // Calls deleteDeviceShare with an empty first argument; returns true unless the call
        // throws.
        this.civilApi().deleteDeviceShare("", channelId,deviceId);
        return true;
    }

    @Override
    public String uploadFile(String deviceId, String channelId, byte[] fileBytes) throws BusinessException{
        // The bytes are Base64-encoded and sent as a "jpeg" cover picture for the channel; the
        // picture URL from the reply is returned.
        final String encoded = Base64Utils.encode(fileBytes);
        return this.civilApi().uploadDeviceCoverPicture("jpeg", channelId,encoded, deviceId).data.picUrl;
    }

    @Override
    public DeviceModelInfo getDeviceModel(String modelId) throws BusinessException{
        // A null reply or data throws error 9; the lists read further down are used without a null
        // check.
        GetDeviceModelInfo.Response resp = this.civilApi().getDeviceModelInfo(modelId);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        DeviceModelInfo modelInfo = new DeviceModelInfo();
        modelInfo.setModelName(resp.data.modelName);
        modelInfo.setBrand(resp.data.brand);
        List<String> wifiModes = resp.data.wifiConfigMode;//"SmartConfig", "SoundWave", "SoftAP", "LAN",SIMCard
        List<DeviceModelInfo.Capability> capabilitys = new ArrayList<>();
        // Each wifiConfigMode string is compared with the Capability constant names. Unknown
        // strings are skipped, so the list keeps only known modes, in server order.
        for (String mode:wifiModes) {
            if(mode.equals(DeviceModelInfo.Capability.SmartConfig.name()))
                capabilitys.add(DeviceModelInfo.Capability.SmartConfig);
            else if(mode.equals(DeviceModelInfo.Capability.SoundWave.name()))
                capabilitys.add(DeviceModelInfo.Capability.SoundWave);
            else if(mode.equals(DeviceModelInfo.Capability.SoftAP.name()))
                capabilitys.add(DeviceModelInfo.Capability.SoftAP);
            else if(mode.equals(DeviceModelInfo.Capability.LAN.name()))
                capabilitys.add(DeviceModelInfo.Capability.LAN);
            else if(mode.equals(DeviceModelInfo.Capability.SIMCard.name()))
                capabilitys.add(DeviceModelInfo.Capability.SIMCard);
        }
        modelInfo.setType(resp.data.type);
        modelInfo.setCapabilitys(capabilitys);
        modelInfo.setLogo(resp.data.logoUrl);

        // Each FAQ becomes a FaqItem with caption, picture and, only for FAQs, the furtherHelp
        // text as description.
        List<GetDeviceModelInfo.ResponseData.FaqsElement> faqs = resp.data.faqs;
        int size = faqs.size();
        List<DeviceModelInfo.FaqItem> itemList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // FaqItem is an inner class, so instances are created through the modelInfo object.
            DeviceModelInfo.FaqItem item = modelInfo.new FaqItem();
            item.setCaption(faqs.get(i).caption);
            item.setPicUrl(faqs.get(i).picUrl);
            item.setDescription(faqs.get(i).furtherHelp);
            itemList.add(item);
        }

        modelInfo.setFaqs(itemList);

        List<GetDeviceModelInfo.ResponseData.MoreDescElement> moreDesc = resp.data.moreDesc;
        int moreDescSize = moreDesc.size();
        // Entries of moreDesc reuse FaqItem but carry only caption and picture; the initial
        // capacity is only a sizing hint.
        List<DeviceModelInfo.FaqItem> moreDescItemList = new ArrayList<>(size);
        for (int i = 0; i < moreDescSize; i++) {
            DeviceModelInfo.FaqItem item = modelInfo.new FaqItem();
            item.setCaption(moreDesc.get(i).caption);
            item.setPicUrl(moreDesc.get(i).picUrl);
            moreDescItemList.add(item);
        }
        modelInfo.setMoreDesc(moreDescItemList);

        modelInfo.setDeviceCatalog(resp.data.deviceCatalog);
        modelInfo.setWifiTransferMode(resp.data.wifiTransferMode);
        return modelInfo;
    }

    @Override
    public List<StorageStrategyInfo> getStorageStrategies(String deviceId, String channelId) throws BusinessException{
        // One StorageStrategyInfo per strategy. Begin and end times arrive in seconds and are
        // stored in milliseconds; timeLeft is copied unchanged.
        GetDevStorageList.Response resp = this.civilApi().getDevStorageList(channelId,deviceId);
        List<StorageStrategyInfo> strategyInfoList = new ArrayList<StorageStrategyInfo>();
        for (GetDevStorageList.ResponseData.StrategiesElement element:resp.data.strategies) {
            StorageStrategyInfo strategyInfo = new StorageStrategyInfo();
            strategyInfo.setBeginTime(element.beginTime*1000L);
            strategyInfo.setEndTime(element.endTime*1000L);
            strategyInfo.setTimeLeft(element.timeLeft);
            strategyInfo.setStrategyId(element.strategyId);
            // Server status -1, 0, 1 and 2 map to the four CloudStorageState values; any other
            // code falls back to NoneOpen.
            switch (element.status) {
                case -1:
                    strategyInfo.setStatus(ChannelInfo.CloudStorageState.NoneOpen);//未开通
                    break;
                case 0:
                    strategyInfo.setStatus(ChannelInfo.CloudStorageState.Fail);//已失效
                    break;
                case 1:
                    strategyInfo.setStatus(ChannelInfo.CloudStorageState.Useing);//使用中
                    break;
                case 2:
                    strategyInfo.setStatus(ChannelInfo.CloudStorageState.Stop);//已停用
                    break;
                default:
                    strategyInfo.setStatus(ChannelInfo.CloudStorageState.NoneOpen);
            }

            // The plan parameters (fee, limits, intervals) are copied into a StrategiesElement so
            // callers see them next to the status.
            StrategiesElement strategiesElement = new StrategiesElement();
            strategiesElement.setStrategyId(element.strategyId);
            strategiesElement.setName(element.name);
            strategiesElement.setAlarmStorageTimeLimit(element.alarmStorageTimeLimit);
            strategiesElement.setFee(element.fee);
            strategiesElement.setRecordStorageTimeLimit(element.recordStorageTimeLimit);
            strategiesElement.setSnapInterval(element.snapInterval);
            strategiesElement.setStreamInterval(element.streamInterval);
            strategiesElement.setTimeLimit(element.timeLimit);
            strategiesElement.setHasTimeLimit(element.hasTimeLimit);
            strategyInfo.setStrategiesElement(strategiesElement);
            strategyInfoList.add(strategyInfo);
        }
        return strategyInfoList;
    }

    @Override
    public StorageStrategyInfo getStorageStrategyByChannel(String deviceId,String channelId) throws BusinessException{
        // Same status and time mapping as getStorageStrategies, but for one strategy whose plan
        // parameters sit under strategyInfo. Of the three storage getters, only this one sets
        // hasDefault.
        GetStorageStrategy.Response resp = this.civilApi().getStorageStrategy(channelId,deviceId);
        StorageStrategyInfo info = new StorageStrategyInfo();
        info.setBeginTime(resp.data.beginTime*1000L);
        info.setEndTime(resp.data.endTime*1000L);
        info.setTimeLeft(resp.data.timeLeft);
        info.setStrategyId(resp.data.strategyId);
        switch (resp.data.status) {
            case -1:
                info.setStatus(ChannelInfo.CloudStorageState.NoneOpen);//未开通
                break;
            case 0:
                info.setStatus(ChannelInfo.CloudStorageState.Fail);//已失效
                break;
            case 1:
                info.setStatus(ChannelInfo.CloudStorageState.Useing);//使用中
                break;
            case 2:
                info.setStatus(ChannelInfo.CloudStorageState.Stop);//已停用
                break;
            default:
                info.setStatus(ChannelInfo.CloudStorageState.NoneOpen);
        }
        StrategiesElement strategiesElement = new StrategiesElement();
        strategiesElement.setStrategyId(resp.data.strategyId);
        strategiesElement.setName(resp.data.strategyInfo.name);
        strategiesElement.setAlarmStorageTimeLimit(resp.data.strategyInfo.alarmStorageTimeLimit);
        strategiesElement.setFee(resp.data.strategyInfo.fee);
        strategiesElement.setRecordStorageTimeLimit(resp.data.strategyInfo.recordStorageTimeLimit);
        strategiesElement.setSnapInterval(resp.data.strategyInfo.snapInterval);
        strategiesElement.setStreamInterval(resp.data.strategyInfo.streamInterval);
        strategiesElement.setTimeLimit(resp.data.strategyInfo.timeLimit);
        strategiesElement.setHasTimeLimit(resp.data.strategyInfo.hasTimeLimit);
        info.setStrategiesElement(strategiesElement);
        info.setHasDefault(resp.data.hasDefault);
        return info;
    }

    @Override
    public StorageStrategyInfo getStorageStrategyById(String deviceId, String channelId) throws BusinessException{
        // Same mapping as getStorageStrategyByChannel, using the default-storage request;
        // hasDefault is not set here.
        GetDefaultStorage.Response resp = this.civilApi().getDefaultStorage(channelId,deviceId);
        StorageStrategyInfo info = new StorageStrategyInfo();
        info.setBeginTime(resp.data.beginTime*1000L);
        info.setEndTime(resp.data.endTime*1000L);
        info.setTimeLeft(resp.data.timeLeft);
        info.setStrategyId(resp.data.strategyId);
        switch (resp.data.status) {
            case -1:
                info.setStatus(ChannelInfo.CloudStorageState.NoneOpen);//未开通
                break;
            case 0:
                info.setStatus(ChannelInfo.CloudStorageState.Fail);//已失效
                break;
            case 1:
                info.setStatus(ChannelInfo.CloudStorageState.Useing);//使用中
                break;
            case 2:
                info.setStatus(ChannelInfo.CloudStorageState.Stop);//已停用
                break;
            default:
                info.setStatus(ChannelInfo.CloudStorageState.NoneOpen);
        }

        StrategiesElement strategiesElement = new StrategiesElement();
        strategiesElement.setStrategyId(resp.data.strategyId);
        strategiesElement.setName(resp.data.strategyInfo.name);
        strategiesElement.setAlarmStorageTimeLimit(resp.data.strategyInfo.alarmStorageTimeLimit);
        strategiesElement.setFee(resp.data.strategyInfo.fee);
        strategiesElement.setRecordStorageTimeLimit(resp.data.strategyInfo.recordStorageTimeLimit);
        strategiesElement.setSnapInterval(resp.data.strategyInfo.snapInterval);
        strategiesElement.setStreamInterval(resp.data.strategyInfo.streamInterval);
        strategiesElement.setTimeLimit(resp.data.strategyInfo.timeLimit);
        strategiesElement.setHasTimeLimit(resp.data.strategyInfo.hasTimeLimit);
        info.setStrategiesElement(strategiesElement);
        return info;
    }

    @Override
    public boolean updateFriendRemark(long remindId ,String remark ,String deviceId , String channelId) throws BusinessException{
        // Sends setStorageStrategy with deviceId, remindId, remark and channelId in that order;
        // true when any reply comes back.
        return this.civilApi().setStorageStrategy(deviceId,remindId,remark,channelId) != null;
    }

    //查询设备录像
    @Override
    public ArrayList<RecordInfo> queryRecords(String deviceId,String channelId,String ihgSn,long every,long end, RecordInfo.RecordEventType eventType, RecordInfo.RecordType recordType,int pageNum,int pageSize)throws BusinessException {
        // eventType becomes the server's type filter: DeviceEvent is "videomotion", DeviceManual
        // "normal", DeviceHeaderDetect "human", and anything else, including DeviceAll and null,
        // queries "all".
        String type = "all";
        if(eventType == RecordInfo.RecordEventType.DeviceEvent){
            type = "videomotion";
        }
        else if(eventType == RecordInfo.RecordEventType.DeviceManual){
            type = "normal";
        }
        else if(eventType == RecordInfo.RecordEventType.DeviceHeaderDetect){
            type = "human";
        }

        GetLocalRecords req = new GetLocalRecords();
        req.data.deviceId = deviceId;
        // For private-cloud records the channel field carries ihgSn instead of channelId.
        req.data.channelId = recordType == RecordInfo.RecordType.PrivateCloud ? ihgSn : channelId;
        req.data.type = type;
        // Both bounds are formatted with DateUtils.formatDateTime, and parseDateTime below turns
        // reply times back the same way.
        req.data.beginTime = DateUtils.formatDateTime(every);
        req.data.endTime = DateUtils.formatDateTime(end);
        // pageNum is sent unchanged as the start value and pageSize as the limit.
        req.data.start = pageNum;
        req.data.limit = pageSize;

        ArrayList<RecordInfo> list = new ArrayList<>();
        GetLocalRecords.Response resp = null;
        try {
            // The request goes straight through the client singleton with a 45 s timeout instead
            // of through civilApi.
            resp = (GetLocalRecords.Response) TelberenSaasClient.getInstance().execute(req, 45 * 1000);
            // A missing reply, data or record list returns an empty list instead of throwing.
            if (resp == null || resp.data == null || resp.data.records == null)
                return list;
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            e.printStackTrace();
            e.printStackTrace();
            BusinessException busEx = new BusinessException(e.errorCode, e.expandCode);
            busEx.errorDescription = e.errorDescription;
            throw busEx;
        }

        for (GetLocalRecords.ResponseData.RecordsElement element : resp.data.records) {
            RecordInfo info = new RecordInfo();
            // Device, channel and ihg fields are set only for PrivateCloud and DeviceLocal; any
            // other record type leaves them unset.
            if (recordType == RecordInfo.RecordType.PrivateCloud) {
                info.setDeviceSnCode(deviceId);
                info.setChannelIndex(channelId);
                info.setIhgSN(ihgSn);
            } else if (recordType == RecordInfo.RecordType.DeviceLocal) {
                info.setDeviceSnCode(deviceId);
                info.setChannelIndex(channelId);
            }
            info.setStreamType(element.streamType);
            info.setType(recordType);
            info.setStartTime(DateUtils.parseDateTime(element.beginTime));
            info.setEndTime(DateUtils.parseDateTime(element.endTime));
            info.setFileName(element.fileName);
            info.setSize(element.fileLength);

            RecordInfo.RecordEventType eventtypetemp = RecordInfo.RecordEventType.DeviceAll;
            // Maps the record's type string back to an event type: "normal" gives DeviceManual,
            // "videomotion" DeviceEvent, "human" DeviceHeaderDetect and "all" DeviceAll; unknown
            // strings keep DeviceAll.
            eventtypetemp = element.type.equals("normal") ? RecordInfo.RecordEventType.DeviceManual : (element.type.equals("videomotion") ? RecordInfo.RecordEventType.DeviceEvent: (element.type.equals("human") ? RecordInfo.RecordEventType.DeviceHeaderDetect : (element.type.equals("all") ? RecordInfo.RecordEventType.DeviceAll : eventtypetemp)));

            info.setEventType(eventtypetemp);
            list.add(info);
        }
        return list;
    }

    @Override
    public boolean[] getPermissionFlags(String deviceId,String channelId,int startTime,int endTime) throws BusinessException {
        // Arguments go as start time, channel, end time, an empty string, device id and timeout.
        QueryRecordBitmap.Response resp = this.civilApi().queryRecordBitmap(startTime, channelId, endTime, "",deviceId,this.defaultTimeoutMs);
        if(resp == null || resp.data == null || resp.data.Bitmap == null)
            throw new BusinessException(9);

        // One flag per bitmap character: '1' is true, any other character false. For example,
        // "0110" gives false, true, true, false, and an empty bitmap gives an empty array.
        boolean[] result = new boolean[resp.data.Bitmap.length()];
        for(int i = 0;i < resp.data.Bitmap.length();i++){
            if (resp.data.Bitmap.charAt(i) == '1')
                result[i] = true;
            else
                result[i] = false;
        }
        
        return result;
    }

    @Override
    public String getDeviceStatus(String cloudId) throws BusinessException {
        // Scans the private cloud list for the entry whose ipcDeviceId equals cloudId and returns
        // that entry's ihgDeviceId; null when no entry matches.
        GetPrivateCloudList.Response resp = this.civilApi().getPrivateCloudList();
        for (GetPrivateCloudList.ResponseData.PrivateCloudListElement element:resp.data.privateCloudList) {
            if(element.ipcDeviceId.equals(cloudId)) return element.ihgDeviceId;
        }
        return null;
    }

    //录像计划
    @Override
    public List<RecordPlanInfo> getRecordPlans(String deviceId, String channelId) throws BusinessException {
        // Only the rules of the first channel in the reply are read.
        GetRecordPlan.Response resp = this.civilApi().getRecordPlan(deviceId, channelId);
        List<RecordPlanInfo> list = new ArrayList<>();
        for (GetRecordPlan.ResponseData.ChannelsElement.RulesElement element : resp.data.channels.get(0).rules) {
            RecordPlanInfo info = new RecordPlanInfo();
            info.setBeginTime(element.beginTime);
            info.setEndTime(element.endTime);
            boolean[] weeks = new boolean[7];
            Arrays.fill(weeks, false);
            // period is either "everyday" or a comma-separated list of day names, with Monday at
            // index 0 through Sunday at 6, and "workday" setting 0 to 4. For example,
            // "workday,Saturday" makes Monday to Saturday true and Sunday false.
            if (element.period.equals("everyday")){
                Arrays.fill(weeks, true);
            }
            else {
                String[] days = element.period.split(",");
                // At most seven tokens are examined; unknown tokens are ignored.
                for (int i = 0; i < days.length && i < 7; i++) {
                    if (days[i].equals("Monday")) {
                        weeks[0] = true;
                    } else if (days[i].equals("Tuesday")) {
                        weeks[1] = true;
                    } else if (days[i].equals("Wednesday")) {
                        weeks[2] = true;
                    } else if (days[i].equals("Thursday")) {
                        weeks[3] = true;
                    } else if (days[i].equals("Friday")) {
                        weeks[4] = true;
                    } else if (days[i].equals("Saturday")) {
                        weeks[5] = true;
                    } else if (days[i].equals("Sunday")) {
                        weeks[6] = true;
                    }
                    else if (days[i].equals("workday")) {
                        Arrays.fill(weeks, 0, 5, true);//周一至周五 字段是workday
                    }
                }
            }
            info.setRepeatWeek(weeks);
            info.setEnable(element.enable);
            list.add(info);
        }

        return list;
    }


    //告警计划配置
    @Override
    public List<AlarmPlanConfigInfo> getAlarmPlans(String deviceId, String channelId) throws BusinessException {
        // Reads the first channel's alarm rules into AlarmPlanConfigInfo objects with the same day
        // parsing as getRecordPlans.
        GetAlarmPlanConfig.Response resp = this.civilApi().getAlarmPlanConfig(deviceId, channelId);
        List<AlarmPlanConfigInfo> list = new ArrayList<>();
        
        for (GetAlarmPlanConfig.ResponseData.ChannelsElement.RulesElement element : resp.data.channels.get(0).rules) {
            AlarmPlanConfigInfo info = new AlarmPlanConfigInfo();
            // Times are parsed by DeviceInfoConverter.parseTimeString; a null result leaves that
            // side's hour, minute and second unset.
            Date beginTime = DeviceInfoConverter.parseTimeString(element.beginTime);
            Date endTime = DeviceInfoConverter.parseTimeString(element.endTime);
            if (beginTime != null) {
                // A Calendar in the default time zone pulls the hour, minute and second out of the
                // parsed Date.
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.setTime(beginTime);
                info.setBeginHour(beginCalendar.get(Calendar.HOUR_OF_DAY));
                info.setBeginMinute(beginCalendar.get(Calendar.MINUTE));
                info.setBeginSecond(beginCalendar.get(Calendar.SECOND));
            }
            if (endTime != null) {
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endTime);
                info.setEndHour(endCalendar.get(Calendar.HOUR_OF_DAY));
                info.setEndMinute(endCalendar.get(Calendar.MINUTE));
                info.setEndSecond(endCalendar.get(Calendar.SECOND));
            }

            // Same period parsing as getRecordPlans: "everyday" sets all seven flags, and
            // otherwise each listed day or "workday" sets its indexes.
            boolean[] weeks = new boolean[7];
            Arrays.fill(weeks, false);
            if (element.period.equals("everyday")) {
                Arrays.fill(weeks, true);
            } else {
                String[] days = element.period.split(",");
                for (int i = 0; i < days.length && i < 7; i++) {
                    if (days[i].equals("Monday")) {
                        weeks[0] = true;
                    } else if (days[i].equals("Tuesday")) {
                        weeks[1] = true;
                    } else if (days[i].equals("Wednesday")) {
                        weeks[2] = true;
                    } else if (days[i].equals("Thursday")) {
                        weeks[3] = true;
                    } else if (days[i].equals("Friday")) {
                        weeks[4] = true;
                    } else if (days[i].equals("Saturday")) {
                        weeks[5] = true;
                    } else if (days[i].equals("Sunday")) {
                        weeks[6] = true;
                    }
                    else if (days[i].equals("workday")) {
                        Arrays.fill(weeks, 0, 5, true);//周一至周五 字段是workday
                    }
                }
            }
            info.setRepeatWeek(weeks);
            info.setEnable(element.enable);
            list.add(info);
        }

        return list;
    }

    //获取提醒计划配置
    @Override
    public List<RemindPlanInfo> getRemindPlans(String deviceId, String channelId) throws BusinessException {
        // Same time and day parsing as getAlarmPlans, applied to the remind-plan rules of the
        // first channel.
        GetRemindPlan.Response resp = this.civilApi().getRemindPlan(deviceId, channelId);
        List<RemindPlanInfo> list = new ArrayList<>();
        for (GetRemindPlan.ResponseData.ChannelsElement.RulesElement element : resp.data.channels.get(0).rules) {
            RemindPlanInfo info = new RemindPlanInfo();
            Date beginTime = DeviceInfoConverter.parseTimeString(element.beginTime);
            Date endTime = DeviceInfoConverter.parseTimeString(element.endTime);
            if (beginTime != null) {
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.setTime(beginTime);
                info.setBeginHour(beginCalendar.get(Calendar.HOUR_OF_DAY));
                info.setBeginMinute(beginCalendar.get(Calendar.MINUTE));
                info.setBeginSecond(beginCalendar.get(Calendar.SECOND));
            }
            if (endTime != null) {
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endTime);
                info.setEndHour(endCalendar.get(Calendar.HOUR_OF_DAY));
                info.setEndMinute(endCalendar.get(Calendar.MINUTE));
                info.setEndSecond(endCalendar.get(Calendar.SECOND));
            }

            boolean[] weeks = new boolean[7];
            Arrays.fill(weeks, false);
            if (element.period.equals("everyday")) {
                Arrays.fill(weeks, true);
            } else {
                String[] days = element.period.split(",");
                for (int i = 0; i < days.length && i < 7; i++) {
                    if (days[i].equals("Monday")) {
                        weeks[0] = true;
                    } else if (days[i].equals("Tuesday")) {
                        weeks[1] = true;
                    } else if (days[i].equals("Wednesday")) {
                        weeks[2] = true;
                    } else if (days[i].equals("Thursday")) {
                        weeks[3] = true;
                    } else if (days[i].equals("Friday")) {
                        weeks[4] = true;
                    } else if (days[i].equals("Saturday")) {
                        weeks[5] = true;
                    } else if (days[i].equals("Sunday")) {
                        weeks[6] = true;
                    }
                    else if (days[i].equals("workday")) {
                        Arrays.fill(weeks, 0, 5, true);//周一至周五 字段是workday
                    }
                }
            }
            info.setRepeatWeek(weeks);
            info.setEnable(element.enable);
            list.add(info);
        }

        return list;
    }

    @Override
    public boolean setRemindPlans(String channelId, String deviceId, List<RemindPlanInfo> remindPlanInfos) throws BusinessException {
        List<SetRemindPlan.RequestData.ChannelsElement> bodyInfo = new ArrayList<>();
        // All rules go into one channel element for channelId, which is the only element in the
        // request.
        SetRemindPlan.RequestData.ChannelsElement bodyElement = new SetRemindPlan.RequestData.ChannelsElement();
        bodyInfo.add(bodyElement);
        bodyElement.channelId = channelId;
        bodyElement.rules = new ArrayList<>();
        for (RemindPlanInfo info : remindPlanInfos) {
            SetRemindPlan.RequestData.ChannelsElement.RulesElement rule = new SetRemindPlan.RequestData.ChannelsElement.RulesElement();
            // Times are written as HH:mm:ss with two-digit padding, so hour 7, minute 5, second 0
            // becomes "07:05:00".
            rule.beginTime = String.format("%02d", info.getBeginHour()) + ":" + String.format("%02d", info.getBeginMinute()) +
                    ":" + String.format("%02d", info.getBeginSecond());
            rule.endTime = String.format("%02d", info.getEndHour()) + ":" + String.format("%02d", info.getEndMinute()) +
                    ":" + String.format("%02d", info.getEndSecond());

            boolean[] weeks = info.getRepeatWeek();
            StringBuffer day = new StringBuffer();
            // all stays true only while every day seen so far is true; a single false day clears
            // it for the rest of the loop.
            boolean all = true;
            for (int i = 0; i < weeks.length; i++) {
                if (all && weeks[i]) {
                    all = true;
                } else {
                    all = false;
                }

                if (weeks[i]) {
                    String capity = null;
                    // Index to day name, the reverse of the parsing in getRemindPlans, with 0
                    // Monday through 6 Sunday.
                    switch (i) {
                        case 0:
                            capity = "Monday";
                            break;

                        case 1:
                            capity = "Tuesday";
                            break;

                        case 2:
                            capity = "Wednesday";
                            break;

                        case 3:
                            capity = "Thursday";
                            break;

                        case 4:
                            capity = "Friday";
                            break;

                        case 5:
                            capity = "Saturday";
                            break;

                        case 6:
                            capity = "Sunday";
                            break;

                        default:
                            break;
                    }

                    // Names are joined with commas in index order, so Monday and Friday become
                    // "Monday,Friday".
                    if (day.length() > 0) {
                        day.append(",").append(capity);
                    } else {
                        day.append(capity);
                    }
                }
            }

            // When every day is selected, the list is replaced by the single word "everyday".
            if (all) {
                day = new StringBuffer();
                day.append("everyday");
            }

            // With no day selected, the rule becomes a one-off "once" rule, and both times gain a
            // year-month-day prefix built from the current local date, giving "<year>-<MM>-<dd>
            // HH:mm:ss".
            if (TextUtils.isEmpty(day)) {
                day.append("once");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence the +1 before padding.
                int month = calendar.get(Calendar.MONTH) + 1;
                int date = calendar.get(Calendar.DATE);

                rule.beginTime = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date) + " "
                        + String.format("%02d", info.getBeginHour()) + ":" + String.format("%02d", info.getBeginMinute()) +
                        ":" + String.format("%02d", info.getBeginSecond());

                rule.endTime = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date) + " "
                        + String.format("%02d", info.getEndHour()) + ":" + String.format("%02d", info.getEndMinute()) +
                        ":" + String.format("%02d", info.getEndSecond());
            }

            rule.period = day.toString();
            rule.enable = info.isEnable();
            bodyElement.rules.add(rule);
        }
        SetRemindPlan.Response response = this.civilApi().setRemindPlan(bodyInfo, deviceId);
        // Success means only that a reply came back; its content is not read.
        boolean result = response != null;
        return result;
    }


    // 获取提醒时间段的计划概况
    @Override
    public List<ReminderPeriodPlan> getReminderPlans(int alarmType, String deviceId) throws BusinessException {
       
        // The returned list is indexed 0 to 6 by day, and each day's Period is set only when a
        // rule for that day arrives.
        List<ReminderPeriodPlan> periodPlans = ReminderPeriodPlan.createReminderPeriodList();
        List<ReminderPeriodInfo> mondayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> tuesdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> wednesdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> thursdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> fridayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> saturdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> sundayInfoes = new ArrayList<>();
        // alarmType selects which detect plan is read; the reply is used without a null check.
        GetMotionDetectPlan.Response resp = this.civilApi().getMotionDetectPlan(alarmType, deviceId, this.defaultTimeoutMs);
        List<GetMotionDetectPlan.ResponseData.RulesElement> rulesElements = resp.data.rules;
        if (rulesElements != null) {
            for (GetMotionDetectPlan.ResponseData.RulesElement element : rulesElements) {
                String period = element.period;
                int beginHour;
                int beginMinute;
                int endHour;
                int endMinute;
                ReminderPeriodInfo info = new ReminderPeriodInfo();
                String beginTime = element.beginTime;
                String endTime = element.endTime;
                if (beginTime != null) {
                    // Times arrive as "T" followed by HHmmss. Characters 1-2 give the hour and 3-4
                    // the minute, and seconds are ignored, so "T083000" gives 8 and 30.
                    beginHour = Integer.parseInt(beginTime.substring(1, 3));
                    beginMinute =  Integer.parseInt(beginTime.substring(3, 5));
                    info.setBeginHour(beginHour);
                    info.setBeginMinute(beginMinute);
                }

                if (endTime != null) {
                    endHour = Integer.parseInt(endTime.substring(1, 3));
                    endMinute = Integer.parseInt(endTime.substring(3, 5));
                    info.setEndHour(endHour);
                    info.setEndMinute(endMinute);
                }

                // Each rule names one day. The day's list is created per call and set on its plan
                // again after every add, so the plan ends up holding all of that day's rules. A
                // null or unknown period drops the rule.
                if (period != null) {
                    if (period.equals("Monday")) {
                        periodPlans.get(0).setPeriod(ReminderPeriodPlan.Period.Monday);
                        mondayInfoes.add(info);
                        periodPlans.get(0).setPeriodInfos(mondayInfoes);
                    } else if (period.equals("Tuesday")) {
                        periodPlans.get(1).setPeriod(ReminderPeriodPlan.Period.Tuesday);
                        tuesdayInfoes.add(info);
                        periodPlans.get(1).setPeriodInfos(tuesdayInfoes);
                    } else if (period.equals("Wednesday")) {
                        periodPlans.get(2).setPeriod(ReminderPeriodPlan.Period.Wednesday);
                        wednesdayInfoes.add(info);
                        periodPlans.get(2).setPeriodInfos(wednesdayInfoes);
                    } else if (period.equals("Thursday")) {
                        periodPlans.get(3).setPeriod(ReminderPeriodPlan.Period.Thursday);
                        thursdayInfoes.add(info);
                        periodPlans.get(3).setPeriodInfos(thursdayInfoes);
                    } else if (period.equals("Friday")) {
                        periodPlans.get(4).setPeriod(ReminderPeriodPlan.Period.Friday);
                        fridayInfoes.add(info);
                        periodPlans.get(4).setPeriodInfos(fridayInfoes);
                    } else if (period.equals("Saturday")) {
                        periodPlans.get(5).setPeriod(ReminderPeriodPlan.Period.Saturday);
                        saturdayInfoes.add(info);
                        periodPlans.get(5).setPeriodInfos(saturdayInfoes);
                    } else if (period.equals("Sunday")) {
                        periodPlans.get(6).setPeriod(ReminderPeriodPlan.Period.Sunday);
                        sundayInfoes.add(info);
                        periodPlans.get(6).setPeriodInfos(sundayInfoes);
                    }
                }

            }
        }

        return periodPlans;
    }

    @Override
    public boolean setReminderPlans(int alarmType, String deviceId, List<ReminderPeriodPlan> periodPlans) throws BusinessException {
        List<SetMotionDetectPlan.RequestData.RulesElement> bodyElements = new ArrayList<>();
        for (ReminderPeriodPlan plan : periodPlans) {
            // Each period info becomes one rule tagged with its plan's day name; a plan whose
            // Period is none of the seven days leaves the rule's period null.
            for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                SetMotionDetectPlan.RequestData.RulesElement bodyItem = new SetMotionDetectPlan.RequestData.RulesElement();
                if (plan.getPeriod() == ReminderPeriodPlan.Period.Monday) {
                    bodyItem.period = "Monday";
                } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Tuesday) {
                    bodyItem.period = "Tuesday";
                } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Wednesday) {
                    bodyItem.period = "Wednesday";
                } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Thursday) {
                    bodyItem.period = "Thursday";
                } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Friday) {
                    bodyItem.period = "Friday";
                } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Saturday) {
                    bodyItem.period = "Saturday";
                } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Sunday) {
                    bodyItem.period = "Sunday";
                }
                // Times are written as "T" plus HHmmss, so 22:30:00 becomes "T223000", the shape
                // getReminderPlans parses.
                bodyItem.beginTime =  "T" + String.format("%02d" ,info.getBeginHour()) + String.format("%02d" ,info.getBeginMinute()) +
                        String.format("%02d" ,info.getBeginSecond());
                bodyItem.endTime = "T" + String.format("%02d" ,info.getEndHour()) + String.format("%02d" ,info.getEndMinute()) +
                        String.format("%02d" ,info.getEndSecond());
                bodyElements.add(bodyItem);
            }
        }
        // All rules go in one request for the alarm type; success means only a non-null reply.
        SetMotionDetectPlan.Response resp = this.civilApi().setMotionDetectPlan(alarmType, deviceId, this.defaultTimeoutMs,
                bodyElements);
        boolean result = resp != null;
        return result;
    }

    @Override
    public boolean isSupported(String phoneNumber) throws BusinessException {
        // Asks the server to send a valid code to the phone number; returns true unless the call
        // throws.
        this.civilApi().getValidCodeToPhone(phoneNumber);
        return true;
    }

    @Override
    public boolean verifyValidCode(String phone, String code) throws BusinessException {
        // An invalid code throws error 2003, so whenever this method returns, the value is true.
        VerifyValidCode.Response response = this.civilApi().verifyValidCode(phone, code);
        if(!response.data.valid)
            throw new BusinessException(2003);

        return response.data.valid;
    }

    @Override
    public AppVersionInfo getAppVersionInfo() throws BusinessException {
        // Only the android section of the reply is copied: APK URL, base version, last version and
        // update text.
        GetAppVersionInfo.Response resp = this.civilApi().getAppVersionInfo();
        AppVersionInfo info = new AppVersionInfo();
        info.setApkUrl(resp.data.android.apkUrl);
        info.setBaseVersion(resp.data.android.baseVersion);
        info.setLastVersion(resp.data.android.lastVersion);
        info.setUpdateInfo(resp.data.android.updateInfo);
        return info;
    }

    @Override
    public boolean addAdvertViewTimes(long advertId) throws BusinessException {
        // Fire-and-forget: the reply is not read, and true is returned unless the call throws.
        this.civilApi().addAdvertViewTimes(advertId);
        return true;
    }

    @Override
    public boolean postFeedback(String content, String email) throws BusinessException {
        // Sends content and email; true unless the call throws.
        this.civilApi().postFeedback(content, email);
        return true;
    }

    @Override
    public NameInfo getUploadToken() throws BusinessException {
        // NameInfo is reused as a pair: the upload URL goes into name and the upload token into
        // description.
        GetUploadToken.Response resp = this.civilApi().getUploadToken();
        NameInfo nameInfo = new NameInfo();
        nameInfo.setName(resp.data.uploadUrl);
        nameInfo.setDescription(resp.data.uploadToken);
        return nameInfo;
    }

    @Override
    public SplashInfo getSplashInfo(SplashInfo.ClientType os) throws BusinessException {
        // The client type is sent by its enum name. null is returned when the reply has no advert
        // list; otherwise version, first startup page URL and first advert are copied.
        GetAppStartupPages.Response resp = this.civilApi().getAppStartupPages(os.name());
        SplashInfo splashInfo = null;
        if (resp.data.adverts != null) {
            splashInfo = new SplashInfo();
            splashInfo.setVersion(resp.data.version);
            if (resp.data.startupPagesUrls.size() > 0)
                splashInfo.setStartupPagesUrl(resp.data.startupPagesUrls.get(0));

            AdvertisingInfo advertisingInfo = new AdvertisingInfo();
            // An empty advert list or a null first advert falls back to
            // AdvertisingInfo.createDefault(). Unlike getAdvertisingInfo, the cs fields are never
            // filled.
            if (resp.data.adverts.size() > 0) {
                GetAppStartupPages.ResponseData.AdvertsElement advert = resp.data.adverts.get(0);
                if (advert != null) {
                    advertisingInfo.setTitle(advert.title);
                    advertisingInfo.setTime(advert.time);
                    advertisingInfo.setCountDown(advert.countDown);
                    advertisingInfo.setAdvertId(advert.advertId);
                    advertisingInfo.setAdvertPicUrl(advert.advertPicUrl);
                    advertisingInfo.setAdvertUrl(advert.advertUrl);
                    advertisingInfo.setLogoId(advert.logoId);
                    advertisingInfo.setLogoPicUrl(advert.logoPicUrl);
                    advertisingInfo.setLogoUrl(advert.logoUrl);
                }
                else{
                    advertisingInfo = AdvertisingInfo.createDefault();
                }
            }
            else{
                advertisingInfo = AdvertisingInfo.createDefault();
            }
            splashInfo.setAdvertUrl(advertisingInfo);
        }

        return splashInfo;
    }

    @Override
    public List<FittingInfo> getFittingList() throws BusinessException {
        // All mapping of the device list is done by DeviceInfoConverter.toFittingInfoList.
        return DeviceInfoConverter.toFittingInfoList(this.civilApi().getZBDeviceList().data.zbDevices);
    }

    @Override
    public boolean renameDevice(String accessToken, String deviceId, String channelId) throws BusinessException {
        // Sends deleteZBDevice with channelId, accessToken and deviceId in that order; true when a
        // reply comes back.
        return this.civilApi().deleteZBDevice(channelId, accessToken, deviceId) != null;
    }

    @Override
    public boolean renameFitting(String name, String fittingId, String channelId, String deviceId) throws BusinessException {
        // Sends renameZBDevice with name, channelId, fittingId and deviceId in that order; true
        // when a reply comes back.
        return this.civilApi().renameZBDevice(name, channelId, fittingId, deviceId) != null;
    }

    @Override
    public boolean updateFittingState(FittingInfo.State state, String deviceId, String channelId, String account) throws BusinessException {
        // State on is sent as "on", and every other value, including null, as "off".
        return this.civilApi().switchZBDevice(state == FittingInfo.State.on ? "on" :"off",deviceId, channelId, account) != null;
    }

    @Override
    public double getDistance(String deviceId, String channelId) throws BusinessException {
        // Returns the RealPower field of the socket's real-time power reply.
        return civilApi().querySocketRealPower(deviceId, channelId).data.RealPower;
    }

    @Override
    public FittingInfo.FittingStatus getFittingStatus(String deviceId, String channelId) throws BusinessException {
        // Reads the socket's consumption figures into a FittingStatus; the reply is used without a
        // null check.
        QuerySocketPowerConsumption.Response resp = this.civilApi().querySocketPowerConsumption(deviceId, channelId);
        FittingInfo.FittingStatus data = new FittingInfo.FittingStatus();
        data.setConsumption(resp.data.Daily);
        data.setConsumption(resp.data.Month);
        data.setTotal(resp.data.Total);
        return data;
    }

    @Override
    public int getBatteryPower(String deviceId, String channelId) throws BusinessException {
        // Returns the BatteryPower field of the reply as an int.
        return this.civilApi().queryBatteryPower(deviceId, channelId).data.BatteryPower;
    }

    @Override
    public boolean setFittingState(String deviceId, String channelId, FittingInfo.State state, long activeTime) throws BusinessException {
        // A null state is treated as "on".
        String actionState = state == null ? "on" : (state == FittingInfo.State.on ? "on" : "off");
        // The countdown end is now plus activeTime milliseconds, formatted as local yyyy-MM-dd
        // HH:mm:ss; activeTime 3600000 ends one hour from now.
        long timeStamp = new Date().getTime() + activeTime;
        String endTime = DateUtils.format(timeStamp, "yyyy-MM-dd HH:mm:ss");
        // The fourth argument is 0 here and 1 in setLocked, which sends null action and null end
        // time.
        return this.civilApi().setZBDeviceCountDown(actionState, endTime, deviceId, 0, channelId) != null;
    }

    @Override
    public boolean setLocked(String deviceId, String channelId) throws BusinessException {
        // Sends the countdown request with null state and time and mode value 1; true when a reply
        // comes back.
        return this.civilApi().setZBDeviceCountDown(null, null, deviceId, 1, channelId) != null;
    }

    @Override
    public List<FittingPlanInfo> getFittingPlans(String deviceId, String channelId) throws BusinessException {
        GetZBDevicePlan.Response resp = this.civilApi().getZBDevicePlan(deviceId, channelId);
        List<GetZBDevicePlan.ResponseData.ActionsElement> actionsElements = resp.data.actions;
        List<FittingPlanInfo> list = new ArrayList<>();
        for (GetZBDevicePlan.ResponseData.ActionsElement element:actionsElements) {
            FittingPlanInfo info = new FittingPlanInfo();
            // Both the state and operation strings map "on" to on and anything else, including an
            // unknown word, to off.
            info.setAction(element.state.equals("on") ? FittingInfo.State.on : FittingInfo.State.off);
            info.setOperation(element.operation.equals("on") ? FittingInfo.State.on : FittingInfo.State.off);
            info.setTime(element.time);
            info.setPeriod(element.period);
            list.add(info);
        }

        return list;
    }

    @Override
    public boolean setFittingPlans(String deviceId, String channelId, List<FittingPlanInfo> fittingPlanInfos) throws BusinessException {
        List<SetZBDevicePlan.RequestData.ActionsElement> actionsElementList = new ArrayList<>();
        for (FittingPlanInfo info:fittingPlanInfos) {
            SetZBDevicePlan.RequestData.ActionsElement element = new SetZBDevicePlan.RequestData.ActionsElement();
            element.time = info.getTime();
            // Enum names are written back, so State.on is sent as "on" and off as "off", the
            // strings getFittingPlans reads.
            element.operation = info.getOperation().name();
            element.period = info.getPeriod();
            element.state = info.getAction().name();
            actionsElementList.add(element);
        }

        // All actions go in one request; success means a non-null reply.
        SetZBDevicePlan.Response resp = this.civilApi().setZBDevicePlan(deviceId, actionsElementList, channelId);
        return resp != null;
    }

    @Override
    public List<Integer> getAlarmTypeIds(String imeis, String begin, List<AlarmMessageType> alarmTypes, String unit, String period) throws BusinessException {
        GetAlarmStatistics.RequestData.StatisticsMode statisticsMode = new GetAlarmStatistics.RequestData.StatisticsMode();
        statisticsMode.period = period;
        statisticsMode.unit = unit;
        List<Integer> alarmTypeIds = new ArrayList<>();
        // Type codes sent to the server: PIR 0, DI 1, UnKnow 2, LV 3, ZBPIR 4, MV 5, UnMV 6. Any
        // other type adds nothing, so the id list can be shorter than alarmTypes.
        for (AlarmMessageType type : alarmTypes) {
            switch (type) {
                case PIR:
                    alarmTypeIds.add(0);
                    break;
                case DI:
                    alarmTypeIds.add(1);
                    break;
                case UnKnow:
                    alarmTypeIds.add(2);
                    break;
                case LV:
                    alarmTypeIds.add(3);
                    break;
                case ZBPIR:
                    alarmTypeIds.add(4);
                    break;
                case MV:
                    alarmTypeIds.add(5);
                    break;
                case UnMV:
                    alarmTypeIds.add(6);
                    break;
            }
        }

        // period and unit go into the statistics mode, and begin and imeis are passed through
        // unchanged; the statistics list is returned as the server sends it.
        GetAlarmStatistics.Response resp = this.civilApi().getAlarmStatistics(statisticsMode, begin, alarmTypeIds, imeis);
        return resp.data.alarmStatistics;
    }

    @Override
    public MoveSensorFitting.MoveSensorConfig getMoveSensorState(String deviceId, String deviceChannelId) throws BusinessException {
        GetAlarmMode.Response alarmModeResp =  this.civilApi().getAlarmMode(deviceChannelId, deviceId, defaultTimeoutMs);
        MoveSensorFitting.MoveSensorConfig info = new MoveSensorFitting.MoveSensorConfig();
        MoveSensorFitting.Mode mode = null;
        // AlarmMode is compared with the Normal and Timing enum names; any other value leaves mode
        // null.
        if (alarmModeResp.data.AlarmMode.equals(MoveSensorFitting.Mode.Normal.name())) {
            mode = MoveSensorFitting.Mode.Normal;
        }
        else if (alarmModeResp.data.AlarmMode.equals(MoveSensorFitting.Mode.Timing.name())) {
            mode = MoveSensorFitting.Mode.Timing;
        }

        info.mode = mode;
        // The device's TimeLimit value is stored as the sensitivity.
        info.sensitivity = alarmModeResp.data.TimeLimit;
        return info;
    }

    @Override
    public boolean setMoveSensorCallback(String deviceId, String channelId, MoveSensorFitting.MoveSensorConfig config) throws BusinessException{
        // Writes sensitivity as the time limit together with the mode name; config.mode must be
        // non-null because name() is called on it.
        return this.civilApi().setAlarmMode(config.sensitivity, config.mode.name(), channelId, deviceId) != null;
    }

    @Override
    public List<FittingPowerInfo> getFittingPowerList() throws BusinessException {
        GetPowerConsumptionStatistics.Response resp = this.civilApi().getPowerConsumptionStatistics();
        List<GetPowerConsumptionStatistics.ResponseData.DevicesElement> devicesElements = resp.data.devices;
        List<FittingPowerInfo> infoList = new ArrayList<>();
        // Flattens devices into channels: one FittingPowerInfo per channel, carrying its parent
        // device id.
        for (GetPowerConsumptionStatistics.ResponseData.DevicesElement device:devicesElements) {
            List<GetPowerConsumptionStatistics.ResponseData.DevicesElement.ChannelsElement> channelsElements = device.channels;
            for (GetPowerConsumptionStatistics.ResponseData.DevicesElement.ChannelsElement channel:channelsElements) {
                FittingPowerInfo info = new FittingPowerInfo();
                info.setChannelId(channel.channelId);
                info.setDeviceId(device.deviceId);
                info.setId(channel.zbDeviceId);
                info.setName(channel.name);
                info.setTotal(channel.total);
                info.setMonth(channel.month);
                infoList.add(info);
            }
        }

        return infoList;
    }

    @Override
    public UserPowerConsumptionInfo getPowerConsumption() throws BusinessException {
        // Copies the user's total and monthly consumption figures.
        GetUserPowerConsumptionStatistics.Response resp = this.civilApi().getUserPowerConsumptionStatistics();
        UserPowerConsumptionInfo info = new UserPowerConsumptionInfo();
        info.setTotal(resp.data.total);
        info.setMonth(resp.data.month);
        return info;
    }

    @Override
    public List<FriendInfo> getFriendList() throws BusinessException {
        // Per friend, account becomes the name and userIcon the icon URL.
        GetFriendListPlus.Response resp = this.civilApi().getFriendList();
        List<GetFriendListPlus.ResponseData.FriendsElement> element = resp.data.friends;
        List<FriendInfo> friendInfoList = new ArrayList<>();
        for (GetFriendListPlus.ResponseData.FriendsElement item:element) {
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setAlias(item.alias);
            friendInfo.setIconUrl(item.userIcon);
            friendInfo.setId(item.userId);
            friendInfo.setName(item.account);
            friendInfo.setNickname(item.nickname);
            friendInfoList.add(friendInfo);
        }
        return friendInfoList;
    }

    @Override
    public List<com.android.business.friend.FriendInfo> getFriendInfoList() throws BusinessException {
        // Same request as getFriendList, but builds the friend-package FriendInfo with remark,
        // group name and sharing counts.
        GetFriendListPlus.Response resp = this.civilApi().getFriendList();
        List<GetFriendListPlus.ResponseData.FriendsElement> element = resp.data.friends;
        List<com.android.business.friend.FriendInfo> friendInfoList = new ArrayList<>();
        for (GetFriendListPlus.ResponseData.FriendsElement item:element) {
            com.android.business.friend.FriendInfo friendInfo = new com.android.business.friend.FriendInfo();
            friendInfo.setUserId(item.userId);
            friendInfo.setUserName(item.account);
            friendInfo.setUserIcon(item.userIcon);
            friendInfo.setAlias(item.alias);
            friendInfo.setNickName(item.nickname);
            friendInfo.setRemark(item.remark);
            friendInfo.setGroupName(item.groupName);
            friendInfo.setShareDevCount(item.shareDevCount);
            friendInfo.setShareCount(item.shareCount);
            friendInfo.setAuthCount(item.authCount);
            friendInfoList.add(friendInfo);
        }
        return friendInfoList;
    }

    @Override
    public com.android.business.friend.FriendInfo getFriendInfo(String userId) throws BusinessException {
        // Only the fields of a single friend are copied; remark and group name are not filled
        // here.
        GetFriendPlus.Response resp = this.civilApi().getFriend(userId);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);
        com.android.business.friend.FriendInfo friendInfo = new com.android.business.friend.FriendInfo();
        friendInfo.setAlias(resp.data.alias);
        friendInfo.setNickName(resp.data.nickname);
        friendInfo.setUserIcon(resp.data.userIcon);
        friendInfo.setUserId(resp.data.userId);
        friendInfo.setShareDevCount(resp.data.shareDevCount);
        friendInfo.setUserName(resp.data.account);
        return friendInfo;
    }

    @Override
    public boolean addFriend(String friendAccount) throws BusinessException {
        // Sends the friend request for friendAccount; true when a reply comes back.
        return this.civilApi().addFriend(friendAccount) != null;
    }

    @Override
    public boolean isDeviceRegistered(String account) throws BusinessException {
        // Sends deleteFriend for account; true when a reply comes back.
        return this.civilApi().deleteFriend(account) != null;
    }

    @Override
    public boolean deleteMessage(String aliasName) throws BusinessException {
        // Calls acceptFriend with aliasName and true; true when a reply comes back.
        return this.civilApi().acceptFriend(aliasName, true) != null;
    }

    @Override
    public boolean verifyPassword(String account, String nickname) throws BusinessException {
        // Calls aliasFriend with account and nickname; true when a reply comes back.
        return this.civilApi().aliasFriend(account, nickname) != null;
    }

    @Override
    public boolean isExpired(String remark) throws BusinessException {
        // Calls inviteFriend with remark; true when a reply comes back.
        return this.civilApi().inviteFriend(remark) != null;
    }

    @Override
    public List<AddFriendMessage> getFriendMessages(long msgId, int offset, AddFriendMessage.Mode mode) throws BusinessException {
        // direction: 0-收，1-发，2-收发
        int direction = 2;
        // toMe gives direction 0 and toOther 1; any other mode, including null, keeps 2.
        if (mode == AddFriendMessage.Mode.toMe)
            direction = 0;
        else if (mode == AddFriendMessage.Mode.toOther)
            direction = 1;

        GetAddFriendMessagePlus.Response resp = this.civilApi().getAddFriendMessages(offset, msgId, direction);
        List<AddFriendMessage> list = new ArrayList<>();
        for (GetAddFriendMessagePlus.ResponseData.MessagesElement element : resp.data.messages) {
            AddFriendMessage info = new AddFriendMessage();
            // A pending request (status 0) whose originalTime, in seconds, is more than 604800000
            // ms (seven days) before now is shown as expire; one sent eight days ago is expire,
            // one sent six days ago is none. Status codes outside 0 to 2 give null.
            info.setId(element.msgId);
            info.setAccount(element.initiatorUserId);
            info.setHeadIcon(element.initiatorInfo.userIcon);
            info.setNickName(element.initiatorInfo.nickname);
            // 0-未处理，1-同意，2-拒绝
            info.setStatus(element.status == 0 ? ((System.currentTimeMillis() - element.originalTime * 1000L) > 604800000L ? AddFriendMessage.Status.expire : AddFriendMessage.Status.none) :
                    (element.status == 1 ? AddFriendMessage.Status.accept : (element.status == 2 ? AddFriendMessage.Status.refuse : null)));
            list.add(info);
        }
        return list;
    }

    @Override
    public List<FriendRequestInfo> getFriendMessages(long msgId, int offset, FriendRequestInfo.Mode mode) throws BusinessException {
        // direction: 0-收，1-发，2-收发
        int direction = 2;
        if (mode == FriendRequestInfo.Mode.toMe)
            direction = 0;
        else if (mode == FriendRequestInfo.Mode.toOther)
            direction = 1;

        GetAddFriendMessagePlus.Response resp = this.civilApi().getAddFriendMessages(offset, msgId, direction);
        List<FriendRequestInfo> list = new ArrayList<>();
        for (GetAddFriendMessagePlus.ResponseData.MessagesElement element : resp.data.messages) {
            FriendRequestInfo info = new FriendRequestInfo();
            // Fields are copied across rather than by name: acceptUserId goes to nickName, the
            // initiator's icon to toAccount, msgId to fromAccount and initiatorUserId to remark.
            // lastTime and originalTime seconds become create and update milliseconds, and no
            // expiry check is made.
            info.setNickName(element.acceptUserId);
            info.setToAccount(element.initiatorInfo.userIcon);
            info.setFromAccount(element.msgId);
            info.setCreateTime(element.lastTime * 1000L);
            info.setUpdateTime(element.originalTime * 1000L);
            info.setRemark(element.initiatorUserId);
            info.setFromNickName(element.initiatorInfo.nickname);
            // 0-未处理，1-同意，2-拒绝
            info.setStatus(element.status == 0 ? FriendRequestInfo.Status.none :
                    (element.status == 1 ? FriendRequestInfo.Status.accept : (element.status == 2 ? FriendRequestInfo.Status.refuse : null)));
            list.add(info);
        }
        return list;
    }

    @Override
    public StorageStrategyInfo getStorageStrategy(String allNumber, String cloudId, String deviceId) throws BusinessException {
        // getCardStorage(allNumber) supplies the plan being bought; cloudId fills
        // getStorageStrategies' deviceId parameter and deviceId its channelId.
        GetCardStorage.Response resp = this.civilApi().getCardStorage(allNumber);
        StorageStrategyInfo storageStrategyInfo = new StorageStrategyInfo();

        List<StorageStrategyInfo> infoList = getStorageStrategies(cloudId, deviceId);
        // With no existing strategy or a failed last one, the period starts now and lasts
        // timeLimit days minus one day: timeLimit 30 ends 29 days after now.
        if (infoList == null || infoList.size() == 0 || infoList.get(infoList.size() - 1).getStatus() == ChannelInfo.CloudStorageState.Fail) {
            Date date = new Date();
            storageStrategyInfo.setBeginTime(date.getTime());
            storageStrategyInfo.setEndTime(date.getTime() + resp.data.timeLimit * 24L * 3600L * 1000L - 24*3600L*1000L);
        } else {
            // Otherwise it starts one day after the last strategy's end E and ends timeLimit days
            // after E; timeLimit 30 spans E plus 1 day to E plus 30 days.
            storageStrategyInfo.setBeginTime(infoList.get(infoList.size() - 1).getEndTime() + 24*3600L*1000L);
            storageStrategyInfo.setEndTime(infoList.get(infoList.size() - 1).getEndTime() + resp.data.timeLimit * 24L * 3600L * 1000L);
        }

        // timeLeft is in seconds: 30 days gives 2592000.
        storageStrategyInfo.setTimeLeft(resp.data.timeLimit * 24L * 3600L);
        storageStrategyInfo.setStrategyId(resp.data.strategyId);
        storageStrategyInfo.setStatus(ChannelInfo.CloudStorageState.NoneOpen);//未开通

        StrategiesElement strategiesElement = new StrategiesElement();
        strategiesElement.setStrategyId(resp.data.strategyId);
        strategiesElement.setName(resp.data.name);
        strategiesElement.setAlarmStorageTimeLimit(resp.data.alarmStorageTimeLimit);
        strategiesElement.setFee(resp.data.fee);
        strategiesElement.setRecordStorageTimeLimit(resp.data.recordStorageTimeLimit);
        strategiesElement.setSnapInterval(resp.data.snapInterval);
        strategiesElement.setStreamInterval(resp.data.streamInterval);
        // timeLimit is narrowed to int for the element.
        strategiesElement.setTimeLimit((int) resp.data.timeLimit);
        strategiesElement.setHasTimeLimit(resp.data.hasTimeLimit);
        storageStrategyInfo.setStrategiesElement(strategiesElement);
        return storageStrategyInfo;
    }

    @Override
    public boolean isAlarmEnabled(String deviceId) throws BusinessException {
        // Returns the device's Enable flag; an empty string fills the channel-like first argument.
        GetAlarmEnable.Response resp = this.civilApi().getAlarmEnable("", deviceId, this.defaultTimeoutMs);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        return resp.data.Enable;
    }

    @Override
    public boolean setAlarmEnabled(String deviceId, boolean enabled) throws BusinessException {
        SetAlarmEnable.Response resp = this.civilApi().setAlarmEnable(enabled, "",deviceId, this.defaultTimeoutMs);
        if(resp == null)
            throw new BusinessException(9);

        // Reply code 0 means success, code 1 throws error 3012, and any other code throws error 1.
        if(resp.data.Code == 1) throw new BusinessException(3012);
        else if (resp.data.Code == 0) {
            return true;
        }
        else
            throw new BusinessException(1);
    }

    @Override
    public String getAlarmSound(String deviceId) throws BusinessException {
        // The sound name is returned exactly as the device sends it.
        GetAlarmSound.Response resp = this.civilApi().getAlarmSound("", deviceId, this.defaultTimeoutMs);
        if(resp == null || resp.data == null || resp.data.Sound == null)
            throw new BusinessException(9);

        return resp.data.Sound;
    }

    @Override
    public boolean setAlarmSound(String deviceId, String sound) throws BusinessException {
        // The sound string is passed through unchanged, with an empty second argument.
        SetAlarmSound.Response resp = this.civilApi().setAlarmSound(sound, "",deviceId, this.defaultTimeoutMs);

        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        // Same code handling as setAlarmEnabled: 0 success, 1 → 3012, other → 1.
        if(resp.data.Code == 1) throw new BusinessException(3012);
        else if (resp.data.Code == 0) {
            return true;
        }
        else
            throw new BusinessException(1);
    }

    @Override
    public boolean setAlarmStatus(String deviceId, boolean on) throws BusinessException {
        // The boolean becomes "on" or "off" for the device.
        SetAlarmStatus.Response resp = this.civilApi().setAlarmStatus(on ? "on" : "off", "",deviceId, this.defaultTimeoutMs);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        // Same code handling as setAlarmEnabled: 0 success, 1 → 3012, other → 1.
        if(resp.data.Code == 1) throw new BusinessException(3012);
        else if (resp.data.Code == 0) {
            return true;
        }
        else
            throw new BusinessException(1);
    }

    @Override
    public boolean verifyDevice(String cloudId, String deviceId) throws BusinessException {
        // Sends deleteAPDevice for cloudId and deviceId; a null reply throws error 9, so a return
        // is always true.
        DeleteAPDevice.Response resp = this.civilApi().deleteAPDevice(cloudId, deviceId);
        if(resp == null)
            throw new BusinessException(9);

        return resp != null;
    }

    @Override
    public List<RemindPlanInfo> getRemindPlanList(String cloudId, String deviceId) throws BusinessException {
        // Same time and day parsing as getRemindPlans, but the rules come from getApPlan.
        GetApPlan.Response resp = this.civilApi().getApPlan(cloudId, deviceId);
        List<RemindPlanInfo> list = new ArrayList<>();

        for (GetApPlan.ResponseData.RulesElement element : resp.data.rules) {
            RemindPlanInfo info = new RemindPlanInfo();
            Date beginTime = DeviceInfoConverter.parseTimeString(element.beginTime);
            Date endTime = DeviceInfoConverter.parseTimeString(element.endTime);
            if (beginTime != null) {
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.setTime(beginTime);
                info.setBeginHour(beginCalendar.get(Calendar.HOUR_OF_DAY));
                info.setBeginMinute(beginCalendar.get(Calendar.MINUTE));
                info.setBeginSecond(beginCalendar.get(Calendar.SECOND));
            }
            if (endTime != null) {
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endTime);
                info.setEndHour(endCalendar.get(Calendar.HOUR_OF_DAY));
                info.setEndMinute(endCalendar.get(Calendar.MINUTE));
                info.setEndSecond(endCalendar.get(Calendar.SECOND));
            }

            boolean[] weeks = new boolean[7];
            Arrays.fill(weeks, false);
            if (element.period.equals("everyday")) {
                Arrays.fill(weeks, true);
            } else {
                String[] days = element.period.split(",");
                for (int i = 0; i < days.length && i < 7; i++) {
                    if (days[i].equals("Monday")) {
                        weeks[0] = true;
                    } else if (days[i].equals("Tuesday")) {
                        weeks[1] = true;
                    } else if (days[i].equals("Wednesday")) {
                        weeks[2] = true;
                    } else if (days[i].equals("Thursday")) {
                        weeks[3] = true;
                    } else if (days[i].equals("Friday")) {
                        weeks[4] = true;
                    } else if (days[i].equals("Saturday")) {
                        weeks[5] = true;
                    } else if (days[i].equals("Sunday")) {
                        weeks[6] = true;
                    }
                    else if (days[i].equals("workday")) {
                        Arrays.fill(weeks, 0, 5, true);//周一至周五 字段是workday
                    }
                }
            }
            info.setRepeatWeek(weeks);
            // enable comes from the plan-wide apEnable == 1, so every rule in the list gets the
            // same value.
            info.setEnable(resp.data.apEnable == 1);
            list.add(info);
        }

        return list;
    }

    @Override
    public boolean deleteRemindPlans(String cloudId, String deviceId, List<RemindPlanInfo> remindPlanInfos) throws BusinessException {
        // Builds rules in the same shapes as setRemindPlans and sends them to setApPlan; no enable
        // flag is sent.
        List<SetApPlan.RequestData.RulesElement> bodyInfo = new ArrayList<>();
        for (RemindPlanInfo info : remindPlanInfos) {
            SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
            rule.beginTime = String.format("%02d", info.getBeginHour()) + ":" + String.format("%02d", info.getBeginMinute()) +
                    ":" + String.format("%02d", info.getBeginSecond());
            rule.endTime = String.format("%02d", info.getEndHour()) + ":" + String.format("%02d", info.getEndMinute()) +
                    ":" + String.format("%02d", info.getEndSecond());

            boolean[] weeks = info.getRepeatWeek();
            StringBuffer day = new StringBuffer();
            boolean all = true;
            // all survives only if every flag in the array is true; a single false day clears it.
            for (int i = 0; i < weeks.length; i++) {
                if (all && weeks[i]) {
                    all = true;
                } else {
                    all = false;
                }

                if (weeks[i]) {
                    String capability = null;
                    switch (i) {
                        case 0:
                            capability = "Monday";
                            break;

                        case 1:
                            capability = "Tuesday";
                            break;

                        case 2:
                            capability = "Wednesday";
                            break;

                        case 3:
                            capability = "Thursday";
                            break;

                        case 4:
                            capability = "Friday";
                            break;

                        case 5:
                            capability = "Saturday";
                            break;

                        case 6:
                            capability = "Sunday";
                            break;

                        default:
                            break;
                    }

                    if (day.length() > 0) {
                        day.append(",").append(capability);
                    } else {
                        day.append(capability);
                    }
                }
            }

            // A full week is sent as "everyday" instead of seven names.
            if (all) {
                day = new StringBuffer();
                day.append("everyday");
            }

            // With no days, the rule becomes "once" with today's local date in front of both
            // times.
            if (TextUtils.isEmpty(day)) {
                day.append("once");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int date = calendar.get(Calendar.DATE);

                rule.beginTime = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date) + " "
                        + String.format("%02d", info.getBeginHour()) + ":" + String.format("%02d", info.getBeginMinute()) +
                        ":" + String.format("%02d", info.getBeginSecond());

                rule.endTime = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date) + " "
                        + String.format("%02d", info.getEndHour()) + ":" + String.format("%02d", info.getEndMinute()) +
                        ":" + String.format("%02d", info.getEndSecond());
            }

            rule.period = day.toString();
            bodyInfo.add(rule);
        }

        SetApPlan.Response resp = this.civilApi().setApPlan(cloudId, deviceId, bodyInfo);
        if(resp == null)
            throw new BusinessException(9);

        boolean result = resp != null;
        return result;
    }

    @Override
    public List<ReminderPeriodPlan> getReminderPeriodPlans(String cloudId, String deviceId) throws BusinessException {
        // Builds per-day period plans from the AP rules, splitting any range that crosses midnight
        // into two pieces.
        GetApPlan.Response resp = this.civilApi().getApPlan(cloudId, deviceId);
        List<ReminderPeriodPlan> periodPlans = ReminderPeriodPlan.createReminderPeriodList();
        List<ReminderPeriodInfo> mondayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> tuesdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> wednesdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> thursdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> fridayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> saturdayInfoes = new ArrayList<>();
        List<ReminderPeriodInfo> sundayInfoes = new ArrayList<>();

        // Fresh per-day lists for this call. fillPeriodInfo appends to them, so they must be built
        // before the first rule is handled.
        periodPlanLists = new ArrayList<>();
        periodPlanLists.add(mondayInfoes);
        periodPlanLists.add(tuesdayInfoes);
        periodPlanLists.add(wednesdayInfoes);
        periodPlanLists.add(thursdayInfoes);
        periodPlanLists.add(fridayInfoes);
        periodPlanLists.add(saturdayInfoes);
        periodPlanLists.add(sundayInfoes);

        List<GetApPlan.ResponseData.RulesElement> rulesElements = resp.data.rules;

        for (GetApPlan.ResponseData.RulesElement element : rulesElements) {
            // goBeyond marks a range whose end is not after its begin, which is treated as
            // crossing midnight.
            boolean goBeyond = false;
            int beginHour = 0;
            int beginMinute = 0;
            int endHour = 0;
            int endMinute = 0;
            ReminderPeriodPlan plan = new ReminderPeriodPlan();
            Calendar beginCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            Date beginTime = DeviceInfoConverter.parseTimeString(element.beginTime);
            Date endTime = DeviceInfoConverter.parseTimeString(element.endTime);
            if (beginTime != null) {
                beginCalendar.setTime(beginTime);
                beginHour = beginCalendar.get(Calendar.HOUR_OF_DAY);
                beginMinute = beginCalendar.get(Calendar.MINUTE);
            }
            if (endTime != null) {
                endCalendar.setTime(endTime);
                endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                endMinute = endCalendar.get(Calendar.MINUTE);
            }
            String beginHourFormat = "" + String.format("%02d", beginHour);
            String beginMinuteFormat = "" + String.format("%02d", beginMinute);
            String endHourFormat = "" + String.format("%02d", endHour);
            String endMinuteFormat = "" + String.format("%02d", endMinute);

            // Hour and minute are joined into an HHmm number to compare ranges: 22:30 gives 2230
            // and 06:00 gives 600, and since 2230 >= 600 the range is split. Equal times also
            // count, so 08:00 to 08:00 becomes 08:00-23:59 plus 00:00-08:00.
            int beginHourMinute = Integer.parseInt(beginHourFormat + beginMinuteFormat);
            int endHourMinute = Integer.parseInt(endHourFormat + endMinuteFormat);

            if (beginHourMinute >= endHourMinute) {
                goBeyond = true;
            }

            // The period is split on commas; day names after the seventh token are not read.
            String[] days = element.period.split(",");
            // Only the first token is checked for "everyday".
            if (days[0].equals("everyday")) {
                // Each day's own list from periodPlanLists is passed, so later rules add to it and
                // no two days share a list object in this mode.
                for (int i = 0; i < 7; i++) {
                    List<ReminderPeriodInfo> reminderPeriodInfos = periodPlanLists.get(i);
                    ReminderPeriodInfo firstReminderInfo = new ReminderPeriodInfo();
                    fillPeriodInfo(firstReminderInfo, beginHour, beginMinute, endHour, endMinute, true, i, periodPlans, reminderPeriodInfos, goBeyond, 0);
                }
            } else {
                // Named days pass their dayIndex, so an overnight range's second piece lands on
                // the following day.
                for (int i = 0; i < days.length && i < 7; i++) {
                    if (days[i].equals("Monday")) {
                        ReminderPeriodInfo mondayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(mondayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 0);
                    } else if (days[i].equals("Tuesday")) {
                        ReminderPeriodInfo tuesdayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(tuesdayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 1);
                    } else if (days[i].equals("Wednesday")) {
                        ReminderPeriodInfo wednesdayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(wednesdayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 2);
                    } else if (days[i].equals("Thursday")) {
                        ReminderPeriodInfo thursdayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(thursdayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 3);
                    } else if (days[i].equals("Friday")) {
                        ReminderPeriodInfo fridayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(fridayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 4);
                    } else if (days[i].equals("Saturday")) {
                        ReminderPeriodInfo saturdayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(saturdayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 5);
                    } else if (days[i].equals("Sunday")) {
                        ReminderPeriodInfo sundayReminderInfo = new ReminderPeriodInfo();
                        fillPeriodInfo(sundayReminderInfo, beginHour, beginMinute, endHour, endMinute, false, 0, periodPlans, null, goBeyond, 6);
                    }
                }
            }

        }

        if (resp.data.apEnable == 1) {
        }

        return periodPlans;
    }

    // 跨越零点的时间段拆成当天到23:59和次日0:00开始的两段
    private void fillPeriodInfo(ReminderPeriodInfo firstReminderInfo, int beginHour, int beginMinute, int endHour, int endMinute,
                                boolean isEveryday, int i, List<ReminderPeriodPlan> periodPlans, List<ReminderPeriodInfo> reminderPeriodInfos,
                                boolean goBeyond, int dayIndex) {


        // The helper has two calling modes. With isEveryday, i picks the day and
        // reminderPeriodInfos is that day's list from periodPlanLists; dayIndex is not read. Otherwise
        // dayIndex picks the day (0 Monday to 6 Sunday) and the piece is appended to the shared
        // per-day list in periodPlanLists; i and reminderPeriodInfos are not read, which is why
        // callers pass 0 and null there.
        if (!goBeyond) {
            // A range that does not cross midnight is stored as one piece with its own begin and
            // end.
            firstReminderInfo.setBeginHour(beginHour);
            firstReminderInfo.setBeginMinute(beginMinute);
            firstReminderInfo.setEndHour(endHour);
            firstReminderInfo.setEndMinute(endMinute);
            if (isEveryday) {
                reminderPeriodInfos.add(firstReminderInfo);
                periodPlans.get(i).setPeriodInfos(reminderPeriodInfos);
            } else {
                periodPlanLists.get(dayIndex).add(firstReminderInfo);
                periodPlans.get(dayIndex).setPeriodInfos(periodPlanLists.get(dayIndex));
            }
        } else {
            // A crossing range's first piece runs from begin to 23:59 on the start day.
            firstReminderInfo.setBeginHour(beginHour);
            firstReminderInfo.setBeginMinute(beginMinute);
            firstReminderInfo.setEndHour(23);
            firstReminderInfo.setEndMinute(59);

            if (isEveryday) {
                reminderPeriodInfos.add(firstReminderInfo);
                periodPlans.get(i).setPeriodInfos(reminderPeriodInfos);
            } else {
                periodPlanLists.get(dayIndex).add(firstReminderInfo);
                periodPlans.get(dayIndex).setPeriodInfos(periodPlanLists.get(dayIndex));
            }

            // An end of exactly 00:00 needs no second piece, because the first already reaches the
            // end of the day: 22:00-00:00 gives only 22:00-23:59, while 22:00-06:00 adds
            // 00:00-06:00.
            if (!(endHour == 0 && endMinute == 0)) {
                ReminderPeriodInfo secondReminderInfo = new ReminderPeriodInfo();
                secondReminderInfo.setBeginHour(0);
                secondReminderInfo.setBeginMinute(0);
                secondReminderInfo.setEndHour(endHour);
                secondReminderInfo.setEndMinute(endMinute);
                // In everyday mode the second piece stays on the same day, since each day receives
                // both pieces anyway.
                if (isEveryday) {
                    reminderPeriodInfos.add(secondReminderInfo);
                    periodPlans.get(i).setPeriodInfos(reminderPeriodInfos);
                } else {
                    // The modulo wraps Sunday to Monday: (6 + 1) % 7 = 0.
                    int nextDayIndex = (dayIndex + 1) % 7;
                    periodPlanLists.get(nextDayIndex).add(secondReminderInfo);
                    periodPlans.get(nextDayIndex).setPeriodInfos(periodPlanLists.get(nextDayIndex));
                }
            }
        }

    }

    @Override
    public boolean setReminderPeriodPlans(String cloudId, String deviceId, List<ReminderPeriodPlan> periodPlans) throws BusinessException {
        List<SetApPlan.RequestData.RulesElement> bodyInfo = new ArrayList<>();
        for (ReminderPeriodPlan plan : periodPlans) {
            if (plan.getPeriod() == ReminderPeriodPlan.Period.Monday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Monday";
                    // Times are written as HH:mm:ss with two-digit padding, so 23:59 with second 0
                    // becomes "23:59:00".
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Tuesday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Tuesday";
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Wednesday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Wednesday";
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Thursday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Thursday";
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Friday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Friday";
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Saturday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Saturday";
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            } else if (plan.getPeriod() == ReminderPeriodPlan.Period.Sunday) {
                for (ReminderPeriodInfo info : plan.getPeriodInfos()) {
                    SetApPlan.RequestData.RulesElement rule = new SetApPlan.RequestData.RulesElement();
                    rule.period = "Sunday";
                    rule.beginTime = String.format("%02d" ,info.getBeginHour()) + ":" + String.format("%02d" ,info.getBeginMinute()) +
                            ":" + String.format("%02d" ,info.getBeginSecond());
                    rule.endTime = String.format("%02d" ,info.getEndHour()) + ":" + String.format("%02d" ,info.getEndMinute()) +
                            ":" + String.format("%02d" ,info.getEndSecond());
                    bodyInfo.add(rule);
                }
            }
        }

        // All days' rules go to setApPlan in one request; a null reply throws error 9.
        SetApPlan.Response resp = this.civilApi().setApPlan(cloudId, deviceId, bodyInfo);
        if(resp == null)
            throw new BusinessException(9);

        boolean result = resp != null;
        return result;
    }

    @Override
    public void removeUser(String cloudId, String deviceId, String planId) throws BusinessException {
        // Calls upgradeAP with cloudId, deviceId and planId; a null reply throws error 9.
        if(this.civilApi().upgradeAP(cloudId, deviceId, planId,this.defaultTimeoutMs) == null)
            throw new BusinessException(9);
    }

    @Override
    public UpgradeInfo getUpgradeDetail(String cloudId, String deviceId) throws BusinessException {
        GetApUpgradeProcess.Response resp = this.civilApi().getApUpgradeProcess(cloudId, deviceId, this.defaultTimeoutMs);

        if(resp == null)
            throw new BusinessException(9);

        // Reply codes 1, 2 and 3 throw errors 3012, 3023 and 3024. Any other code continues to the
        // same status mapping as getUpgradeInfo.
        if (resp.data.Code == 1) {
            throw new BusinessException(3012);
        }
        else if (resp.data.Code == 2) {
            throw new BusinessException(3023);
        }
        else if (resp.data.Code == 3) {
            throw new BusinessException(3024);
        }

        UpgradeInfo info = new UpgradeInfo();
        // Idle, Downloading and Upgrading map to UpgradeDescribe values; any other status leaves
        // it unset.
        if(resp.data.Status.equals("Idle")){
            info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
        }
        else if(resp.data.Status.equals("Downloading")){
            info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.FileDownload);
        }
        else if (resp.data.Status.equals("Upgrading")) {
            info.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Upgrade);
        }
        info.setProgress(resp.data.Percent);
        info.setVersion(resp.data.Version);

        return info;
    }

    @Override
    public boolean setDeviceOption(String cloudId, String deviceId, boolean enable) throws BusinessException {
        // Sends the enable flag through transferApAction.
        TransferApAction.Response resp = this.civilApi().transferApAction(cloudId, deviceId, enable);
        if(resp == null)
            throw new BusinessException(9);

        // Code 1 throws error 3012 and code 2 throws error 1; every other code, including 0,
        // returns true.
        if (resp.data.code == 1)
            throw new BusinessException(3012);
        else if (resp.data.code == 2) {
            throw new BusinessException(1);
        }
        boolean result = resp != null;
        return result;
    }

    @Override
    public boolean isApGuardEnabled(String cloudId, String deviceId) throws BusinessException {
        GetApGuard.Response resp = this.civilApi().getApGuard(cloudId, deviceId, this.defaultTimeoutMs);

        if(resp == null)
            throw new BusinessException(9);

        // Same code handling as setDeviceOption; past the checks the device's Enable flag is
        // returned.
        if (resp.data.Code == 1)
            throw new BusinessException(3012);
        else if (resp.data.Code == 2) {
            throw new BusinessException(1);
        }

        boolean result = resp != null && resp.data.Enable;
        return result;
    }

    @Override
    public List<Linkage> getLinkages(String cloudId, String deviceId) throws BusinessException {
        GetApLinkages.Response resp = this.civilApi().getApLinkages(cloudId, deviceId);

        if(resp == null)
            throw new BusinessException(9);

        List<Linkage> symbols = new ArrayList<>();
        for (GetApLinkages.ResponseData.LinkagesElement element : resp.data.linkages) {
            Linkage symbol = new Linkage();
            symbol.setLinkDeviceId(element.linkDeviceId);
            symbol.setLinkChannelId(element.linkChannelId);
            // The horizontal, vertical and zoom values are copied only when the linkage carries a
            // preset; hasPreset records which case applied.
            boolean hasPreset = element.preset != null;
            symbol.setHasPreset(hasPreset);
            if (hasPreset) {
                symbol.setHorizontal(element.preset.H);
                symbol.setVertical(element.preset.V);
                symbol.setZoom(element.preset.Z);
            }
            symbols.add(symbol);
        }

        return symbols;
    }

    @Override
    public boolean addLinkage(String cloudId, String deviceId, Linkage symbol) throws BusinessException {
        //保存设备联动配置
        SetApLinkage.Response resp = this.civilApi().setApLinkage(cloudId, deviceId, symbol);

        // A null reply throws error 9, so a return is always true.
        if(resp == null)
            throw new BusinessException(9);

        boolean result = resp != null;
        return result;
    }

    @Override
    public boolean updateLinkages(String cloudId, String deviceId, List<Linkage> symbols) throws BusinessException {
        //删除设备联动配置
        List<DelApLinkages.RequestData.LinkagesElement> bodyInfo = new ArrayList<>();
        // Only device and channel ids are sent per linkage; an empty list still sends a request
        // with an empty list.
        if (!symbols.isEmpty()) {
            for (Linkage symbol : symbols) {
                DelApLinkages.RequestData.LinkagesElement element = new DelApLinkages.RequestData.LinkagesElement();
                element.linkDeviceId = symbol.getLinkDeviceId();
                element.linkChannelId = symbol.getLinkChannelId();
                bodyInfo.add(element);
            }
        }

        DelApLinkages.Response resp = this.civilApi().deleteApLinkages(cloudId, deviceId, bodyInfo);

        if(resp == null)
            throw new BusinessException(9);

        boolean result = resp != null;
        return result;
    }

    @Override
    public boolean modifyDeviceAlias(String cloudId, String deviceId, String name) throws BusinessException {
        //修改设备别名
        ModifyAPDevice.Response resp = this.civilApi().modifyAPDevice(cloudId, deviceId, name);

        // A null reply throws error 9, so a return is always true.
        if(resp == null)
            throw new BusinessException(9);

        boolean result = resp != null;
        return result;
    }

    @Override
    public List<Linkage> getAllLinkages() throws BusinessException {
        // One Linkage per channel, holding its device and channel ids plus the linkage count and
        // the exceed flag.
        GetChnLinkNum.Response resp = this.civilApi().getChnLinkNum();
        List<GetChnLinkNum.ResponseData.LinkagesElement> element = resp.data.linkages;
        List<Linkage> infoList = new ArrayList<>();
        for (GetChnLinkNum.ResponseData.LinkagesElement item:element) {
            Linkage info = new Linkage();
            info.setLinkDeviceId(item.deviceId);
            info.setLinkChannelId(item.channelId);
            info.setIsExceed(item.isExceed);
            info.setNum(item.num);
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    public void updateAdvertClicks(String advertId) throws BusinessException {
        // Fire-and-forget click count update for the advert id.
        this.civilApi().updateAdvertClicks(advertId);
    }

    @Override
    public List<CloudStrategy> getCloudStrategies() throws BusinessException {
        // A LinkedList keeps the server's strategy order.
        GetStrategies.Response resp = this.civilApi().getStrategies();
        List<CloudStrategy> infoList = new LinkedList<>();
        for (GetStrategies.ResponseData.StrategiesElement element : resp.data.strategies) {
            infoList.add(new CloudStrategy(element.strategyId, element.timeLimit, element.fee, element.recordStorageTimeLimit, element.picUrl, element.description, element.name));
        }
        return infoList;
    }

    @Override
    public DeviceInfo.OrderState getOrderState(String orderId) throws BusinessException {
        String state = civilApi().queryState(orderId).data.state;
        DeviceInfo.OrderState result = DeviceInfo.OrderState.UNKNOW;
        // Substrings are tested in the order success, closed, finished, wait_pay, and the first
        // match wins, so a state containing both "closed" and "finished" gives CLOSED. No match
        // gives UNKNOW.
        if (state.contains("success")) {
            result = DeviceInfo.OrderState.SUCCESS;
        }
        else if(state.contains("closed")) {
            result = DeviceInfo.OrderState.CLOSED;
        }
        else if(state.contains("finished")) {
            result = DeviceInfo.OrderState.FINISHED;
        }
        else if(state.contains("wait_pay")) {
            result = DeviceInfo.OrderState.WAIT_PAY;
        }

        return result;
    }

    @Override
    public boolean isDeviceOnline(String cloudId, String deviceId) throws BusinessException {
        // Returns the flag of the first permission entry; a null first entry throws error 9.
        GetPermissions.Response resp = this.civilApi().getPermissions(cloudId,deviceId);
        if(resp == null)
            throw new BusinessException(9);

        List<GetPermissions.ResponseData.PermissionsElement> element = resp.data.permissions;
        
        if(element.get(0) != null){
            return element.get(0).flag;
        }else{
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean setReceiveEnabled(String cloudId, String deviceId, boolean set) throws BusinessException {
        // Sends the set flag through grantPermission; a null reply throws error 9, so a return is
        // always true.
        GrantPermission.Response resp = this.civilApi().grantPermission(cloudId,deviceId, set);
        if(resp == null)
            throw new BusinessException(9);

        return resp != null;
    }

    @Override
    public boolean addSecretKey(String cloudId, String deviceId, String name) throws BusinessException {
        // Sends the key name for cloudId and deviceId; a null reply throws error 9.
        AddSecretKey.Response resp = this.civilApi().addSecretKey(cloudId,deviceId, name);
        if(resp == null)
            throw new BusinessException(9);

        return resp != null;
    }

    @Override
    public boolean deleteSecretKey(String cloudId, String deviceId) throws BusinessException {
        // A null reply throws error 9; otherwise true.
        DeleteSecretKey.Response resp = this.civilApi().deleteSecretKey(cloudId,deviceId);
        if(resp == null)
            throw new BusinessException(9);

        return resp != null;
    }

    @Override
    public VerifyEncryptInfo verifySecretKey(String cloudId, String deviceId) throws BusinessException {
        // Copies the valid flag and the access token from the reply.
        VerifySecretKey.Response resp = this.civilApi().verifySecretKey(cloudId,deviceId);
        if(resp == null)
            throw new BusinessException(9);

        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(resp.data.valid);
        info.setAccessToken(resp.data.accessToken);

        return info;
    }

    @Override
    public VerifyEncryptInfo verifyEncryptValidCode(String cloudId, String deviceId) throws BusinessException {
        // Same as verifySecretKey but also copies the expiry value.
        VerifyEncryptValidCode.Response resp = this.civilApi().verifyEncryptValidCode(cloudId,deviceId);
        if(resp == null)
            throw new BusinessException(9);

        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(resp.data.valid);
        info.setAccessToken(resp.data.accessToken);
        info.setExpires(resp.data.expires);

        return info;
    }

    @Override
    public List<ActivityInfo> getActivityList(ActivityInfo.LiveType type, long every, long begin) throws BusinessException {
        // Type Soon is 0, Being 1 and any other value, including null, 2. every and begin form an
        // inclusive range, so every 1 and begin 10 give "1-10".
        int typeQuery = type == ActivityInfo.LiveType.Soon ? 0 : (type == ActivityInfo.LiveType.Being ? 1 : 2);
        String updateTime = String.valueOf(every) + "-" + String.valueOf(every + begin - 1);
        GetActivityList.Response resp = this.civilApi().getActivityList(typeQuery, updateTime);
        if(resp == null || resp.data == null || resp.data.activities == null)
            throw new BusinessException(9);

        // Mapping is shared with getActivityListWithContext through toActivityInfos.
        return toActivityInfos(resp);
    }

    @Override
    public List<ActivityInfo> getActivityListWithContext(ActivityInfo.LiveType type, long every, long begin, final Context context) throws BusinessException {
        // Same request and mapping as getActivityList, with an extra cache step for the first
        // page.
        int typeQuery = type == ActivityInfo.LiveType.Soon ? 0 : (type == ActivityInfo.LiveType.Being ? 1 : 2);
        String updateTime = String.valueOf(every) + "-" + String.valueOf(every + begin - 1);
        GetActivityList.Response resp = this.civilApi().getActivityList(typeQuery, updateTime);
        if(resp == null || resp.data == null || resp.data.activities == null)
            throw new BusinessException(9);

        // Only the first page (every == 1) is cached, and only while the external files directory
        // is available. The raw response body is written under the
        // app's external files directory as "live-<typeQuery>.json", for example "live-1.json".
        if(every == 1) {
            // getExternalFilesDir(null) returns null when shared storage is unavailable.
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir != null) {
                String parent = externalDir.getAbsolutePath();
                String fileFullName = "live-" + String.valueOf(typeQuery) + ".json";//缓存到本地
                FileUtils.writeFile(resp.getBody(), parent, fileFullName);
            }
        }

        return toActivityInfos(resp);
    }

    /**
     * Copies only id, name, play count and cover URL; the detail fields come from getActivityById.
     */
    private List<ActivityInfo> toActivityInfos(GetActivityList.Response resp) {
        List<ActivityInfo> infoList = new ArrayList<>();
        for (GetActivityList.ResponseData.ActivitiesElement element : resp.data.activities) {
            ActivityInfo info = new ActivityInfo();
            info.setActivityId(element.activityId);
            info.setName(element.name);
            info.setPlayTimes(element.playTimes);
            info.setCoverUrl(element.coverUrl);
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    public ActivityInfo getActivityById(long activityId) throws BusinessException {
        GetActivityById.Response resp = this.civilApi().getActivityById(activityId);
        
        if (resp == null || resp.data == null || resp.data.lives == null)
            throw new BusinessException(9);
        // A reply without a description list is treated as a failure as well.
        if(resp.data.description == null)
            throw new BusinessException(9);

        ActivityInfo info = new ActivityInfo();
        info.setActivityId(resp.data.activityId);
        info.setName(resp.data.name);
        info.setPlayTimes(resp.data.playTimes);
        info.setLikeTimes(resp.data.likeTimes);
        info.setCoverUrl(resp.data.coverUrl);
        info.setShareUrl(resp.data.shareUrl);
        info.setAddress(resp.data.address);
        info.setBeginTime(resp.data.beginTime);
        info.setEndTime(resp.data.endTime);
        info.setCommentNumber(resp.data.commentNumber);
        info.setCommentFlag(resp.data.commentFlag);
        // Type codes 1 to 5 map to the five Type values; any other code leaves the type unset.
        switch (resp.data.type) {
            case 1:
                info.setType(ActivityInfo.Type.LiveOn);
                break;
            case 2:
                info.setType(ActivityInfo.Type.LcNews);
                break;
            case 3:
                info.setType(ActivityInfo.Type.Contribute);
                break;
            case 4:
                info.setType(ActivityInfo.Type.Trial);
                break;
            case 5:
                info.setType(ActivityInfo.Type.OffLine);
                break;
            default:
                break;
        }
        info.setHtmlUrl(resp.data.url);

        List<GetActivityById.ResponseData.LivesElement> livesElement = resp.data.lives;
        List<LiveInfo> liveInfoList = new ArrayList<>();
        for (GetActivityById.ResponseData.LivesElement element:livesElement) {
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setToken(element.token);
            liveInfo.setTitle(element.title);
            liveInfo.setPlayTimess(element.playTimes);
            liveInfo.setRecLength(element.recLength);
            liveInfo.setRecBeginTime(element.recBeginTime);
            liveInfo.setRecEndTime(element.recEndTime);
            List<GetActivityById.ResponseData.LivesElement.StreamsElement> streamsElements = element.streams;
            // A live entry with no stream list fails the whole call with error 9.
            if(streamsElements == null)
                throw new BusinessException(9);

            List<StreamInfo> streamInfoList = new ArrayList<>();
            for (GetActivityById.ResponseData.LivesElement.StreamsElement item: streamsElements) {
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.setUrl(item.url);
                streamInfo.setCoverUrl(item.coverUrl);
                // streamId 0 is the main stream; any other id is the assist stream.
                streamInfo.setLiveStreamType(item.streamId == 0 ? StreamInfo.LiveStreamType.STREAM_TYPE_MAIN : StreamInfo.LiveStreamType.STREAM_TYPE_ASSIST);
                streamInfoList.add(streamInfo);
            }
            liveInfo.setStreamList(streamInfoList);
            liveInfoList.add(liveInfo);
        }
        info.setLiveInfoList(liveInfoList);

        List<GetActivityById.ResponseData.DescriptionElement> descriptionElements = resp.data.description;
        List<DescriptionInfo> descriptionInfoList = new ArrayList<>();
        for (GetActivityById.ResponseData.DescriptionElement element:descriptionElements) {
            DescriptionInfo descriptionInfo = new DescriptionInfo();
            descriptionInfo.setName(element.name);
            descriptionInfo.setContent(element.content);
            descriptionInfoList.add(descriptionInfo);
        }
        info.setDescriptionList(descriptionInfoList);
        return info;
    }

    @Override
    public ActivityInfo updatePlayTimes(long updatePlayActivityId , String token) throws BusinessException {
        UpdatePlayTimes.Response resp = this.civilApi().updatePlayTimes(updatePlayActivityId, token);
        if(resp == null || resp.data == null || resp.data.lives == null)
            throw new BusinessException(9);

        ActivityInfo info = new ActivityInfo();
        List<UpdatePlayTimes.ResponseData.LivesElement> livesElements = resp.data.lives;
        // Only the totals and per-live play counts and tokens are filled; the result is a partial
        // ActivityInfo.
        info.setPlayTimes(resp.data.playTimes);
        List<LiveInfo> liveInfoList = new ArrayList<>();
        for (UpdatePlayTimes.ResponseData.LivesElement element:livesElements) {
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setPlayTimess(element.playTimes);
            liveInfo.setToken(element.token);
            liveInfoList.add(liveInfo);
        }
        info.setLiveInfoList(liveInfoList);
        return info;
    }

    @Override
    public List<ReplyItemInfo> queryComments(long activityId, long updateTime, int pageSize) throws BusinessException {
        // updateTime and pageSize are passed through for paging.
        QueryComments.Response resp = this.civilApi().queryComments(activityId, updateTime, pageSize);
        if(resp == null || resp.data == null || resp.data.comments == null)
            throw new BusinessException(9);

        List<QueryComments.ResponseData.CommentsElement> commentsElements = resp.data.comments;
        List<ReplyItemInfo> replyInfoList = new ArrayList<>();
        for (QueryComments.ResponseData.CommentsElement element:commentsElements) {
            ReplyItemInfo replyItemInfo = new ReplyItemInfo();
            replyItemInfo.setSenderName(element.nickname);
            // The commenter's numeric user id is stored as a string in the receiver-name field.
            replyItemInfo.setReceiverName(String.valueOf(element.userId));
            // userType 0 maps to LORRENO and any other value to WX, the same rule used for the
            // quoted reply below.
            replyItemInfo.setSenderType(element.userType == 0 ? ReplyInfo.UserType.LORRENO : ReplyInfo.UserType.WX);
            // commentId is stored as the send time and commentTime, parsed as a long, as the reply
            // time; a non-numeric commentTime throws NumberFormatException.
            replyItemInfo.setSendTime(element.commentId);
            replyItemInfo.setContent(element.content);
            replyItemInfo.setReplyTime(Long.parseLong(element.commentTime));
            replyItemInfo.setImageUrl(element.userIconUrl);
            if (element.reply != null) {
                ReplyInfo replyInfo = new ReplyInfo();
                replyInfo.setNickName(element.reply.nickname);
                replyInfo.setUserId(element.reply.userId);
                replyInfo.setUserType(element.reply.userType == 0 ? ReplyInfo.UserType.LORRENO : ReplyInfo.UserType.WX);
                replyItemInfo.setReplyInfo(replyInfo);
            }
            replyInfoList.add(replyItemInfo);
        }
        return replyInfoList;
    }

    @Override
    public boolean replyMessage(long activityId, String content, ReplyInfo replyInfo) throws BusinessException {
        PublishComment.RequestData.Reply reply = null;
        // Without replyInfo the comment is published with a null reply, as a top-level comment.
        if (replyInfo != null)
        {
            reply = new PublishComment.RequestData.Reply();
            reply.userId = replyInfo.getUserId();
            reply.userType = replyInfo.getUserType() == ReplyInfo.UserType.LORRENO ? 0 : 1;//0:本应用用户 1：微信用户
        }
        PublishComment.Response resp = this.civilApi().publishComment(activityId, content, reply);
        if(resp == null)
            throw new BusinessException(9);

        boolean result = resp != null;
        return result;
    }

    @Override
    public long clickLike(long activityId) throws BusinessException {
        // Returns the like count after the click.
        ClickLike.Response resp = this.civilApi().clickLike(activityId);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        return resp.data.likeTimes;
    }

    @Override
    public ActivityInfo getActivityByTime(long activityId) throws BusinessException {
        // Builds a partial ActivityInfo from the like query: whether the user clicked and the like
        // count.
        QueryLike.Response resp = this.civilApi().queryLike(activityId);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        ActivityInfo info = new ActivityInfo();
        info.setClickedFlag(resp.data.clickedFlag);
        info.setLikeTimes(resp.data.likeTimes);
        return info;
    }

    @Override
    public boolean isAuthorized(String cloudId) throws BusinessException {
        // Calls setDevicePlanEnable with cloudId; true when a reply comes back.
        return this.civilApi().setDevicePlanEnable(cloudId) != null;
    }

    @Override
    public List<DomainElement> getDomainElements() throws BusinessException {
        // Only data and its domain list are checked for null; each domain entry is wrapped in a
        // DomainElement.
        GetSignDomain.Response resp = this.civilApi().getSignDomain();
        if(resp.data == null || resp.data.domains == null)
            throw new BusinessException(9);

        List<GetSignDomain.ResponseData.DomainsElement> element = resp.data.domains;
        List<DomainElement> list = new ArrayList<>();
        for (GetSignDomain.ResponseData.DomainsElement item:element) {
            list.add(new DomainElement(item));
        }
        return list;
    }

    @Override
    public boolean setSensitiveRange(String cloudId, int channelId, ChannelInfo.SensitiveRange threshold) throws BusinessException {
        // Ranges map to sensitivity and max area pairs: Rang1 20/8, Rang2 40/8, Rang3 60/8, Rang4
        // 70/3, Rang5 80/1. Any other value sends 0/0.
        int sensitive = 40;
        int maxarea = 8;
        switch (threshold) {
            case Rang1:
                sensitive = 20;
                break;
            case Rang2:
                sensitive = 40;
                break;
            case Rang3:
                sensitive = 60;
                break;
            case Rang4:
                sensitive = 70;
                maxarea = 3;
                break;
            case Rang5:
                sensitive = 80;
                maxarea = 1;
                break;
            default:
                maxarea = 0;
                sensitive = 0;
                break;

        }
        // The channel number is sent as a decimal string.
        SetMotionDetectSensitive.Response response = this.civilApi().setMotionDetectSensitive(String.valueOf(channelId), cloudId, sensitive, maxarea, this.defaultTimeoutMs);
        if (response == null)
            throw new BusinessException(9);

        boolean result = response != null;
        return result;
    }

    @Override
    public ChannelInfo.SensitiveRange getSensitiveRange(String cloudId, int channelId) throws BusinessException {
        GetMotionDetectSensitive.Response response = this.civilApi().getMotionDetectSensitive(String.valueOf(channelId), cloudId, this.defaultTimeoutMs);
        if (response == null || response.data == null)
            throw new BusinessException(9);

        ChannelInfo.SensitiveRange result = ChannelInfo.SensitiveRange.Rang1;
        // Checked from the strictest range down. Sensitive 70 with Threshold 3 gives Rang4,
        // Sensitive 80 with Threshold 8 gives Rang3, and Sensitive 50 with Threshold 8 gives
        // Rang2. Anything below Sensitive 40, including 0/0, stays Rang1.
        if (response.data.Sensitive >= 80 && response.data.Threshold <= 1) {
            result = ChannelInfo.SensitiveRange.Rang5;
        }
        else if (response.data.Sensitive >= 70 && response.data.Threshold <= 3) {
            result = ChannelInfo.SensitiveRange.Rang4;
        }
        else if (response.data.Sensitive >= 60 && response.data.Threshold <= 8) {
            result = ChannelInfo.SensitiveRange.Rang3;
        }
        else if (response.data.Sensitive >= 40 && response.data.Threshold <= 8) {
            result = ChannelInfo.SensitiveRange.Rang2;
        }

        return result;
    }

    @Override
    public boolean deleteActivity(long activityId) throws BusinessException {
        // Calls deleteAddFriendMessage with the id; true when a reply comes back.
        return this.civilApi().deleteAddFriendMessage(activityId) != null;
    }

    public List<MyFriendDeviceDetailInfo> getSharedDevices (String deviceId, String channelId) throws BusinessException {
        // deviceId and channelId are passed through to the paged shared-device query; a missing
        // device list throws error 9.
        GetSharedDeviceListAsPage.Response resp = this.civilApi().getSharedDeviceListAsPage(deviceId, channelId);
        List<MyFriendDeviceDetailInfo> list = new ArrayList<>();
        if (resp == null || resp.data == null || resp.data.devices == null)
            throw new BusinessException(9);

        LinkedHashMap<String, MyFriendDeviceDetailInfo> detailInfoMap = new LinkedHashMap<>();
        for (GetSharedDeviceListAsPage.ResponseData.DevicesElement element : resp.data.devices) {
            // Entries are merged on the key deviceId$channelId. LinkedHashMap keeps first-seen
            // order, and a duplicate only ORs its function mask into the first entry, so masks 1
            // and 4 for one channel give 5.
            String cloudDeviceId = element.deviceId + "$" + element.channelId;
            if(detailInfoMap.containsKey(cloudDeviceId)) {
                MyFriendDeviceDetailInfo info = detailInfoMap.get(cloudDeviceId);
                long function = DeviceInfoConverter.parseAbilityMask(element.functions);
                function |= info.getFunctions();
                info.setFunctions(function);
                continue;
            }
            MyFriendDeviceDetailInfo info = new MyFriendDeviceDetailInfo();

            info.setDeviceId(element.deviceId);
            info.setStatus(element.status);
            info.setBaseline(element.baseline);
            info.setDeviceModel(element.deviceModel);
            info.setDeviceCatalog(element.deviceCatalog);
            info.setBrand(element.brand);
            info.setVersion(element.version);
            info.setName(element.name);
            info.setAbility(element.ability);
            info.setCanBeUpgrade(element.canBeUpgrade);
            info.setChannelId(element.channelId);
            info.setChannelName(element.channelName);
            info.setChannelOnline(element.channelOnline);
            info.setChannelPicUrl(element.channelPicUrl);
            long function = DeviceInfoConverter.parseAbilityMask(element.functions);
            info.setFunctions(function);
            // beFrom false marks devices this user shares out; getBeSharedDevices sets it true.
            info.setBeFrom(false);
            // The share flag depends only on the channelId argument being exactly "share", so
            // every entry in one call gets the same value.
            if (TextUtils.equals(channelId, "share")) {
                info.setShare(true);
            } else {
                info.setShare(false);
            }

            detailInfoMap.put(cloudDeviceId, info);
        }

        list.addAll(detailInfoMap.values());

        return list;
    }

    public List<MyFriendDeviceDetailInfo> getBeSharedDevices (String deviceId, String channelId) throws BusinessException {
        // Same merge logic as getSharedDevices, but reads the be-shared list and marks every entry
        // with beFrom true.
        GetBeSharedList.Response resp = this.civilApi().getBeSharedList(deviceId, channelId);
        List<MyFriendDeviceDetailInfo> list = new ArrayList<>();
        if (resp == null || resp.data == null || resp.data.devices == null) {
            throw new BusinessException(9);
        }
        
        LinkedHashMap<String, MyFriendDeviceDetailInfo> detailInfoMap = new LinkedHashMap<>();
        for (GetBeSharedList.ResponseData.DevicesElement element : resp.data.devices) {
            String cloudDeviceId = element.deviceId + "$" + element.channelId;
            if (detailInfoMap.containsKey(cloudDeviceId)) { 
                MyFriendDeviceDetailInfo info = detailInfoMap.get(cloudDeviceId);
                long function = DeviceInfoConverter.parseAbilityMask(element.functions);
                function |= info.getFunctions();
                info.setFunctions(function);
                continue;
            }
            MyFriendDeviceDetailInfo info = new MyFriendDeviceDetailInfo();

            info.setDeviceId(element.deviceId);
            info.setStatus(element.status);
            info.setBaseline(element.baseline);
            info.setDeviceModel(element.deviceModel);
            info.setDeviceCatalog(element.deviceCatalog);
            info.setBrand(element.brand);
            info.setVersion(element.version);
            info.setName(element.name);
            info.setAbility(element.ability);
            info.setCanBeUpgrade(element.canBeUpgrade);
            info.setChannelId(element.channelId);
            info.setChannelName(element.channelName);
            info.setChannelOnline(element.channelOnline);
            info.setChannelPicUrl(element.channelPicUrl);
            long function = DeviceInfoConverter.parseAbilityMask(element.functions);
            info.setFunctions(function);
            info.setBeFrom(true);
            if (TextUtils.equals(channelId, "share")){
                info.setShare(true);
            } else {
                info.setShare(false);
            }

            detailInfoMap.put(cloudDeviceId, info);

        }

        list.addAll(detailInfoMap.values());


        return list;
    }

    @Override
    public List<MyFriendDeviceInfo> getFriendDevices(String channelId) throws BusinessException {
        List<MyFriendDeviceInfo> myFriendDeviceInfos = new ArrayList<>();
        MyFriendDeviceInfo myFriendDeviceInfoByMe = new MyFriendDeviceInfo();
        // The first group is the received-share list, queried with channelId as the device id
        // argument and "auth" as the channel argument, so its share flag is false.
        List<MyFriendDeviceDetailInfo> myFriendDeviceDetailInfosByMe = getBeSharedDevices(channelId, "auth");

        myFriendDeviceInfoByMe.setDeviceDetailList(myFriendDeviceDetailInfosByMe);
        myFriendDeviceInfoByMe.setDeviceCount(myFriendDeviceDetailInfosByMe.size());
        myFriendDeviceInfoByMe.setBeShare(true);
        myFriendDeviceInfoByMe.setShareType(false);
        myFriendDeviceInfos.add(myFriendDeviceInfoByMe);

        MyFriendDeviceInfo myDeviceInfoByMe = new MyFriendDeviceInfo();
        // The second group is this user's shared-out list, queried with the same arguments.
        List<MyFriendDeviceDetailInfo> myDeviceDetailInfosByMe = getSharedDevices(channelId, "auth");
        myDeviceInfoByMe.setDeviceDetailList(myDeviceDetailInfosByMe);
        myDeviceInfoByMe.setDeviceCount(myDeviceDetailInfosByMe.size());
        myDeviceInfoByMe.setBeShare(false);
        myDeviceInfoByMe.setShareType(false);
        myFriendDeviceInfos.add(myDeviceInfoByMe);


        return myFriendDeviceInfos;
    }

    @Override
    public int querySpeechState(String cloudId, String deviceId) throws BusinessException {
        // Returns the device's Enable value as an int, unchanged.
        GetSpeechRecognition.Response response = this.civilApi().getSpeechRecognition(cloudId, deviceId, this.defaultTimeoutMs);
        if (response == null || response.data == null)
            throw new BusinessException(9);

        int result = response.data.Enable;
        return result;
    }

    @Override
    public boolean setSpeechState(String cloudId, String deviceId, int speech) throws BusinessException {
        // The speech value is passed through unchanged; a null reply throws error 9.
        SetSpeechRecognition.Response response = this.civilApi().setSpeechRecognition(cloudId, deviceId, speech, this.defaultTimeoutMs);
        if (response == null)
            throw new BusinessException(9);

        boolean result = response != null;
        return result;
    }

    @Override
    public List<String> queryRegionList(String cloudId, String deviceId) throws BusinessException {
        GetWeatherArea.Response response = this.civilApi().getWeatherArea(cloudId, deviceId, this.defaultTimeoutMs);
        if (response == null || response.data == null)
            throw new BusinessException(9);

        List<String> result = new ArrayList<>();
        // Always three entries, province, city and area in that order; a null field becomes "".
        result.add(response.data.Province == null ? "" : response.data.Province);
        result.add(response.data.City == null ? "" : response.data.City);
        result.add(response.data.Area == null ? "" : response.data.Area);
        return result;
    }

    @Override
    public boolean setRegion(String cloudId, String deviceId, String province, String city, String area) throws BusinessException {
        // A null reply throws error 9, so a return is always true.
        SetWeatherArea.Response response = this.civilApi().setWeatherArea(cloudId, deviceId, province, city, area, this.defaultTimeoutMs);
        if (response == null)
            throw new BusinessException(9);

        boolean result = response != null;
        return result;
    }

    @Override
    public boolean setMotionDetectWindow(String cloudId, String deviceId, String value) throws BusinessException {
        // Sends the window value string unchanged; true when a reply comes back.
        return this.civilApi().setMotionDetectWindow(cloudId, deviceId, value, this.defaultTimeoutMs) != null;
    }

    @Override
    public RegionInfo getMotionDetectWindow(String cloudId, String deviceId) throws BusinessException {
        // Copies the window's Raw, Col and Region values unchanged into a RegionInfo.
        GetMotionDetectWindow.Response response = this.civilApi().getMotionDetectWindow(cloudId, deviceId, this.defaultTimeoutMs);
        if (response == null || response.data == null)
            throw new BusinessException(9);

        RegionInfo result = new RegionInfo();
        result.setRaw(response.data.Raw);
        result.setCol(response.data.Col);
        result.setRegion(response.data.Region);
        return result;
    }

    @Override
    public List<String> getRegionCodes() throws BusinessException {
        GetWeatherAreaList.Response response = this.civilApi().getWeatherAreaList();
        if (response == null || response.data == null)
            throw new BusinessException(9);

        List<String> result = new ArrayList<>();
        // Two entries, URL then update time, both as strings; because of the + "", a null URL
        // becomes "null".
        result.add(response.data.url + "");
        result.add(response.data.updateTime + "");
        return result;
    }

    @Override
    public boolean setHeaderDetectEnabled(String cloudId, String deviceId, boolean enable) throws BusinessException {
        // Sends the enable flag; true when a reply comes back.
        return this.civilApi().setHeaderDetect(cloudId, deviceId, enable, this.defaultTimeoutMs) != null;
    }

    @Override
    public boolean isHeaderDetectEnabled(String cloudId, String deviceId) throws BusinessException {
        GetHeaderDetect.Response response = this.civilApi().getHeaderDetect(cloudId, deviceId, this.defaultTimeoutMs);
        if (response == null || response.data == null)
            throw new BusinessException(9);

        // The device reports Enable as a number, and only 1 counts as enabled.
        boolean result =response.data.Enable == 1;
        return result;
    }

    @Override
    public WeatherInfo getWeatherInfo(String cloudId) throws BusinessException {
        Calendar beginCalendar = Calendar.getInstance();
        // Today's date as yyMMdd in the default time zone, with the last argument 1.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
        String date = simpleDateFormat.format(beginCalendar.getTime());
        GetRegionWeather.Response response = this.civilApi().getRegionWeather(cloudId, date, 1);
        if (response == null || response.data == null || response.data.weathers == null || response.data.weathers.isEmpty() || response.data.weathers.get(0) == null)
            throw new BusinessException(9);

        GetRegionWeather.ResponseData.WeathersElement element = response.data.weathers.get(0);
        WeatherInfo result = new WeatherInfo();
        result.setDate(element.date);
        result.setDayAirTemperature(element.day_air_temperature);
        result.setDayWeather(element.day_weather);
        result.setNightAirTemperature(element.night_air_temperature);
        result.setNightWeather(element.night_weather);
        // Stays "N/A" unless both temperatures are present and parse as integers.
        String temperature = "N/A";
        if (element.night_air_temperature != null && element.day_air_temperature != null) {
            try {
                String day = element.day_air_temperature;
                String night = element.night_air_temperature;

                int dayInt = Integer.parseInt(day);
                int nightInt = Integer.parseInt(night);

                // The lower value goes first, so day 28 and night 19 give "19~28°"; equal values
                // give "19~19°".
                if (dayInt > nightInt) {
                    temperature = nightInt + "~" + dayInt + "°";
                }
                else {
                    temperature = dayInt + "~" + nightInt + "°";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        result.setTemperature(temperature);
        return result;
    }

    @Override
    public boolean applyUnbind(AddUnbindApplyInfo info) throws BusinessException {
        // A null reply throws error 9, so a return is always true.
        if(this.civilApi().addUnbindApply(info) == null)
            throw new BusinessException(9);

        return true;
    }

    @Override
    public List<UnbindApplyInfo> getUnbindApplyList() throws BusinessException {
        GetUnbindApplyList.Response resp = this.civilApi().getUnbindApplyList();
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        List<UnbindApplyInfo> applyInfoList = new ArrayList<>();
        for (GetUnbindApplyList.ResponseData.AppliesElement element:resp.data.applies) {
            UnbindApplyInfo info = new UnbindApplyInfo();
            info.setStatus(element.status);
            // The device code is stored as the device id.
            info.setDeviceId(element.deviceCode);
            info.setStartTime(element.startTime);
            info.setApplyId(element.applyId);
            info.setUpdateTime(element.updateTime);
            applyInfoList.add(info);
        }
        return applyInfoList;
    }

    @Override
    public long getUnbindLatestUpdateTime() throws BusinessException {
        GetUnbindLastestUpdateTime.Response resp = this.civilApi().getUnbindLastestUpdateTime();
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        // The server's seconds become milliseconds.
        return resp.data.lastUpdateTime * 1000L;
    }

    @Override
    public List<UnbindApplyInfo> getUnbindApplies(long taskId) throws BusinessException {
        // One UnbindApplyInfo per status step, all sharing the apply's device code.
        GetUnbindApplyInfo.Response resp = this.civilApi().getUnbindApplyInfo(taskId);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        String deviceId = resp.data.deviceCode;
        List<GetUnbindApplyInfo.ResponseData.StatusListElement> statusListElements = resp.data.statusList;
        List<UnbindApplyInfo> applyInfoList = new ArrayList<>();
        for (GetUnbindApplyInfo.ResponseData.StatusListElement element:statusListElements) {
            UnbindApplyInfo info = new UnbindApplyInfo();
            info.setDeviceId(deviceId);
            info.setStartTime(element.time);
            info.setStatus(element.status);
            info.setExplain(element.explain);
            applyInfoList.add(info);
        }
        return applyInfoList;
    }

    @Override
    public List<String> getChannelIds(String cloudId, int channelId) throws BusinessException {
        TransferGetCollection.Response resp = this.civilApi().transferGetCollection(cloudId, channelId, this.defaultTimeoutMs);
        if (resp == null || resp.data == null)
            throw new BusinessException(9);

        // A reply for a different channel than requested throws error 9.
        int channelTemp = resp.data.channelId;
        if (!(channelId == channelTemp))
            throw new BusinessException(9);

        List<TransferGetCollection.ResponseData.CollectionsElement> collections = resp.data.collections;
        List<String> strings = new ArrayList<>();
        // A null collection list gives an empty list of names.
        if (collections != null) {
            for (TransferGetCollection.ResponseData.CollectionsElement element:collections) {
                strings.add(element.name);
            }
        }
        return strings;
    }

    @Override
    public Integer getApElectric(String cloudId, String deviceId) throws BusinessException {
        TransferGetApEelectric.Response resp = this.civilApi().getApElectric(cloudId, deviceId, this.defaultTimeoutMs);
        if (resp == null || resp.data == null)
            throw new BusinessException(9);

        // The electric value is returned as the reply's Integer, unchanged.
        return resp.data.electric;
    }

    @Override
    public List<KeyInfo> getKeyInfoList(String cloudId, String deviceId) throws BusinessException {
        TransferGetApKeys.Response resp = this.civilApi().getApKeys(cloudId, deviceId, this.defaultTimeoutMs);
        if(resp == null || resp.data == null || resp.data.keys == null)
            throw new BusinessException(9);

        List<TransferGetApKeys.ResponseData.KeysElement> keysElement = resp.data.keys;
        List<KeyInfo> keyInfoList = new ArrayList<>();
        for (TransferGetApKeys.ResponseData.KeysElement element : keysElement) {
            KeyInfo info = new KeyInfo();
            // The key type is matched case-insensitively against the password, card and
            // fingerPrint enum names; any other type leaves it unset.
            info.setKeyId(element.keyId);
            info.setName(element.name);
            //钥匙类型
            if(DeviceInfo.KeyType.password.name().equalsIgnoreCase(element.type)){
                info.setType(DeviceInfo.KeyType.password);
            }
            else if (DeviceInfo.KeyType.card.name().equalsIgnoreCase(element.type)) {
                info.setType(DeviceInfo.KeyType.card);
            }
            else if (DeviceInfo.KeyType.fingerPrint.name().equalsIgnoreCase(element.type)) {
                info.setType(DeviceInfo.KeyType.fingerPrint);
            }

            keyInfoList.add(info);
        }
        return keyInfoList;
    }

    @Override
    public boolean addKey(String cloudId, String deviceId, KeyInfo info) throws BusinessException {
        // Sends the key info through transferRenameApKeys; a null reply throws error 9.
        TransferRenameApKeys.Response resp = this.civilApi().transferRenameApKeys(cloudId, deviceId, info, this.defaultTimeoutMs);
        if (resp == null)
            throw new BusinessException(9);

        return resp != null;
    }

    @Override
    public SnapKeyInfo getSnapKey(String cloudId, String deviceId, String type, String keyId) throws BusinessException {
        ObtainApSnapKey.Response resp = this.civilApi().obtainApSnapKey(cloudId, deviceId, type, keyId, this.defaultTimeoutMs);
        if (resp == null || resp.data == null)
            throw new BusinessException(9);

        SnapKeyInfo info = new SnapKeyInfo();
        info.setKeyId(resp.data.keyId);
        // The reply's time is in seconds and is stored in milliseconds as the unused time.
        info.setUnUsedTime(resp.data.time*1000L);
        info.setStatus(SnapKeyInfo.SnapKeyStatus.Unused);//标记初始状态
        info.setSnapKey(resp.data.snapKey);
        return info;
    }

    @Override
    public boolean sendVerifyCode(String cloudId, String phoneNumber, String validType) throws BusinessException {
        // Calls transferResetApSnapKey with cloudId, phoneNumber and validType; a null reply
        // throws error 9.
        TransferResetApSnapKey.Response resp = this.civilApi().transferResetApSnapKey(cloudId, phoneNumber, validType, this.defaultTimeoutMs);
        if (resp == null)
            throw new BusinessException(9);

        return resp != null;
    }

    @Override
    public List<UnlockRecordInfo> getUnlockRecords(String cloudId, String deviceId, long index, int count) throws BusinessException {
        // index and count are passed through for paging; a missing record list throws error 9.
        GetOpenLockRecords.Response resp = this.civilApi().getOpenLockRecords(cloudId, deviceId, index, count);
        if (resp == null || resp.data == null || resp.data.unlockRecords == null)
            throw new BusinessException(9);

        List<GetOpenLockRecords.ResponseData.UnlockRecordsElement> unlockRecordsElement = resp.data.unlockRecords;
        List<UnlockRecordInfo> unlockInfoList = new ArrayList<>();
        for (GetOpenLockRecords.ResponseData.UnlockRecordsElement element : unlockRecordsElement) {
            UnlockRecordInfo info = new UnlockRecordInfo();
            info.setName(element.name);
            info.setKeyId(element.keyId);
            info.setNumber(element.number);
            info.setResult(element.result);
            // Unlock time seconds become milliseconds, so 1000 becomes 1000000.
            info.setUnlockTime(element.unlockTime*1000L);
            info.setUnlockRecordId(element.unlockRecordId);
            //钥匙类型

            if(DeviceInfo.KeyType.password.name().equalsIgnoreCase(element.type)){
                info.setType(DeviceInfo.KeyType.password);
            }
            else if (DeviceInfo.KeyType.card.name().equalsIgnoreCase(element.type)) {
                info.setType(DeviceInfo.KeyType.card);
            }
            else if (DeviceInfo.KeyType.fingerPrint.name().equalsIgnoreCase(element.type)) {
                info.setType(DeviceInfo.KeyType.fingerPrint);
            }

            unlockInfoList.add(info);
        }
        return unlockInfoList;
    }

    @Override
    public List<SnapKeyInfo> getSnapKeys(String cloudId, String deviceId, long index, int count) throws BusinessException {
        GetSnapKeyList.Response resp = this.civilApi().getSnapKeyList(cloudId, deviceId, index, count);
        if (resp == null || resp.data == null || resp.data.snapKeys == null)
            throw new BusinessException(9);

        List<GetSnapKeyList.ResponseData.SnapKeysElement> snapKeysElement = resp.data.snapKeys;
        List<SnapKeyInfo> snapKeyInfoList = new ArrayList<>();
        for (GetSnapKeyList.ResponseData.SnapKeysElement element : snapKeysElement) {
            SnapKeyInfo info = new SnapKeyInfo();
            // Expired, used and unused times all arrive in seconds and are stored in milliseconds.
            info.setExpiredTime(element.expired*1000L);
            info.setSnapKey(element.snapKey);
            info.setSnapKeyRecordId(element.snapKeyRecordId);
            info.setUsedTime(element.usedTime*1000L);
            info.setUnUsedTime(element.unusedTime*1000L);
            //SnapKey状态
            if(SnapKeyInfo.SnapKeyStatus.Expired.name().equalsIgnoreCase(element.status)){
                info.setStatus(SnapKeyInfo.SnapKeyStatus.Expired);
            }
            else if (SnapKeyInfo.SnapKeyStatus.Unused.name().equalsIgnoreCase(element.status)) {
                info.setStatus(SnapKeyInfo.SnapKeyStatus.Unused);
            }
            else if (SnapKeyInfo.SnapKeyStatus.Used.name().equalsIgnoreCase(element.status)) {
                info.setStatus(SnapKeyInfo.SnapKeyStatus.Used);
            }

            info.setKeyId(element.keyId);
            snapKeyInfoList.add(info);
        }
        return snapKeyInfoList;
    }

    @Override
    public boolean isDeviceAbilityEnabled(String cloudId, String type) throws BusinessException {
        TransferGetEnable.Response resp = this.civilApi().getEnableStatus(cloudId, type, this.defaultTimeoutMs);
        if (resp == null || resp.data == null || resp.data.device == null)
            throw new BusinessException(9);

        // Only the first device element is checked. The result is true only when its enable is
        // "on" and its type equals the requested type; TextUtils.equals treats two nulls as equal.
        TransferGetEnable.ResponseData.DeviceElement element = resp.data.device.get(0);
        if (TextUtils.equals(element.enable, "on") && TextUtils.equals(element.type, type)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isChannelAbilityEnabled(String cloudId, int channelId, String type) throws BusinessException {
        TransferGetEnable.Response resp = this.civilApi().transferGetEnable(cloudId, channelId, type, this.defaultTimeoutMs);
        if (resp == null || resp.data == null || resp.data.channels == null)
            throw new BusinessException(9);

        // Only the first detail of the first channel is checked, with the same
        // on-and-matching-type rule.
        TransferGetEnable.ResponseData.ChannelsElement.DetailElement element = resp.data.channels.get(0).detail.get(0);
        if (TextUtils.equals(element.enable, "on") && TextUtils.equals(element.type, type)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean setAlarmSwitch(String cloudId, String deviceId, boolean enable) throws BusinessException {
        // true exactly when transferSetEnableNamed returns a reply.
        if (this.civilApi().transferSetEnableNamed(cloudId, deviceId, enable, this.defaultTimeoutMs) != null)
            return true;

        return false;
    }

    @Override
    public boolean setChannelOption(String cloudId, int channelId, String type, boolean enable) throws BusinessException {
        // true exactly when transferSetEnable returns a reply for the channel and type.
        if (this.civilApi().transferSetEnable(cloudId, channelId, type, enable, this.defaultTimeoutMs) != null)
            return true;

        return false;
    }

    @Override
    public boolean setChannelConfigs(String deviceId, int channelId, List<TextToggleInfo> textToggleInfoList) throws BusinessException {
        // Sends all toggles in one request; true when a reply comes back.
        if (this.civilApi().transferSetApEnableInfos(deviceId, channelId, textToggleInfoList, this.defaultTimeoutMs) != null)
            return true;

        return false;
    }

    //轮巡设置相关
    @Override
    public List<CruiseConfig> getCruiseConfigs(String cloudId, int channelId) throws BusinessException {
        // A missing cruise plan list throws error 9.
        TransferGetCruiseConfig.Response resp = this.civilApi().getCruiseConfig(cloudId, channelId, this.defaultTimeoutMs);
        if (resp == null || resp.data == null || resp.data.cruisePlan == null)
            throw new BusinessException(9);

        List<CruiseConfig> infoList = new ArrayList<>();
        for (TransferGetCruiseConfig.ResponseData.CruisePlanElement element : resp.data.cruisePlan) {
            CruiseConfig info = new CruiseConfig();

            info.setCruiseName(element.cruiseName);
            info.setMode(TextUtils.equals(element.mode, "default") ? 0 : 1);//0-默认，1-集合点
            info.setCruisePath(element.cruisePath);
            // The stay time comes from the first collection only; setCruiseConfigs writes one
            // shared stay time on every collection.
            if (element.collection != null && element.collection.size() > 0) {
                info.setStayTime(element.collection.get(0).stayTime);
            }

            List<Cruise> cruises = new ArrayList<>();
            // Each cruise period is copied with its begin and end strings unchanged.
            for (TransferGetCruiseConfig.ResponseData.CruisePlanElement.CruisesElement crui : element.cruises) {
                Cruise cruise = new Cruise();
                cruise.setPeriod(crui.period);
                cruise.setBeginTime(crui.beginTime);
                cruise.setEndTime(crui.endTime);
                cruises.add(cruise);
            }
            info.setCruises(cruises);
            infoList.add(info);
        }

        return infoList;
    }

    @Override
    public boolean setCruiseConfigs(String cloudId, int channelId, List<CruiseConfig> infoList) throws BusinessException {
        List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement> pathElements = new ArrayList<>();
        for (CruiseConfig info : infoList) {
            TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement element = new TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement();

            element.cruiseName = info.getCruiseName();
            // An empty or null path is sent as "default".
            element.cruisePath = TextUtils.isEmpty(info.getCruisePath()) ? "default" : info.getCruisePath();
            element.mode = info.getMode() == 0 ? "default" : "collection";//mode 0-默认，1-集合点
            List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CollectionElement> elementList = new ArrayList<>();
            int stayTime = info.getStayTime();
            // Collections are sent only in mode 1 with a positive stay time, each current
            // collection name getting the same stay time. Otherwise element.collection is left
            // unassigned.
            if (info.getMode() == 1 && stayTime > 0) {
                for (String name : info.getCurrentCollectionName()) {
                    TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CollectionElement cellement = new TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CollectionElement();
                    cellement.name = name;
                    cellement.stayTime = stayTime;
                    elementList.add(cellement);
                }
                element.collection = elementList;
            }

            List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CruisesElement> cruisesElementList = new ArrayList<>();
            for (Cruise cruise : info.getCruises()) {
                TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CruisesElement cruisesElement = new TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CruisesElement();
                cruisesElement.period = cruise.getPeriod();
                cruisesElement.beginTime = cruise.getBeginTime();
                cruisesElement.endTime = cruise.getEndTime();
                cruisesElementList.add(cruisesElement);
            }
            element.cruises = cruisesElementList;
            
            pathElements.add(element);
        }

        // All plans go in one request; success means only a non-null reply.
        TransferSetCruiseConfig.Response resp = this.civilApi().setCruiseConfig(cloudId, channelId, pathElements, this.defaultTimeoutMs);
        boolean result = resp != null;

        return result;
    }

    /**
     * A missing service list throws error 9; the service type is mapped through
     * RecommendInfo.getServiceType.
     */
    private List<RecommendInfo.ResultBean.BodyBean> toBodyBeans(GetChargeServices.Response resp) throws BusinessException {
        if (resp == null || resp.data == null || resp.data.services == null)
            throw new BusinessException(9);

        List<RecommendInfo.ResultBean.BodyBean> bodyBeans = new ArrayList<>();
        for (GetChargeServices.ResponseData.ServicesElement element : resp.data.services) {
            RecommendInfo.ResultBean.BodyBean bodyBean = new RecommendInfo.ResultBean.BodyBean();
            bodyBean.setTitle(element.title);
            bodyBean.setCover(element.coverUrl);
            bodyBean.setDescription(element.desc);
            bodyBean.setLink(element.linkUrl);
            bodyBean.setServiceType(RecommendInfo.getServiceType(element.type));
            bodyBean.setGroupName(element.groupName);
            bodyBeans.add(bodyBean);
        }

        return bodyBeans;
    }

    @Override
    public List<RecommendInfo.ResultBean.BodyBean> getRecommendations() throws BusinessException {
        List<String> name = new ArrayList<>();
        // The fixed list of service names requested from the server.
        name.add("pcscloudstorage");
        name.add("lcpassengerflow");
        name.add("phonealarm");
        name.add("timeAlbum");
        name.add("devShareStrategy");
        name.add("lcnas");

        GetChargeServices.Response resp = this.civilApi().getChargeServices(name);
        List<RecommendInfo.ResultBean.BodyBean> info = toBodyBeans(resp);
        // groupNames records the first-seen order of non-empty group names.
        final ArrayList<String> groupNames = new ArrayList<>();
        for (RecommendInfo.ResultBean.BodyBean tEntry : info) {
            if (!TextUtils.isEmpty(tEntry.getGroupName()) && !groupNames.contains(tEntry.getGroupName())) {
                groupNames.add(tEntry.getGroupName());
            }
        }
        // 按分组首次出现的顺序排序
        Collections.sort(info, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByGroup((RecommendInfo.ResultBean.BodyBean) o1, (RecommendInfo.ResultBean.BodyBean) o2);
            }
            // Sorts by the gap between group positions. An empty or unknown group gives -1, so
            // those items come first. Collections.sort is stable, so items keep server order
            // within a group, and groups A, B, A end up as both A items, then B.
            public int compareByGroup(RecommendInfo.ResultBean.BodyBean first, RecommendInfo.ResultBean.BodyBean second) {
                return groupNames.indexOf(first.getGroupName()) - (groupNames.indexOf(second.getGroupName()));
            }
        });
        return info;
    }

    @Override
    public ImageValidCodeInfo getImageValidCode(int width, int height) throws BusinessException {
        // Copies the code id, the image and the expiry time for the requested size.
        GetImageValidCode.Response resp = this.civilApi().getImageValidCode(width, height);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        ImageValidCodeInfo info = new ImageValidCodeInfo();
        info.setCodeId(resp.data.codeId);
        info.setImage(resp.data.image);
        info.setExpiredTime(resp.data.expiredTime);

        return info;
    }

    @Override
    public boolean sendInvitation(String cloudId, String deviceId, String remark) throws BusinessException {
        // Calls verifyImageValidCode with cloudId, deviceId and remark; true when a reply comes
        // back.
        return this.civilApi().verifyImageValidCode(cloudId, deviceId, remark) != null;
    }

    @Override
    public List<StrategyInfo> getStrategies() throws BusinessException {
        // One StrategyInfo per share strategy, fields copied unchanged; a missing reply or data
        // throws error 9.
        GetShareStrategyList.Response resp = this.civilApi().getShareStrategyList();

        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        List<StrategyInfo> dataList = new ArrayList<>();
        for (GetShareStrategyList.ResponseData.StrategiesElement element : resp.data.strategies) {
            StrategyInfo info = new StrategyInfo();
            info.setStrategyId(element.strategyId);
            info.setName(element.name);
            info.setFee(element.fee);
            info.setValidTime(element.validTime);
            info.setDescription(element.description);
            info.setPicUrl(element.picUrl);
            dataList.add(info);
        }
        return dataList;
    }

    @Override
    public List<OrderHistoryInfo> getOrderHistory(String cloudId, String startTime) throws BusinessException {
        GetDevShareStrategyList.Response resp = this.civilApi().getDevShareStrategyList(cloudId, startTime);

        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        List<OrderHistoryInfo> dataList = new ArrayList<>();
        for (GetDevShareStrategyList.ResponseData.StrategiesElement element : resp.data.strategies) {
            OrderHistoryInfo info = new OrderHistoryInfo();

            // The strategy list id is stored as the strategy id.
            info.setStrategyId(element.strategyListId);
            // Begin and end seconds become milliseconds.
            info.setBeginTime(element.beginTime * 1000L);
            info.setEndTime(element.endTime * 1000L);
            info.setName(element.name);
            info.setDescription(element.description);
            info.setShareNum(element.shareNum);
            info.setBackgroundPicUrl(element.backgroudPicUrl);
            info.setDefaultNum(element.defaultNum);
            // -1 未开通, 0 已失效, 1 使用中
            switch (element.status) {
                case "-1":
                    info.setStatus(ChannelInfo.ShareStrategyState.NoneOpen);
                    break;
                case "0":
                    info.setStatus(ChannelInfo.ShareStrategyState.Fail);
                    break;
                case "1":
                    info.setStatus(ChannelInfo.ShareStrategyState.Useing);
                    break;
                default:
                    info.setStatus(ChannelInfo.ShareStrategyState.NoneOpen);
                    break;
            }

            dataList.add(info);
        }

        return dataList;
    }

    @Override
    public OrderInfo createOrder(String cloudId, String strategyId, long shareNum, int validTime, String limitPayType) throws BusinessException {
        // Wraps the order id and order info from the reply; a missing reply or data throws error
        // 9.
        CreateDevShareStrategy.Response resp = this.civilApi().createDevShareStrategy(cloudId, strategyId, shareNum, validTime, limitPayType);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        OrderInfo info = new OrderInfo(resp.data.orderId, resp.data.orderInfo);
        return info;
    }

    @Override
    public boolean activateDevice(String cloudId) throws BusinessException {
        QueryShareStrategyOrderState.Response resp = this.civilApi().queryShareStrategyOrderState(cloudId);
        if(resp == null || resp.data == null)
            throw new BusinessException(9);

        // Exact match on "success" or "finished", unlike getOrderState's substring test.
        return TextUtils.equals("success", resp.data.state) || TextUtils.equals("finished", resp.data.state);
    }

}
