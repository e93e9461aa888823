/*
 * Maps group OEMConfigModule, matching the OEM config provider entries, to its route group class;
 * names must match exactly, case included.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$OEMConfigModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("OEMConfigModule", ARouter$$Group$$OEMConfigModule.class);
  }
}
