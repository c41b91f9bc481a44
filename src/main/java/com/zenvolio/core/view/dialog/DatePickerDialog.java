/*
 * Builds the platform date picker dialog and then hides its day column, found through the
 * platform's internal id named day.
 */
package com.zenvolio.core.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 选择年月的日期对话框（隐藏“日”一栏）
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, int themeResId, OnDateSetListener listener,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
        // getIdentifier returns 0 when no such id exists, and the view may be absent in some
        // picker layouts. In either case the dialog shows the full date picker.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = dayId == 0 ? null : getDatePicker().findViewById(dayId);
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
