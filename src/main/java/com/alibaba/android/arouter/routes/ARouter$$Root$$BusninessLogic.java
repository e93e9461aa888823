package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps the groups "CommonModule" and "DeviceCacheModule" to their route groups. Names are
 * case-sensitive, so the key "CommonModule" is separate
 * from "commonModule".
 */
public class ARouter$$Root$$BusninessLogic implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("CommonModule", ARouter$$Group$$CommonModule.class);
    routes.put("DeviceCacheModule", ARouter$$Group$$DeviceCacheModule.class);
  }
}
