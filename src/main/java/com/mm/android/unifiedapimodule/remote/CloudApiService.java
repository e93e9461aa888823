package com.mm.android.unifiedapimodule.remote;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.mm.android.devicemodule.devicemanager.entity.SIMInfo;
import com.mm.android.mobilecommon.base.WindowSelectedEvent;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;
import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.EventBean;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMemberRequest;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.TransferDeviceInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.WebUrlInfo;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo2;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.StatInfo;
import com.mm.android.mobilecommon.entity.message.ChannelMessageRequest;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.order.WechatPayOrderInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods except clearUserSession, setRefreshInterval, bindDevice and sendDeviceCommand
 * declare BusinessException, so callers of the rest have to be ready for it. Implementations must
 * also provide whatever WindowSelectedEvent declares. Several signatures use the Android
 * SparseArray and SparseBooleanArray types, which ties both implementations and callers to the
 * Android runtime.
 */
public interface CloudApiService extends WindowSelectedEvent {
    /**
     * The devId and channel order here is shared by many getters below. The int comes last and
     * carries no type that would stop a swapped value.
     */
    UpgradeStatusInfo getUpgradeStatus(String devId, int channel) throws BusinessException;

    boolean setDeviceNotifyEnabled(String devId, String key, int type) throws BusinessException;

    String getDeviceNameByAlias(String devId, String key, int type) throws BusinessException;

    List<Long> queryIdList(String devId, int channel) throws BusinessException;

    DeviceShareInfo getDeviceShareInfo(String devId, String key, int seq) throws BusinessException;

    CurWifiInfo getCurrentWifi(String devId, int channel) throws BusinessException;

    DeviceShareInfo getDeviceShareInfoByUser(String devId, String key, int type) throws BusinessException;

    WifiConfig getWifiConfig(String devId, int channel) throws BusinessException;

    ShareFriendInfo getShareFriend(String devId, String key, int seq) throws BusinessException;

    String getDeviceToken(String devId, int channel) throws BusinessException;

    int getDeviceCount(String key, int type) throws BusinessException;

    ShareFriendInfo getShareFriendByName(String devId, String key, int type) throws BusinessException;

    List<RelateChimeInfo> listRelatedChimes(String devId, int channel) throws BusinessException;

    boolean isShareEnabled(String devId, String key, int type) throws BusinessException;

    List<RingsInfo> listRings(String devId, int channel) throws BusinessException;

    boolean isRingBound(String devId, String key, int type) throws BusinessException;

    int getSignalLevel(String devId, String key, int type) throws BusinessException;

    PIRAreaInfo getPirArea(String devId, int channel) throws BusinessException;

    /**
     * SparseArray.get returns null for a key with no entry. A lookup on the returned map needs a
     * null check before the list is used.
     */
    SparseArray<List<TimeSlice>> getTimeSliceMap(String devId, String key, int type) throws BusinessException;

    ResponseMapInfo getResponseMap(String devId, int channel) throws BusinessException;

    DeviceExtraInfo getDetailInfo(String devId, int channel) throws BusinessException;

    List<ApKeyInfo> listApKeys(String devId, String key, int type) throws BusinessException;

    String getLinkedDeviceId(String devId, int channel) throws BusinessException;

    boolean isLinked(String devId, String key, int type) throws BusinessException;

    String getDeviceModel(String devId, int channel) throws BusinessException;

    boolean isDeviceModelSupported(String devId, String key, int type) throws BusinessException;

    List<String> listNames(String devId, int channel) throws BusinessException;

    boolean isNotifyEnabled(String devId, String key, int type) throws BusinessException;

    String getDeviceStatusText(String devId, int channel) throws BusinessException;

    String getDeviceStatusTextByChannel(String devId, String key, int type) throws BusinessException;

    String getDeviceRemark(String devId, String key, int type) throws BusinessException;

    List<String> listDeviceRemarks(String devId, int channel) throws BusinessException;

    SIMInfo getSimInfo(String devId, int channel) throws BusinessException;

    List<String> listSceneNames(String devId, String key, int type) throws BusinessException;

    String getDeviceVersion(String devId, int channel) throws BusinessException;

    String getDeviceVersionByChannel(String devId, String key, int type) throws BusinessException;

    boolean isSecurityEnabled(String devId, String key, int type) throws BusinessException;

    String getSecurityCode(String devId, int channel) throws BusinessException;

    boolean isTrusted(String devId, int channel) throws BusinessException;

    boolean isTrustedByUser(String devId, String key, int type) throws BusinessException;

    String getUuid(String devId, int channel) throws BusinessException;

    boolean isUuidBound(String devId, String key, int type) throws BusinessException;

    int getVersionCode(String devId, int channel) throws BusinessException;

    String getVersionName(String devId, String key, int type) throws BusinessException;

    RingstoneConfig getRingstoneConfig(String devId, String key, int type) throws BusinessException;

    boolean isRingstoneSet(String devId, int channel) throws BusinessException;

    String getXmlConfig(String devId, int channel) throws BusinessException;

    boolean isXmlConfigSet(String devId, String key, int type) throws BusinessException;

    boolean isStateChanged(String devId, String key, int type) throws BusinessException;

    int getSoundVolume(String devId, DHDevice.SoundVolumeType key, int type) throws BusinessException;

    FamilyMember.MembersBean addFamilyMember(FamilyMemberRequest key, int value) throws BusinessException;

    ReportStatisticDataInfo getReportStatistics(String devId, String key, String type, List<String> paramKey, int seq) throws BusinessException;

    ReportStrategyOrderInfo getReportStrategyOrder(String devId, long time, int channel, String key, int type) throws BusinessException;

    SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam key, int value) throws BusinessException;

    TabListInfo getTabList(String[] key, int type) throws BusinessException;

    UniPublicLiveInfo getPublicLiveInfo(String devId, String key, long time, int seq) throws BusinessException;

    UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int type, int seq) throws BusinessException;

    /**
     * Seven String parameters run in a row, and any two can be swapped without a compile error.
     * Pass them in the declared order: devId, name, extra, userName, addr, pass, cid.
     */
    DeviceAddInfo2 addDevice(String devId, String name, String extra, String userName, String addr, String pass,
                             String cid, int type) throws BusinessException;

    StatInfo getStatInfo(String key, String myKey, String value, double amount, int type) throws BusinessException;

    UniPublicLiveInfo getPublicLiveInfoByChannel(String devId, String cid, long time, int seq) throws BusinessException;

    DeviceTypeInfo getDeviceType(String key) throws BusinessException;

    DeviceAddDetail getDeviceAddStep(String cid, String pass) throws BusinessException;

    UniUserPushMessageInfo getUserPushMessage(long key, int value) throws BusinessException;

    VideoMessageInfo getVideoMessage(PageQuery key, int value) throws BusinessException;

    /**
     * This method and the next three return nothing and declare no BusinessException. Their
     * signatures give the caller neither a result nor a declared failure.
     */
    void clearUserSession(String key);

    DeviceEletricInfo getDeviceElectricInfo(String key, int seq, int channel) throws BusinessException;

    void setRefreshInterval(String key, int value);

    void bindDevice(String key, String value);

    void sendDeviceCommand(String devId, String uuid, String ip, String extra, String pass, String cid, int type, String msg);

    UniUserInfo getUserInfoById(int key, int type) throws BusinessException;

    String getDeviceDisplayName(String key, int type) throws BusinessException;

    boolean checkPermissionList(int type, List<String> value, int seq) throws BusinessException;

    List<AdvertiseInfo> listAdvertises(int key) throws BusinessException;

    boolean setUserFlag(long userId, boolean isOn, int value) throws BusinessException;

    boolean updateFamilyMember(FamilyMember.MembersBean key, int value) throws BusinessException;

    boolean transferDevice(TransferDeviceInfo key, int value) throws BusinessException;

    boolean updateAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    /**
     * Both accounts have the same type, so passing them in the wrong order compiles. The first
     * argument is the old binding and the second the new one.
     */
    boolean changeAccountBinding(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount,
                                 int bindingType) throws BusinessException;

    boolean verifyAccountPassword(UniAccountUniversalInfo key, String password, int seq) throws BusinessException;

    /**
     * simCard and value are both ints, so their order is unchecked.
     */
    boolean setDeviceMode(String key, int simCard, int value) throws BusinessException;

    /**
     * Three ints follow the key. simCardType, mode and seq can be passed in any order without the
     * compiler noticing.
     */
    boolean setDeviceModeSlot(String key, int simCardType, int mode, int seq) throws BusinessException;

    /**
     * SparseBooleanArray.get returns false for a key it does not hold. A channel left out of the
     * array and a channel set to false therefore look alike unless indexOfKey is checked.
     */
    boolean setChannelStates(String key, int seq, SparseBooleanArray value, int type) throws BusinessException;

    boolean setDeviceStringValue(String key, int channel, String value, int type) throws BusinessException;

    boolean setDeviceSwitch(String key, int channel, boolean value, int type) throws BusinessException;

    /**
     * The two longs run startTime then endTime, but the two String slices run endSlice then
     * startSlice. Every pair compiles in either order, so a swapped pair reaches the
     * implementation unnoticed.
     */
    boolean setTimeRange(String key, long startTime, long endTime, String endSlice, String startSlice, int type) throws BusinessException;

    boolean setSimInfo(String key, SIMInfo simInfo, int type) throws BusinessException;

    boolean setThreshold(String key, AD2ThresholdInfo value, int type) throws BusinessException;

    boolean setSoundVolumeByName(String key, DHDevice.SoundVolumeType value, String ringId, int type) throws BusinessException;

    boolean uploadRing(String key, UploadRingRequest value, int type) throws BusinessException;

    boolean setSecretKey(String key, SecretKeyInfo value, int type) throws BusinessException;

    /**
     * lat, lng and alt are all doubles, so the compiler does not check their order.
     */
    boolean setDeviceLocation(String key, String myKey, double lat, double lng, double alt, long time, int type) throws BusinessException;

    /**
     * devId and channelId are both Strings, and option and simCard are both ints. Each pair can be
     * reversed without a compile error.
     */
    boolean setChannelOption(String devId, String channelId, int option, int simCard) throws BusinessException;

    boolean setApGuardPlan(String key, String myKey, ApGuardPlanInfo value, int type) throws BusinessException;

    boolean setLinkage(String key, String myKey, LinkageInfo value, int type) throws BusinessException;

    boolean setAbilityStatus(String key, String myKey, AbilityStatusInfo value, int type) throws BusinessException;

    /**
     * Despite the list-style name, this returns only a boolean. The ChargeServiceDetailInfo list
     * comes from getChargeDetails.
     */
    boolean listChargeDetails(String key, String myKey, String value, int type) throws BusinessException;

    boolean setDevicePropertyPair(String key, String myKey, String mACKey, String value, int type) throws BusinessException;

    boolean setDeviceExtraProperty(String key, String myKey, String mACKey, String value, String extra, int type) throws BusinessException;

    /**
     * Four Strings run before the two method parameters. methodName is a String and methodNum an
     * int, so only the Strings among themselves can be silently swapped.
     */
    boolean setDeviceFullProperty(String devId, String sn,
                                  String key, String value, String methodName, int methodNum, int seq) throws BusinessException;

    /**
     * Six Strings are mixed with three separate ints here, and the List sits between typeV and
     * typeW. A misplaced int or String in this long list still compiles.
     */
    boolean setDeviceFullPropertyWithList(String key, String myKey,
                                          String mACKey, String value, String extra, int type, int typeV, List<String> paramKey, int typeW) throws BusinessException;

    boolean setDeviceFlag(String key, String myKey, String mACKey, boolean value, int type) throws BusinessException;

    boolean setDeviceListOption(String devId, String channelId, List<String> value, int type) throws BusinessException;

    boolean setDeviceBoolean(String devId, String sn, boolean useTtyType, int type) throws BusinessException;

    boolean setDeviceBooleanWithKey(String key, boolean myKey, String value, int type) throws BusinessException;

    /**
     * The three trailing Strings share a type and can be reordered without a compile error. seq is
     * the only int.
     */
    boolean deleteRecords(List<RecordInfo> key,String myKey,String mACKey,String  type,int seq) throws BusinessException;

    /**
     * This has the same parameter types, in the same order, as getRecordEventFlagsByDay. Only the
     * method name selects between them.
     */
    boolean[] getRecordEventFlags(String key, String myKey, int value, int type, RecordInfo.RecordEventType seq, int mACKey) throws BusinessException;

    CloudStateInfo getCloudState(ChannelRequest key, int seq) throws BusinessException;

    ReportStrategyDetailInfo getReportStrategyDetail(String key, int type) throws BusinessException;

    UniPublicLiveInfo getPublicLiveInfoByUser(String key, String value, int type) throws BusinessException;

    UniUserInfo getUserInfoByType(int key) throws BusinessException;

    List<AD2RealtimeDataInfo> listRealtimeData(String key, List<String> value, int seq) throws BusinessException;

    boolean refreshAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    boolean enableDeviceChannel(String key, int myKey, int value) throws BusinessException;

    boolean enableDeviceItem(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean enableDeviceItemWithKey(String key, String myKey, String mACKey, String value, int type) throws BusinessException;

    boolean shareDeviceWithFriends(String key, String myKey, List<ShareFriendInfo> mACKey, int value) throws BusinessException;

    boolean reportEvents(List<EventBean> key, int value) throws BusinessException;

    ApGuardPlanInfo getApGuardPlan(String key, String myKey, int mACKey) throws BusinessException;

    AccountCancellationInfo getAccountCancellation(int key) throws BusinessException;

    String getAccountToken(UniAccountUniversalInfo key, int value) throws BusinessException;

    List<AD2ThresholdInfo> listThresholds(String key, List<String> value, int type) throws BusinessException;

    boolean isDeviceOnline(String key, int seq) throws BusinessException;

    boolean isDeviceChannelOnline(String key, int myKey, int mACKey) throws BusinessException;

    boolean removeDeviceItemByKey(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean removeDeviceItemFull(String key, String myKey, String mACKey, String type, int seq) throws BusinessException;

    boolean removeDeviceList(String key, String myKey, List<String> mACKey, int type) throws BusinessException;

    /**
     * The fully qualified jjevent EventBean is needed because the simple name EventBean already
     * refers to the imported entity class. reportEvents takes that entity EventBean, so the two
     * lists are not interchangeable.
     */
    boolean reportJjEvents(List<com.mm.android.mobilecommon.jjevent.bean.EventBean> key, int value) throws BusinessException;

    boolean deleteDevice(String key, String myKey, int mACKey) throws BusinessException;

    boolean deleteDeviceChannel(String key, String myKey, int mACKey, int seq) throws BusinessException;

    boolean deleteDeviceItem(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean deleteDeviceItemWithKey(String key, String myKey, String mACKey, String valueKey, int type) throws BusinessException;

    boolean deleteDeviceItemFull(String key, String myKey, String mACKey, String valueKey, String value, int type) throws BusinessException;

    AccountCancellationInfo cancelAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    String getDeviceCode(String key, String myKey, String mACKey, String secKey, int seq) throws BusinessException;

    List<WebUrlInfo> listWebUrls(int key) throws BusinessException;

    boolean isDeviceReady(String key, int seq) throws BusinessException;

    boolean isDeviceChannelReady(String key, int seq, int channels) throws BusinessException;

    boolean isDeviceNameSet(String deviceId, String isOnName, int setOnName) throws BusinessException;

    boolean isDeviceItemReady(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean isTimeSliceSet(String key, String myKey, List<TimeSlice> mACKey, int type) throws BusinessException;

    boolean isDeviceListReady(String key, List<String> value, int type) throws BusinessException;

    /**
     * This has the same parameter and return types as reportJjEvents, so the compiler cannot catch
     * a call to the wrong one of the two. Only the name tells them apart.
     */
    boolean sendJjEvents(List<com.mm.android.mobilecommon.jjevent.bean.EventBean> key, int value) throws BusinessException;

    /**
     * getUpgradeStatusByChannel has the same parameter and return types. Confusing the two
     * compiles silently.
     */
    UpgradeStatusInfo getUpgradeStatusByVersion(String key, String myKey, int mACKey) throws BusinessException;

    UniUserInfo.UserIcon getUserIcon(String key, int seq) throws BusinessException;

    boolean isUserLoggedIn(int seq) throws BusinessException;

    boolean isAccountValid(UniAccountUniversalInfo key, int type) throws BusinessException;

    boolean isDeviceChannelEnabled(String key, int myKey, int mACKey) throws BusinessException;

    boolean hasDeviceItem(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean hasDeviceItemFull(String key, String myKey, String mACKey, String type, int seq) throws BusinessException;

    boolean hasTimeSlice(String key, String myKey, List<TimeSlice> mACKey, int type) throws BusinessException;

    boolean hasDeviceList(String devId, List<String> channelIds, int type) throws BusinessException;

    /**
     * As with setChannelStates, a false from get on the returned SparseBooleanArray can mean an
     * explicit false or a channel that is not in the result. Use indexOfKey to tell the two apart.
     */
    SparseBooleanArray getChannelStates(String key, List<Integer> channelIds, int seq) throws BusinessException;

    FamilyMember getFamilyMember(int key) throws BusinessException;

    SmartLockSnapKeyInfos getSmartLockSnapKeys(String key, int type) throws BusinessException;

    List<LinkageInfo> listLinkagesByDevice(String key, String myKey, int seq) throws BusinessException;

    boolean isChannelLinked(String key, int seq, int myKey) throws BusinessException;

    boolean isItemLinked(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean isItemLinkedFull(String key, String myKey, String mACKey, String type, int seq) throws BusinessException;

    boolean isListLinked(String key, String myKey, List<String> mACKey, int type) throws BusinessException;

    HoverAlarmInfo getHoverAlarm(String key, int type) throws BusinessException;

    SecretKeyInfo getSecretKey(String key, String myKey, String mACKey, int type) throws BusinessException;

    UpgradeInfo getUpgradeInfo(String key, String myKey, int mACKey) throws BusinessException;

    List<SignalStrengthInfo> listSignalStrengths(String key, List<String> myKey, int value) throws BusinessException;

    boolean isUserVerified(int key) throws BusinessException;

    boolean isChannelVerified(String key, int type, int seq) throws BusinessException;

    boolean setCruiseConfigs(String key, String myKey, List<CruiseConfig> value, int type) throws BusinessException;

    AddApResult addAp(String key, String myKey, int type) throws BusinessException;

    DeviceAddInfo getDeviceAddInfo(String key, String myKey, String value, int type) throws BusinessException;

    /**
     * Same parameter and return types as getDeviceElectricLevel, so a call to the wrong one
     * compiles.
     */
    DeviceEletricInfo getDeviceElectric(String key, int value) throws BusinessException;

    String getStringByType(int type) throws BusinessException;

    boolean checkDeviceList(String key, List<String> myKey, int mACKey) throws BusinessException;

    String getStringById(int key) throws BusinessException;

    String getStringByNames(String key, String myKey, int mACKey) throws BusinessException;

    boolean isDeviceEnabled(String key, int myKey) throws BusinessException;

    boolean isItemEnabled(String key, String myKey, String mACKey, int type) throws BusinessException;

    UniPushConfigInfo getPushConfig(String key, String myKey, int mACKey) throws BusinessException;

    String getAppKey(int key) throws BusinessException;

    List<DevKeyInfo> listDevKeys(String key, int type) throws BusinessException;

    boolean isItemAvailable(String key, String myKey, String mACKey, int type) throws BusinessException;

    String getStringByRole(int key) throws BusinessException;

    boolean isDeviceDisabled(String key, int myKey) throws BusinessException;

    boolean isDeviceStateMatched(String key, String myKey, int mACKey) throws BusinessException;

    boolean isItemDisabled(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean isDeviceIdle(String key, int myKey) throws BusinessException;

    boolean isDeviceBusy(String key, String value, int type) throws BusinessException;

    boolean isItemBusy(String key, String myKey, String mACKey, int type) throws BusinessException;

    /**
     * Identical in signature to getSoundCameraStatusByChannel. The compiler cannot flag a mix-up
     * between them.
     */
    SoundCameraStatusInfo getSoundCameraStatus(String key, String myKey, int mACKey) throws BusinessException;

    DeviceEletricInfo getDeviceElectricLevel(String key, int value) throws BusinessException;

    boolean isItemPending(String key, String myKey, String mACKey, int type) throws BusinessException;

    SoundCameraStatusInfo getSoundCameraStatusByChannel(String key, String myKey, int mACKey) throws BusinessException;

    /**
     * Same parameter and return types as getWifiStateByDevice. Only the name distinguishes the two
     * calls.
     */
    WifiStateInfo getWifiStateById(String key, int myKey) throws BusinessException;

    boolean isItemQueued(String key, String myKey, String mACKey, int type) throws BusinessException;

    DeviceAddDetail getDeviceAddResult(String key, String myKey, int type) throws BusinessException;

    /**
     * listFriendDevicesByStatus takes exactly the same parameters and returns the same type. Only
     * the name chooses between them.
     */
    List<MyFriendDeviceDetailInfo> listFriendDevices(long key, int type, boolean myKey, String mACKey, int value) throws BusinessException;

    List<UniUserPushMessageInfo> listUserPushMessages(long key, int type, int myKey) throws BusinessException;

    WifiStateInfo getWifiStateByDevice(String key, int myKey) throws BusinessException;

    DHNetworkSignal getNetworkSignal(String key, int myKey) throws BusinessException;

    List<UniSystemMessageInfo> listSystemMessages(long key, int type, int myKey) throws BusinessException;

    String getDeviceAlias(String key, String myKey, int mACKey) throws BusinessException;

    DeviceTypeInfo getDeviceTypeInfo(String key, int myKey) throws BusinessException;

    boolean isDeviceAliasSet(String key, String deviceId, int uuid) throws BusinessException;

    MotionRegionInfo getMotionRegion(String key, String deviceId, int devId) throws BusinessException;

    String getDeviceSerial(String key, int deviceId) throws BusinessException;

    List<UnlockRecordInfo> listUnlockRecords(String key, long deviceId, int cid, int devId, int type) throws BusinessException;

    VerifyEncryptInfo getVerifyEncrypt(String key, String deviceId, int uuid) throws BusinessException;

    DHDevice getDevice(String key, int deviceId) throws BusinessException;

    List<AD2DataDetailsInfo> listDataDetails(String key, int deviceId) throws BusinessException;

    boolean isDataSynced(String key, String deviceId, int uuid) throws BusinessException;

    SirenDurationInfo getSirenDuration(String key, int deviceId) throws BusinessException;

    boolean isSirenEnabled(String key, String deviceId, int uuid) throws BusinessException;

    UniUserInfo getUserInfo(UniAccountUniversalInfo key, int deviceId) throws BusinessException;

    List<UniSystemMessageInfo> listSystemMessagesByType(int key) throws BusinessException;

    List<MyFriendDeviceDetailInfo> listFriendDevicesByStatus(long key, int type, boolean myKey, String mACKey, int value) throws BusinessException;

    /**
     * Same parameter types and return type as listAlarmMessages. Picking the wrong method, or
     * swapping any two Strings or the two longs, still compiles.
     */
    List<UniAlarmMessageInfo> listAlarmMessagesByType(String key, String cid, String devId, String uuid, long remoteIp, long remotePort, int cellId, int screenWidth) throws BusinessException;

    List<StatInfo> listStatInfos(String key, List<Integer> myKey, int type) throws BusinessException;

    /**
     * getUpgradeInfoLatest takes the same String and int and returns the same type, so only the
     * name separates them.
     */
    UpgradeInfo getUpgradeInfoByDevice(String key, int myKey) throws BusinessException;

    UpgradeStatusInfo getUpgradeStatusByChannel(String key, String myKey, int mACKey) throws BusinessException;

    UpgradeInfo getUpgradeInfoLatest(String key, int value) throws BusinessException;

    List<TimeSlice> listTimeSlices(String key, String myKey, int type) throws BusinessException;

    List<UniClientLoginInfo> listClientLogins(int key, int type) throws BusinessException;

    /**
     * Same signature as listRecordsByQuery, both taking a PageQuery and an int and returning a
     * RecordInfo list.
     */
    List<RecordInfo> listRecordsByFilter(PageQuery key, int type) throws BusinessException;

    List<CollectionPointInfo> listCollectionPoints(String key, String myKey, int seq) throws BusinessException;

    List<UniLinkageMessageInfo> listLinkageMessages(String key, String myKey, long seq, int mACKey) throws BusinessException;

    List<DeviceEletricInfo> listDeviceElectricInfos(String key, List<Integer> myKey, int mACKey) throws BusinessException;

    List<DHDevice> listDevicesFromLite(List<DHDeviceLite> key, int seq) throws BusinessException;

    boolean checkUserFlag(long key, int type) throws BusinessException;

    boolean checkDeviceChannel(String devId, String key, int type, int seq) throws BusinessException;

    boolean checkDeviceItem(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean checkDeviceItemWithKey(String key, String myKey, String value, String valueKey, int type) throws BusinessException;

    boolean checkDeviceItemFull(String key, String myKey, String mACKey, String type, String value, int seq) throws BusinessException;

    boolean checkLinkages(String key, String myKey, List<LinkageInfo> value, int type) throws BusinessException;

    RecordInfo getRecordInfo(String key, String myKey, String value, int type) throws BusinessException;

    UniPublicLiveInfo getPublicLiveInfoSimple(String key, String value, int type) throws BusinessException;

    List<ServerInfo> listServers(int key) throws BusinessException;

    List<WifiStateInfo> listWifiStates(String key, List<Integer> myKey, int value) throws BusinessException;

    List<RecordInfo> listRecordsByTime(String key, long myKey, String mACKey, int type) throws BusinessException;

    boolean bindAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    boolean isDeviceActive(String key, int value) throws BusinessException;

    boolean isDeviceChannelActive(String key, int value, int mACKey) throws BusinessException;

    boolean isDeviceItemSet(String keyWlan, String myKey, String mACKey, String valueKey, int value) throws BusinessException;

    boolean isDeviceIdsSet(String keyWlan, String myKey, List<Long> mACKey, int type) throws BusinessException;

    boolean isRecordsValid(List<RecordInfo> key, int type) throws BusinessException;

    boolean disableDeviceFlag(String key, String myKey, String mACKey, boolean type, int seq) throws BusinessException;

    boolean removeDeviceIds(String devId,String week,List<Long> cid,int type) throws BusinessException;

    /**
     * The list and the int are the only inputs. Whatever ids are in the list are passed along as
     * given, with no separate device id in this signature.
     */
    boolean removeIds(List<Long> key,int cid) throws BusinessException;

    /**
     * Its parameter types match getRecordEventFlags exactly, so a call to the wrong one still
     * compiles. Go by the declared types: the parameter named year is a
     * RecordInfo.RecordEventType.
     */
    boolean[] getRecordEventFlagsByDay(String devId, String cid, int day, int month, RecordInfo.RecordEventType year, int place) throws BusinessException;

    /**
     * The map groups lists of Strings under String keys. It is a separate argument from the plain
     * List that precedes it, and both carry the same element type.
     */
    AbilityStatusInfo getAbilityStatus(String key, List<String> myKey, Map<String, List<String>> mACKey, int value) throws BusinessException;

    /**
     * All three parameters are ints, so their order is not checked at compile time.
     */
    UniImageValidCodeInfo getImageValidCode(int key, int type, int seq) throws BusinessException;

    /**
     * Both leading parameters are doubles, so swapping them compiles without complaint.
     */
    UniLoginInfo loginByLocation(double key, double type, int seq) throws BusinessException;

    UniLoginInfo loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType key, String value, int type) throws BusinessException;

    boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType key, String value, int type) throws BusinessException;

    boolean logoutAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    int getDeviceStatusCode(String key, int value) throws BusinessException;

    WifiStateInfo getWifiState(String key, int myKey, int mACKey) throws BusinessException;

    String getStringByCode(int key, String myKey) throws BusinessException;

    /**
     * Besides the CollectionPointInfo, this takes a boolean and two more trailing parameters. wlan
     * is a String and mode an int, so they cannot be swapped with each other.
     */
    String addCollectionPoint(String key, String myKey, CollectionPointInfo value, int type, boolean mACKey, String wlan, int mode) throws BusinessException;

    /**
     * The declared return type is HashMap rather than Map, so implementations must return a
     * HashMap or a subclass of it.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushMessageMap(List<String> key, int type) throws BusinessException;

    List<LinkageInfo> listLinkages(int key) throws BusinessException;

    UniAlarmMessageInfo getAlarmMessage(String devId, String cid, long type, String op, int mode) throws BusinessException;

    UniSystemMessageInfo getSystemMessage(long key, int type) throws BusinessException;

    List<ReportStrategyListInfo> listReportStrategies(int key, int type) throws BusinessException;

    List<DHDeviceLite> listDeviceLites(long key, int type, String myKey, String mACKey, int value) throws BusinessException;

    List<VideoMessageInfo> listVideoMessages(long key, String myKey, String mACKey, int type, int seq) throws BusinessException;

    WechatPayOrderInfo getWechatPayOrder(long key, String myKey, int type, int seq) throws BusinessException;

    List<CloudStorageInfo> listCloudStorage(ChannelRequest key, int type) throws BusinessException;

    List<RecordInfo> listRecordsByQuery(PageQuery key, int type) throws BusinessException;

    List<CallRecordInfo> listCallRecords(String key, long myKey, int mACKey, int type, int seq) throws BusinessException;

    List<ChargeServiceDetailInfo> getChargeDetails(String key, String myKey, int mACKey) throws BusinessException;

    /**
     * This shares its exact parameter list with listAlarmMessagesByType: four Strings, two longs
     * and two ints. Any String or long can be passed in the wrong slot without a compile error, so
     * check argument order against this declaration.
     */
    List<UniAlarmMessageInfo> listAlarmMessages(String key, String cid, String devId, String uuid, long info, long vms, int value, int valuem) throws BusinessException;

    List<GearInfo> listGears(String key, List<String> myKey, int mACKey) throws BusinessException;

    /**
     * The boolean sits between the request list and the int. It is the only boolean, so it cannot
     * be confused with another argument.
     */
    List<UniChannelLatestMessageInfo> listLatestChannelMessages(List<ChannelMessageRequest> key, boolean beta, int type) throws BusinessException;
}
