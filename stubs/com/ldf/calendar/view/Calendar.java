// Stand-in for MagicMashRoom's SuperCalendar (com.ldf.calendar, not served by a registry): one month as a grid of six weeks; a tap on a day
// of the month picks it, a tap on a day of the month before or after asks to turn the page.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

/**
 * Draws six weeks of seven days, starting on the Sunday or Monday (as the adapter says) on or
 * before the 1st of seedDate's month. A month that starts on a Wednesday gets three leading cells
 * with a Sunday start and two with a Monday start. Days outside the month are PAST_MONTH or
 * NEXT_MONTH, and the adapter's selected date is SELECT. Each tap selects its day; a tap outside
 * the month first asks the listener to turn one page.
 */
public class Calendar extends View {

    private static final int ROWS = 6, COLUMNS = 7;

    private final CalendarViewAdapter adapter;
    private final IDayRenderer renderer;
    private final OnSelectDateListener listener;
    private CalendarDate seedDate = new CalendarDate();

    public Calendar(Context context, CalendarViewAdapter adapter, IDayRenderer renderer, OnSelectDateListener listener) {
        super(context);
        this.adapter = adapter;
        this.renderer = renderer;
        this.listener = listener;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void showDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        invalidate();
    }

    /** The day shown at a cell, with its state. */
    Day dayAt(int row, int col) {
        CalendarDate first = seedDate.modifyMonth(0);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(first.getYear(), first.getMonth() - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        if (adapter.getWeekArrayType() == CalendarAttr.WeekArrayType.Monday) lead = (lead + 6) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, row * COLUMNS + col - lead);
        CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
        int monthDiff = (date.getYear() * 12 + date.getMonth()) - (first.getYear() * 12 + first.getMonth());
        State state = monthDiff < 0 ? State.PAST_MONTH : monthDiff > 0 ? State.NEXT_MONTH
                : date.equals(adapter.getSelectedDate()) ? State.SELECT : State.CURRENT_MONTH;
        return new Day(state, date, row, col);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / COLUMNS, cellHeight = getHeight() / ROWS;
        if (cellWidth <= 0 || cellHeight <= 0) return;
        if (renderer instanceof DayView) ((DayView) renderer).setCellSize(cellWidth, cellHeight);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                canvas.save();
                canvas.translate(col * cellWidth, row * cellHeight);
                renderer.drawDay(canvas, dayAt(row, col));
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth()));
            int row = Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight()));
            Day day = dayAt(row, col);
            if (day.getState() == State.PAST_MONTH || day.getState() == State.NEXT_MONTH) {
                adapter.setSelectedDate(day.getDate());
                if (listener != null) listener.onSelectOtherMonth(day.getState() == State.PAST_MONTH ? -1 : 1);
            } else {
                adapter.setSelectedDate(day.getDate());
            }
            if (listener != null) listener.onSelectDate(day.getDate());
        }
        return true;
    }
}
