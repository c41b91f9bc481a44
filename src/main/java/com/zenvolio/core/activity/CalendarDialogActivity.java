/*
 * Date picker shown as a dialog-style activity. A fragment opens it through startActivity, passing
 * start and end times in milliseconds and a type, and gets the chosen range back through
 * backFinish. initView wires month navigation, a tap on the empty area to close, and date clicks,
 * then calls setDate to apply the intent extras. Type 2 turns off date clicks and calls getNumList
 * for the visible month when both ids are positive. Type 3 switches to picking a single date.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvolio.core.R;

import java.util.Date;

/**
 * 自定义日历
 */
public class CalendarDialogActivity extends SuperActivity {

    protected TextView calendarCenter;
    protected ImageButton calendarRight, calendarLeft;
    protected CalendarView calendar;
    protected long bnbId;
    protected long roomId;

    /**
     * The result reaches the fragment's onActivityResult with requestCode. The extra keys match
     * those read in setDate and written in backFinish.
     */
    public static void startActivity(long startTime, long endTime, Fragment fragment,
                                     int type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CalendarDialogActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns RESULT_OK with the same "start_time" and "end_time" keys used to launch the
     * activity, so the caller reads input and output the same way.
     */
    private void backFinish(long startTime, long endTime) {
        Intent intent = new Intent();
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        this.setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_calender_dialog);
        initView();
    }

    private void initView() {
        calendar = (CalendarView) findViewById(R.id.calendar);
        // Range selection is the default; setDate turns it off for type 3.
        calendar.setSelectMore(true);
        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);
        // Tapping the empty area closes the activity without calling setResult, so the caller gets
        // the default cancelled result.
        findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Date date = new Date();
        calendar.setCalendarData(date);
        calendarCenter.setText(calendar.getYearAndmonth());

        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each month change updates the header and, when both ids are set, calls
                // getNumList with the new month's time window.
                String dateDate = calendar.clickLeftMonth();
                calendarCenter.setText(dateDate);
                if (roomId > 0 && bnbId > 0) {
                    getNumList(bnbId, roomId, calendar.getNowMonthTime(), calendar.getNextMonthTime());
                }
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateDate = calendar.clickRightMonth();
                calendarCenter.setText(dateDate);
                if (roomId > 0 && bnbId > 0) {
                    getNumList(bnbId, roomId, calendar.getNowMonthTime(), calendar.getNextMonthTime());
                }
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {

                if (calendar.isSelectMore()) {
                    // In range mode, a click where start and end are still the same day is
                    // ignored, so the activity stays open until a second, different date is
                    // chosen.
                    if (selectedStartDate.getTime() != selectedEndDate.getTime()) {
                        backFinish(selectedStartDate.getTime(), selectedEndDate.getTime());
                    }
                } else {
                    backFinish(selectedStartDate.getTime(), selectedEndDate.getTime());
                }

            }
        });
        setDate();
    }

    public void setDate() {
        // Defaults to 0 when the "campType" extra is absent.
        int campType = getIntent().getIntExtra("campType", 0);
        calendar.setType(campType);

        long start_time = getIntent().getLongExtra("start_time", 0);
        // A value of 0 means no start was given; otherwise the calendar also moves to that date's
        // month and the header shows it.
        if (start_time > 0) {
            Date date = new Date();
            date.setTime(start_time);
            calendar.setSelectedStartDate(date);
            String dateSnow = calendar.setCurDate(date);
            calendarCenter.setText(dateSnow);
        }
        long end_time = getIntent().getLongExtra("end_time", 0);
        if (end_time > 0) {
            Date date = new Date();
            date.setTime(end_time);
            calendar.setSelectedEndDate(date);
        }
        // Defaults to -1, which matches neither branch below, so the picker keeps range selection
        // with clicks enabled.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 2) {
            calendar.setClick(false);
            roomId = getIntent().getLongExtra("roomId", 0);
            bnbId = getIntent().getLongExtra("bnbId", 0);
            if (roomId > 0 && bnbId > 0) {
                getNumList(bnbId, roomId, calendar.getNowMonthTime(), calendar.getNextMonthTime());
            }
        } else if (type == 3) {
            calendar.setSelectMore(false);
            //单选：结束时间与开始时间相同
            calendar.setSelectedEndDate(calendar.getSelectedStartDate());
        }

    }

    public void getNumList(long bnbId, long roomId, long startTime, long endTime) {

    }

}
