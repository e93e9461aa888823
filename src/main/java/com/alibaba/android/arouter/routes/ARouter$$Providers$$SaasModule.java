/*
 * Adds a single entry to the shared provider index that byType lookups consult, with no parameter
 * types, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.saasmodule.SaasProvider;

import java.util.Map;

/**
 * A lookup keyed by the CloudApiService name resolves to SaasProvider in group "SaasModule".
 */
public class ARouter$$Providers$$SaasModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path /SaasModule/provider/SaasProvider begins with the group name, which the SaasModule
    // root maps to its route group.
    providers.put("com.mm.android.unifiedapimodule.remote.CloudApiService", RouteMeta.build(RouteType.PROVIDER, SaasProvider.class, "/SaasModule/provider/SaasProvider", "SaasModule", null, -1, -2147483648));
  }
}
