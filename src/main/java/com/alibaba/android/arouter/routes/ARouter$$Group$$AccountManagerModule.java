/*
 * Registers the one route in the "accountmanagermodule" group, binding its path key to the
 * login-history activity class so the router can find and start it by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.lc.history.UserLoginHistoryActivity;

import java.util.Map;

public class ARouter$$Group$$AccountManagerModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed case while the stored path and group are lowercase, so a lookup
    // in this map must use the exact key string.
    atlas.put("/AccountManagerModule/activity/UserLoginHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, UserLoginHistoryActivity.class, "/accountmanagermodule/activity/userloginhistoryactivity", "accountmanagermodule", null, -1, -2147483648));
  }
}
