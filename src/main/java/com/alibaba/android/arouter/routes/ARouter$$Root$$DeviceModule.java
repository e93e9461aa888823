/*
 * Maps group DHDeviceModule to its route group; the group named DeviceModule is registered by the
 * DeviceManagerModule root instead.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$DeviceModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DHDeviceModule", ARouter$$Group$$DHDeviceModule.class);
  }
}
