/*
 * Maps group SaasModule to its route group class, so the SaasProvider path, which starts with
 * /SaasModule/, resolves to a known group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$SaasModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("SaasModule", ARouter$$Group$$SaasModule.class);
  }
}
