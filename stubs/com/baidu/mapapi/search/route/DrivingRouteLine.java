// Stand-in for the Baidu Map search SDK (not served by a registry): one driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {

    int distance;
    int duration;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
