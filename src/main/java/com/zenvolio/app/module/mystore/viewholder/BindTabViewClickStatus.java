/*
 * Drives a three-part tab bar for a store page: the first two tabs switch between an activity list
 * and a goods list, and the third opens a drop-down calendar for picking a start date. Views are
 * registered in groups through addView, so several copies of the same bar share one selection
 * state. Clicks reach onClick, which either reloads the chosen list through BindTabCallBack or
 * shows the popup. getChildView wires the popup layout, building the month pager, its adapter and
 * the date listener. The picked day is kept in timeSpan and currentDate, and each pick or unpick
 * is reported through setDate.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.popwindow.CommonPopupWindow;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.view.common.CustomDayView;
import com.zenvolio.core.activity.SuperActivity;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录Tab栏item的状态
 * 点击事件
 */

public class BindTabViewClickStatus implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private BindTabCallBack callBack;
    private SuperActivity activity;
    private CommonPopupWindow popupWindow;
    private OnSelectDateListener onSelectDateListener;
    private TextView tvMonth;
    private TextView tvYear;
    /**
     * Month shown in the year and month labels; null means no day is picked, and refreshMonthPager
     * then falls back to a new CalendarDate.
     */
    private CalendarDate currentDate;
    private MonthPager monthPager;
    private CalendarViewAdapter calendarAdapter;

    /**
     * Lists of tab views, one per tab kind, filled by addView; the tag on each view (1, 2 or 3)
     * tells onClick which kind was tapped.
     */
    private List<View> tab1Views = new ArrayList<>();
    private List<View> tab2Views = new ArrayList<>();
    private List<View> tab3Views = new ArrayList<>();
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    /**
     * Value from TimeUtils.formatDate for the picked day; 0 means no day is picked, which also
     * makes createPopupWindow build a fresh popup.
     */
    private long timeSpan;

    private boolean isGoodsList;

    public BindTabViewClickStatus(BindTabCallBack callBack, SuperActivity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    /**
     * Each call registers one view per tab and tags it with its tab number, so two copies of the
     * bar registered this way stay in step when onClick changes selection.
     */
    public void addView(View view,View view2,View view3) {
        view.setTag(1);
        tab1Views.add(view);
        view2.setTag(2);
        tab2Views.add(view2);
        view3.setTag(3);
        tab3Views.add(view3);

        view.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
    }

    /**
     * Goods mode hides every registered calendar tab; the other mode shows them again.
     */
    public void setIsGoodsList(boolean isGoodsList){
        this.isGoodsList = isGoodsList;
        if(isGoodsList){
            for (View v:tab3Views){
                v.setVisibility(View.GONE);
            }
        }else {
            for (View v:tab3Views){
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isGoodsList(){
        return isGoodsList;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tab number stored as the tag by addView.
        int status = (int)v.getTag();

        if(status == 1){//activity tab
            // Tapping a tab that is already selected does nothing, so the same list is not
            // reloaded.
            if(v.isSelected()){
                return;
            }

            // Selects every copy of the activity tab and clears the goods tabs, leaving the
            // calendar tabs untouched, then loads activities with every filter set to zero or
            // null.
            for (View v2:tab1Views){
                v2.setSelected(true);
            }
            for (View v2:tab2Views){
                v2.setSelected(false);
            }
            callBack.loadActList(0,0,null,null,null,0,0,1);
        }else if(status == 2){//goods tab
            if(v.isSelected()){
                return;
            }

            // Mirror of the activity branch: goods tabs are selected, activity tabs cleared, and
            // the goods list is loaded with no price range, tag or ordering.
            for (View v2:tab2Views){
                v2.setSelected(true);
            }
            for (View v2:tab1Views){
                v2.setSelected(false);
            }
            callBack.loadGoodsList(0,0,null,0,1);
        }else if(status == 3){//calendar tab
            // The calendar tab keeps no selected state; it only opens the popup below the tapped
            // view.
            createPopupWindow(activity,v);
        }
    }

    private void createPopupWindow(SuperActivity activity,View view){
        // A new popup is built when none exists yet or when no day is picked, so after a day is
        // cleared the calendar starts over; while a day is picked, the existing popup is shown
        // again as it was.
        if (popupWindow == null||timeSpan == 0) {
            popupWindow = new CommonPopupWindow.Builder(activity)
                    .setView(R.layout.pop_store_calender)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true).create();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        popupWindow.showAsDropDown(view);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only the calendar layout is wired here; the pager height is fixed at 210 dp converted to
        // pixels for the current screen.
        if(layoutResId == R.layout.pop_store_calender){
            monthPager = (MonthPager) view.findViewById(R.id.calendar_view);
            monthPager.setViewHeight(Utils.dpi2px(view.getContext(),210));
            tvYear = (TextView) view.findViewById(R.id.show_year_view);
            tvMonth = (TextView) view.findViewById(R.id.show_month_view);
            refreshMonthPager();
            initCalendarView(view.getContext());
        }
    }
    private void refreshMonthPager() {
        if (currentDate == null)
            currentDate = new CalendarDate();
        // The year label gets the year followed by the year character, and the month label gets
        // the bare month number.
        tvYear.setText(currentDate.getYear() + "年");
        tvMonth.setText(currentDate.getMonth() + "");
    }


    private void initCalendarView(Context context) {
        // The listener has to exist before the adapter is built, because the adapter receives
        // onSelectDateListener in its constructor; reversing these steps would hand it null.
        initListener();
        CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                customDayView,
                currentDate);
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
            }
        });
        // Week rows start on Sunday.
        calendarAdapter.setWeekArrayType(CalendarAttr.WeekArrayType.Sunday);


        initMarkData();
        initMonthPager();
    }

    private void initMarkData() {
        // A fixed set of day keys in year-month-day form, each with a flag string, is handed to
        // the adapter for marking days.
        HashMap<String, String> markData = new HashMap<>();
        markData.put("2017-8-9", "1");
        markData.put("2017-7-9", "0");
        markData.put("2017-6-9", "1");
        markData.put("2017-6-10", "0");
        // 把markData设给CalendarViewAdapter
        calendarAdapter.setMarkData(markData);
    }

    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // 再次选中同一天则取消选择
                if(timeSpan!=0&&TimeUtils.formatDate(date.toString()) == timeSpan){
                    // When the same day is picked again while it is already chosen, the stored
                    // value matches, so timeSpan returns to 0, currentDate to null, and setDate
                    // below receives 0, which clears the filter.
                    timeSpan = 0;
                    currentDate = null;
                }else {
                    // Otherwise the labels move to the picked day and its formatDate value becomes
                    // timeSpan.
                    refreshClickDate(date);
                    timeSpan = TimeUtils.formatDate(date.toString());

                }
                // The popup closes after every pick, and setDate is called with the new value in
                // both branches.
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                callBack.setDate(timeSpan);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // Tapping a day from a neighbouring month turns the pager by that offset.
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        tvYear.setText(currentDate.getYear() + "年");
        tvMonth.setText(currentDate.getMonth() + "");
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // Opens on the adapter's current-day page.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);

        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                    // Pages fade with their distance from the centre: position 0 gives alpha 1,
                    // plus or minus 0.75 gives 0.5, and plus or minus 1 gives 0.
                    float scale = (float) Math.sqrt(1 - Math.abs(position));
                    view.setAlpha(scale);

            }
        });

        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter reuses a small set of month views, so the page position is reduced
                // modulo their count; for example, position 1001 with 3 pagers maps to index 2.
                currentCalendars = calendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    // Swiping moves currentDate to the seed date of the shown month and updates
                    // the labels, but leaves timeSpan unchanged.
                    currentDate = date;

                    tvYear.setText(date.getYear() + "年");
                    tvMonth.setText(date.getMonth() + "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Host callbacks: tab clicks call the two load methods and day picks call setDate; this class
     * does not call the two setters.
     */
    public interface BindTabCallBack{
        /**
         * @param priceFrom 价格low
         * @param priceTo 价格high
         */
        void loadGoodsList(long priceFrom, long priceTo, String tag, int orderParam, int pageIndex);

        /**
         * @param sortType 排序标签
         * @param status 活动的状态
         * @param tag 标签
         * @param from 开始时间
         * @param to 结束时间
         * @param timeParam 开团时间
         */
        void loadActList(int sortType, int status, String tag, String from, String to, int pageIndex, long timeParam, int pageSize);

        /**
         * 更新活动列表的参数
         * @param sortType 排序
         * @param status 状态
         * @param tag 标签
         * @param from 开始时间
         * @param to 结束时间
         */
        void setSortType(int sortType, int status, String tag, String from, String to, int pageIndex);

        /**
         * 更新商品列表的参数
         * @param priceFrom 价格low
         * @param priceTo 价格high
         * @param tag 标签
         */
        void setGoodsSortType(long priceFrom, long priceTo, String tag, int orderParam);

        /**
         * 开团时间选中事件
         */
        void setDate(long timeSpan);
    }


}
