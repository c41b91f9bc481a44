/*
 * Builds a two-step picker inside a MyCustomDialog: a ViewFlipper shows the date page first and
 * the time page second. Both pickers report changes to this object, which rebuilds the chosen
 * value as a "yyyy-MM-dd HH:mm" string in dateTime; below Lollipop that string is also shown as
 * the dialog title. The starting value is parsed from startDateTime with spliteStr, or taken from
 * the current time when that string is null or empty. On confirm, the text is copied into the
 * caller's TextView only when CommonTimeUtils.formatDate(dateTime) minus the current time is more
 * than one minute; otherwise a toast is shown.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.zenvolio.app.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.view.dialog.MyCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialog implements
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker dPicker;
    private TimePicker tPicker;
    private String dateTime;
    private Activity activity;
    private MyCustomDialog customViewDialog;
    private ViewFlipper viewFlipper;
    private float widthScale = 0.8f;
    /**
     * 1000 * 60 = 60000 ms, one minute; a confirmed time must lie more than this far ahead of now.
     */
    private final long INTERAL_TIME = 1000*60l;
    private String startDateTime;
    /**
     * Passed to DatePicker.setMinDate as epoch milliseconds, and only on Lollipop and above.
     */
    private long  minTime;
    public DateTimePickDialog(Activity activity,String startDateTime,long minTime){
        this.activity = activity;
        this.startDateTime = startDateTime;
        this.minTime = minTime;
    }

    /**
     * Seeds both pickers from one Calendar and registers this object as the date listener through
     * DatePicker.init.
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        if (startDateTime == null || "".equals(startDateTime)){
            // Stored without zero padding (hour 9, minute 5 gives "9:5"), so it can differ from
            // the padded text that onDateChanged produces.
            startDateTime = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        }else{
            // startDateTime must hold "year-month-day hour:minute"; a missing separator yields an
            // empty part, and Integer.valueOf then throws NumberFormatException.
            calendar =  getCalendarByInintData(startDateTime);
        }
        // Calendar months are 0-based, which matches what DatePicker.init expects, so no
        // adjustment is needed here.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            datePicker.setMinDate(minTime);
        }
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public MyCustomDialog createTimePickDialog(final TextView inputDate) {
        customViewDialog = new MyCustomDialog(activity, widthScale);
        View dateView = customViewDialog.setCustomView(R.layout.dialog_commom_data);
        // The pickers and customViewDialog must be assigned before init runs, because the listener
        // callbacks read these fields.
        dPicker = (DatePicker) dateView.findViewById(R.id.datepicker);
        tPicker = (TimePicker) dateView.findViewById(R.id.timepicker);
        viewFlipper = (ViewFlipper)dateView.findViewById(R.id.fliper);
        tPicker.setIs24HourView(true);
        tPicker.setOnTimeChangedListener(this);
        // Keeps the pickers' inner text fields from taking focus, so the user changes values by
        // scrolling rather than typing.
        dPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        tPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        init(dPicker, tPicker);
        // Shows the starting text as the title; the onDateChanged call after show() then replaces
        // it with the formatted value.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            customViewDialog.setTitle(startDateTime);
        }
        customViewDialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // On the time page (child 1), Back returns to the date page and restores the first
              // page's button labels; on the date page it closes the dialog.
              if (viewFlipper.getDisplayedChild() ==1){
                  viewFlipper.showPrevious();
                  customViewDialog.setLeftBtn(activity.getString(R.string.cancel));
                  customViewDialog.setRightBtn(activity.getString(R.string.next_step));
              }else {
                  customViewDialog.dismiss();
              }
            }
        });
        customViewDialog.setRightBtn(activity.getString(R.string.next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are ignored, because onDateChanged reads both pickers itself; the
                // call refreshes dateTime, which on these versions is otherwise updated only by
                // picker callbacks.
                if (viewFlipper.getDisplayedChild() ==0){
                    viewFlipper.showNext();
                    customViewDialog.setLeftBtn(activity.getString(R.string.previous_step));
                    customViewDialog.setRightBtn(activity.getString(R.string.sure));
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        onDateChanged(dPicker,0,0,0);
                    }

                }else {
                    // Refreshes dateTime from the pickers right before it is checked, so the
                    // latest time selection is used.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        onTimeChanged(tPicker,0,0);
                    }
                    if (CommonTimeUtils.formatDate(dateTime) - System.currentTimeMillis() <=INTERAL_TIME) {
                        BaseUtils.showToast(activity, activity
                                .getString(R.string.activity_time_alert));
                    } else {
                        inputDate.setText(dateTime);
                        customViewDialog.dismiss();
                    }
                }
            }
        });

        customViewDialog.show();
        // Runs once after showing so that dateTime is filled even if the user never touches a
        // picker.
        onDateChanged(null, 0, 0, 0);
        return customViewDialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Time changes take the same path as date changes, since one method rebuilds the whole
        // value from both pickers.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // 获得日历实例
       Calendar calendar = Calendar.getInstance();

        // Ignores its parameters and reads every part from the pickers; seconds keep the current
        // time's value, but the format drops them.
        calendar.set(dPicker.getYear(), dPicker.getMonth(),
                dPicker.getDayOfMonth(), tPicker.getCurrentHour(),
                tPicker.getCurrentMinute());
        dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar
                .getTime());
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            customViewDialog.setTitle(dateTime);
    }
    /**
     * Splits at the first space into date and time, splits the date at its first "-" into year and
     * the rest, splits the rest again into month and day, and splits the time at ":". The month is
     * reduced by one for Calendar's 0-based months; seconds keep the current time's value.
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();
        String date = spliteStr(initDateTime, " ", "index", "front"); // 日期
        String time = spliteStr(initDateTime, " ", "index", "back"); // 时间
        String yearStr = spliteStr(date, "-", "index", "front"); // 年份
        String monthAndDay = spliteStr(date, "-", "index", "back"); // 月日
        String monthStr = spliteStr(monthAndDay, "-", "index", "front");
        String dayStr = spliteStr(monthAndDay, "-", "index", "back");
        String hourStr = spliteStr(time, ":", "index", "front"); // 时
        String minuteStr = spliteStr(time, ":", "index", "back"); // 分
        int currentYear = Integer.valueOf(yearStr.trim()).intValue();
        int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;
        int currentDay = Integer.valueOf(dayStr.trim()).intValue();
        int currentHour = Integer.valueOf(hourStr.trim()).intValue();
        int currentMinute = Integer.valueOf(minuteStr.trim()).intValue();
        calendar.set(currentYear, currentMonth, currentDay, currentHour,
                currentMinute);
        return calendar;
    }

    /*
     * @param str 需要拆分的字符串
     *
     * @param type 拆分的字符串
     *
     * @param fromIndexOrLastIndex 是用indexof还是lastIndexof
     *
     * @param frontOrBack 取拆分后的前一个还是后一个
     */
    public static String spliteStr(String str, String type,
                                   String fromIndexOrLastIndex, String frontOrBack) {
        // Example: spliteStr("10:30", ":", "index", "front") returns "10", and "back" returns
        // "30". When the separator is absent, the result is "". Any mode other than "index" uses
        // lastIndexOf, and "back" skips exactly one character, so the separator should be a single
        // character.
        String result = "";
        int index;
        if (fromIndexOrLastIndex.equalsIgnoreCase("index")) {
            index = str.indexOf(type);
        } else {
            index = str.lastIndexOf(type);
        }
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (index != -1) {
                result = str.substring(0, index);
            }
        } else {
            if (index != -1) {
                result = str.substring(index + 1, str.length());
            }
        }
        return result;
    }
}
