/*
 * Keeps a Calendar together with its year, month and day copied out as public ints. setTime and
 * setDay refresh both, and the Calendar is created on first use and then reused. Writing the
 * public ints directly does not move the Calendar, so getWeek and getDateInMillis would then
 * disagree with them.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of a month calendar: year, month (0-based, as Calendar) and day of month.
 */
public class CalendarDay implements Serializable {

    public Calendar calendar;
    public int year;
    public int month;
    public int day;

    public CalendarDay() {
        setTime(System.currentTimeMillis());
    }

    public CalendarDay(long timeInMillis) {
        setTime(timeInMillis);
    }

    public CalendarDay(int year, int month, int day) {
        setDay(year, month, day);
    }

    public void setTime(long timeInMillis) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // clear drops every leftover field, so the time becomes midnight and two CalendarDays for
        // the same date give equal millis.
        calendar.clear();
        calendar.set(year, month, day);
    }

    /**
     * Day of the week, 1 (Monday) to 7 (Sunday), as the stay-time holders and event weekdays read it.
     */
    public int getWeek() {
        // Calendar counts Sunday as 1 through Saturday as 7: Sunday gives (1+5)%7+1 = 7, Monday
        // (2+5)%7+1 = 1, Saturday (7+5)%7+1 = 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    public long getDateInMillis() {
        return calendar.getTimeInMillis();
    }
}
