/*
 * Fills the router's path table for the "devicemanagermodule" group with twelve activity routes
 * and six provider routes. Each put maps a mixed-case key to a RouteMeta built with the route
 * type, target class, lowercased path and group, and no typed parameters. Several keys do not
 * match the simple name of the class they point to, so any code that navigates here must use the
 * key strings exactly as written. Activity keys come first and provider keys second, each sorted
 * alphabetically.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.devicemanagermodule.alarm.RemindSettingActivity1;
import com.mm.android.devicemanagermodule.provider.AD2Provider;
import com.mm.android.devicemanagermodule.provider.ApProvider;
import com.mm.android.devicemanagermodule.provider.ChannelProvider;
import com.mm.android.devicemanagermodule.provider.DeviceProvider;
import com.mm.android.devicemanagermodule.provider.DoorKeyAsyncProvider;
import com.mm.android.devicemanagermodule.provider.DoorKeyProvider;
import com.mm.android.devicemanagermodule.cloudstorage.IntroduceStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.TrailStrategyDetailActivity;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.devicemanagermodule.deviceshare.DevicePowerDetailActivity;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareDetailActivity;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyBuyActivity;
import com.mm.android.devicemanagermodule.devicetransfer.DeviceTransferActivity;
import com.mm.android.devicemanagermodule.report.ReportActivity;
import com.mm.android.devicemanagermodule.speechinteraction.SpeechInteractionActivity;
import com.mm.android.devicemanagermodule.timedcruise.TimedCruiseActivity;

import java.util.Map;

/**
 * Stateless: loadInto only adds entries to the caller's map. Because puts with an already present
 * key replace the earlier value, repeated loading leaves exactly eighteen keys from this group.
 */
public class ARouter$$Group$$DeviceManagerModule implements IRouteGroup {
  /**
   * Every call uses priority -1 and extra Integer.MIN_VALUE. An entry whose route needs different
   * values would need its own arguments in place of these.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The cloud-storage purchase screen comes from the buycloud subpackage, while the other
    // strategy screens come from the cloudstorage package itself.
    atlas.put("/DeviceManagerModule/activity/BuyCloudActivity", RouteMeta.build(RouteType.ACTIVITY, BuyCloudActivity.class, "/devicemanagermodule/activity/buycloudactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/DevicePowerDetailActivity", RouteMeta.build(RouteType.ACTIVITY, DevicePowerDetailActivity.class, "/devicemanagermodule/activity/devicepowerdetailactivity", "devicemanagermodule", null, -1, -2147483648));
    // The key says "DeviceShareDetailActivity", but the class is ShareDetailActivity from the
    // p_share subpackage, and the stored path follows the key:
    // "/devicemanagermodule/activity/devicesharedetailactivity".
    atlas.put("/DeviceManagerModule/activity/DeviceShareDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ShareDetailActivity.class, "/devicemanagermodule/activity/devicesharedetailactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/DeviceTransferActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceTransferActivity.class, "/devicemanagermodule/activity/devicetransferactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/IntroduceStrategyActivity", RouteMeta.build(RouteType.ACTIVITY, IntroduceStrategyActivity.class, "/devicemanagermodule/activity/introducestrategyactivity", "devicemanagermodule", null, -1, -2147483648));
    // Both the key and the class end in "1", and the stored path keeps the digit as
    // "remindsettingactivity1".
    atlas.put("/DeviceManagerModule/activity/RemindSettingActivity1", RouteMeta.build(RouteType.ACTIVITY, RemindSettingActivity1.class, "/devicemanagermodule/activity/remindsettingactivity1", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/ReportActivity", RouteMeta.build(RouteType.ACTIVITY, ReportActivity.class, "/devicemanagermodule/activity/reportactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/SharedStrategyBuyActivity", RouteMeta.build(RouteType.ACTIVITY, SharedStrategyBuyActivity.class, "/devicemanagermodule/activity/sharedstrategybuyactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/SpeechInteractionActivity", RouteMeta.build(RouteType.ACTIVITY, SpeechInteractionActivity.class, "/devicemanagermodule/activity/speechinteractionactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/StorageStrategyActivity", RouteMeta.build(RouteType.ACTIVITY, StorageStrategyActivity.class, "/devicemanagermodule/activity/storagestrategyactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/TimedCruiseActivity", RouteMeta.build(RouteType.ACTIVITY, TimedCruiseActivity.class, "/devicemanagermodule/activity/timedcruiseactivity", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/activity/TrailStrategyDetailActivity", RouteMeta.build(RouteType.ACTIVITY, TrailStrategyDetailActivity.class, "/devicemanagermodule/activity/trailstrategydetailactivity", "devicemanagermodule", null, -1, -2147483648));
    // Provider routes begin here. AD2Provider, ApProvider, ChannelProvider and DeviceProvider each
    // sit under a key that matches the class name.
    atlas.put("/DeviceManagerModule/provider/AD2Provider", RouteMeta.build(RouteType.PROVIDER, AD2Provider.class, "/devicemanagermodule/provider/ad2provider", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/provider/ApProvider", RouteMeta.build(RouteType.PROVIDER, ApProvider.class, "/devicemanagermodule/provider/approvider", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/provider/ChannelProvider", RouteMeta.build(RouteType.PROVIDER, ChannelProvider.class, "/devicemanagermodule/provider/channelprovider", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/provider/DeviceProvider", RouteMeta.build(RouteType.PROVIDER, DeviceProvider.class, "/devicemanagermodule/provider/deviceprovider", "devicemanagermodule", null, -1, -2147483648));
    // The next key differs only by its trailing "1", yet it resolves to DoorKeyAsyncProvider, a
    // separate class. Because the keys differ, both entries stay in the map.
    atlas.put("/DeviceManagerModule/provider/DoorKeyProvider", RouteMeta.build(RouteType.PROVIDER, DoorKeyProvider.class, "/devicemanagermodule/provider/doorkeyprovider", "devicemanagermodule", null, -1, -2147483648));
    atlas.put("/DeviceManagerModule/provider/DoorKeyProvider1", RouteMeta.build(RouteType.PROVIDER, DoorKeyAsyncProvider.class, "/devicemanagermodule/provider/doorkeyprovider1", "devicemanagermodule", null, -1, -2147483648));
  }
}
