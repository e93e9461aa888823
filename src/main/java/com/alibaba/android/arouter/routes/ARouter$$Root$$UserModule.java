package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The user module's root: indexes its group "UserModule" (login, account screens and the account
 * provider), as ARouter's compiler writes one root per module.
 */
public class ARouter$$Root$$UserModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("UserModule", ARouter$$Group$$UserModule.class);
  }
}
