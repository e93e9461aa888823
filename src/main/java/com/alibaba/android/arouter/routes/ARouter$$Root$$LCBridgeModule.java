/*
 * Maps groups apiModule and commonModule, the groups used by the LCBridgeModule provider entries,
 * to their route group classes; lower-case commonModule is distinct from CommonModule.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$LCBridgeModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("apiModule", ARouter$$Group$$apiModule.class);
    routes.put("commonModule", ARouter$$Group$$commonModule.class);
  }
}
