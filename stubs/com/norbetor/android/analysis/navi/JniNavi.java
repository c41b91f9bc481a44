// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the native route calls. The route graph is read from
// the map file by the native kernel, so no graph opens (all handles 0) and no route is found.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

class JniNavi {

    static long[] initDIJ(String mapPath) {
        return new long[3];
    }

    static void closeRC(long naviHandle, long dijHandle, long routeHandle) {
    }

    static int calcuMixRouteEx(long naviHandle, long routeHandle, int startGroupId, FMMapCoord start,
            int endGroupId, FMMapCoord end, int crossGroupPriority, int module) {
        return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_NO_FMDBKERNEL;
    }

    static int[] getNaviGroups(long naviHandle, long routeHandle) {
        return new int[0];
    }

    static ArrayList<FMNaviResult> getNaviResults(long naviHandle, long routeHandle) {
        return new ArrayList<FMNaviResult>();
    }

    static double getRouteLengthEx(long naviHandle, long routeHandle) {
        return 0;
    }

    static FMMapCoord pathConstraint(long dijHandle, int groupId, FMMapCoord one, FMMapCoord two) {
        return null;
    }

    static void showAllPath(long viewHandle, String mapPath, long layerHandle, int groupId) {
    }

    /** Nearest point of the route to xy: { angle, distance, x, y }. */
    static double[] naviConstraint(long dijHandle, ArrayList<FMMapCoord> positions, int groupId,
            FMMapCoord origin, FMMapCoord xy) {
        double best = Double.MAX_VALUE, bx = xy.x, by = xy.y, angle = 0;
        for (int i = 0; i + 1 < positions.size(); i++) {
            FMMapCoord a = positions.get(i), b = positions.get(i + 1);
            double d = NaviGeometry.distanceToSegment(a, b, xy);
            if (d < best) {
                double dx = b.x - a.x, dy = b.y - a.y, len2 = dx * dx + dy * dy;
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((xy.x - a.x) * dx + (xy.y - a.y) * dy) / len2));
                best = d;
                bx = a.x + t * dx;
                by = a.y + t * dy;
                angle = Math.toDegrees(Math.atan2(dy, dx));
            }
        }
        return new double[] { angle, best, bx, by };
    }

    static void updateNaviLineByLocation(long[] handles, int groupId, FMMapCoord coord, int index,
            boolean up, boolean passed) {
    }
}
