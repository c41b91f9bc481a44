// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): pages of months; page CURRENT_DAY_INDEX shows the
// month of the first date, and three month views are reused in turn.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of months for a MonthPager: page p shows seedDate moved by p minus CURRENT_DAY_INDEX
 * months (page 1001 is the next month), drawn on Calendar view p mod 3. Only the first view gets
 * the given renderer; the others get copies. Changing the selection, mark data or week start
 * redraws all three views, and switchToMonth only records the type and notifies the listener.
 */
public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final ArrayList<Calendar> calendars = new ArrayList<Calendar>();
    private final CalendarDate seedDate;
    private CalendarAttr.CalendarType calendarType;
    private CalendarAttr.WeekArrayType weekArrayType = CalendarAttr.WeekArrayType.Sunday;
    private OnCalendarTypeChanged onCalendarTypeChanged;
    private CalendarDate selectedDate;

    public CalendarViewAdapter(Context context, OnSelectDateListener listener, CalendarAttr.CalendarType type,
            IDayRenderer renderer) {
        this(context, listener, type, renderer, new CalendarDate());
    }

    public CalendarViewAdapter(Context context, OnSelectDateListener listener, CalendarAttr.CalendarType type,
            IDayRenderer renderer, CalendarDate init) {
        calendarType = type;
        seedDate = init;
        selectedDate = init;
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, this, i == 0 ? renderer : renderer.copy(), listener));
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDate date) {
        selectedDate = date;
        for (Calendar c : calendars) c.invalidate();
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        for (Calendar c : calendars) c.invalidate();
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChanged = listener;
    }

    public void setWeekArrayType(CalendarAttr.WeekArrayType weekArrayType) {
        this.weekArrayType = weekArrayType;
        for (Calendar c : calendars) c.invalidate();
    }

    public CalendarAttr.WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public void switchToMonth() {
        if (calendarType == CalendarAttr.CalendarType.MONTH) return;
        calendarType = CalendarAttr.CalendarType.MONTH;
        if (onCalendarTypeChanged != null) onCalendarTypeChanged.onCalendarTypeChanged(calendarType);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        calendar.showDate(seedDate.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX));
        if (calendar.getParent() != null) ((ViewGroup) calendar.getParent()).removeView(calendar);
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The three views are reused in turn, so a view is only removed when it is re-added.
    }
}
