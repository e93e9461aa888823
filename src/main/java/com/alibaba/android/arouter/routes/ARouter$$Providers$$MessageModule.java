/*
 * Registers the message module's two services, message control and push configuration, in the
 * shared provider index that byType lookups read. Both entries use group MessageModule, which the
 * MessageModule root maps to its route group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mm.android.messagemodule.provider.MessageProvider2;
import com.mm.android.messagemodule.push.PushConfigProvider;

import java.util.Map;

public class ARouter$$Providers$$MessageModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.mm.android.unifiedapimodule.message.MessageControl", RouteMeta.build(RouteType.PROVIDER, MessageProvider2.class, "/MessageModule/provider/MessageProvider", "MessageModule", null, -1, -2147483648));
    // Like the entry above, it passes no parameter types, priority -1 and extra Integer.MIN_VALUE.
    providers.put("com.mm.android.unifiedapimodule.message.MessagePushConfig", RouteMeta.build(RouteType.PROVIDER, PushConfigProvider.class, "/MessageModule/provider/PushConfigProvider", "MessageModule", null, -1, -2147483648));
  }
}
