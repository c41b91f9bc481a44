// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): told when a day is picked, or a day of another month.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
