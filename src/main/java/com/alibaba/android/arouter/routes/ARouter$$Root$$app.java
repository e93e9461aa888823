/*
 * Maps three groups, AccountManagerModule, MediaPlayModule and app, to their route group classes;
 * each group name reaches one class only, since a repeated put replaces the earlier one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("AccountManagerModule", ARouter$$Group$$AccountManagerModule.class);
    routes.put("MediaPlayModule", ARouter$$Group$$MediaPlayModule.class);
    routes.put("app", ARouter$$Group$$app.class);
  }
}
