/*
 * Registers the "messagemodule" group: one activity that lists messages and two providers for
 * messages and push configuration. Each entry becomes a RouteMeta in the router's lookup map,
 * keyed by a mixed-case path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.messagemodule.provider.MessageProvider2;
import com.mm.android.messagemodule.push.PushConfigProvider;
import com.mm.android.messagemodule.ui.mvp.view.CommonMessageListActivity;

import java.util.Map;

public class ARouter$$Group$$MessageModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/MessageModule/activity/CommonMessageListActivity", RouteMeta.build(RouteType.ACTIVITY, CommonMessageListActivity.class, "/messagemodule/activity/commonmessagelistactivity", "messagemodule", null, -1, -2147483648));
    // The key and stored path say "MessageProvider", but the class is MessageProvider2. Callers
    // reach it only through this key string, never through the class name.
    atlas.put("/MessageModule/provider/MessageProvider", RouteMeta.build(RouteType.PROVIDER, MessageProvider2.class, "/messagemodule/provider/messageprovider", "messagemodule", null, -1, -2147483648));
    // PushConfigProvider is registered under a key that matches its class name, so requesting
    // "/MessageModule/provider/PushConfigProvider" yields this provider.
    atlas.put("/MessageModule/provider/PushConfigProvider", RouteMeta.build(RouteType.PROVIDER, PushConfigProvider.class, "/messagemodule/provider/pushconfigprovider", "messagemodule", null, -1, -2147483648));
  }
}
