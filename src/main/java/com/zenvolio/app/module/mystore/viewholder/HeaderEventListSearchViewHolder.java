/*
 * Drives the header row of event and route list screens. It sets the title and right-hand icons
 * from the host activity, wires the back, search, clear and share actions, and opens a drop-down
 * calendar popup that picks a date filter. The query key and key tag live in the shared
 * BindSortTabViewClickStatus, so clearing the search here is visible to every other reader of that
 * object. In the calendar flow, createPopupWindow builds the popup, and getChildView, registered
 * as its ViewInterface, sets up the MonthPager and adapter. A picked date is kept in timeSpan and
 * handed to a NewEventListActivity host.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.app.module.mystore.popwindow.CommonPopupWindow;
import com.zenvolio.app.module.outdoors.activity.NewEventListActivity;
import com.zenvolio.app.module.route.activity.NearbyActivityListActivity;
import com.zenvolio.app.module.route.activity.RouteListActivity;
import com.zenvolio.app.module.route.activity.RoutePlanListActivity;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.common.CustomDayView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderEventListSearchViewHolder extends RecyclerView.ViewHolder implements CommonPopupWindow.ViewInterface{
    private TextView titletV;
    private ImageView backIcon;
    private TextView searchTv;
    private ImageView searchClearImg;
    private ImageView rightIv;
    private ImageView rightShareIv;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    private CommonPopupWindow popupWindow;
    /**
     * Kept from bindHolder so the date listener can pass the picked date to a NewEventListActivity
     * host.
     */
    private SuperActivity activity;

    private MonthPager monthPager;
    private TextView tvYear, tvMonth;
    private OnSelectDateListener onSelectDateListener;
    /**
     * Month shown in the year and month labels. It becomes null after a date is deselected, and
     * refreshMonthPager then replaces it with a new CalendarDate.
     */
    private CalendarDate currentDate;
    /**
     * The TimeUtils.formatDate value of the picked date, or 0 when no date is picked. A value of 0
     * also makes createPopupWindow build a fresh popup.
     */
    private long timeSpan;
    /**
     * Replaced by the adapter's pager list on every page change.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private CalendarViewAdapter calendarAdapter;
    private View rootView;

    public HeaderEventListSearchViewHolder(final View itemView, BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        super(itemView);
        rootView = itemView;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        searchTv = (TextView) itemView.findViewById(R.id.searchTv);
        searchClearImg = (ImageView) itemView.findViewById(R.id.searchClearImg);
        backIcon = (ImageView) itemView.findViewById(R.id.backIcon);
        titletV = (TextView) itemView.findViewById(R.id.titletV);
        rightIv = (ImageView) itemView.findViewById(R.id.rightIv);
        rightShareIv = (ImageView) itemView.findViewById(R.id.rightShareIv);
    }

    public void bindHolder(final SuperActivity activity, boolean isGoodsList, long shopId) {
        // Query text is restored only when the key is non-empty. An empty key leaves the label and
        // the clear icon as an earlier bind left them.
        if (!TextUtils.isEmpty(bindSortTabViewClickStatus.getQueryKey())) {
            searchTv.setText(bindSortTabViewClickStatus.getQueryKey());
            searchClearImg.setVisibility(View.VISIBLE);
        }
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(activity);
            // Padding is zeroed first so that rebinding the same holder adds the status bar height
            // once instead of stacking it. Any padding that came from the layout is dropped as
            // well.
            rootView.setPadding(0, 0, 0, 0);
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        // The module_name extra takes priority over the per-activity titles below. On plan lists
        // the share icon is collapsed by setting its layout width to 0 rather than GONE, and the
        // calendar icon stays visible.
        String title = activity.getIntent().getStringExtra("module_name");
        if (!TextUtils.isEmpty(title)) {
            titletV.setText(title);
        } else if (activity instanceof  RoutePlanListActivity) {
            ((RelativeLayout.LayoutParams)rightShareIv.getLayoutParams()).width = 0;
            titletV.setText("添加计划");
        } else if (activity instanceof NearbyActivityListActivity) {
            titletV.setText("沿途线路");
            rightIv.setVisibility(View.GONE);
            rightShareIv.setVisibility(View.GONE);
        } else if (activity instanceof RouteListActivity) {
            titletV.setText("精品路书");
            rightIv.setVisibility(View.GONE);
            rightShareIv.setVisibility(View.GONE);
        } else {
            titletV.setText("热门活动");
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopupWindow(activity, view);
            }
        });
        rightShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareEventList(activity);
            }
        });
        searchClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the shared key to null is how other readers of
                // BindSortTabViewClickStatus learn that there is no query.
                searchTv.setText("");
                searchClearImg.setVisibility(View.GONE);
                bindSortTabViewClickStatus.setQueryKey(null);
            }
        });


        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses fixed extras, id 0 and type 1; the shopId argument is not used here. The
                // result returns to the activity's onActivityResult under request code 1001.
                Intent intent = new Intent(activity, MyStoreSearchActivity.class);
                intent.putExtra("id", 0);
                intent.putExtra("type", 1);
                activity.startActivityForResult(intent, 1001);
            }
        });
    }

    /**
     * A popup is reused only while a date is picked. When timeSpan is 0, every tap builds a new
     * popup with a fresh calendar layout. Either way the popup drops down below the tapped icon.
     */
    private void createPopupWindow(final SuperActivity activity, View view) {
        if (popupWindow == null || timeSpan == 0) {
            popupWindow = new CommonPopupWindow.Builder(activity)
            .setView(R.layout.pop_store_calender)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimationStyle(R.style.AnimDown)
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .create();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        popupWindow.showAsDropDown(view);
    }


    /**
     * Handles only the calendar layout. It finds the pager and labels, fixes the pager height at
     * 210 dp converted to pixels, then builds the calendar. refreshMonthPager must run before
     * initCalendarView because it makes currentDate non-null before the adapter receives it.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.pop_store_calender) {
            monthPager = (MonthPager) view.findViewById(R.id.calendar_view);
            monthPager.setViewHeight(Utils.dpi2px(view.getContext(), 210));
            tvYear = (TextView) view.findViewById(R.id.show_year_view);
            tvMonth = (TextView) view.findViewById(R.id.show_month_view);
            refreshMonthPager();
            initCalendarView(view.getContext());
        }
    }

    private void refreshMonthPager() {
        // A no-argument CalendarDate fills in when no date is held, for example after a deselect.
        // The year label gets the 年 suffix, and the month label shows only the number.
        if (currentDate == null) {
            currentDate = new CalendarDate();
        }
        tvYear.setText(currentDate.getYear()+"年");
        tvMonth.setText(currentDate.getMonth()+"");
    }

    private void initCalendarView(Context context) {
        // Must run first, because the adapter takes onSelectDateListener in its constructor;
        // without this step it would receive null or the previous listener.
        initListener();
        CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                customDayView, currentDate);
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
            }
        });
        calendarAdapter.setWeekArrayType(CalendarAttr.WeekArrayType.Sunday);
        // Mark data is set on the adapter before initMonthPager attaches the adapter to the pager.
        initMarkData();
        initMonthPager();
    }

    private void initMarkData() {
        HashMap<String, String> markData = new HashMap<>();
        markData.put("2017-8-9", "1");
        markData.put("2017-7-9", "0");
        markData.put("2017-6-9", "1");
        markData.put("2017-6-10", "0");
        calendarAdapter.setMarkData(markData);
    }

    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // Tapping the date already picked clears the filter, setting timeSpan to 0 and
                // currentDate to null; any other date becomes current and its value is stored.
                // Example: pick day A, so timeSpan holds A's value. Tap A again and timeSpan goes
                // to 0. Tap B and it holds B's value.
                if (timeSpan != 0 && TimeUtils.formatDate(date.toString()) == timeSpan) {
                    timeSpan = 0;
                    currentDate = null;
                } else {
                    refreshClickDate(date);
                    timeSpan = TimeUtils.formatDate(date.toString());
                }
                // The popup closes after every pick. A NewEventListActivity host then receives
                // timeSpan, which is 0 when the pick cleared the filter.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (activity != null && activity instanceof NewEventListActivity) {
                    ((NewEventListActivity)activity).setDate(timeSpan);
                }
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                //偏移量 -1表示刷新成上一个月数据 ， 1表示刷新成下一个月数据
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * Same label update as refreshMonthPager, but for the tapped date, which becomes currentDate.
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        tvYear.setText(currentDate.getYear()+"年");
        tvMonth.setText(currentDate.getMonth()+"");
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by distance from centre. Position 0 gives alpha 1, ±0.75 gives
                // sqrt(0.25) = 0.5, and ±1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentCalendars = calendarAdapter.getPagers();
                // The pager position is folded into the adapter's page list by modulo; with 3
                // pagers, position 1000 maps to 1000 % 3 = 1. That page's seed date becomes
                // currentDate, so the labels follow swipes.
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarDate date = currentCalendars.get(position%currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    tvYear.setText(date.getYear()+"年");
                    tvMonth.setText(""+date.getMonth());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void shareEventList(SuperActivity activity) {
        CommonCard card = new CommonCard();
        card.setCardType(0);
        // Card title is the header title, then " - ", then the interest name of the current user
        // role for the activity's bound iid.
        card.setCardTitle(titletV.getText().toString() + " - " +  BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestName());
        card.setCardDescr("");
        String imgUrl = null;
        // Only a NewEventListActivity host supplies an image. Any other host, or an empty URL,
        // gives an empty image string.
        if (activity instanceof NewEventListActivity) {
            imgUrl = ((NewEventListActivity) activity).getShareListEventImg();
        }
        String keyTag = bindSortTabViewClickStatus.getKeyTag();

        if (!TextUtils.isEmpty(imgUrl)) {
            card.setCardImage(imgUrl);
        } else {
            card.setCardImage("");
        }
        // The payload nests tag and iid as a JSON string under p, next to aid 58. If a put throws,
        // the stack trace is printed and the card is still shown with whatever fields were added
        // before the failure.
        JSONObject jsonObject = new JSONObject();
        JSONObject optJson = new JSONObject();
        try {
            optJson.put("tag", keyTag);
            optJson.put("iid", activity.getBindIid());
            jsonObject.put("aid", 58);
            jsonObject.put("p", optJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(jsonObject.toString());
        ShareDialogManager.getShareDialog().show(activity, card, false);
    }
}
