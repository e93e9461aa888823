/*
 * Static lookup of service implementations registered with ARouter under path strings. Each
 * primary getter builds the route for its fixed path, calls navigation() and casts the returned
 * Object to its declared interface. This class caches nothing, so every call goes through ARouter.
 * The getters after the TimeLine one carry no path of their own and return whatever their matching
 * primary getter returns, so several names share one route.
 */
package com.mm.android.unifiedapimodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.account.AccountControl;
import com.mm.android.unifiedapimodule.account.ActivityControl;
import com.mm.android.unifiedapimodule.alarm.AlarmApi;
import com.mm.android.unifiedapimodule.appcore.AppApi;
import com.mm.android.unifiedapimodule.appcore.FuncControlProvider;
import com.mm.android.unifiedapimodule.appcore.ImageDecoderFactory;
import com.mm.android.unifiedapimodule.appcore.RecordApi;
import com.mm.android.unifiedapimodule.appcore.ServerApi;
import com.mm.android.unifiedapimodule.appcore.SystemInfoApi;
import com.mm.android.unifiedapimodule.channel.ChannelOperations;
import com.mm.android.unifiedapimodule.channel.ChannelRepository;
import com.mm.android.unifiedapimodule.cloud.CloudControl;
import com.mm.android.unifiedapimodule.collection.CollectionControl;
import com.mm.android.unifiedapimodule.collection.RecordControl;
import com.mm.android.unifiedapimodule.device.DeviceApi;
import com.mm.android.unifiedapimodule.device.DeviceCallbackApi;
import com.mm.android.unifiedapimodule.device.DeviceRepository;
import com.mm.android.unifiedapimodule.device2.DeviceControl;
import com.mm.android.unifiedapimodule.deviceadd.DeviceAddApi;
import com.mm.android.unifiedapimodule.deviceadd.DeviceAddStateApi;
import com.mm.android.unifiedapimodule.devicecontrol.ApKeyApi;
import com.mm.android.unifiedapimodule.devicecontrol.ConfigApi;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceManagerApi;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceStore;
import com.mm.android.unifiedapimodule.devicecontrol.LinkageApi;
import com.mm.android.unifiedapimodule.family.FamilyControl;
import com.mm.android.unifiedapimodule.media.MediaControl;
import com.mm.android.unifiedapimodule.message.MessageControl;
import com.mm.android.unifiedapimodule.message.MessagePushConfig;
import com.mm.android.unifiedapimodule.remote.CloudApiService;
import com.mm.android.unifiedapimodule.setting.FunctionConfigProvider;
import com.mm.android.unifiedapimodule.setting.SettingInfo;
import com.mm.android.unifiedapimodule.stream.StreamControl;
import com.mm.android.unifiedapimodule.tag.TagControl;

/**
 * Only static methods; the path strings are the sole link to implementations, so a mistyped path
 * still compiles and shows up only when its getter runs.
 */
public class ProviderFactory {

  public static RecordControl getRecordProvider() {
    // The cast is checked only at run time. If the object registered under this path does not
    // implement RecordControl, a ClassCastException is thrown here on the caller's thread. A null
    // from navigation() passes the cast and reaches the caller as null. The same holds for every
    // getter below.
    Object object = ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    return (RecordControl) object;
  }

  public static ServerApi getP2PProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    return (ServerApi) object;
  }

  public static MediaControl getShareProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/ShareProvider").navigation();
    return (MediaControl) object;
  }

  public static ChannelOperations getChannelProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/ChannelProvider").navigation();
    return (ChannelOperations) object;
  }

  public static ChannelRepository getDHOldChannelCacheProvider() {
    // The path lies under the DHDeviceModule group rather than apiModule, so the lookup depends on
    // that module's registration. Four aliases further down return this same object.
    Object object = ARouter.getInstance().build("/DHDeviceModule/provider/DHOldChannelCacheProvider").navigation();
    return (ChannelRepository) object;
  }

  public static DeviceApi getDeviceProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    return (DeviceApi) object;
  }

  public static DeviceRepository getDHOldDeviceCacheProvider() {
    Object object = ARouter.getInstance().build("/DHDeviceModule/provider/DHOldDeviceCacheProvider").navigation();
    return (DeviceRepository) object;
  }

  public static AppApi getAPPProvider() {
    // EventLogReportManager.uploadEvents takes its Context from this result before uploading;
    // getAppProvider below returns the same lookup.
    Object object = ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    return (AppApi) object;
  }

  public static FuncControlProvider getFuncControlProvider() {
    Object object = ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    return (FuncControlProvider) object;
  }

  public static SystemInfoApi getUserProvider() {
    // getSystemInfo returns this same lookup under another name.
    Object object = ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    return (SystemInfoApi) object;
  }

  public static DeviceControl getStatisticsProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    return (DeviceControl) object;
  }

  public static CloudApiService getSaasProvider() {
    // EventLogReportManager.uploadEvents calls reportEvents on the object returned here, compiled
    // against CloudApiService.
    Object object = ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    return (CloudApiService) object;
  }

  public static AccountControl getAccountProvider() {
    Object object = ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    return (AccountControl) object;
  }

  public static ActivityControl getAccountCustomProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    return (ActivityControl) object;
  }

  public static MessageControl getMessageProvider() {
    Object object = ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    return (MessageControl) object;
  }

  /** The message module's presenters' name for getMessageProvider. */
  public static MessageControl getMessageControl() {
    // Adds no lookup of its own, so a change to the message route needs editing only in
    // getMessageProvider.
    return getMessageProvider();
  }

  public static MessagePushConfig getPushConfigProvider() {
    Object object = ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    // Shares the MessageModule group with getMessageProvider but resolves a different path, so the
    // two are separate registrations.
    return (MessagePushConfig) object;
  }

  public static StreamControl getReportProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/ReportProvider").navigation();
    return (StreamControl) object;
  }

  public static ImageDecoderFactory getDecodeProvider() {
    // The three playModule getters, for the decode, play and cloud record download paths, each
    // resolve their own path under that group.
    Object object = ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    return (ImageDecoderFactory) object;
  }

  public static TagControl getPlayProvider() {
    Object object = ARouter.getInstance().build("/playModule/provider/PlayProvider").navigation();
    return (TagControl) object;
  }

  public static RecordApi getCloudRecordDownloadProvider() {
    Object object = ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    return (RecordApi) object;
  }

  public static CollectionControl getDownloadDbProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/DownloadDbProvider").navigation();
    return (CollectionControl) object;
  }

  public static AlarmApi getAdvertiseProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/AdvertiseProvider").navigation();
    return (AlarmApi) object;
  }

  public static CloudControl getOrderProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/OrderProvider").navigation();
    return (CloudControl) object;
  }

  public static DeviceCallbackApi getDoorLockProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/DoorLockProvider").navigation();
    return (DeviceCallbackApi) object;
  }

  public static DeviceAddStateApi getDeviceAddProvider() {
    // Uses the DeviceAddModule group, while getDeviceAddCustomProvider below uses apiModule; the
    // two are separate lookups with different cast types.
    Object object = ARouter.getInstance().build("/DeviceAddModule/provider/DeviceAddProvider").navigation();
    return (DeviceAddStateApi) object;
  }

  public static DeviceAddApi getDeviceAddCustomProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/DeviceAddCustomProvider").navigation();
    return (DeviceAddApi) object;
  }

  public static DeviceManagerApi getDHDeviceNetProvider() {
    Object object = ARouter.getInstance().build("/DHDeviceModule/provider/DHDeviceNetProvider").navigation();
    return (DeviceManagerApi) object;
  }

  public static ConfigApi getDHChannelNetProvider() {
    Object object = ARouter.getInstance().build("/DHDeviceModule/provider/DHChannelNetProvider").navigation();
    return (ConfigApi) object;
  }

  public static LinkageApi getDHApNetProvider() {
    Object object = ARouter.getInstance().build("/DHDeviceModule/provider/DHApNetProvider").navigation();
    return (LinkageApi) object;
  }

  public static ApKeyApi getDHDeviceCustomProvider() {
    Object object = ARouter.getInstance().build("/apiModule/provider/DHDeviceCustomProvider").navigation();
    return (ApKeyApi) object;
  }

  public static DeviceStore getDeviceCacheManager() {
    // Unlike the other DHDeviceModule paths, this one ends in DeviceCacheManager with no Provider
    // suffix; the string must match the registration exactly.
    Object object = ARouter.getInstance().build("/DHDeviceModule/provider/DeviceCacheManager").navigation();
    return (DeviceStore) object;
  }

  public static FunctionConfigProvider getFunctionConfigProvider() {
    // Both OEMConfigModule getters resolve separate paths in that group and cast to different
    // interfaces.
    Object object = ARouter.getInstance().build("/OEMConfigModule/provider/FunctionConfigProvider").navigation();
    return (FunctionConfigProvider) object;
  }

  public static SettingInfo getServerConfigProvider() {
    Object object = ARouter.getInstance().build("/OEMConfigModule/provider/ServerConfigProvider").navigation();
    return (SettingInfo) object;
  }

  public static FamilyControl getTimeLineProvider() {
    Object object = ARouter.getInstance().build("/TimeLineModule/provider/TimeLineProvider").navigation();
    return (FamilyControl) object;
  }
  // The names other callers use for the getters above; each hands on to its getter.

  public static AppApi getAppProvider() {
    // A pure delegate with no route of its own, so changing getAPPProvider's path changes this
    // result too.
    return getAPPProvider();
  }

  public static ApKeyApi getDeviceCustomProvider() {
    return getDHDeviceCustomProvider();
  }

  public static DeviceRepository getOldDeviceCacheProvider() {
    // getOldDeviceCacheProvider, getDHDeviceCacheProvider, getDeviceRepository and getDeviceCache
    // all return the DHOldDeviceCacheProvider lookup, so changing that route changes all four
    // together.
    return getDHOldDeviceCacheProvider();
  }

  public static DeviceRepository getDHDeviceCacheProvider() {
    return getDHOldDeviceCacheProvider();
  }

  public static DeviceRepository getDeviceRepository() {
    return getDHOldDeviceCacheProvider();
  }

  public static DeviceRepository getDeviceCache() {
    return getDHOldDeviceCacheProvider();
  }

  public static ChannelRepository getOldChannelCacheProvider() {
    // getOldChannelCacheProvider, getChannelCacheProvider and getChannelRepository all return the
    // DHOldChannelCacheProvider lookup as ChannelRepository.
    return getDHOldChannelCacheProvider();
  }

  public static ChannelRepository getChannelCacheProvider() {
    return getDHOldChannelCacheProvider();
  }

  public static ChannelRepository getChannelRepository() {
    return getDHOldChannelCacheProvider();
  }

  public static SystemInfoApi getSystemInfo() {
    return getUserProvider();
  }

  public static DeviceControl getStatistics() {
    // getStatistics, getAnalyticsProvider, getEventProvider, getEventTracker and
    // getPageLifecycleProvider all return the StatisticsProvider lookup cast to DeviceControl, so
    // all five move together with that route.
    return getStatisticsProvider();
  }

  public static DeviceControl getAnalyticsProvider() {
    return getStatisticsProvider();
  }

  public static DeviceControl getEventProvider() {
    return getStatisticsProvider();
  }

  public static DeviceControl getEventTracker() {
    return getStatisticsProvider();
  }

  public static DeviceControl getPageLifecycleProvider() {
    return getStatisticsProvider();
  }
}
