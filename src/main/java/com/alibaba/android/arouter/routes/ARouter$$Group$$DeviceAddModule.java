/*
 * Registers the "deviceaddmodule" group: two activities for the add-device flow and Wi-Fi check,
 * plus one provider. The router fills its lookup map from these three puts, each keyed by a
 * mixed-case path and carrying a lowercased path and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.deviceaddmodule.DeviceAddActivity;
import com.mm.android.deviceaddmodule.provider.DeviceAddProvider;
import com.mm.android.deviceaddmodule.p_wificheck.WifiCheckActivity;

import java.util.Map;

public class ARouter$$Group$$DeviceAddModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/DeviceAddModule/activity/DeviceAddActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceAddActivity.class, "/deviceaddmodule/activity/deviceaddactivity", "deviceaddmodule", null, -1, -2147483648));
    atlas.put("/DeviceAddModule/activity/WifiCheckActivity", RouteMeta.build(RouteType.ACTIVITY, WifiCheckActivity.class, "/deviceaddmodule/activity/wificheckactivity", "deviceaddmodule", null, -1, -2147483648));
    // As a PROVIDER route, this entry is resolved to a DeviceAddProvider object rather than
    // launched, and the key matches the class name.
    atlas.put("/DeviceAddModule/provider/DeviceAddProvider", RouteMeta.build(RouteType.PROVIDER, DeviceAddProvider.class, "/deviceaddmodule/provider/deviceaddprovider", "deviceaddmodule", null, -1, -2147483648));
  }
}
