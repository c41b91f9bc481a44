// Stand-in for the Baidu Map SDK (not served by a registry): the description of a ground overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {

    private LatLngBounds bounds;
    private BitmapDescriptor image;
    private float transparency;
    private int zIndex;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        GroundOverlay overlay = new GroundOverlay();
        overlay.bounds = bounds;
        overlay.image = image;
        overlay.transparency = transparency;
        overlay.zIndex = zIndex;
        return overlay;
    }
}
