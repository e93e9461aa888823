/*
 * Maps two groups to their route group classes: DeviceManagerModule, and also DeviceModule, a name
 * that differs from this root's own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$DeviceManagerModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DeviceManagerModule", ARouter$$Group$$DeviceManagerModule.class);
    routes.put("DeviceModule", ARouter$$Group$$DeviceModule.class);
  }
}
