/*
 * Registers the one route in the "devicemodule" group, an activity that the router starts by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;

import java.util.Map;

public class ARouter$$Group$$DeviceModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This class is the device-manager module's DeviceDetailActivity. It is distinct from the
    // same-named class under "/DHDeviceModule/...", and the different key keeps the two apart.
    atlas.put("/DeviceModule/activity/DeviceDetailActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceDetailActivity.class, "/devicemodule/activity/devicedetailactivity", "devicemodule", null, -1, -2147483648));
  }
}
