/*
 * Renders one calendar cell from the inherited day field: it writes the day number into R.id.date
 * and picks text and background colours from the day's state before the base class refresh runs.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.view.DayView;
import com.zenvolio.app.R;

/**
 * One day cell of the event calendars: the day number, white on blue when selected and grey
 * outside the shown month.
 */
public class CustomDayView extends DayView {

    private final TextView dateTv;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
    }

    @Override
    public void refreshContent() {
        dateTv.setText(String.valueOf(day.getDate().getDay()));
        if (day.getState() == State.SELECT) {
            dateTv.setTextColor(Color.WHITE);
            dateTv.setBackgroundColor(Color.parseColor("#2196F3"));
        } else {
            dateTv.setTextColor(day.getState() == State.CURRENT_MONTH ? Color.parseColor("#333333") : Color.parseColor("#BDBDBD"));
            dateTv.setBackgroundColor(Color.TRANSPARENT);
        }
        super.refreshContent();
    }

    @Override
    public IDayRenderer copy() {
        // Builds a new view with the same layout instead of returning this one, so each copy owns
        // its own date text view.
        return new CustomDayView(context, layoutResource);
    }
}
