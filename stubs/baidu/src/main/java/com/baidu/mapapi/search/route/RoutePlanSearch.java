// Stand-in for the Baidu Search SDK's RoutePlanSearch: the stand-in has no road data, so no route request is taken.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return false;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return false;
    }

    public void destroy() {
    }
}
