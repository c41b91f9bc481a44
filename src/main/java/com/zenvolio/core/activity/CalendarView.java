/*
 * Renders a Sunday-first month calendar: a row of weekday labels above a fixed 6×7 grid of 42
 * cells, and lets the user tap one day or a start/end range. calculateDate fills the int array
 * with day numbers: trailing days of the previous month, then the whole displayed month, then
 * leading days of the next month. It also records where the displayed month starts and ends in the
 * grid. onDraw then colours each cell and either paints availability hints from the RoomNumBean
 * list (tapping disabled) or the current selection (tapping enabled). A single shared Calendar is
 * re-pointed with setTime before nearly every use. Surface.init, run from onLayout, must size
 * cells and build paints before the first onDraw.
 */
package com.zenvolio.core.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.core.R;
import com.zenvolio.core.bean.RoomNumBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历视图，显示剩余房间/车辆情况，并支持单日或区间选择
 */
public class CalendarView extends View implements View.OnTouchListener {

    /**
     * Span in milliseconds added to today, equal to 62 × 24 hours. Cells dated after today plus
     * this span are greyed, and taps on them are ignored.
     */
    private static final long INTERVAL_TIME = 5356800000L;
    /**
     * Availability entries matched per day by checkFull; null or empty means no hint is drawn for
     * any cell.
     */
    private List<RoomNumBean> dates;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Selects label wording: 2 uses car words, 3 uses departure/return words for range ends, and
     * any other value uses room words.
     */
    private int type;

    /**
     * 按下的那天的日期
     */
    private Date downDate;
    /**
     * Grid index 0..41 of the last pressed cell, computed in setSelectedDateByCoor.
     */
    private int downIndex;

    /**
     * 具体surface
     */
    private Surface surface;

    /**
     * 今天的日期
     */
    private Date today;

    /**
     * 存放日历数据
     */
    private Calendar calendar;

    /**
     * 当前的日期，当前正在显示的月份
     */
    private Date curDate;

    /**
     * 展现的第一天，最后一天
     */
    private Date showFirstDate, showLastDate;

    /**
     * 展现的日期列表
     */
    private int[] date = new int[42];

    /**
     * 用户点击时，真实选中的日期
     */
    private Date selectedStartDate, selectedEndDate;

    /**
     * 当前月在date中的开始下标，结束下标
     *
     */
    private int curStartIndex, curEndIndex;

    /**
     * 是否已选择了两次
     *
     */
    private boolean completed = false;

    /**
     * 是否允许点击选择日期
     */
    private boolean isClick = true;

    /**
     * Called on a completed single or range selection. onTouch calls it directly on ACTION_UP.
     */
    private OnItemClickListener onItemClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

    private boolean isSelectMore = false;

    /**
     * Formatting today as yyyy-MM-dd and parsing it back drops the time of day, leaving local
     * midnight. Cell dates are built from curDate, so they share that midnight and
     * findSelectedIndex's exact compareTo matches work. On a parse failure every field falls back
     * to the current instant, time included.
     */
    private void init() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String format1 = format.format(new Date());
        try {
            Date parse = format.parse(format1);
            today = parse;
            selectedEndDate = parse;
            selectedStartDate = parse;
            curDate = parse;
        } catch (ParseException e) {
            e.printStackTrace();
            today = new Date();
            selectedEndDate = today;
            selectedStartDate = today;
            curDate = today;
        }

        // The one Calendar instance is shared and mutated by drawing, hit-testing, checkFull and
        // the month getters, so each user sets its time first.
        calendar = Calendar.getInstance();
        calendar.setTime(curDate);

        surface = new Surface();
        surface.density = getResources().getDisplayMetrics().density;


        setOnTouchListener(this);

    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setSelectedStartDate(Date selectedStartDate) {
        this.selectedStartDate = selectedStartDate;
        invalidate();
    }

    public void setSelectedEndDate(Date selectedEndDate) {
        this.selectedEndDate = selectedEndDate;
        // Marking the range completed makes the next multi-select tap start a fresh range instead
        // of setting an end.
        completed = true;
        invalidate();
    }

    public void setDates(List<RoomNumBean> dates) {
        this.dates = dates;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	/*
    	 * 宽度取屏幕宽度，高度取屏幕高度的60%
    	 */
        surface.width = getResources().getDisplayMetrics().widthPixels;

        // Parent measure specs are ignored. The view is always exactly screen width by 60% of
        // screen height, e.g. 1080×2000 pixels gives 1080×1200.
        surface.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);

        int measureWidth = MeasureSpec.makeMeasureSpec(surface.width,
                MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(surface.height,
                MeasureSpec.EXACTLY);

        setMeasuredDimension(measureWidth, measureHeight);


        // The parent implementation recalculates the measured size from these EXACTLY specs.
        super.onMeasure(measureWidth, measureHeight);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

        if (changed) {
            // Cell sizes depend on the width and height stored in onMeasure, and paints are
            // created here, so onDraw needs a layout pass first.
            surface.init();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 绘制周时间文本
        float weekHeight = surface.weekHeight - getFontHeight(surface.weekPaint);
        for (int i = 0; i < surface.weekText.length; i++) {
            float weekTextxPosition = i
                    * surface.cellWidth
                    + (surface.cellWidth - surface.weekPaint
                    .measureText(surface.weekText[i])) / 2f;
            canvas.drawText(surface.weekText[i], weekTextxPosition, weekHeight,
                    surface.weekPaint);
        }

        // The grid is rebuilt on every draw, so month changes only need curDate updated plus an
        // invalidate.
        calculateDate();
        calendar.setTime(curDate);
        // Year and month are concatenated as strings only to test whether the displayed month is
        // today's month. The calendar is left on today, so dayNumber below is today's day.
        String y0 = "" + calendar.get(Calendar.YEAR)
                + calendar.get(Calendar.MONTH);
        calendar.setTime(today);
        String y1 = "" + calendar.get(Calendar.YEAR)
                + calendar.get(Calendar.MONTH);
        int todayPostion = -1;
        if (y0.equals(y1)) {
            int dayNumber = calendar.get(Calendar.DAY_OF_MONTH);
            // Example: a displayed month starting at index 3 with today the 10th puts "今天" at
            // index 12.
            todayPostion = curStartIndex + dayNumber - 1;
        }
        for (int i = 0; i < 42; i++) {
            int textColor = surface.textColor;

            if (isLastMonth(i)) {
                textColor = surface.borderColor;
            } else if (isNextMonth(i)) {
                textColor = surface.borderColor;
            } else {
                // checkFull repoints the shared calendar, so each iteration resets it to the
                // displayed month before setting the cell's day.
                calendar.setTime(curDate);
                calendar.set(Calendar.DATE, date[i]);
                // In-month days before today or after today plus INTERVAL_TIME get the grey border
                // colour, which later also suppresses hints.
                if (today.getTime() > calendar.getTimeInMillis()
                        || (today.getTime() + INTERVAL_TIME) < calendar.getTimeInMillis()) {
                    textColor = surface.borderColor;

                }

            }

            // Availability hints are drawn only in non-clickable mode, and only for in-range cells
            // of the displayed month.
            if (textColor != surface.borderColor && !isClick) {
                // 绘制时间背景
                calendar.setTime(curDate);
                calendar.set(Calendar.DATE, date[i]);
                int flag = checkFull(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                // checkFull returns 1 for sold out or special, 2 for available, and 0 for no
                // entry, which draws nothing.
                if (flag == 1) {// 满或者爆
                    drawCellBg(canvas, i, surface.fullColor);
                    if (type == 2)
                        drawCellHintText(canvas, i, "车满", textColor);
                    else
                        drawCellHintText(canvas, i, "房满", textColor);
                } else if (flag == 2) {// 有房或者车
                    if (type == 2)
                        drawCellHintText(canvas, i, "有车", textColor);
                    else
                        drawCellHintText(canvas, i, "有房", textColor);
                }
            }

            if (todayPostion != -1 && i == todayPostion) {
                drawCellText(canvas, i, "今天", surface.todayNumberColor);
            } else {
                drawCellText(canvas, i, "" + date[i], textColor);
            }
        }
        // In clickable mode the selection is painted after the numbers, covering those cells with
        // the selected background and white text.
        if (isClick) {
            drawDownOrSelectedBg(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * 计算日历的日期对应的编号
     */
    private void calculateDate() {

        calendar.setTime(curDate);
        calendar.set(Calendar.DATE, 1);
        // 这个月的第一天为一周的第几天
        int fWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs Sunday=1..Saturday=7. Mapping Sunday to 8 and then subtracting one
        // gives a start index of 1..7, so the first row always holds at least one day of the
        // previous month. Example: a month starting on Wednesday (4) gets index 3, and one
        // starting on Sunday gets index 7, opening the second row.
        if (fWeek == 1)
            fWeek = 8;
        fWeek--;

        curStartIndex = fWeek;

        date[fWeek] = 1;
        if (fWeek > 0) {

            // Lenient Calendar treats day 0 as the last day of the previous month. Counting down
            // from it fills indices fWeek-1..0, e.g. 29, 30, 31 for index 3 after a 31-day month.
            calendar.set(Calendar.DATE, 0);
            int temp = calendar.get(Calendar.DATE);
            for (int j = fWeek - 1; j >= 0; j--) {
                date[j] = temp;
                temp--;
            }
            // The calendar is still in the previous month here, so this points it at the first
            // shown cell's date.
            calendar.set(Calendar.DATE, date[0]);

        }

        showFirstDate = calendar.getTime();

        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        // Adding a month and then setting day 0 lands on the displayed month's last day, giving
        // its length in max.
        calendar.set(Calendar.DATE, 0);
        int max = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i < max; i++) {
            date[fWeek + i] = 1 + i;
        }

        // curEndIndex is exclusive. At most 7 + 31 = 38, so at least four next-month cells always
        // follow.
        curEndIndex = fWeek + max;

        for (int i = fWeek + max; i < 42; i++) {
            date[i] = i - (fWeek + max) + 1;
        }

        if (curEndIndex < 42) {
            // Moves from the displayed month's last day into the next month, so setting day
            // date[41] yields the last shown cell's date.
            calendar.add(Calendar.DATE, 1);
        }

        calendar.set(Calendar.DATE, date[41]);

        showLastDate = calendar.getTime();
    }

    /**
     * 在单元格中绘制文字<由x,y决定所要绘制单元格位置>
     */
    private void drawCellText(Canvas canvas, int index, String text, int color) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        surface.datePaint.setColor(color);

        // The baseline sits one date-font line height below the cell's top edge. Rows are 1-based,
        // hence y - 1.
        float startY = surface.weekHeight + (y - 1) * surface.cellHeight + getFontHeight(surface.datePaint);

        canvas.drawText(
                text,
                surface.cellWidth * (x - 1)
                        + (surface.cellWidth - surface.datePaint
                        .measureText(text)) / 2f,
                startY, surface.datePaint);
    }

    private void drawCellHintText(Canvas canvas, int index, String text, int color) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        surface.hintPaint.setColor(color);

        // The hint baseline is one hint line height below the date text's baseline, so hints sit
        // under the day number.
        float startY = surface.weekHeight + (y - 1) * surface.cellHeight + getFontHeight(surface.datePaint) + getFontHeight(surface.hintPaint);

        canvas.drawText(
                text,
                surface.cellWidth * (x - 1)
                        + (surface.cellWidth - surface.hintPaint
                        .measureText(text)) / 2f,
                startY, surface.hintPaint);
    }


    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height.
        return fm.descent - fm.ascent;
    }


    /**
     * 绘制单元格背景
     */
    private void drawCellBg(Canvas canvas, int i, int color) {
        int x = getXByIndex(i);
        int y = getYByIndex(i);

        surface.cellBgPaint.setColor(color);

        float startX = surface.cellWidth * (x - 1);
        float startY = surface.weekHeight + (y - 1) * surface.cellHeight;
        canvas.drawRect(startX, startY, startX + surface.cellWidth, startY
                + surface.cellHeight, surface.cellBgPaint);

    }

    /**
     * 绘制点击选中的背景
     */
    private void drawDownOrSelectedBg(Canvas canvas) {

        // Nothing is painted when the selected range lies wholly before the first shown cell or
        // wholly after the last.
        if (selectedEndDate.before(showFirstDate)
                || selectedStartDate.after(showLastDate))
            return;

        int[] temp = new int[]{-1, -1};
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        // Each of the three grid segments is searched with the calendar set to its own month,
        // because date[] holds only day numbers. A later segment is searched only while the end
        // index is still unfound.
        findSelectedIndex(0, curStartIndex, calendar, temp);
        if (temp[1] == -1) {
            calendar.setTime(curDate);
            findSelectedIndex(curStartIndex, curEndIndex, calendar, temp);
        }
        if (temp[1] == -1) {
            calendar.setTime(curDate);
            calendar.add(Calendar.MONTH, 1);
            findSelectedIndex(curEndIndex, 42, calendar, temp);
        }
        // A range starting before the grid starts at cell 0, and one ending after the grid ends at
        // cell 41. Only cells of the displayed month are painted.
        if (temp[0] == -1) {
            temp[0] = 0;
        }
        if (temp[1] == -1) {
            temp[1] = 41;
        }
        for (int i = temp[0]; i <= temp[1]; i++) {
            if (isLastMonth(i) || isNextMonth(i))
                continue;
            drawCellBg(canvas, i, surface.cellSelectedColor);
            drawCellText(canvas, i, "" + date[i], surface.selectTextColor);
            // In single mode start and end share one cell, which gets only the "使用" label. In
            // range mode, the first cell gets a start word and a distinct last cell gets an end
            // word chosen by type.
            if (i == temp[0]) {
                drawCellHintText(canvas, i, isSelectMore ? (type == 3 ? "出发" : (type == 2 ? "取车" : "入住")) : "使用", surface.selectTextColor);
            } else if (i == temp[1]) {
                if (type == 3) {
                    drawCellHintText(canvas, i, "返程", surface.selectTextColor);
                } else if (type == 2) {
                    drawCellHintText(canvas, i, "还车", surface.selectTextColor);
                } else {
                    drawCellHintText(canvas, i, "退房", surface.selectTextColor);
                }
            }
        }

    }

    /**
     * 找到选中的开始index，结束的index
     */
    private void findSelectedIndex(int start, int end, Calendar calendar,
                                   int[] temp) {
        for (int i = start; i < end; i++) {
            // date[i] here still refers to the int array field, because the local Date declared on
            // the next line is only in scope from its declaration onward.
            calendar.set(Calendar.DATE, date[i]);
            Date date = calendar.getTime();
            if (date.compareTo(selectedStartDate) == 0) {
                temp[0] = i;
            }
            if (date.compareTo(selectedEndDate) == 0) {
                temp[1] = i;
                // Stopping at the end date keeps a later cell with the same day number in another
                // month from overwriting the found indices.
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    private boolean isLastMonth(int i) {
        return i < curStartIndex;
    }

    private boolean isNextMonth(int i) {
        return i >= curEndIndex;
    }

    private int getXByIndex(int index) {
        // Grid positions are 1-based: index 9 is column 3, row 2.
        return (index % 7) + 1;
    }

    private int getYByIndex(int index) {
        return (index / 7) + 1;
    }

    /**
     * 获得年份和月份
     */
    public String getYearAndmonth() {
        calendar.setTime(curDate);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added. Single-digit months are zero-padded, e.g.
        // MONTH 2 gives "-03".
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return year + "-0" + month;
        } else {
            return year + "-" + month;
        }

    }

    /**
     * 设置当前的时间
     */
    public String setCurDate(Date curDate) {
        this.curDate = curDate;
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 获取当前月份第一天的时间
     */
    public long getNowMonthTime() {
        calendar.setTime(curDate);
        calendar.set(Calendar.DATE, 1);
        // Only the day is reset, so the result keeps curDate's time of day.
        return calendar.getTimeInMillis();
    }

    /**
     * 获取下个月第一天的时间
     */
    public long getNextMonthTime() {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public String clickLeftMonth() {
        calendar.setTime(curDate);
        // Calendar clamps the day when stepping months, e.g. the 31st moves to the previous
        // month's last day. calculateDate works from day 1, so the grid is unaffected.
        calendar.add(Calendar.MONTH, -1);

        curDate = calendar.getTime();

        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);

        curDate = calendar.getTime();

        invalidate();
        return getYearAndmonth();
    }

    public void setCalendarData(Date date) {
        // onDraw and the month methods reset this calendar from curDate, so the displayed month is
        // still governed by curDate.
        calendar.setTime(date);
        invalidate();
    }

    public boolean isSelectMore() {
        return this.isSelectMore;
    }

    /**
     * 是否选择多个天数
     */
    public void setSelectMore(boolean selectMore) {
        isSelectMore = selectMore;
    }

    /**
     * 通过view上的坐标获取所代表的日期
     */
    private void setSelectedDateByCoor(float downX, float downY) {

        downDate = null;
        if (downY > surface.weekHeight) {
            // Dividing by cell size and flooring gives 1-based column and row, e.g. x 500 with
            // cellWidth 154.3 gives column 4.
            int x = (int) (Math.floor(downX / surface.cellWidth) + 1);
            int y = (int) (Math.floor((downY - surface.weekHeight)
                    / Float.valueOf(surface.cellHeight)) + 1);

            // x and y are 1-based, so downIndex is 0..41 in row-major order. Taps on the week
            // header leave downDate null.
            downIndex = (y - 1) * 7 + x - 1;

            calendar.setTime(curDate);
            // The day number is applied to the displayed month even for out-of-month cells. The
            // next check rejects those cells before the date is used.
            calendar.set(Calendar.DATE, date[downIndex]);
            // downDate is set only for current-month cells from today to today+INTERVAL_TIME.
            // Other taps leave it null.
            if (isLastMonth(downIndex) || isNextMonth(downIndex)) {
                return;
            } else if ((today.getTime() + INTERVAL_TIME) < calendar.getTimeInMillis()) {
                return;
            } else if (today.getTime() <= calendar.getTimeInMillis()) {
                downDate = calendar.getTime();
            }

        }

        // Early returns skip the redraw. Only header taps, valid days and days before today reach
        // here.
        invalidate();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touches are still consumed when tapping is disabled, so they are not passed on.
        if (!isClick)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                setSelectedDateByCoor(event.getX(), event.getY());

                break;

            case MotionEvent.ACTION_UP:

                // A null downDate means the press landed outside the selectable cells, so the
                // release does nothing.
                if (downDate == null)
                    break;

                if (isSelectMore) {
                    // Range selection is a two-tap cycle: completed false means a start is chosen
                    // and an end is awaited. Because init sets the start to today, a first tap on
                    // the 8th completes today..8th. A tap before the start restarts the range
                    // there without notifying. A tap while completed starts a new one-day range,
                    // also without notifying.
                    if (!completed) {
                        if (downDate.before(selectedStartDate)) {
                            selectedStartDate = selectedEndDate = downDate;
                            completed = false;
                            invalidate();
                            break;
                        }
                        selectedEndDate = downDate;
                        completed = true;
                        onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                    } else {
                        selectedStartDate = selectedEndDate = downDate;
                        completed = false;
                    }
                } else {
                    selectedStartDate = selectedEndDate = downDate;
                    onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                }

                invalidate();

                break;

            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * @param startDate 起始时间
         * @param endDate   结束时间
         * @param clickDate 当前点击的日期
         */
        public void OnItemClick(Date startDate, Date endDate, Date clickDate);
    }

    private int checkFull(int year, int month, int day) {
        int result = 0;
        if (dates != null && dates.size() > 0) {
            for (RoomNumBean item : dates) {
                // checkFull repoints the shared calendar at each entry's timestamp, and the first
                // entry with matching year, month and day decides the result.
                calendar.setTimeInMillis(item.getDate());
                if (calendar.get(Calendar.YEAR) == year &&
                        calendar.get(Calendar.MONTH) == month &&
                        calendar.get(Calendar.DATE) == day) {
                    // An entry counts as available only when its remaining count is positive and
                    // it is not marked special. A count of 0 or below, or the special flag, counts
                    // as full.
                    if (item.getRem() > 0 && !item.isSpecial()) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * surface是用来初始化、以及保存一些基础配置
     */
    private class Surface {
        /**
         * 具体surface界面的参数
         */
        public float weekHeight;
        public float cellHeight;
        public float cellWidth;
        public float density;
        public int width;
        public int height;
        public String[] weekText = {"日", "一", "二", "三", "四", "五", "六"};
        public Paint weekPaint;
        public Paint datePaint;
        public Paint hintPaint;
        public Paint borderPaint;
        public Paint cellBgPaint;
        /**
         * These initialisers call the outer View's getResources, so Surface can only be built
         * after the View's constructor has run, as init does.
         */
        private int textColor = getResources().getColor(R.color.new_black);
        private int borderColor = Color.parseColor("#AAAAAA");
        private int fullColor = Color.parseColor("#F1F1F1");
        public int todayNumberColor;
        public int cellSelectedColor;
        public int selectTextColor;

        public Surface() {
            cellSelectedColor = getResources().getColor(R.color.blue);
            todayNumberColor = cellSelectedColor;

            selectTextColor = Color.WHITE;
        }

        public void init() {

            // The header takes one seventh of the height and the six rows split the rest, so all
            // seven bands are equal: height 1200 gives about 171.4 each.
            weekHeight = height / 7f;
            cellHeight = (height - weekHeight) / 6f;
            // Column width is one seventh of the width. drawCellText, drawCellBg and
            // setSelectedDateByCoor all use this size.
            cellWidth = width / 7f;
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);

            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            float fontSize = getResources().getDimension(
                    R.dimen.new_text_size_large);
            weekPaint.setTextSize(fontSize);

            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            float fontSize2 = getResources().getDimension(
                    R.dimen.new_text_size_large);
            datePaint.setTextSize(fontSize2);

            hintPaint = new Paint();
            hintPaint.setColor(textColor);
            hintPaint.setAntiAlias(true);
            float fontSize3 = getResources().getDimension(
                    R.dimen.new_text_size_micro_plus);
            // Hint text uses a smaller size than dates, and drawCellHintText stacks it below the
            // day number.
            hintPaint.setTextSize(fontSize3);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);
        }

    }


}
