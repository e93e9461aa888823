/*
 * Registers the one route in the "saasmodule" group, a provider that the router resolves by path
 * to a SaasProvider object.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.saasmodule.SaasProvider;

import java.util.Map;

public class ARouter$$Group$$SaasModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key matches the class name, and the stored path is simply its lowercase form.
    atlas.put("/SaasModule/provider/SaasProvider", RouteMeta.build(RouteType.PROVIDER, SaasProvider.class, "/saasmodule/provider/saasprovider", "saasmodule", null, -1, -2147483648));
  }
}
