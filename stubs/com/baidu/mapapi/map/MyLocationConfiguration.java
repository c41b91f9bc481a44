// Stand-in for the Baidu Map SDK (not served by a registry): how the own-location point is shown.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode == null ? LocationMode.NORMAL : locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
