/*
 * Registers seventeen LCBridge service implementations in the router's shared provider index, so
 * other modules can fetch them by interface. When the router starts, it calls loadInto with that
 * map. Each put stores a key, which is an interface's qualified name as text, together with a
 * RouteMeta naming the implementing class, its path and its group. A byType lookup then reads the
 * key, while each group (apiModule or commonModule here) must also be declared by the
 * LCBridgeModule root.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.lcbridgemodule.AdvertiseProvider;
import com.mm.android.lcbridgemodule.AppProvider;
import com.mm.android.lcbridgemodule.ChannelProvider;
import com.mm.android.lcbridgemodule.DeviceProvider;
import com.mm.android.lcbridgemodule.DoorLockProvider;
import com.mm.android.lcbridgemodule.DownloadDbProvider;
import com.mm.android.lcbridgemodule.FuncControlProvider;
import com.mm.android.lcbridgemodule.OrderProvider;
import com.mm.android.lcbridgemodule.P2PProvider;
import com.mm.android.lcbridgemodule.RecordProvider;
import com.mm.android.lcbridgemodule.ReportProvider;
import com.mm.android.lcbridgemodule.ShareProvider;
import com.mm.android.lcbridgemodule.StatisticsProvider;
import com.mm.android.lcbridgemodule.UserProvider;
import com.mm.android.lcbridgemodule.account.AccountCustomProvider;
import com.mm.android.lcbridgemodule.device.DHDeviceCustomProvider;
import com.mm.android.lcbridgemodule.deviceadd.DeviceAddCustomProvider;

import java.util.Map;

public class ARouter$$Providers$$LCBridgeModule implements IProviderGroup {
  /**
   * Map.put replaces any earlier value with the same key, so if another provider group loading
   * into the same map repeats a key, the group that loads last wins. The seventeen keys here are
   * all distinct.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // RouteMeta.build takes type, destination, path, group, parameter types, priority and extra,
    // in that order. Every entry here passes null parameter types, priority -1 and extra
    // Integer.MIN_VALUE, and the group repeats the path's first segment, for example commonModule
    // in /commonModule/provider/APPProvider.
    providers.put("com.mm.android.unifiedapimodule.appcore.AppApi", RouteMeta.build(RouteType.PROVIDER, AppProvider.class, "/commonModule/provider/APPProvider", "commonModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.appcore.FuncControlProvider", RouteMeta.build(RouteType.PROVIDER, FuncControlProvider.class, "/commonModule/provider/FuncControlProvider", "commonModule", null, -1, -2147483648));
    // A request for SystemInfoApi resolves to UserProvider; key and class names need not agree, so
    // trace lookups by the key string.
    providers.put("com.mm.android.unifiedapimodule.appcore.SystemInfoApi", RouteMeta.build(RouteType.PROVIDER, UserProvider.class, "/commonModule/provider/UserProvider", "commonModule", null, -1, -2147483648));
    // From this entry on the group is apiModule; only the first three entries use commonModule.
    providers.put("com.mm.android.unifiedapimodule.account.ActivityControl", RouteMeta.build(RouteType.PROVIDER, AccountCustomProvider.class, "/apiModule/provider/AccountCustomProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.alarm.AlarmApi", RouteMeta.build(RouteType.PROVIDER, AdvertiseProvider.class, "/apiModule/provider/AdvertiseProvider", "apiModule", null, -1, -2147483648));
    // The key carries the type argument as text, so only a lookup using this exact string, type
    // argument included, finds the entry.
    providers.put("com.mm.android.unifiedapimodule.channel.ChannelOperations<com.mm.android.mobilecommon.entity.UniChannelInfo>", RouteMeta.build(RouteType.PROVIDER, ChannelProvider.class, "/apiModule/provider/ChannelProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.devicecontrol.ApKeyApi", RouteMeta.build(RouteType.PROVIDER, DHDeviceCustomProvider.class, "/apiModule/provider/DHDeviceCustomProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.deviceadd.DeviceAddApi", RouteMeta.build(RouteType.PROVIDER, DeviceAddCustomProvider.class, "/apiModule/provider/DeviceAddCustomProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.device.DeviceApi", RouteMeta.build(RouteType.PROVIDER, DeviceProvider.class, "/apiModule/provider/DeviceProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.device.DeviceCallbackApi", RouteMeta.build(RouteType.PROVIDER, DoorLockProvider.class, "/apiModule/provider/DoorLockProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.collection.CollectionControl", RouteMeta.build(RouteType.PROVIDER, DownloadDbProvider.class, "/apiModule/provider/DownloadDbProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.cloud.CloudControl", RouteMeta.build(RouteType.PROVIDER, OrderProvider.class, "/apiModule/provider/OrderProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.appcore.ServerApi", RouteMeta.build(RouteType.PROVIDER, P2PProvider.class, "/apiModule/provider/P2PProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.collection.RecordControl", RouteMeta.build(RouteType.PROVIDER, RecordProvider.class, "/apiModule/provider/RecordProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.stream.StreamControl", RouteMeta.build(RouteType.PROVIDER, ReportProvider.class, "/apiModule/provider/ReportProvider", "apiModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.media.MediaControl", RouteMeta.build(RouteType.PROVIDER, ShareProvider.class, "/apiModule/provider/ShareProvider", "apiModule", null, -1, -2147483648));
    // The device2 segment keeps this key apart from device.DeviceApi, because keys compare as
    // whole strings.
    providers.put("com.mm.android.unifiedapimodule.device2.DeviceControl", RouteMeta.build(RouteType.PROVIDER, StatisticsProvider.class, "/apiModule/provider/StatisticsProvider", "apiModule", null, -1, -2147483648));
  }
}
