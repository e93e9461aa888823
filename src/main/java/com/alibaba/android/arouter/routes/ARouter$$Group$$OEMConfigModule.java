/*
 * Registers the "oemconfigmodule" group, which holds three provider routes and no activities: app,
 * function and server configuration providers. The router resolves each one to an object instead
 * of starting a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;

import java.util.Map;

public class ARouter$$Group$$OEMConfigModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // All three keys match their class names, and the group string "oemconfigmodule" is the
    // lowercased form of the key's first path segment. Every entry passes null parameters,
    // priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/OEMConfigModule/provider/AppConfigProvider", RouteMeta.build(RouteType.PROVIDER, AppConfigProvider.class, "/oemconfigmodule/provider/appconfigprovider", "oemconfigmodule", null, -1, -2147483648));
    atlas.put("/OEMConfigModule/provider/FunctionConfigProvider", RouteMeta.build(RouteType.PROVIDER, FunctionConfigProvider.class, "/oemconfigmodule/provider/functionconfigprovider", "oemconfigmodule", null, -1, -2147483648));
    atlas.put("/OEMConfigModule/provider/ServerConfigProvider", RouteMeta.build(RouteType.PROVIDER, ServerConfigProvider.class, "/oemconfigmodule/provider/serverconfigprovider", "oemconfigmodule", null, -1, -2147483648));
  }
}
