// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): how the camera follows a walk.
package com.norbetor.android.analysis.navi;

/**
 * Camera settings for a walk. Following the position is on by default, and the move-to-centre
 * distance stays 2 because nothing sets it.
 */
public class FMNaviOption {

    private boolean disableGesture;
    private boolean followPosition = true;
    private boolean followAngle;
    private float zoomLevel;
    private double tiltAngle;
    private double needMoveToCenterMaxDistance = 2;

    public boolean isDisableGesture() {
        return disableGesture;
    }

    public void setDisableGesture(boolean disable) {
        disableGesture = disable;
    }

    public boolean isFollowPosition() {
        return followPosition;
    }

    public void setFollowPosition(boolean follow) {
        followPosition = follow;
    }

    public boolean isFollowAngle() {
        return followAngle;
    }

    public void setFollowAngle(boolean follow) {
        followAngle = follow;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float level) {
        zoomLevel = level;
    }

    public double getTiltAngle() {
        return tiltAngle;
    }

    public void setTiltAngle(double angle) {
        tiltAngle = angle;
    }

    public double getNeedMoveToCenterMaxDistance() {
        return needMoveToCenterMaxDistance;
    }
}
