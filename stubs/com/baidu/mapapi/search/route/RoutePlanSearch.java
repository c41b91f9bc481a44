// Stand-in for the Baidu Map search SDK (not served by a registry): route planning without the service: "no result".
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.Searcher;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) return false;
        Searcher.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetDrivingRouteResult(new DrivingRouteResult());
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
