// Stand-in for the Baidu trace SDK (not served by a registry): one point of a track; locTime in seconds.
package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;

public class TrackPoint {

    private LatLng location;
    private long locTime;
    private CoordType coordType = CoordType.bd09ll;
    private double radius;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public long getLocTime() {
        return locTime;
    }

    public void setLocTime(long locTime) {
        this.locTime = locTime;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    public void setCoordType(CoordType coordType) {
        this.coordType = coordType;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
