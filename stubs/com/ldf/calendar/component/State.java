// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): where a day cell stands.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
