// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): draws one day cell.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

public interface IDayRenderer {

    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();
}
