// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): the calendar's kinds.
package com.ldf.calendar.component;

public class CalendarAttr {

    public enum CalendarType { WEEK, MONTH }

    public enum WeekArrayType { Sunday, Monday }
}
