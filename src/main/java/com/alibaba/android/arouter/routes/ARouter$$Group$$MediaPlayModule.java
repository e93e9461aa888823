/*
 * Registers the one route in the "mediaplaymodule" group, mapping its path key to the media-play
 * activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.lc.mediaplay.fragment.MediaPlayActivity;

import java.util.Map;

public class ARouter$$Group$$MediaPlayModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The activity class sits in a package segment named "fragment", but it is registered with
    // RouteType.ACTIVITY, so the router starts it as a screen.
    atlas.put("/MediaPlayModule/activity/MediaPlayActivity", RouteMeta.build(RouteType.ACTIVITY, MediaPlayActivity.class, "/mediaplaymodule/activity/mediaplayactivity", "mediaplaymodule", null, -1, -2147483648));
  }
}
