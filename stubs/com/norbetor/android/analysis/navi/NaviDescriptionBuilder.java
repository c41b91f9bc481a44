// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): turns a route into steps: one per straight
// piece, with its length, the turn at its start and a text in Chinese (CH) or English (EN).
package com.norbetor.android.analysis.navi;

import android.content.Context;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;

/**
 * Makes one step per segment of each floor's points. The turn is the change in heading folded into
 * -180..180, so 0° then 90° gives +90, a left turn; anything under 30° reads as straight. A
 * floor's last step takes the next floor's id and a floor-change note. Any language other than
 * "CH" gives English, and setLanguage always returns true.
 */
class NaviDescriptionBuilder {

    String builtLanguage = "CH";
    private String language = "CH";
    private final ArrayList<NaviStep> steps = new ArrayList<NaviStep>();

    NaviDescriptionBuilder(FMSearchAnalyser analyser) {
    }

    boolean setLanguage(Context context, String language) {
        this.language = language;
        return true;
    }

    String getLanguage() {
        return language;
    }

    void buildDescriptions(ArrayList<FMNaviResult> results) {
        steps.clear();
        double lastHeading = Double.NaN;
        boolean ch = "CH".equals(language);
        for (int r = 0; r < results.size(); r++) {
            FMNaviResult res = results.get(r);
            ArrayList<FMMapCoord> pts = res.getPointList();
            for (int i = 0; i + 1 < pts.size(); i++) {
                NaviStep step = new NaviStep();
                step.startGroupId = step.endGroupId = res.getGroupId();
                step.startPoint = pts.get(i);
                step.endPoint = pts.get(i + 1);
                step.distance = FMMath.length(step.startPoint, step.endPoint);
                double heading = Math.toDegrees(Math.atan2(step.endPoint.y - step.startPoint.y, step.endPoint.x - step.startPoint.x));
                double turn = Double.isNaN(lastHeading) ? 0 : ((heading - lastHeading + 540) % 360) - 180;
                step.angle = turn;
                lastHeading = heading;
                String dir = Math.abs(turn) < 30 ? (ch ? "直行" : "go straight")
                        : turn > 0 ? (ch ? "左转后直行" : "turn left and go")
                        : (ch ? "右转后直行" : "turn right and go");
                step.description = dir + " " + Math.round(step.distance) + (ch ? "米" : " m");
                steps.add(step);
            }
            if (r + 1 < results.size() && !steps.isEmpty()) {
                NaviStep last = steps.get(steps.size() - 1);
                last.endGroupId = results.get(r + 1).getGroupId();
                last.description += ch ? "，换层" : ", change floor";
            }
        }
        builtLanguage = language;
    }

    ArrayList<NaviStep> getNaviSteps() {
        return new ArrayList<NaviStep>(steps);
    }

    void release() {
        steps.clear();
    }
}
