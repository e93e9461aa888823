/*
 * Registers the three device cache providers with ARouter. ARouter calls loadInto with its route
 * map, and each put stores one RouteMeta under the path declared in that provider's @Route
 * annotation, so looking up that path finds the implementing class. loadInto only fills the map it
 * is given and keeps no state.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.business.provider.ApCacheProviderImpl;
import com.android.business.provider.ChannelCacheProviderImpl;
import com.android.business.provider.DeviceCacheProviderImpl;

import java.util.Map;

/**
 * The business logic module's device cache providers, the paths ProviderManager asks for.
 */
public class ARouter$$Group$$DeviceCacheModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry is a PROVIDER route. The map key keeps the mixed case of the @Route path, while
    // the path and group stored in the RouteMeta are lower-case. The last three arguments are the
    // same in all three entries.
    atlas.put("/DeviceCacheModule/provider/ApCacheProvider", RouteMeta.build(RouteType.PROVIDER, ApCacheProviderImpl.class, "/devicecachemodule/provider/apcacheprovider", "devicecachemodule", null, -1, -2147483648));
    atlas.put("/DeviceCacheModule/provider/ChannelCacheProvider", RouteMeta.build(RouteType.PROVIDER, ChannelCacheProviderImpl.class, "/devicecachemodule/provider/channelcacheprovider", "devicecachemodule", null, -1, -2147483648));
    atlas.put("/DeviceCacheModule/provider/DeviceCacheProvider", RouteMeta.build(RouteType.PROVIDER, DeviceCacheProviderImpl.class, "/devicecachemodule/provider/devicecacheprovider", "devicecachemodule", null, -1, -2147483648));
  }
}
