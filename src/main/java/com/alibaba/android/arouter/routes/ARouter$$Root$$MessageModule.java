/*
 * Maps group MessageModule, used by the message provider entries, to its route group class, which
 * is loaded on first navigation into that group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$MessageModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("MessageModule", ARouter$$Group$$MessageModule.class);
  }
}
