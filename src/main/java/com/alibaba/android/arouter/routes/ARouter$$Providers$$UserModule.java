package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.usermodule.provider.AccountProvider;

import java.util.Map;

/**
 * Provides only AccountControl. ActivityControl, from the same package, is registered by the
 * LCBridgeModule provider group instead.
 */
public class ARouter$$Providers$$UserModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.mm.android.unifiedapimodule.account.AccountControl", RouteMeta.build(RouteType.PROVIDER, AccountProvider.class, "/UserModule/provider/AccountProvider", "UserModule", null, -1, -2147483648));
  }
}
