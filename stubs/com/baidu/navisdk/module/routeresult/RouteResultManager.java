// Stand-in for the map app's navigation host: the route result page; counts the refreshes of its route detail.
package com.baidu.navisdk.module.routeresult;

public class RouteResultManager {
    private static final RouteResultManager INSTANCE = new RouteResultManager();
    public int detailRefreshCount;

    public static RouteResultManager getInstance() {
        return INSTANCE;
    }

    public void refreshRouteDetail(Object detail) {
        detailRefreshCount++;
    }
}
