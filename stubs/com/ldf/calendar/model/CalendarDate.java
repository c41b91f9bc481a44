// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): a day as year, month (1-12) and day.
package com.ldf.calendar.model;

import java.io.Serializable;

/**
 * Immutable year, month 1-12 and day. modifyMonth counts months from year 0, so 2023-12 plus 1
 * gives 2024-1-1.
 */
public class CalendarDate implements Serializable {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        year = c.get(java.util.Calendar.YEAR);
        month = c.get(java.util.Calendar.MONTH) + 1;
        day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The first day of the month offset months away. */
    public CalendarDate modifyMonth(int offset) {
        int index = year * 12 + (month - 1) + offset;
        return new CalendarDate(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1, 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate d = (CalendarDate) o;
        return d.year == year && d.month == month && d.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
