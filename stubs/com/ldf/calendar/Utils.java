// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): sizes, the list scroll beside the calendar, and
// the marked days.
package com.ldf.calendar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

public final class Utils {

    private static HashMap<String, String> markData = new HashMap<String, String>();

    public static int dpi2px(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }

    /** Moves the list so that its top stands y pixels below the top of the parent. */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView child, int y, int duration) {
        child.offsetTopAndBottom(y - child.getTop());
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }

    public static HashMap<String, String> getMarkData() {
        return markData;
    }
}
