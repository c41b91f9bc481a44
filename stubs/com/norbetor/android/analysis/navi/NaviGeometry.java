// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): plane geometry for routes.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

class NaviGeometry {

    /** Distance from p to the segment a-b. */
    static double distanceToSegment(FMMapCoord a, FMMapCoord b, FMMapCoord p) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
    }
}
