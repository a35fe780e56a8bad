/*
 * Registers three activity routes of the "app" group by adding a RouteMeta for each path into a
 * map the caller supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalvitor.app.activity.DownloadLIstActivity;
import com.dalvitor.app.lly.MainActivityJava;
import com.dalvitor.common.base.RegisterActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Only adds entries to atlas, so a path already present is replaced by put.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed-case path, while the path stored inside RouteMeta is lowercase,
    // so the two strings differ for every entry here.
    atlas.put("/app/DownloadLIstActivity", RouteMeta.build(RouteType.ACTIVITY, DownloadLIstActivity.class, "/app/downloadlistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/MainActivityJava", RouteMeta.build(RouteType.ACTIVITY, MainActivityJava.class, "/app/mainactivityjava", "app", null, -1, Integer.MIN_VALUE));
    // The class comes from a common package but is still filed under the "app" group and path
    // prefix.
    atlas.put("/app/RegisterActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/app/registeractivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
