// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the camera state of a map.
package com.norbetor.android.map;

public class FMMapStatus {

    String mapId;
    float rotateAngle;
    float tiltAngle;
    float zoomLevel;

    public String getMapId() {
        return mapId;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getTiltAngle() {
        return tiltAngle;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }
}
