/*
 * Robolectric tests for outdoors helpers: the event filter's condition string and clear button,
 * CalendarDay's weekday and day start, and the date header on the B&B module page. Tests that need
 * the program start their own OutdoorsServer and stop it in finally, as there is no shared
 * teardown.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.core.activity.SuperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutdoorsRulesTest {

    @Test
    public void eventFilterSendsTheSelectedKeysOfEachGroup() throws Exception {
        OutdoorsServer server = new OutdoorsServer("{}");
        try {
            SuperActivity index = (SuperActivity) server.launch();
            List<OutdoorFilterItem> groups = OutdoorFilterUtils.getActivityFilters(index);
            // The last two filter groups are taken as the level and days groups; fewer than two
            // groups would throw here.
            OutdoorFilterItem level = groups.get(groups.size() - 2), days = groups.get(groups.size() - 1);
            TextView clear = new TextView(index);
            MeetingFilterAdapter adapter = new MeetingFilterAdapter(index, clear);
            adapter.setItems(groups);
            assertFalse(clear.isEnabled());
            // Selection is set directly on the items, without going through the adapter.
            level.getItems().get(0).isSelected = true;
            level.getItems().get(2).isSelected = true;
            days.getItems().get(1).isSelected = true;
            // Within a group the chosen keys are joined by commas and groups by |, so 1,3|2 is the
            // level group's two keys followed by the days group's one; replaceFirst drops at most
            // one leading |.
            assertEquals("1,3|2", adapter.getFilterCondition().replaceFirst("^\\|", ""));
            // The clear button's state is refreshed when items are set, so setItems is called
            // again after the direct changes.
            adapter.setItems(groups);
            assertTrue(clear.isEnabled());
        } finally {
            server.stop();
        }
    }

    @Test
    public void calendarDayGivesTheWeekdayAndTheDaysStart() {
        CalendarDay day = new CalendarDay(2026, Calendar.JANUARY, 4);
        // getWeek is expected to give 7 for this day.
        assertEquals(7, day.getWeek());
        assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 4).getTimeInMillis(), day.getDateInMillis());
        // 13 × 3,600,000 ms is 46,800,000 ms, thirteen hours past the day's start, which must
        // still fall on the same day and month.
        CalendarDay later = new CalendarDay(day.getDateInMillis() + 13 * 3600_000L);
        assertEquals(4, later.day);
        assertEquals(Calendar.JANUARY, later.month);
    }

    @Test
    public void bnbListDateHeaderNamesTheWeekdayOfItsDates() throws Exception {
        OutdoorsServer server = new OutdoorsServer("{\"/v1/bnb/search\": {\"success\": true, \"bnbs\": [], \"banners\": []}}");
        try {
            server.launch();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModulePageActivity.class)
                    .putExtra("module_type", 15).putExtra("module_id", 6).putExtra("module_name", "B&B");
            ModulePageActivity page = Robolectric.buildActivity(ModulePageActivity.class, intent).setup().get();
            server.await("/v1/bnb/search", 1);
            LocalDate today = LocalDate.now();
            // Month and day are unpadded, and the header ends in two spaces; getDayOfWeek gives 1
            // for Monday through 7 for Sunday, so subtracting 1 indexes the seven-character
            // weekday string. The check-in date is expected to default to today.
            assertEquals(today.getMonthValue() + "/" + today.getDayOfMonth() + "(周" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1) + ")  ",
                    ((TextView) page.findViewById(R.id.checkInTv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
