// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the native scene calls. No map file is ever open
// (reading one needs the native kernel), so there is no map info.
package com.norbetor.android.map;

import java.util.ArrayList;

class JniScene {

    static FMMapInfo getFMMapInfo(long dbHandle) {
        return null;
    }

    static int getMapDataVersion(long dbHandle, String path) {
        return 0;
    }

    static ArrayList<FMGroupStatus> getStatuesForGroups(long h, int[] ids, float spacing, int focusIndex) {
        ArrayList<FMGroupStatus> list = new ArrayList<FMGroupStatus>();
        for (int i = 0; i < ids.length; i++) {
            FMGroupStatus s = new FMGroupStatus();
            s.alpha = i == focusIndex ? 1f : 0.5f;
            s.position.z = (i - focusIndex) * (spacing < 0 ? 10 : spacing);
            list.add(s);
        }
        return list;
    }

    static void groupTranslate(long groupHandle, float x, float y, float z) {
    }

    static void alpha(long groupHandle, float alpha) {
    }

    static void setMarkerAvoidancePriority(long h, int flag) {
    }

    static void setSceneScaleRange(long h, float min, float max) {
    }

    static float[] getSceneScaleRange(long h) {
        return new float[] { 0.1f, 10f };
    }

    static FMMapStatus getFMMapStatues(long h) {
        FMMapStatus status = new FMMapStatus();
        status.rotateAngle = (float) Math.toDegrees(JniView.getRotateAngle(h));
        status.tiltAngle = (float) Math.toDegrees(JniView.getTiltAngle(h));
        status.zoomLevel = JniView.getZoomLevel(h);
        return status;
    }
}
