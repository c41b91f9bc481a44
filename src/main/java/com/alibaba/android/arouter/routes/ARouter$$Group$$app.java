/*
 * Registers the app group's two activity routes into a route map passed in by the caller. loadInto
 * adds one RouteMeta per destination activity, keyed by the route string, so that string can later
 * be resolved to its activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.store.activity.FMMapActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each RouteMeta stores a path that is the lowercased form of its key. Both entries use group
    // "app", no parameter-type map, priority -1 and Integer.MIN_VALUE as the extra value.
    atlas.put("/app/src/main/java/com/zenvolio/app/module/base/order/activity/OutdoorsOrderConfirmActivity", RouteMeta.build(RouteType.ACTIVITY, OutdoorsOrderConfirmActivity.class, "/app/src/main/java/com/zenvolio/app/module/base/order/activity/outdoorsorderconfirmactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/src/main/java/com/zenvolio/app/module/store/activity/FMMapActivity", RouteMeta.build(RouteType.ACTIVITY, FMMapActivity.class, "/app/src/main/java/com/zenvolio/app/module/store/activity/fmmapactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
