// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): one step of a route, as handed out.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMNaviDescriptionData {

    int startGroupId;
    int endGroupId;
    FMMapCoord startPoint;
    FMMapCoord endPoint;
    double distance;
    double angle;
    String description;

    public int getStartGroupId() {
        return startGroupId;
    }

    public int getEndGroupId() {
        return endGroupId;
    }

    public FMMapCoord getStartCoord() {
        return startPoint;
    }

    public FMMapCoord getEndCoord() {
        return endPoint;
    }

    public double getDistance() {
        return distance;
    }

    public double getAngle() {
        return angle;
    }

    public String getDescription() {
        return description;
    }
}
