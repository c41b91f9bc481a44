// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the native view calls. It keeps each view's camera
// (centre, zoom, rotation, tilt, floors) so that reads give back what was set; nothing is drawn.
package com.norbetor.android.map;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;

import java.util.ArrayList;
import java.util.HashMap;

class JniView {

    static class State {
        FMMapCoord center = new FMMapCoord(0, 0, 0);
        float zoom = 1f, ruler = 1f, rotate, tilt;
        float[] zoomRange = { 0.1f, 10f };
        float[] rulerRange = { 0.1f, 10f };
        int focusGroupId = 1;
        boolean visible = true;
    }

    private static final HashMap<Long, State> states = new HashMap<Long, State>();

    static synchronized State state(long handle) {
        State s = states.get(handle);
        if (s == null) {
            s = new State();
            states.put(handle, s);
        }
        return s;
    }

    static void setAllLoadFuc() {
    }

    static synchronized void release(long viewHandle, long themeAdapter) {
        states.remove(viewHandle);
    }

    static int getFocusGroupID(long h) {
        return state(h).focusGroupId;
    }

    private static void display(long h, int[] groupIds, int focusIndex) {
        if (groupIds != null && focusIndex >= 0 && focusIndex < groupIds.length)
            state(h).focusGroupId = groupIds[focusIndex];
    }

    static void setMultiDisplay(long h, int[] groupIds, int focusIndex) {
        display(h, groupIds, focusIndex);
    }

    static void setMultiDisplayWithSpace(long h, int[] groupIds, float spacing, int focusIndex) {
        display(h, groupIds, focusIndex);
    }

    static void setMultiDisplayWithAlpha(long h, int[] groupIds, float[] alphas, int focusIndex) {
        display(h, groupIds, focusIndex);
    }

    static void setMultiDisplayWithAlphaWithSpace(long h, int[] groupIds, float spacing, float[] alphas, int focusIndex) {
        display(h, groupIds, focusIndex);
    }

    static void updateCameraInfo(long h) {
    }

    static void translate(long h, FMScreenCoord from, FMScreenCoord to) {
        State s = state(h);
        s.center = new FMMapCoord(s.center.x - (to.x - from.x) / s.zoom, s.center.y + (to.y - from.y) / s.zoom, 0);
    }

    static void translateWithChangedMapCoord(long h, FMMapCoord delta) {
        State s = state(h);
        s.center = new FMMapCoord(s.center.x - delta.x, s.center.y - delta.y, 0);
    }

    static void translateTo(long h, FMMapCoord to) {
        state(h).center = new FMMapCoord(to.x, to.y, 0);
    }

    static FMMapCoord getMapCenter(long h) {
        FMMapCoord c = state(h).center;
        return new FMMapCoord(c.x, c.y, c.z);
    }

    static void rotate(long h, float angle) {
        state(h).rotate += angle;
    }

    static void incline(long h, float angle) {
        state(h).tilt += angle;
    }

    static void zoom(long h, float scale) {
        State s = state(h);
        s.zoom = Math.max(s.zoomRange[0], Math.min(s.zoomRange[1], s.zoom * scale));
    }

    static void setZoomLevel(long h, float level) {
        state(h).zoom = level;
    }

    static float getZoomLevel(long h) {
        return state(h).zoom;
    }

    static float[] getZoomLevelRange(long h) {
        return state(h).zoomRange.clone();
    }

    static void setZoomLevelRange(long h, float min, float max) {
        state(h).zoomRange = new float[] { min, max };
    }

    static void setRulerRatio(long h, float ratio) {
        state(h).ruler = ratio;
    }

    static float getRulerRatio(long h) {
        return state(h).ruler;
    }

    static void setRulerRatioRange(long h, float min, float max) {
        state(h).rulerRange = new float[] { min, max };
    }

    static float[] getRulerRatioRange(long h) {
        return state(h).rulerRange.clone();
    }

    static float getTiltAngle(long h) {
        return state(h).tilt;
    }

    static void setInclineAngle(long h, float rad) {
        state(h).tilt = rad;
    }

    static float getRotateAngle(long h) {
        return state(h).rotate;
    }

    static void setRotateAngle(long h, float rad) {
        state(h).rotate = rad;
    }

    static void setProjection(long h, int mode, float angle) {
        state(h).tilt = angle;
    }

    static void enabledFrustumCull(long h) {
    }

    /**
     * The points are ignored and the same fixed array is returned for any input.
     */
    static float[] setAdaptiveView(long h, ArrayList<FMMapCoord> points) {
        return new float[] { 0, 0, 1 };
    }

    /**
     * Only checks that the path is an existing file; the theme's contents are never read.
     */
    static boolean loadTheme(long h, long themeAdapter, String path) {
        return new java.io.File(path).isFile();
    }

    static void setThemeDirectory(long themeAdapter, String path) {
    }

    /**
     * Always null in this stub, since no map file is ever open, so a tap never resolves to a floor
     * or coordinate.
     */
    static FMPickMapCoordResult pickMapCoor(long h, float x, float y) {
        return null;
    }

    static Object pick(long h, long db, float x, float y) {
        return null;
    }

    static void setBackgroundColor(long h, int color) {
    }

    static void addBackgroundImage(long h, Bitmap bitmap) {
    }

    static void removeBackgroundImage(long h) {
    }

    static long createCompass(long h, String plate, String needle) {
        return h;
    }

    static void setVisible(long handle, int visible) {
    }

    static FMMapExtent getMapExtent(long h) {
        return new FMMapExtent();
    }

    static void fullScreen(long h) {
    }

    /**
     * In this stub the screen x and y come back unchanged as map x and y with z 0, so the centre,
     * zoom, rotation and tilt kept in State play no part; a real renderer's screen-to-map
     * conversion depends on the camera.
     */
    static FMMapCoord toFMMapCoord(long h, int layerId, FMScreenCoord c) {
        return new FMMapCoord(c.x, c.y, 0);
    }

    /**
     * Likewise the map x and y are passed through as screen x and y, and the layer and z type are
     * ignored.
     */
    static FMScreenCoord toFMScreenCoord(long h, int layerId, int zType, FMMapCoord c) {
        return new FMScreenCoord((float) c.x, (float) c.y, 0);
    }

    static FMScreenCoord toFMScreenCoordByZValue(long h, int layerId, double z, FMMapCoord c) {
        return new FMScreenCoord((float) c.x, (float) c.y, 0);
    }

    static double getZValue(int zType) {
        return 0;
    }

    static void clearMap(long h) {
    }

    static void setRenderMode(long sceneHandle, int mode) {
    }
}
