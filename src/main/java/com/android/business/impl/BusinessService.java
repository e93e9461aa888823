/*
 * Declares the calls the business layer offers for devices, channels, fittings, friends,
 * activities, orders, reminders, storage and records. Each method hands back its result directly
 * and reports failure through the checked BusinessException, so every caller must catch or rethrow
 * it. BusinessServiceHolder supplies one shared BusinessImpl behind this interface. Most calls
 * address a target by a String device id, often followed by a channel id. Several take an int
 * channel id or put the id later in the argument list, so the order must be checked per method.
 */
package com.android.business.impl;

import android.content.Context;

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
import com.android.business.entity.CruiseConfig;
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
import com.android.business.entity.StrategyInfo;
import com.android.business.entity.TextToggleInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.entity.VerifyEncryptInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WeatherInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.entity.NameInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.MoveSensorFitting;
import com.android.business.friend.AddFriendMessage;
import com.android.business.friend.MyFriendDeviceInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields or default methods, so all behaviour and any shared state sit in the
 * implementing class.
 */
public interface BusinessService {
    /**
     * 是否登录
     */
    boolean isLoggedIn() throws BusinessException;

    /**
     * 创建普通订单
     */
    OrderInfo createOrder(String planId, String productId, long price, int formType, String deviceId) throws BusinessException;

    /**
     * Takes its range as two Strings, whereas getUnlockRecords, getSnapKeys, queryComments and
     * queryRecords take times as longs, so a value from one kind cannot be passed to the other
     * without conversion.
     */
    List<OrderHistoryInfo> getOrderHistory(String startTime, String endTime) throws BusinessException;

    /**
     * 获取系统启动闪屏信息
     */
    SplashInfo getSplashInfo(SplashInfo.ClientType type) throws BusinessException;

    NameInfo getUploadToken() throws BusinessException;

    /**
     * 请求手机验证码
     */
    boolean sendVerifyCode(String type, String phoneNumber, String regionCode) throws BusinessException;

    /**
     * 验证手机滑动验证码
     */
    boolean setMotionDetectWindow(String deviceId, String channelId, String region) throws BusinessException;

    /**
     * 绑定新设备
     */
    boolean bindDevice(String deviceId, String account, String password) throws BusinessException;


    /**
     * Takes a code string as its second argument, while setFrameReversed takes a channel id there,
     * so the reader and the writer are not addressed by the same pair of values.
     */
    boolean isFrameReversed(String deviceId, String code) throws BusinessException;

    /**
     * 查询设备列表
     */
    ResultGetDeviceList queryDeviceList(ArrayList<String> devices, boolean needDetail) throws BusinessException;

    /**
     * 获取设备的是否已经订购
     */
    DeviceInfo.OrderState getOrderState(String deviceId) throws BusinessException;

    DeviceModelInfo getDeviceModel(String deviceId) throws BusinessException;

    /**
     * Returns a primitive int, so unlike getApElectric it cannot yield null; any missing value
     * must come back as a number or as BusinessException.
     */
    int getBatteryPower(String deviceId, String channelId) throws BusinessException;

    /**
     * Declared to return the concrete ArrayList, as are getWifiList and queryRecords, so an
     * implementation cannot hand back another List type here.
     */
    ArrayList<StatusInfo> getDeviceSettings(String deviceId, String channelId) throws BusinessException;

    /**
     * 设备收/不收推送
     */
    boolean setHeaderDetectEnabled(String deviceId, String channelId, boolean enable) throws BusinessException;

    /**
     * Writes the speech state as an int, the same type querySpeechState returns.
     */
    boolean setSpeechState(String deviceId, String channelId, int state) throws BusinessException;

    /**
     * The channel id is an int here and in getSensitiveRange, isChannelAbilityEnabled, setChannelOption,
     * the cruise calls and setChannelConfigs. Most other channel calls take it as a String, so
     * callers must convert between the two forms.
     */
    boolean setSensitiveRange(String deviceId, int channelId, ChannelInfo.SensitiveRange range) throws BusinessException;

    ChannelInfo.SensitiveRange getSensitiveRange(String deviceId, int channelId) throws BusinessException;

    boolean setFrameReversed(String deviceId, String channelId, boolean isOpen) throws BusinessException;

    boolean isSupported(String deviceId) throws BusinessException;

    boolean isApGuardEnabled(String deviceId, String code) throws BusinessException;

    boolean activateDevice(String deviceId) throws BusinessException;

    /**
     * Reports its outcome as a ChannelInfo.FormatSdcardResult rather than a boolean, as
     * connectWifi does with DeviceInfo.ConnectWifiResult.
     */
    ChannelInfo.FormatSdcardResult formatSdcard(String deviceId, String channelId) throws BusinessException;

    DeviceInfo.ConnectWifiResult connectWifi(String deviceId, WifiInfo wifiInfo) throws BusinessException;

    WifiInfo getWifiInfo(String deviceId) throws BusinessException;

    ImageValidCodeInfo getImageValidCode(int width, int height) throws BusinessException;

    FittingInfo.FittingStatus getFittingStatus(String deviceId, String fittingId) throws BusinessException;

    List<FittingInfo> getFittingList() throws BusinessException;

    List<String> getChannelIds(String deviceId, int type) throws BusinessException;

    /**
     * Returns boxed Integer ids, so unboxing an element into an int throws NullPointerException if
     * the implementation puts a null in the list; the time range is again given as Strings.
     */
    List<Integer> getAlarmTypeIds(String deviceId, String channelId, List<AlarmMessageType> types, String startTime, String endTime) throws BusinessException;

    /**
     * Puts the package before the device id, the reverse of most calls, and returns nothing, so
     * failure is visible only as BusinessException.
     */
    void upgradeDevice(String upgradePackage, String deviceId) throws BusinessException;

    /**
     * Names the ability as a free String; setChannelOption takes the same int channel and a String
     * ability, and isDeviceAbilityEnabled is the device-level form without a channel.
     */
    boolean isChannelAbilityEnabled(String deviceId, int channelId, String type) throws BusinessException;

    boolean setChannelOption(String deviceId, int channelId, String ability, boolean enable) throws BusinessException;

    boolean setBreathLight(String deviceId, boolean isEnabled) throws BusinessException;

    /**
     * Takes no device id, unlike setReceiveEnabled and setHeaderDetectEnabled, so it cannot target
     * a single device.
     */
    boolean setPushEnabled(boolean isEnabled) throws BusinessException;

    /**
     * Takes the boolean flag first and the device id second, unlike the device-first order of most
     * calls.
     */
    boolean unbindDevice(boolean deleteCloudRecords, String deviceId) throws BusinessException;

    List<FittingPowerInfo> getFittingPowerList() throws BusinessException;

    List<Linkage> getLinkages(String deviceId, String channelId) throws BusinessException;

    /**
     * Takes the state first and the fitting type last, while setFittingState takes the state third
     * followed by a long delay, so switching between the two requires reordering arguments.
     */
    boolean updateFittingState(FittingInfo.State state, String deviceId, String channelId, String fittingType) throws BusinessException;

    /**
     * Returns a boxed Integer, so assigning the result to an int unboxes it and throws
     * NullPointerException whenever the implementation returns null.
     */
    Integer getApElectric(String deviceId, String apId) throws BusinessException;

    boolean setFittingState(String deviceId, String channelId, FittingInfo.State isOpend, long delay) throws BusinessException;

    boolean addLinkage(String deviceId, String channelId, Linkage linkage) throws BusinessException;

    /**
     * Takes only a channel id with no device id, so the channel id alone must identify the target.
     */
    String getDeviceStatus(String channelId) throws BusinessException;

    boolean isDeviceRegistered(String deviceId) throws BusinessException;

    String getCloudUrl(long longitude, String storageId) throws BusinessException;

    boolean setReceiveEnabled(String deviceId, String type, boolean isOpend) throws BusinessException;

    boolean renameDevice(String deviceId, String oldpwd, String newpwd) throws BusinessException;

    boolean verifyPassword(String deviceId, String newpwd) throws BusinessException;

    List<AlarmPlanConfigInfo> getAlarmPlans(String deviceId, String channelId) throws BusinessException;

    ActivityInfo getActivityById(long id) throws BusinessException;

    ActivityInfo getActivityByTime(long time) throws BusinessException;

    List<RecommendInfo.ResultBean.BodyBean> getRecommendations() throws BusinessException;

    List<StrategyInfo> getStrategies() throws BusinessException;

    List<CloudStrategy> getCloudStrategies() throws BusinessException;

    /**
     * Takes a whole list for one channel, while addLinkage takes a single Linkage and
     * getAllLinkages reads with no arguments at all.
     */
    boolean updateLinkages(String deviceId, String channelId, List<Linkage> linkages) throws BusinessException;

    UserPowerConsumptionInfo getPowerConsumption() throws BusinessException;

    RegionInfo getMotionDetectWindow(String deviceId, String channelId) throws BusinessException;

    List<FriendRequestInfo> getFriendMessages(long offset, int count, FriendRequestInfo.Mode filter) throws BusinessException;

    /**
     * Overloads the previous method, differing only in the Mode type of the filter and the element
     * type returned. A literal null filter makes the call ambiguous and fails to compile, so
     * callers must pass a typed value or a cast.
     */
    List<AddFriendMessage> getFriendMessages(long offset, int count, AddFriendMessage.Mode filter) throws BusinessException;

    boolean updateFriendRemark(long requestId, String userId, String action, String remark) throws BusinessException;

    /**
     * Returns com.android.business.friend.FriendInfo, written out in full because the simple name
     * FriendInfo is imported from the entity package; getFriendList returns that other type.
     */
    List<com.android.business.friend.FriendInfo> getFriendInfoList() throws BusinessException;

    com.android.business.friend.FriendInfo getFriendInfo(String friendId) throws BusinessException;

    List<MyFriendDeviceInfo> getFriendDevices(String friendId) throws BusinessException;

    boolean deleteMessage(String messageId) throws BusinessException;

    boolean deleteActivity(long messageId) throws BusinessException;

    boolean replyMessage(long messageId, String userId, ReplyInfo replyInfo) throws BusinessException;

    List<FriendInfo> getFriendList() throws BusinessException;

    boolean addAdvertViewTimes(long advertId) throws BusinessException;

    boolean postFeedback(String content, String email) throws BusinessException;

    boolean isAuthorized(String source) throws BusinessException;

    boolean sendInvitation(String deviceId, String source, String remarkName) throws BusinessException;

    WeatherInfo getWeatherInfo(String deviceId) throws BusinessException;

    boolean applyUnbind(AddUnbindApplyInfo unbindInfo) throws BusinessException;

    List<UnbindApplyInfo> getUnbindApplyList() throws BusinessException;

    /**
     * Pages by a long offset alone, while getUnbindApplyList takes no arguments and
     * getUnbindLatestUpdateTime returns a long.
     */
    List<UnbindApplyInfo> getUnbindApplies(long offset) throws BusinessException;

    /**
     * keyInfo is a String here, not the KeyInfo type that addKey and getKeyInfoList use.
     */
    boolean setLocked(String path, String keyInfo) throws BusinessException;

    boolean setCruiseConfigs(String deviceId, int channelId, List<CruiseConfig> cruiseConfigs) throws BusinessException;

    List<CruiseConfig> getCruiseConfigs(String deviceId, int channelId) throws BusinessException;

    boolean addKey(String deviceId, String channelId, KeyInfo keyInfo) throws BusinessException;

    List<KeyInfo> getKeyInfoList(String deviceId, String channelId) throws BusinessException;

    boolean modifyDeviceAlias(String deviceId, String channelId, String alias) throws BusinessException;

    boolean isAlarmEnabled(String deviceId) throws BusinessException;

    /**
     * The offset and count are longs, while getFriendMessages uses a long offset with an int
     * count; getActivityListWithContext takes the same arguments plus an Android Context.
     */
    List<ActivityInfo> getActivityList(ActivityInfo.LiveType state, long offset, long count) throws BusinessException;

    List<ActivityInfo> getActivityListWithContext(ActivityInfo.LiveType state, long offset, long count, Context context) throws BusinessException;

    boolean setChannelConfigs(String deviceId, int channelId, List<TextToggleInfo> toggleInfos) throws BusinessException;

    boolean isDeviceOnline(String deviceId, String channelId) throws BusinessException;

    boolean isDeviceAbilityEnabled(String deviceId, String type) throws BusinessException;

    List<RecordPlanInfo> getRecordPlans(String deviceId, String channelId) throws BusinessException;

    boolean isHeaderDetectEnabled(String deviceId, String channelId) throws BusinessException;

    boolean addFriend(String friendAccount) throws BusinessException;

    /**
     * Returns a long rather than a boolean, unlike most other write calls in this interface.
     */
    long clickLike(long activityId) throws BusinessException;

    long getUnbindLatestUpdateTime() throws BusinessException;

    boolean addSecretKey(String deviceId, String username, String password) throws BusinessException;

    String getBreathLight(String deviceId) throws BusinessException;

    /**
     * setAlarmStatus and setAlarmEnabled share the same device-id-and-boolean shape, matching
     * isAlarmEnabled; setAlarmSwitch alone adds a channel id.
     */
    boolean setAlarmStatus(String deviceId, boolean on) throws BusinessException;

    boolean verifyValidCode(String account, String code) throws BusinessException;

    //wifiList
    ArrayList<WifiInfo> getWifiList(String deviceId) throws BusinessException;

    String getAlarmSound(String deviceId) throws BusinessException;

    /**
     * getUpgradeDetail takes the same device id plus a path and returns the same UpgradeInfo type.
     */
    UpgradeInfo getUpgradeInfo(String deviceId) throws BusinessException;

    AppVersionInfo getAppVersionInfo() throws BusinessException;

    UpgradeInfo getUpgradeDetail(String deviceId, String path) throws BusinessException;

    List<UnlockRecordInfo> getUnlockRecords(String deviceId, String channelId, long time, int count) throws BusinessException;

    VersionInfo getVersionInfo(String path) throws BusinessException;

    void updateAdvertClicks(String advertId) throws BusinessException;

    /**
     * Selects by channel and a storage type String. The next two methods select by storage id
     * alone or by channel alone, and getStorageStrategies returns a list for the same device and
     * channel arguments.
     */
    StorageStrategyInfo getStorageStrategy(String deviceId, String channelId, String storageType) throws BusinessException;

    StorageStrategyInfo getStorageStrategyById(String deviceId, String storageId) throws BusinessException;

    StorageStrategyInfo getStorageStrategyByChannel(String deviceId, String channelId) throws BusinessException;

    List<StorageStrategyInfo> getStorageStrategies(String deviceId, String channelId) throws BusinessException;

    /**
     * getRemindPlans and getRemindPlanList have identical parameter and return types, so the
     * compiler gives no help in telling them apart at a call site.
     */
    List<RemindPlanInfo> getRemindPlans(String deviceId, String channelId) throws BusinessException;

    List<RemindPlanInfo> getRemindPlanList(String deviceId, String channelId) throws BusinessException;

    boolean setRemindPlans(String deviceId, String channelId, List<RemindPlanInfo> remindPlanInfos) throws BusinessException;

    boolean setDeviceOption(String deviceId, String channelId, boolean isEnabled) throws BusinessException;

    boolean setAlarmEnabled(String deviceId, boolean enabled) throws BusinessException;

    MoveSensorFitting.MoveSensorConfig getMoveSensorState(String deviceId, String channelId) throws BusinessException;

    boolean setMoveSensorCallback(String deviceId, String channelId, MoveSensorFitting.MoveSensorConfig config) throws BusinessException;

    double getDistance(String deviceId, String channelId) throws BusinessException;

    boolean setAlarmSwitch(String deviceId, String channelId, boolean isEnabled) throws BusinessException;

    /**
     * Puts useGuid before the device id and returns nothing, so failure is visible only as
     * BusinessException.
     */
    void removeUser(String useGuid, String deviceId, String userId) throws BusinessException;

    boolean isExpired(String deviceId) throws BusinessException;

    /**
     * Reminder period plans are addressed either by device and channel, or by an int type across
     * the whole device in the int-keyed variants (getReminderPlans, setReminderPlans).
     */
    List<ReminderPeriodPlan> getReminderPeriodPlans(String deviceId, String channelId) throws BusinessException;

    List<ReminderPeriodPlan> getReminderPlans(int type, String deviceId) throws BusinessException;

    boolean setReminderPeriodPlans(String deviceId, String channelId, List<ReminderPeriodPlan> reminderPlans) throws BusinessException;

    /**
     * This is the type-keyed form of setReminderPeriodPlans and pairs with
     * getReminderPlans.
     */
    boolean setReminderPlans(int type, String deviceId, List<ReminderPeriodPlan> reminderPlans) throws BusinessException;

    /**
     * Takes the plans to delete as a RemindPlanInfo list, the same form setRemindPlans writes.
     */
    boolean deleteRemindPlans(String deviceId, String channelId, List<RemindPlanInfo> remindPlanInfos) throws BusinessException;

    boolean setFittingPlans(String deviceId, String channelId, List<FittingPlanInfo> fittingPeriodPlans) throws BusinessException;

    List<FittingPlanInfo> getFittingPlans(String deviceId, String channelId) throws BusinessException;

    /**
     * Takes the device id last, after the name, fitting id and channel id, the reverse of most
     * calls; all four are Strings, so a swap is not caught by the compiler.
     */
    boolean renameFitting(String name, String fittingId, String channelId, String deviceId) throws BusinessException;

    boolean setRegion(String deviceId, String channelId, String province, String city, String area) throws BusinessException;

    /**
     * Returns a primitive boolean array; nothing in the signature ties its length to size, so
     * callers should check the length before indexing.
     */
    boolean[] getPermissionFlags(String deviceId, String token, int type, int size) throws BusinessException;

    boolean verifyDevice(String deviceId, String secureCode) throws BusinessException;

    /**
     * Takes the whole file as one byte array, so the full content must be held in memory before
     * the call; file name and type are passed separately.
     */
    String uploadFile(String fileName, String fileType, byte[] fileBuffer) throws BusinessException;

    /**
     * Has the same two String arguments as deleteSecretKey, so swapping the two calls compiles
     * without complaint.
     */
    boolean deleteDevice(String deviceId, String recordId) throws BusinessException;

    boolean deleteSecretKey(String deviceId, String recordId) throws BusinessException;

    boolean setAlarmSound(String deviceId, String sound) throws BusinessException;

    int querySpeechState(String deviceId, String channelId) throws BusinessException;

    List<String> queryRegionList(String deviceId, String channelId) throws BusinessException;

    /**
     * Pages comments by a long update time and an int page size rather than by offset.
     */
    List<ReplyItemInfo> queryComments(long activityId, long updateTime, int pageSize) throws BusinessException;

    /**
     * Takes the same device and record ids as verifyEncryptValidCode, and both return a
     * VerifyEncryptInfo.
     */
    VerifyEncryptInfo verifySecretKey(String deviceId, String recordId) throws BusinessException;

    VerifyEncryptInfo verifyEncryptValidCode(String deviceId, String recordId) throws BusinessException;

    DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId) throws BusinessException;

    /**
     * Addressed by owner and location ids instead of a device id, paging by a long time and an int
     * count like getUnlockRecords.
     */
    List<SnapKeyInfo> getSnapKeys(String ownerId, String locationId, long time, int count) throws BusinessException;

    /**
     * Takes four Strings, so the order device, channel, mac, path is not checked by the compiler.
     */
    SnapKeyInfo getSnapKey(String deviceId, String channelId, String mac, String path) throws BusinessException;

    List<Linkage> getAllLinkages() throws BusinessException;

    /**
     * Takes nine arguments: two id Strings, a type String, a start and end long, two record enums
     * and a count with a page number. It returns the concrete ArrayList.
     */
    ArrayList<RecordInfo> queryRecords(String termId, String sourceId, String type, long start, long end, RecordInfo.RecordEventType eventType, RecordInfo.RecordType recordType, int count, int pageNo) throws BusinessException;

    long getLastUpdateTime(String deviceId) throws BusinessException;

    AdvertisingInfo getAdvertisingInfo() throws BusinessException;

    /**
     * Returns nothing, so a failed share is visible only as BusinessException.
     */
    void shareWithFriends(String deviceId, String channelId, List<ShareFriendInfo> shareFriendInfos) throws BusinessException;

    /**
     * Returns an ActivityInfo rather than a status, so the caller receives an activity object back
     * from the write.
     */
    ActivityInfo updatePlayTimes(long activityId, String token) throws BusinessException;

    List<String> getRegionCodes() throws BusinessException;

    List<DomainElement> getDomainElements() throws BusinessException;

}
