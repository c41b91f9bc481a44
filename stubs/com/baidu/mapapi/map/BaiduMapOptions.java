// Stand-in for the Baidu Map SDK (not served by a registry): the settings a map view starts with.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

    MapStatus mapStatus;
    boolean zoomControlsEnabled = true;
    boolean scaleControlEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControlEnabled = enabled;
        return this;
    }
}
