// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): one step of a route description.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

class NaviStep {

    int startGroupId;
    int endGroupId;
    FMMapCoord startPoint;
    FMMapCoord endPoint;
    double distance;
    double angle;
    String description;

    String getDescription() {
        return description;
    }
}
