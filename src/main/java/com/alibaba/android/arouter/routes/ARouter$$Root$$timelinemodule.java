/*
 * Maps group TimeLineModule to its route group class; the spelling differs in case from
 * timelinemodule, and the router compares group names exactly.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$timelinemodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("TimeLineModule", ARouter$$Group$$TimeLineModule.class);
  }
}
