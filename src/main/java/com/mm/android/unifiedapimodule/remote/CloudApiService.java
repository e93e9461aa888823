/*
 * Declares the synchronous contract for cloud operations on devices, channels, accounts, sharing,
 * messages, records, alarms and payments. Each abstract method returns a typed result, and most
 * report failure by throwing BusinessException. The interface keeps no state; whatever host,
 * session or binding state exists belongs to the implementing class. The default methods at the
 * end add no logic of their own. One group passes its arguments unchanged to a single abstract
 * method. The other group wraps a synchronous call so that its result reaches an Android Handler
 * as a message. Except for the Handler form of getChannelShareInfo, the results of the defaults
 * come only from other members, so overriding an abstract method changes every alias and wrapper
 * built on it.
 */
package com.mm.android.unifiedapimodule.remote;

import android.os.Handler;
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
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods except clearUserSession, setHost, bindDevice and sendDeviceCommand
 * declare BusinessException, so callers of the rest have to be ready for it. Implementations must
 * also provide whatever WindowSelectedEvent declares. Several signatures use the Android
 * SparseArray and SparseBooleanArray types, which ties both implementations and callers to the
 * Android runtime.
 */
public interface CloudApiService extends WindowSelectedEvent {
    /**
     * This is one of three methods returning UpgradeStatusInfo, and the only one taking just a
     * device id and an int. getChannelUpgradeStatus and queryChannelUpgradeStatus add a second
     * String.
     */
    UpgradeStatusInfo getDeviceUpgradeStatus(String devId, int channel) throws BusinessException;

    /**
     * Many methods below share this (String, String, int) to boolean shape, among them
     * cancelDeviceShare, isRingBound, setDeviceAlarmSound, setAlarmSound, setDateFormat,
     * isSecurityEnabled, isTrustedByUser, queryTimeLineState, stopChannel and resetEnabled. A call
     * to the wrong one, or with devId and key swapped, still compiles.
     */
    boolean checkDeviceSn(String devId, String key, int type) throws BusinessException;

    /**
     * The queryReverseState default reaches this method with the arguments in the same order.
     * setReverseMode is not a mirror of it: it takes three Strings and returns boolean rather than
     * String.
     */
    String getReverseMode(String devId, String key, int type) throws BusinessException;

    List<Long> startDevice(String devId, int channel) throws BusinessException;

    /**
     * Both the getShareInfo default and the three-argument getChannelShareInfo default land here.
     * The Handler overload of getChannelShareInfo does not: it goes to a channel provider instead.
     */
    DeviceShareInfo getDeviceShareInfo(String devId, String key, int seq) throws BusinessException;

    CurWifiInfo getCurrentWifiInfo(String devId, int channel) throws BusinessException;

    /**
     * The getShareCountInfo default lands here rather than on getDeviceShareInfo. Through it,
     * getApShareInfo passes its apId in the key slot and the fixed 15000 in the type slot.
     */
    DeviceShareInfo getDeviceShareDetail(String devId, String key, int type) throws BusinessException;

    WifiConfig getWifiConfig(String devId, int channel) throws BusinessException;

    /**
     * getShareFriendDetail has the same parameter types and the same ShareFriendInfo return type.
     * Only the method name chooses between the two.
     */
    ShareFriendInfo getShareFriendInfo(String devId, String key, int seq) throws BusinessException;

    String pauseDevice(String devId, int channel) throws BusinessException;

    /**
     * The setter is setSpeakerVolume, which takes a second int and returns a boolean success flag
     * instead of the volume.
     */
    int getSpeakerVolume(String key, int type) throws BusinessException;

    ShareFriendInfo getShareFriendDetail(String devId, String key, int type) throws BusinessException;

    List<RelateChimeInfo> getRelateChimes(String devId, int channel) throws BusinessException;

    boolean cancelDeviceShare(String devId, String key, int type) throws BusinessException;

    List<RingsInfo> getRings(String devId, int channel) throws BusinessException;

    boolean isRingBound(String devId, String key, int type) throws BusinessException;

    int getChannelBattery(String devId, String key, int type) throws BusinessException;

    PIRAreaInfo getPirArea(String devId, int channel) throws BusinessException;

    /**
     * The SparseArray is keyed by int. Its get returns null for a key with no entry, so a caller
     * reading a key must handle null as well as an empty list.
     */
    SparseArray<List<TimeSlice>> getTimeSliceArray(String devId, String key, int type) throws BusinessException;

    /**
     * getDeviceLightDuration takes the same String and int and returns the same ResponseMapInfo,
     * so only the name separates them. The queryResponseMap default forwards here, not to the
     * duration call.
     */
    ResponseMapInfo getDeviceLightMode(String devId, int channel) throws BusinessException;

    /**
     * setDeviceLightDuration has the identical (String, int, int) to boolean signature. A mix-up
     * between the two compiles.
     */
    boolean setDeviceLightMode(String devId, int index, int timeOut) throws BusinessException;

    ResponseMapInfo getDeviceLightDuration(String devId, int timeOut) throws BusinessException;

    boolean setDeviceLightDuration(String devId, int index, int timeOut) throws BusinessException;

    /**
     * Only the read takes a channel int. setDeviceExtra and deleteDeviceExtra address the extra
     * through several Strings instead.
     */
    DeviceExtraInfo getDeviceExtra(String devId, int channel) throws BusinessException;

    List<ApKeyInfo> getApKeys(String devId, String key, int type) throws BusinessException;

    /**
     * getAlarmSound has exactly the same signature. Likewise, setDeviceAlarmSound and
     * setAlarmSound match each other, so only the name picks the pair in use.
     */
    String getDeviceAlarmSound(String devId, int channel) throws BusinessException;

    boolean setDeviceAlarmSound(String devId, String key, int type) throws BusinessException;

    String getAlarmSound(String devId, int channel) throws BusinessException;

    boolean setAlarmSound(String devId, String key, int type) throws BusinessException;

    /**
     * getChannelIds takes the same String and int and also returns List<String>. A call to the
     * wrong one type-checks.
     */
    List<String> refreshDevice(String devId, int channel) throws BusinessException;

    boolean setDateFormat(String devId, String key, int type) throws BusinessException;

    String getDateFormat(String devId, int channel) throws BusinessException;

    /**
     * updateSettings, setSceneMode and loadSettings share this (String, String, int) to String
     * signature. Which operation runs depends on the name alone.
     */
    String updateChannel(String devId, String key, int type) throws BusinessException;

    String updateSettings(String devId, String key, int type) throws BusinessException;

    List<String> getChannelIds(String devId, int channel) throws BusinessException;

    /**
     * setSimInfo takes the same SIMInfo type, with the key before the object and a trailing int.
     */
    SIMInfo getSimInfo(String devId, int channel) throws BusinessException;

    List<String> requestList(String devId, String key, int type) throws BusinessException;

    String getDeviceVersion(String devId, int channel) throws BusinessException;

    String setSceneMode(String devId, String key, int type) throws BusinessException;

    boolean isSecurityEnabled(String devId, String key, int type) throws BusinessException;

    String getSecurityCode(String devId, int channel) throws BusinessException;

    /**
     * loadDeviceInfo also maps (String, int) to boolean, so swapping the two calls compiles.
     */
    boolean testDevice(String devId, int channel) throws BusinessException;

    boolean isTrustedByUser(String devId, String key, int type) throws BusinessException;

    String getDoorLockState(String devId, int channel) throws BusinessException;

    boolean queryTimeLineState(String devId, String key, int type) throws BusinessException;

    int calibrateDevice(String devId, int channel) throws BusinessException;

    String loadSettings(String devId, String key, int type) throws BusinessException;

    RingstoneConfig getRingstoneConfig(String devId, String key, int type) throws BusinessException;

    boolean loadDeviceInfo(String devId, int channel) throws BusinessException;

    String updateDevice(String devId, int channel) throws BusinessException;

    boolean stopChannel(String devId, String key, int type) throws BusinessException;

    boolean resetEnabled(String devId, String key, int type) throws BusinessException;

    /**
     * The parameter named key is a DHDevice.SoundVolumeType, not a String. The setter,
     * setSoundVolume, takes the same enum type plus a ringId String.
     */
    int getSoundVolume(String devId, DHDevice.SoundVolumeType key, int type) throws BusinessException;

    /**
     * The returned MembersBean is the type updateFamilyMember accepts. deleteFamilyMember instead
     * identifies a member by a long, and requestFamilyInfo returns the whole FamilyMember.
     */
    FamilyMember.MembersBean addFamilyMember(FamilyMemberRequest key, int value) throws BusinessException;

    ReportStatisticDataInfo requestReportStatisticData(String devId, String key, String type, List<String> paramKey, int seq) throws BusinessException;

    /**
     * The long comes between the device id and the channel int. Passing an int where the long
     * belongs widens silently, so argument order must follow this declaration.
     */
    ReportStrategyOrderInfo requestReportStrategyOrder(String devId, long time, int channel, String key, int type) throws BusinessException;

    /**
     * querySnapKeys returns the plural SmartLockSnapKeyInfos type for a device key. This call
     * produces a single SmartLockSnapKeyInfo from a GenerateSnapKeyParam.
     */
    SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam key, int value) throws BusinessException;

    TabListInfo getTabList(String[] key, int type) throws BusinessException;

    /**
     * updatePublicLive has the same (String, String, long, int) parameters and return type.
     * closePublicLive and queryPublicLive share a shorter (String, String, int) form, so the four
     * differ only by name or argument count.
     */
    UniPublicLiveInfo openPublicLive(String devId, String key, long time, int seq) throws BusinessException;

    /**
     * The upload kind is chosen by the UploadInfo.UploadType enum. The two ints follow it and can
     * be swapped without a compile error.
     */
    UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int type, int seq) throws BusinessException;

    /**
     * Seven String parameters precede the int, so any two of them can be exchanged unnoticed. Pass
     * them in the declared order: devId, name, extra, userName, addr, pass, cid.
     */
    DeviceAddInfo2 addDevice(String devId, String name, String extra, String userName, String addr, String pass,
                             String cid, int type) throws BusinessException;

    /**
     * This five-argument overload, with a double amount, returns StatInfo. The four-argument
     * overload with two ints returns boolean, and argument count and types decide which one a call
     * binds to.
     */
    StatInfo setChannelValue(String key, String myKey, String value, double amount, int type) throws BusinessException;

    UniPublicLiveInfo updatePublicLive(String devId, String cid, long time, int seq) throws BusinessException;

    /**
     * getDeviceTypeInfo returns the same DeviceTypeInfo but takes an extra int.
     */
    DeviceTypeInfo getDeviceType(String key) throws BusinessException;

    /**
     * getDeviceAddResult also returns DeviceAddDetail but takes two Strings and an int. This step
     * lookup takes only two Strings.
     */
    DeviceAddDetail getDeviceAddStep(String cid, String pass) throws BusinessException;

    /**
     * getUserPushMessages returns a list and takes an extra int. This one returns a single
     * UniUserPushMessageInfo for a long and an int.
     */
    UniUserPushMessageInfo getUserPushMessage(long key, int value) throws BusinessException;

    VideoMessageInfo requestVideoMessage(PageQuery key, int value) throws BusinessException;

    /**
     * This method neither declares BusinessException nor returns a value, so any failure inside
     * can reach the caller only as an unchecked exception.
     */
    void clearUserSession(String key);

    DeviceEletricInfo getChannelElectric(String key, int seq, int channel) throws BusinessException;

    /**
     * This method is void and declares no checked exception, so it gives the caller no result to
     * check.
     */
    void setHost(String host, int port);

    void bindDevice(String key, String value);

    /**
     * All but one of the eight parameters are Strings, and the call returns nothing. The caller
     * cannot learn the outcome from this call.
     */
    void sendDeviceCommand(String devId, String uuid, String ip, String extra, String pass, String cid, int type, String msg);

    /**
     * queryUserInfo and registerAccount also return UniUserInfo. This login takes two ints,
     * queryUserInfo takes one int, and registerAccount takes a UniAccountUniversalInfo.
     */
    UniUserInfo loginAccount(int key, int type) throws BusinessException;

    String queryPtzConfig(String key, int type) throws BusinessException;

    boolean setGroupMembers(int type, List<String> value, int seq) throws BusinessException;

    List<AdvertiseInfo> listAdvertises(int key) throws BusinessException;

    boolean setUserFlag(long userId, boolean isOn, int value) throws BusinessException;

    boolean updateFamilyMember(FamilyMember.MembersBean key, int value) throws BusinessException;

    boolean transferDevice(TransferDeviceInfo key, int value) throws BusinessException;

    boolean updateAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    /**
     * Both accounts share one type, so passing them in reverse order compiles. The old account
     * comes first, then the new one, then the binding type.
     */
    boolean changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount,
                                 int bindingType) throws BusinessException;

    boolean checkAccountCode(UniAccountUniversalInfo key, String password, int seq) throws BusinessException;

    boolean resetChannel(String key, int simCard, int value) throws BusinessException;

    boolean setPtzTimeRange(String key, int simCardType, int mode, int seq) throws BusinessException;

    /**
     * Per SparseBooleanArray semantics, an implementation reading the array with get sees false
     * both for keys set to false and for keys never put in.
     */
    boolean setChannelSelection(String key, int seq, SparseBooleanArray value, int type) throws BusinessException;

    boolean setRelateType(String key, int channel, String value, int type) throws BusinessException;

    boolean setChannelEnabled(String key, int channel, boolean value, int type) throws BusinessException;

    /**
     * The longs run start then end, but the two String slices run endSlice then startSlice.
     * Callers must follow this mixed order, because swapping the Strings compiles.
     */
    boolean requestRecordsInTimeRange(String key, long startTime, long endTime, String endSlice, String startSlice, int type) throws BusinessException;

    boolean setSimInfo(String key, SIMInfo simInfo, int type) throws BusinessException;

    boolean setAD2Threshold(String key, AD2ThresholdInfo value, int type) throws BusinessException;

    boolean setSoundVolume(String key, DHDevice.SoundVolumeType value, String ringId, int type) throws BusinessException;

    boolean uploadRing(String key, UploadRingRequest value, int type) throws BusinessException;

    boolean saveSecretKey(String key, SecretKeyInfo value, int type) throws BusinessException;

    /**
     * Three doubles in a row can be exchanged with no compile error. After them comes a long, then
     * the int.
     */
    boolean controlPtz(String key, String myKey, double lat, double lng, double alt, long time, int type) throws BusinessException;

    /**
     * With two Strings and two ints a call binds to this overload and gets a boolean back, whereas
     * the five-argument form returns StatInfo.
     */
    boolean setChannelValue(String devId, String channelId, int option, int simCard) throws BusinessException;

    boolean setApGuardPlan(String key, String myKey, ApGuardPlanInfo value, int type) throws BusinessException;

    boolean setLinkage(String key, String myKey, LinkageInfo value, int type) throws BusinessException;

    boolean setAbilityStatus(String key, String myKey, AbilityStatusInfo value, int type) throws BusinessException;

    /**
     * This returns only a boolean. The ChargeServiceDetailInfo list
     * comes from queryChargeServiceDetails.
     */
    boolean setDeviceField(String key, String myKey, String value, int type) throws BusinessException;

    /**
     * A call with four Strings and an int binds to this overload. With three Strings it binds to
     * the one above.
     */
    boolean setDeviceField(String key, String myKey, String mACKey, String value, int type) throws BusinessException;

    boolean setDeviceExtra(String key, String myKey, String mACKey, String value, String extra, int type) throws BusinessException;

    /**
     * Five Strings are followed by two ints, methodNum then seq, and all of them are
     * order-sensitive.
     */
    boolean setPushConfig(String devId, String sn,
                                  String key, String value, String methodName, int methodNum, int seq) throws BusinessException;

    /**
     * Three ints are spread through the list: type and typeV come before the List<String>, and
     * typeW after it. A literal int placed one slot off still compiles.
     */
    boolean setPushToken(String key, String myKey,
                                          String mACKey, String value, String extra, int type, int typeV, List<String> paramKey, int typeW) throws BusinessException;

    boolean unbindChannelDetail(String key, String myKey, String mACKey, boolean value, int type) throws BusinessException;

    /**
     * The three-argument setDeviceList overload drops the channelId String. Argument count selects
     * the overload.
     */
    boolean setDeviceList(String devId, String channelId, List<String> value, int type) throws BusinessException;

    /**
     * The four-argument setChannelEnabled default reaches here whenever its second argument is a
     * String. With an int second argument, the abstract setChannelEnabled runs instead.
     */
    boolean setDeviceFlag(String devId, String sn, boolean useTtyType, int type) throws BusinessException;

    boolean setDeviceEnabledWithName(String key, boolean myKey, String value, int type) throws BusinessException;

    /**
     * The String named type is third of the three Strings after the RecordInfo list. The only int
     * is the trailing seq.
     */
    boolean requestDownloadRecords(List<RecordInfo> key,String myKey,String mACKey,String  type,int seq) throws BusinessException;

    /**
     * This has the same parameter types, in the same order, as requestEventRecordFlags. Only the
     * method name selects between them.
     */
    boolean[] requestRecordFlags(String key, String myKey, int value, int type, RecordInfo.RecordEventType seq, int mACKey) throws BusinessException;

    /**
     * getCloudStorageInfo takes the same ChannelRequest and int but returns a list. The
     * queryCloudStorage wrapper is built on that list form, not on this one.
     */
    CloudStateInfo queryCloudState(ChannelRequest key, int seq) throws BusinessException;

    ReportStrategyDetailInfo requestReportStrategyDetail(String key, int type) throws BusinessException;

    UniPublicLiveInfo queryPublicLive(String key, String value, int type) throws BusinessException;

    UniUserInfo queryUserInfo(int key) throws BusinessException;

    /**
     * getAD2Thresholds takes the same (String, List<String>, int) parameters but returns threshold
     * entries, so the element type shows which call was made.
     */
    List<AD2RealtimeDataInfo> getAD2RealtimeData(String key, List<String> value, int seq) throws BusinessException;

    boolean sendAccountCode(UniAccountUniversalInfo key, int value) throws BusinessException;

    boolean setSpeakerVolume(String key, int myKey, int value) throws BusinessException;

    boolean resetDeviceAccount(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean enableDeviceItemWithKey(String key, String myKey, String mACKey, String value, int type) throws BusinessException;

    /**
     * The removal counterpart, removeDeviceShareFriends, takes plain String ids rather than
     * ShareFriendInfo objects.
     */
    boolean addDeviceShareFriends(String key, String myKey, List<ShareFriendInfo> mACKey, int value) throws BusinessException;

    /**
     * EventBean here is the imported mobilecommon.entity type. The Jj methods write their
     * EventBean fully qualified because this import already claims the simple name.
     */
    boolean reportEvents(List<EventBean> key, int value) throws BusinessException;

    ApGuardPlanInfo getApGuardPlan(String key, String myKey, int mACKey) throws BusinessException;

    AccountCancellationInfo getCancellationInfo(int key) throws BusinessException;

    String getAccountKey(UniAccountUniversalInfo key, int value) throws BusinessException;

    List<AD2ThresholdInfo> getAD2Thresholds(String key, List<String> value, int type) throws BusinessException;

    boolean verifyCode(String key, int seq) throws BusinessException;

    boolean setDeviceVolume(String key, int myKey, int mACKey) throws BusinessException;

    boolean startChannelDetail(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean clearAlarms(String key, String myKey, String mACKey, String type, int seq) throws BusinessException;

    boolean removeDeviceShareFriends(String key, String myKey, List<String> mACKey, int type) throws BusinessException;

    /**
     * sendJjEvents has exactly this signature. Only the name tells the two apart.
     */
    boolean reportJjEvents(List<com.mm.android.mobilecommon.jjevent.bean.EventBean> key, int value) throws BusinessException;

    boolean setPtzConfig(String key, String myKey, int mACKey) throws BusinessException;

    boolean setChannelIndex(String key, String myKey, int mACKey, int seq) throws BusinessException;

    boolean updateDevicePassword(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean clearApAlarms(String key, String myKey, String mACKey, String valueKey, int type) throws BusinessException;

    boolean setDeviceSecret(String key, String myKey, String mACKey, String valueKey, String value, int type) throws BusinessException;

    AccountCancellationInfo getCancellationInfoByAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    String uploadCoverImage(String key, String myKey, String mACKey, String secKey, int seq) throws BusinessException;

    List<WebUrlInfo> listWebUrls(int key) throws BusinessException;

    boolean modifyNickName(String key, int seq) throws BusinessException;

    boolean deleteChannel(String key, int seq, int channels) throws BusinessException;

    boolean deleteDevice(String deviceId, String isOnName, int setOnName) throws BusinessException;

    boolean isDeviceItemReady(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean setTimeSlices(String key, String myKey, List<TimeSlice> mACKey, int type) throws BusinessException;

    boolean setDeviceList(String key, List<String> value, int type) throws BusinessException;

    boolean sendJjEvents(List<com.mm.android.mobilecommon.jjevent.bean.EventBean> key, int value) throws BusinessException;

    /**
     * queryChannelUpgradeStatus has the same parameter and return types. Confusing the two
     * compiles silently.
     */
    UpgradeStatusInfo getChannelUpgradeStatus(String key, String myKey, int mACKey) throws BusinessException;

    UniUserInfo.UserIcon modifyUserIcon(String key, int seq) throws BusinessException;

    boolean clearRecords(int seq) throws BusinessException;

    boolean checkAccountBound(UniAccountUniversalInfo key, int type) throws BusinessException;

    boolean setFaultDetection(String key, int myKey, int mACKey) throws BusinessException;

    boolean getConfigEnable(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean setDeviceAccount(String key, String myKey, String mACKey, String type, int seq) throws BusinessException;

    boolean resetTimeSlices(String key, String myKey, List<TimeSlice> mACKey, int type) throws BusinessException;

    boolean unbindList(String devId, List<String> channelIds, int type) throws BusinessException;

    /**
     * As with setChannelSelection, a false from get on the returned SparseBooleanArray can mean an
     * explicit false or a channel that is not in the result. Use indexOfKey to tell the two apart.
     */
    SparseBooleanArray clearIds(String key, List<Integer> channelIds, int seq) throws BusinessException;

    FamilyMember requestFamilyInfo(int key) throws BusinessException;

    SmartLockSnapKeyInfos querySnapKeys(String key, int type) throws BusinessException;

    /**
     * getAllLinkages lists linkages from a single int. setLinkage writes one LinkageInfo, and
     * setLinkages writes a whole list.
     */
    List<LinkageInfo> getLinkages(String key, String myKey, int seq) throws BusinessException;

    boolean clearChannel(String key, int seq, int myKey) throws BusinessException;

    boolean deleteKeyAlias(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean loginWithPassword(String key, String myKey, String mACKey, String type, int seq) throws BusinessException;

    boolean requestBoolean(String key, String myKey, List<String> mACKey, int type) throws BusinessException;

    HoverAlarmInfo getHoverAlarm(String key, int type) throws BusinessException;

    SecretKeyInfo getSecretKey(String key, String myKey, String mACKey, int type) throws BusinessException;

    UpgradeInfo getChannelUpgradeInfo(String key, String myKey, int mACKey) throws BusinessException;

    List<SignalStrengthInfo> getSignalStrength(String key, List<String> myKey, int value) throws BusinessException;

    boolean getRealNameAuthStatus(int key) throws BusinessException;

    boolean startChannel(String key, int type, int seq) throws BusinessException;

    boolean setCruiseConfig(String key, String myKey, List<CruiseConfig> value, int type) throws BusinessException;

    AddApResult addAp(String key, String myKey, int type) throws BusinessException;

    DeviceAddInfo getDeviceAddInfo(String key, String myKey, String value, int type) throws BusinessException;

    /**
     * Same parameter and return types as queryDeviceElectric, so a call to the wrong one
     * compiles.
     */
    DeviceEletricInfo getDeviceElectric(String key, int value) throws BusinessException;

    /**
     * getBannerList, getPlatList and getStringByRole also map one int to a String, so a wrong pick
     * compiles.
     */
    String getSquareLives(int type) throws BusinessException;

    boolean updateAbilities(String key, List<String> myKey, int mACKey) throws BusinessException;

    String getBannerList(int key) throws BusinessException;

    String queryOrderStatus(String key, String myKey, int mACKey) throws BusinessException;

    boolean queryLock(String key, int myKey) throws BusinessException;

    boolean setChannelName(String key, String myKey, String mACKey, int type) throws BusinessException;

    UniPushConfigInfo getPushConfig(String key, String myKey, int mACKey) throws BusinessException;

    String getPlatList(int key) throws BusinessException;

    List<DevKeyInfo> getDevKeys(String key, int type) throws BusinessException;

    boolean updateMotionRegion(String key, String myKey, String mACKey, int type) throws BusinessException;

    String getStringByRole(int key) throws BusinessException;

    boolean isOnline(String key, int myKey) throws BusinessException;

    boolean changePassword(String key, String myKey, int mACKey) throws BusinessException;

    boolean unbindDevice(String key, String myKey, String mACKey, int type) throws BusinessException;

    boolean stopSiren(String key, int myKey) throws BusinessException;

    /**
     * Reading the state goes through queryLock(String, int), which returns boolean.
     */
    boolean setLock(String key, String value, int type) throws BusinessException;

    boolean clearDeviceAccount(String key, String myKey, String mACKey, int type) throws BusinessException;

    /**
     * Identical in signature to querySiren. The compiler cannot flag a mix-up
     * between them.
     */
    SoundCameraStatusInfo startSiren(String key, String myKey, int mACKey) throws BusinessException;

    DeviceEletricInfo queryDeviceElectric(String key, int value) throws BusinessException;

    boolean setReverseMode(String key, String myKey, String mACKey, int type) throws BusinessException;

    SoundCameraStatusInfo querySiren(String key, String myKey, int mACKey) throws BusinessException;

    /**
     * Same parameter and return types as getDeviceWifiState. Only the name distinguishes the two
     * calls.
     */
    WifiStateInfo getWifiStateById(String key, int myKey) throws BusinessException;

    boolean stopChannelDetail(String key, String myKey, String mACKey, int type) throws BusinessException;

    DeviceAddDetail getDeviceAddResult(String key, String myKey, int type) throws BusinessException;

    /**
     * getFriendSharedDevices takes exactly the same parameters and returns the same type. Only
     * the name chooses between them.
     */
    List<MyFriendDeviceDetailInfo> getFriendUnsharedDevices(long key, int type, boolean myKey, String mACKey, int value) throws BusinessException;

    /**
     * getSystemMessages takes the same (long, int, int) parameters, but its list holds
     * UniSystemMessageInfo.
     */
    List<UniUserPushMessageInfo> getUserPushMessages(long key, int type, int myKey) throws BusinessException;

    WifiStateInfo getDeviceWifiState(String key, int myKey) throws BusinessException;

    DHNetworkSignal getNetworkSignal(String key, int myKey) throws BusinessException;

    List<UniSystemMessageInfo> getSystemMessages(long key, int type, int myKey) throws BusinessException;

    String getDeviceAlias(String key, String myKey, int mACKey) throws BusinessException;

    DeviceTypeInfo getDeviceTypeInfo(String key, int myKey) throws BusinessException;

    boolean startChannelName(String key, String deviceId, int uuid) throws BusinessException;

    MotionRegionInfo getMotionRegion(String key, String deviceId, int devId) throws BusinessException;

    String getDeviceSerial(String key, int deviceId) throws BusinessException;

    /**
     * The long sits between the String and three ints. Any two of the three ints can be swapped
     * unnoticed.
     */
    List<UnlockRecordInfo> getUnlockRecords(String key, long deviceId, int cid, int devId, int type) throws BusinessException;

    VerifyEncryptInfo getVerifyEncryptInfo(String key, String deviceId, int uuid) throws BusinessException;

    DHDevice fetchDevice(String key, int deviceId) throws BusinessException;

    List<AD2DataDetailsInfo> getAD2DataDetails(String key, int deviceId) throws BusinessException;

    boolean unbindChannel(String key, String deviceId, int uuid) throws BusinessException;

    SirenDurationInfo getSirenDuration(String key, int deviceId) throws BusinessException;

    boolean resumeChannel(String key, String deviceId, int uuid) throws BusinessException;

    UniUserInfo registerAccount(UniAccountUniversalInfo key, int deviceId) throws BusinessException;

    List<UniSystemMessageInfo> listSystemMessagesByType(int key) throws BusinessException;

    List<MyFriendDeviceDetailInfo> getFriendSharedDevices(long key, int type, boolean myKey, String mACKey, int value) throws BusinessException;

    /**
     * Same parameter types and return type as getAlarmList. Picking the wrong method, or
     * swapping any two Strings or the two longs, still compiles.
     */
    List<UniAlarmMessageInfo> getApAlarmList(String key, String cid, String devId, String uuid, long remoteIp, long remotePort, int cellId, int screenWidth) throws BusinessException;

    /**
     * listDeviceElectricInfos and listWifiStates share the (String, List<Integer>, int) parameter
     * shape. clearIds takes the same types but returns a SparseBooleanArray.
     */
    List<StatInfo> queryChannelValues(String key, List<Integer> myKey, int type) throws BusinessException;

    /**
     * queryDeviceUpgradeInfo takes the same String and int and returns the same type, so only the
     * name separates them.
     */
    UpgradeInfo getDeviceUpgradeInfo(String key, int myKey) throws BusinessException;

    UpgradeStatusInfo queryChannelUpgradeStatus(String key, String myKey, int mACKey) throws BusinessException;

    UpgradeInfo queryDeviceUpgradeInfo(String key, int value) throws BusinessException;

    /**
     * setTimeSlices and resetTimeSlices accept the same List<TimeSlice> type, with an extra String
     * before it.
     */
    List<TimeSlice> getTimeSlices(String key, String myKey, int type) throws BusinessException;

    List<UniClientLoginInfo> getClientLoginHistory(int key, int type) throws BusinessException;

    /**
     * Same signature as requestDeviceRecords, both taking a PageQuery and an int and returning a
     * RecordInfo list.
     */
    List<RecordInfo> requestEventRecords(PageQuery key, int type) throws BusinessException;

    List<CollectionPointInfo> getCollectionPoints(String key, String myKey, int seq) throws BusinessException;

    List<UniLinkageMessageInfo> getLinkageMessages(String key, String myKey, long seq, int mACKey) throws BusinessException;

    List<DeviceEletricInfo> listDeviceElectricInfos(String key, List<Integer> myKey, int mACKey) throws BusinessException;

    /**
     * The input element type is what listDeviceLites returns, so a lite list can be passed
     * straight in to get full DHDevice objects.
     */
    List<DHDevice> listDevicesFromLite(List<DHDeviceLite> key, int seq) throws BusinessException;

    boolean deleteFamilyMember(long key, int type) throws BusinessException;

    boolean deleteChannelIndex(String devId, String key, int type, int seq) throws BusinessException;

    boolean verifyRtspPassword(String key, String myKey, String mACKey, int type) throws BusinessException;

    /**
     * The setSwitchState default passes its five arguments here in the same order.
     */
    boolean setChannelDetail(String key, String myKey, String value, String valueKey, int type) throws BusinessException;

    boolean deleteDeviceExtra(String key, String myKey, String mACKey, String type, String value, int seq) throws BusinessException;

    boolean setLinkages(String key, String myKey, List<LinkageInfo> value, int type) throws BusinessException;

    RecordInfo requestAlarmRecord(String key, String myKey, String value, int type) throws BusinessException;

    UniPublicLiveInfo closePublicLive(String key, String value, int type) throws BusinessException;

    List<ServerInfo> getServerInfos(int key) throws BusinessException;

    List<WifiStateInfo> listWifiStates(String key, List<Integer> myKey, int value) throws BusinessException;

    List<RecordInfo> getRecordList(String key, long myKey, String mACKey, int type) throws BusinessException;

    boolean bindAccount(UniAccountUniversalInfo key, int value) throws BusinessException;

    boolean resetPtz(String key, int value) throws BusinessException;

    boolean setSirenDuration(String key, int value, int mACKey) throws BusinessException;

    boolean verifyOrder(String keyWlan, String myKey, String mACKey, String valueKey, int value) throws BusinessException;

    /**
     * deleteApAlarms has the same (String, String, List<Long>, int) parameter types. Only the name
     * picks between them.
     */
    boolean deleteAlarms(String keyWlan, String myKey, List<Long> mACKey, int type) throws BusinessException;

    boolean deleteRecords(List<RecordInfo> key, int type) throws BusinessException;

    boolean updateDeviceConfig(String key, String myKey, String mACKey, boolean type, int seq) throws BusinessException;

    boolean deleteApAlarms(String devId,String week,List<Long> cid,int type) throws BusinessException;

    boolean deleteMessages(List<Long> key,int cid) throws BusinessException;

    /**
     * Its parameter types match requestRecordFlags exactly, so a call to the wrong one still
     * compiles. Go by the declared types: the parameter named year is a
     * RecordInfo.RecordEventType.
     */
    boolean[] requestEventRecordFlags(String devId, String cid, int day, int month, RecordInfo.RecordEventType year, int place) throws BusinessException;

    /**
     * Besides the key list, this takes a Map from String to a list of Strings, ahead of the
     * trailing int.
     */
    AbilityStatusInfo getAbilityStatus(String key, List<String> myKey, Map<String, List<String>> mACKey, int value) throws BusinessException;

    UniImageValidCodeInfo getImageValidCode(int key, int type, int seq) throws BusinessException;

    /**
     * The two doubles come first and can be swapped without a compile error.
     */
    UniLoginInfo getLoginToken(double key, double type, int seq) throws BusinessException;

    UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType key, String value, int type) throws BusinessException;

    boolean isThirdAccountBound(UniAccountUniversalInfo.ThirdAccountType key, String value, int type) throws BusinessException;

    boolean checkAccountRegistered(UniAccountUniversalInfo key, int value) throws BusinessException;

    int queryPtzStatus(String key, int value) throws BusinessException;

    WifiStateInfo getChannelWifiState(String key, int myKey, int mACKey) throws BusinessException;

    /**
     * Unlike most methods here, the int comes before the String.
     */
    String requestCancelMediaTask(int key, String myKey) throws BusinessException;

    String addCollectionPoint(String key, String myKey, CollectionPointInfo value, int type, boolean mACKey, String wlan, int mode) throws BusinessException;

    /**
     * Per the HashMap contract, get on the returned map yields null for a key with no message, so
     * callers must check before use.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> key, int type) throws BusinessException;

    List<LinkageInfo> getAllLinkages(int key) throws BusinessException;

    UniAlarmMessageInfo getAlarmMessage(String devId, String cid, long type, String op, int mode) throws BusinessException;

    UniSystemMessageInfo getSystemMessage(long key, int type) throws BusinessException;

    List<ReportStrategyListInfo> requestReportStrategyList(int key, int type) throws BusinessException;

    List<DHDeviceLite> listDeviceLites(long key, int type, String myKey, String mACKey, int value) throws BusinessException;

    List<VideoMessageInfo> getVideoMessages(long key, String myKey, String mACKey, int type, int seq) throws BusinessException;

    WechatPayOrderInfo createPayOrder(long key, String myKey, int type, int seq) throws BusinessException;

    List<CloudStorageInfo> getCloudStorageInfo(ChannelRequest key, int type) throws BusinessException;

    List<RecordInfo> requestDeviceRecords(PageQuery key, int type) throws BusinessException;

    List<CallRecordInfo> getCallRecords(String key, long myKey, int mACKey, int type, int seq) throws BusinessException;

    List<ChargeServiceDetailInfo> queryChargeServiceDetails(String key, String myKey, int mACKey) throws BusinessException;

    /**
     * This shares its exact parameter list with getApAlarmList: four Strings, two longs
     * and two ints. Any String or long can be passed in the wrong slot without a compile error, so
     * check argument order against this declaration.
     */
    List<UniAlarmMessageInfo> getAlarmList(String key, String cid, String devId, String uuid, long info, long vms, int value, int valuem) throws BusinessException;

    List<GearInfo> getGears(String key, List<String> myKey, int mACKey) throws BusinessException;

    /**
     * Because of the wildcard, a list of any ChannelMessageRequest subtype is accepted. An
     * implementation can read its elements but cannot add to it, apart from null.
     */
    List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<? extends ChannelMessageRequest> key, boolean beta, int type) throws BusinessException;

    // Other names that callers use for some of the calls above; each hands on to the one named.

    default ResponseMapInfo queryResponseMap(String devId, int channel) throws BusinessException {
        // Both arguments are passed unchanged to getDeviceLightMode. The result of
        // getDeviceLightDuration is never reached through this alias.
        return getDeviceLightMode(devId, channel);
    }

    default List<GearInfo> getGearInfos(String key, List<String> myKey, int mACKey) throws BusinessException {
        // Because this is a default, an implementation may override it, and it then no longer goes
        // through getGears.
        return getGears(key, myKey, mACKey);
    }

    default List<SignalStrengthInfo> getSignalStrengths(String key, List<String> myKey, int value) throws BusinessException {
        return getSignalStrength(key, myKey, value);
    }

    default List<CollectionPointInfo> queryChannels(String key, String myKey, int seq) throws BusinessException {
        // The alias name says channels, but the value is the CollectionPointInfo list from
        // getCollectionPoints, unchanged.
        return getCollectionPoints(key, myKey, seq);
    }

    default MotionRegionInfo queryMotionRegion(String key, String deviceId, int devId) throws BusinessException {
        return getMotionRegion(key, deviceId, devId);
    }

    default String queryReverseState(String devId, String key, int type) throws BusinessException {
        // The arguments keep their order, devId then key, so callers of either name pass identical
        // lists.
        return getReverseMode(devId, key, type);
    }

    default DeviceShareInfo getShareInfo(String devId, String key, int seq) throws BusinessException {
        return getDeviceShareInfo(devId, key, seq);
    }

    default DeviceShareInfo getChannelShareInfo(String devId, String key, int seq) throws BusinessException {
        // This alias and getShareInfo both forward to getDeviceShareInfo with the same arguments.
        // The Handler overload of this name goes to a provider instead.
        return getDeviceShareInfo(devId, key, seq);
    }

    default DeviceShareInfo getShareCountInfo(String devId, String key, int type) throws BusinessException {
        // The target is getDeviceShareDetail, not getDeviceShareInfo, so this name and
        // getShareInfo can return different DeviceShareInfo values for equal arguments.
        return getDeviceShareDetail(devId, key, type);
    }

    default boolean setSwitchState(String key, String myKey, String value, String valueKey, int type) throws BusinessException {
        // The parameter names differ but the five arguments pass to setChannelDetail in the same
        // order.
        return setChannelDetail(key, myKey, value, valueKey, type);
    }

    default boolean setChannelEnabled(String devId, String sn, boolean useTtyType, int type) throws BusinessException {
        // Overload resolution on the second argument decides the target. A String there selects
        // this forwarder to setDeviceFlag, and an int selects the abstract setChannelEnabled.
        return setDeviceFlag(devId, sn, useTtyType, type);
    }

    default boolean checkDeviceStatus(String key, String deviceId, int uuid) throws BusinessException {
        return startChannelName(key, deviceId, uuid);
    }

    default boolean updateChannelProperty(String key, String myKey, String mACKey, int type) throws BusinessException {
        // updateChannelInfo has the same signature and forwards to the same setChannelName, so the
        // two names are interchangeable.
        return setChannelName(key, myKey, mACKey, type);
    }

    default boolean updateChannelInfo(String key, String myKey, String mACKey, int type) throws BusinessException {
        return setChannelName(key, myKey, mACKey, type);
    }

    default boolean setConfigEnable(String key, String myKey, String mACKey, boolean type, int seq) throws BusinessException {
        // The boolean goes into the slot updateDeviceConfig names type. getConfigEnable is
        // unrelated to this forwarder: it has its own (String, String, String, int) signature.
        return updateDeviceConfig(key, myKey, mACKey, type, seq);
    }

    default boolean clearChannelIndex(String devId, String channelId, int option, int simCard) throws BusinessException {
        return setChannelValue(devId, channelId, option, simCard);
    }

    default boolean setChannelLevel(String devId, String key, int type, int seq) throws BusinessException {
        return deleteChannelIndex(devId, key, type, seq);
    }

    default boolean setChannelMode(String key, String myKey, String mACKey, int type) throws BusinessException {
        return updateMotionRegion(key, myKey, mACKey, type);
    }

    default int upgradeFirmware(String devId, String key, int type) throws BusinessException {
        return getChannelBattery(devId, key, type);
    }

    default String requestString(String devId, String key, int type) throws BusinessException {
        return setSceneMode(devId, key, type);
    }

    default SoundCameraStatusInfo getSoundCameraStatus(String key, String myKey, int mACKey) throws BusinessException {
        return startSiren(key, myKey, mACKey);
    }

    default SoundCameraStatusInfo querySoundCameraStatus(String key, String myKey, int mACKey) throws BusinessException {
        // The arguments pass to querySiren in the same order, and its SoundCameraStatusInfo is
        // returned as is.
        return querySiren(key, myKey, mACKey);
    }

    default boolean synchronizeAlarmDevice(String devId, String key, int type) throws BusinessException {
        return queryTimeLineState(devId, key, type);
    }

    // Asynchronous forms the main screen (lc.main.MainActivity) uses: each answers its handler
    // with what 1 and the result, or the error.

    /** The channel's share info; the channel provider also keeps its shared-to-others state. */
    default void getChannelShareInfo(String deviceId, String channelId, Handler handler) {
        // Nothing in this interface's implementation is called, so overriding getDeviceShareInfo
        // does not change what this form delivers.
        ProviderFactory.getDHChannelNetProvider().getChannelShareInfo(deviceId, channelId, handler);
    }

    /**
     * The parameters are final so the anonymous HandlerRunnable below can read them inside doWork.
     */
    default void getApShareInfo(final String deviceId, final String apId, Handler handler) {
        // The new instance is neither assigned nor returned, so this method gives the caller no
        // handle on it.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Through getShareCountInfo this reaches getDeviceShareDetail, with apId as the
                // key and 15000 as the type. A BusinessException here leaves doWork before any
                // message is built.
                DeviceShareInfo info = getShareCountInfo(deviceId, apId, 15000);
                // When no handler is available the result is dropped and nothing is sent.
                if (getHandler() != null) {
                    // Per Android's Message API, obtainMessage sets what to 1 and obj to the info,
                    // and sendToTarget posts it to that handler. A null info is still posted, with
                    // obj null.
                    getHandler().obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /** The channel ids that have cloud storage (a List of String). */
    default void queryCloudStorage(final ChannelRequest channel, Handler handler) {
        // This uses the same wrapper pattern as getApShareInfo, so the same rules apply to handler
        // lookup and to exceptions leaving doWork.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // A fresh list is made on each run, so results from separate calls never mix.
                List<String> channelIds = new ArrayList<>();
                // getCloudStorageInfo is called with 15000 as its int and must return a list
                // rather than null, since the loop iterates it directly. Items are read in the
                // list's own order.
                for (CloudStorageInfo info : getCloudStorageInfo(channel, 15000)) {
                    // Each id is added as returned, so duplicates and null ids stay in the list.
                    // An empty storage list still produces a message carrying an empty list.
                    channelIds.add(info.getChannelId());
                }
                // If the handler is gone, the collected ids are discarded.
                if (getHandler() != null) {
                    // The message carries what 1 and the List of channel id Strings as its obj.
                    getHandler().obtainMessage(1, channelIds).sendToTarget();
                }
            }
        };
    }
}
