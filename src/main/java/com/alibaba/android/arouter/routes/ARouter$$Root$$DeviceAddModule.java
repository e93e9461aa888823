/*
 * Maps group DeviceAddModule to its route group class, whose routes the router loads the first
 * time a path in that group is requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$DeviceAddModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DeviceAddModule", ARouter$$Group$$DeviceAddModule.class);
  }
}
