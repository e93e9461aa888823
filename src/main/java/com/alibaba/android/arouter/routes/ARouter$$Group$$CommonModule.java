/*
 * Registers the one route in the "commonmodule" group, binding its path key to a web activity
 * class that the router starts as a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.business.CommonWebActivity;

import java.util.Map;

public class ARouter$$Group$$CommonModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null declares no typed parameter map; -1 and -2147483648 (Integer.MIN_VALUE) fill the
    // priority and extra slots of RouteMeta.build.
    atlas.put("/CommonModule/activity/CommonWebActivity", RouteMeta.build(RouteType.ACTIVITY, CommonWebActivity.class, "/commonmodule/activity/commonwebactivity", "commonmodule", null, -1, -2147483648));
  }
}
