/*
 * Lays out and handles taps for a month grid whose cells are painted by a subclass. setMonthParams
 * stores the month, derives the weekday of day 1, the number of days and today's day, then
 * requests layout. onMeasure, onDraw and onTouchEvent all map day numbers to cells through the
 * same offset, so drawing and tapping stay aligned. A day is enabled only inside the range and
 * when the optional DayIsEnableFactory agrees.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.app.module.outdoors.bean.CalendarDay;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A one-month grid of days, seven to a row from week_start. setMonthParams takes "year",
 * "month" (0-based), "week_start", "selected_day" (a CalendarDay) and "range_min"/"range_max"
 * (first and last pickable day of this month, -1 for none). Subclasses draw each day cell; a tap
 * on an enabled day reaches the OnDayClickListener.
 */
public abstract class MonthView extends View {

    private static final int DAYS_IN_WEEK = 7;

    /**
     * Sizes in pixels, set from the screen density in the constructor for subclasses to draw with.
     */
    protected int MINI_DAY_NUMBER_TEXT_SIZE;
    protected int MONTH_DAY_LABEL_TEXT_SIZE;
    protected int DAY_SELECTED_CIRCLE_SIZE;

    protected Paint mMonthNumPaint;
    protected Paint mHintPaint;
    protected Paint mSelectedCirclePaint;
    protected Paint mTodayCirclePaint;

    protected int mSelectTextColor = Color.WHITE;
    protected int mPriceTextColor = Color.parseColor("#FF7043");
    protected int mTodayNumberColor = Color.parseColor("#2196F3");
    protected int mDayTextColorEnabled = Color.parseColor("#333333");
    protected int mDayTextColorDisabled = Color.parseColor("#BDBDBD");

    protected CalendarDay mSelectedDay;
    protected boolean mHasToday;
    /**
     * Day of the month that is today, or -1 when the shown month is not the current one.
     */
    protected int mToday = -1;

    private int mYear;
    private int mMonth;
    private int mWeekStart = Calendar.SUNDAY;
    /**
     * Values of 0 or below mean no bound.
     */
    private int mRangeMin = -1;
    private int mRangeMax = -1;
    private int mNumDays;
    /**
     * Calendar.DAY_OF_WEEK of day 1, in Calendar's numbering from 1 for Sunday to 7 for Saturday.
     */
    private int mDayOfWeekStart;
    private final int mRowHeight;

    private OnDayClickListener mOnDayClickListener;
    private OnYearAndMonthChangeListener mOnYearAndMonthChangeListener;
    private DayIsEnableFactory mDayIsEnableFactory;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        MINI_DAY_NUMBER_TEXT_SIZE = (int) (16 * density);
        MONTH_DAY_LABEL_TEXT_SIZE = (int) (10 * density);
        DAY_SELECTED_CIRCLE_SIZE = (int) (16 * density);
        // Every row is 60dp high, so the view's height depends only on the row count.
        mRowHeight = (int) (60 * density);
        mMonthNumPaint = textPaint(MINI_DAY_NUMBER_TEXT_SIZE);
        mHintPaint = textPaint(MONTH_DAY_LABEL_TEXT_SIZE);
        mSelectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedCirclePaint.setColor(Color.parseColor("#2196F3"));
        mTodayCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTodayCirclePaint.setColor(Color.parseColor("#E3F2FD"));
    }

    private Paint textPaint(int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        return paint;
    }

    public void setMonthParams(HashMap<String, Object> params) {
        // year and month must be present as Integers, or unboxing fails; week_start keeps its
        // previous value when absent, while missing range keys reset to -1.
        mYear = (Integer) params.get("year");
        mMonth = (Integer) params.get("month");
        if (params.containsKey("week_start")) {
            mWeekStart = (Integer) params.get("week_start");
        }
        mRangeMin = params.containsKey("range_min") ? (Integer) params.get("range_min") : -1;
        mRangeMax = params.containsKey("range_max") ? (Integer) params.get("range_max") : -1;
        mSelectedDay = (CalendarDay) params.get("selected_day");

        Calendar calendar = Calendar.getInstance();
        // Day 1 gives the weekday the grid starts on; getActualMaximum then gives the 28 to 31
        // days of that month.
        calendar.set(mYear, mMonth, 1);
        mDayOfWeekStart = calendar.get(Calendar.DAY_OF_WEEK);
        mNumDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        mHasToday = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth;
        mToday = mHasToday ? today.get(Calendar.DAY_OF_MONTH) : -1;
        // The listener is told only if it was set before this call; the month is shown 1-based, so
        // month 0 appears as 1 in the text.
        if (mOnYearAndMonthChangeListener != null) {
            mOnYearAndMonthChangeListener.onChange(mYear + "年" + (mMonth + 1) + "月");
        }
        // The row count can differ between months, which changes the measured height.
        requestLayout();
    }

    /**
     * Blank cells before day 1: a month starting on Wednesday (4) with weeks from Sunday (1) gives
     * (4 - 1 + 7) % 7 = 3.
     */
    private int dayOffset() {
        return (mDayOfWeekStart - mWeekStart + DAYS_IN_WEEK) % DAYS_IN_WEEK;
    }

    /**
     * Rounds the cells up to whole weeks: 3 blanks plus 31 days is (3 + 31 + 6) / 7 = 5 rows.
     */
    private int numRows() {
        return (dayOffset() + mNumDays + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
    }

    private boolean isDayEnabled(int day) {
        // The range check comes first; the factory is asked only about days inside it, and with no
        // factory every day in range is enabled.
        if (mRangeMin > 0 && day < mRangeMin || mRangeMax > 0 && day > mRangeMax) {
            return false;
        }
        return mDayIsEnableFactory == null || mDayIsEnableFactory.isEnable(mYear, mMonth, day);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width and at least one row of height, whatever the parent's
        // height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowHeight * Math.max(numRows(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) DAYS_IN_WEEK;
        int offset = dayOffset();
        for (int day = 1; day <= mNumDays; day++) {
            // Day d sits at cell offset + d - 1: with offset 3, day 1 is row 0 column 3 and day 5
            // is row 1 column 0.
            int column = (offset + day - 1) % DAYS_IN_WEEK;
            int row = (offset + day - 1) / DAYS_IN_WEEK;
            int startX = (int) (column * cellWidth);
            int stopX = (int) ((column + 1) * cellWidth);
            int startY = row * mRowHeight;
            int stopY = startY + mRowHeight;
            int x = (startX + stopX) / 2;
            int y = startY + mRowHeight / 2;
            drawMonthDay(canvas, mYear, mMonth, day, x, y, startX, stopX, startY, stopY, isDayEnabled(day));
        }
    }

    public abstract void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y,
                                      int startX, int stopX, int startY, int stopY, boolean isEnabled);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reverses the cell mapping of onDraw: row 1 column 0 with offset 3 gives 7 + 0 - 3 +
            // 1 = 5. Taps on leading blanks or past the last day fall outside 1..mNumDays and are
            // ignored.
            int column = (int) (event.getX() * DAYS_IN_WEEK / getWidth());
            int row = (int) (event.getY() / mRowHeight);
            int day = row * DAYS_IN_WEEK + column - dayOffset() + 1;
            if (day >= 1 && day <= mNumDays && isDayEnabled(day) && mOnDayClickListener != null) {
                mOnDayClickListener.onDayClick(this, new CalendarDay(mYear, mMonth, day));
            }
        }
        // Always consumes the event so the view keeps receiving the gesture through to ACTION_UP.
        return true;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    public void setOnYearAndMonthChangeListener(OnYearAndMonthChangeListener listener) {
        mOnYearAndMonthChangeListener = listener;
    }

    public void setDayIsEnableFactory(DayIsEnableFactory factory) {
        mDayIsEnableFactory = factory;
        // Redraws so the cells pick up the new enable rule.
        invalidate();
    }

    public interface OnDayClickListener {
        void onDayClick(MonthView monthView, CalendarDay calendarDay);
    }

    public interface OnYearAndMonthChangeListener {
        void onChange(String yearAndMonth);
    }

    public interface DayIsEnableFactory {
        boolean isEnable(int year, int month, int day);
    }
}
