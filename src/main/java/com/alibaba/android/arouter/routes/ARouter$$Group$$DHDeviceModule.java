/*
 * Fills the router's path table for the "dhdevicemodule" group with ten activity routes and six
 * provider routes. The router calls loadInto with the map it uses for lookups. Each put binds a
 * mixed-case path key to a RouteMeta that holds the route type, target class, lowercased path and
 * group name. Activity entries are started as screens. Provider entries are resolved to provider
 * objects instead.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.devicemodule.base.cache.DeviceCacheManager;
import com.mm.android.devicemodule.base.cache2.ChannelCacheProvider;
import com.mm.android.devicemodule.base.cache2.DeviceCacheProvider;
import com.mm.android.devicemodule.base.netprovider.ApNetProvider;
import com.mm.android.devicemodule.base.netprovider.ChannelNetProvider;
import com.mm.android.devicemodule.base.netprovider.DHDeviceNetProvider;
import com.mm.android.devicemodule.devicemainpage.p_detail.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemainpage.p_dragsort.DeviceSortActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_devicelist.DeviceListActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.devicemodule.devicemanager.p_sos.SOSAlarmActivity;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;

import java.util.Map;

/**
 * Holds no state and only writes into the map it is given. Calling loadInto twice re-puts the same
 * sixteen keys, and Map.put replaces each earlier value rather than adding a second entry.
 */
public class ARouter$$Group$$DHDeviceModule implements IRouteGroup {
  /**
   * Every entry here passes null for typed parameters, -1 as priority and Integer.MIN_VALUE as
   * extra. Only the type, class, path and group differ from line to line.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Within each route type the keys run in alphabetical order. A new route can be added at any
    // point in the list, because lookup is by key and not by position.
    atlas.put("/DHDeviceModule/activity/DefenceSettingActivity", RouteMeta.build(RouteType.ACTIVITY, DefenceSettingActivity.class, "/dhdevicemodule/activity/defencesettingactivity", "dhdevicemodule", null, -1, -2147483648));
    // This DeviceDetailActivity comes from the device main-page package. The "devicemodule" group
    // maps a different class with the same simple name under its own key, so the two entries never
    // overwrite each other.
    atlas.put("/DHDeviceModule/activity/DeviceDetailActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceDetailActivity.class, "/dhdevicemodule/activity/devicedetailactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/DeviceListActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceListActivity.class, "/dhdevicemodule/activity/devicelistactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/DeviceSettingActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceSettingActivity.class, "/dhdevicemodule/activity/devicesettingactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/DeviceSortActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceSortActivity.class, "/dhdevicemodule/activity/devicesortactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/NotificationsSettingActivity", RouteMeta.build(RouteType.ACTIVITY, NotificationsSettingActivity.class, "/dhdevicemodule/activity/notificationssettingactivity", "dhdevicemodule", null, -1, -2147483648));
    // Shows the case change: the key segment "SOSAlarmActivity" is stored in the path as
    // "sosalarmactivity". Only the key itself matches a lookup in this map.
    atlas.put("/DHDeviceModule/activity/SOSAlarmActivity", RouteMeta.build(RouteType.ACTIVITY, SOSAlarmActivity.class, "/dhdevicemodule/activity/sosalarmactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/SmartCruiseActivity", RouteMeta.build(RouteType.ACTIVITY, SmartCruiseActivity.class, "/dhdevicemodule/activity/smartcruiseactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/VideoEncryptionActivity", RouteMeta.build(RouteType.ACTIVITY, VideoEncryptionActivity.class, "/dhdevicemodule/activity/videoencryptionactivity", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/activity/VoiceInteractionActivity", RouteMeta.build(RouteType.ACTIVITY, VoiceInteractionActivity.class, "/dhdevicemodule/activity/voiceinteractionactivity", "dhdevicemodule", null, -1, -2147483648));
    // From here on, entries use RouteType.PROVIDER. The key names "DHApNetProvider" while the
    // class is ApNetProvider, so callers must request the key string and not the class name.
    atlas.put("/DHDeviceModule/provider/DHApNetProvider", RouteMeta.build(RouteType.PROVIDER, ApNetProvider.class, "/dhdevicemodule/provider/dhapnetprovider", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/provider/DHChannelNetProvider", RouteMeta.build(RouteType.PROVIDER, ChannelNetProvider.class, "/dhdevicemodule/provider/dhchannelnetprovider", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/provider/DHDeviceNetProvider", RouteMeta.build(RouteType.PROVIDER, DHDeviceNetProvider.class, "/dhdevicemodule/provider/dhdevicenetprovider", "dhdevicemodule", null, -1, -2147483648));
    // The key says "DHOldChannelCacheProvider", but the class it points to is ChannelCacheProvider
    // from the cache2 package. The same key-and-class mismatch applies on the next line.
    atlas.put("/DHDeviceModule/provider/DHOldChannelCacheProvider", RouteMeta.build(RouteType.PROVIDER, ChannelCacheProvider.class, "/dhdevicemodule/provider/dholdchannelcacheprovider", "dhdevicemodule", null, -1, -2147483648));
    atlas.put("/DHDeviceModule/provider/DHOldDeviceCacheProvider", RouteMeta.build(RouteType.PROVIDER, DeviceCacheProvider.class, "/dhdevicemodule/provider/dholddevicecacheprovider", "dhdevicemodule", null, -1, -2147483648));
    // DeviceCacheManager comes from the cache package, not cache2, and is registered as a provider
    // under a key that matches its class name.
    atlas.put("/DHDeviceModule/provider/DeviceCacheManager", RouteMeta.build(RouteType.PROVIDER, DeviceCacheManager.class, "/dhdevicemodule/provider/devicecachemanager", "dhdevicemodule", null, -1, -2147483648));
  }
}
