/*
 * Registers the "timelinemodule" group with two activities and one provider. One of the activities
 * comes from a family package rather than the timeline packages, but it is reached under the same
 * group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velvara.family.MyFamilyActivity;
import com.velvara.timeline.provider.TimelineProvider;
import com.velvara.timeline.view.TimeLineListActivity;

import java.util.Map;

public class ARouter$$Group$$TimeLineModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // MyFamilyActivity is imported from a family package, yet its key and group still place it
    // under TimeLineModule.
    atlas.put("/TimeLineModule/activity/MyFamilyActivity", RouteMeta.build(RouteType.ACTIVITY, MyFamilyActivity.class, "/timelinemodule/activity/myfamilyactivity", "timelinemodule", null, -1, -2147483648));
    atlas.put("/TimeLineModule/activity/TimeLineListActivity", RouteMeta.build(RouteType.ACTIVITY, TimeLineListActivity.class, "/timelinemodule/activity/timelinelistactivity", "timelinemodule", null, -1, -2147483648));
    // The key spells "TimeLineProvider", while the class is TimelineProvider with a lowercase "l",
    // so the exact key string is what resolves it.
    atlas.put("/TimeLineModule/provider/TimeLineProvider", RouteMeta.build(RouteType.PROVIDER, TimelineProvider.class, "/timelinemodule/provider/timelineprovider", "timelinemodule", null, -1, -2147483648));
  }
}
