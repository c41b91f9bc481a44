/*
 * Adds the core group's single route, for H5Activity, to the map passed into loadInto, so that key
 * can resolve to the activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvolio.core.activity.H5Activity;

import java.util.Map;

public class ARouter$$Group$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already held under this exact key string.
    atlas.put("/core/src/main/java/com/fingerall/core/activity/H5Activity", RouteMeta.build(RouteType.ACTIVITY, H5Activity.class, "/core/src/main/java/com/zenvolio/core/activity/h5activity", "core", null, -1, Integer.MIN_VALUE));
  }
}
