/*
 * Registers three configuration services from the OEM config module in the shared provider index,
 * keyed by interface names under the setting package. Each entry points at its class with a path
 * under /OEMConfigModule/provider/ and group OEMConfigModule, the group that the OEMConfigModule
 * root registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;

import java.util.Map;

public class ARouter$$Providers$$OEMConfigModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.mm.android.unifiedapimodule.setting.SettingBase", RouteMeta.build(RouteType.PROVIDER, AppConfigProvider.class, "/OEMConfigModule/provider/AppConfigProvider", "OEMConfigModule", null, -1, -2147483648));
    providers.put("com.mm.android.unifiedapimodule.setting.FunctionConfigProvider", RouteMeta.build(RouteType.PROVIDER, FunctionConfigProvider.class, "/OEMConfigModule/provider/FunctionConfigProvider", "OEMConfigModule", null, -1, -2147483648));
    // A lookup of SettingInfo yields ServerConfigProvider; key and class names differ, so the key
    // string alone decides which class a caller gets.
    providers.put("com.mm.android.unifiedapimodule.setting.SettingInfo", RouteMeta.build(RouteType.PROVIDER, ServerConfigProvider.class, "/OEMConfigModule/provider/ServerConfigProvider", "OEMConfigModule", null, -1, -2147483648));
  }
}
