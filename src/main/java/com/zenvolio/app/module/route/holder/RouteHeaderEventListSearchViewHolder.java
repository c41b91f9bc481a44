/*
 * Builds the header row of an event or route list: a title bar with back, calendar and share
 * buttons, plus a search box whose query lives in the shared RouteBindSortTabViewClickStatus.
 * bindHolder wires all the listeners; the calendar button builds a CommonPopupWindow whose layout
 * comes back through getChildView, which sets up the MonthPager, the CalendarViewAdapter and the
 * year and month labels. Tapping a day toggles timeSpan and currentDate, closes the popup and,
 * when the host is NewEventListActivity, passes timeSpan to its setDate. Sharing builds a
 * CommonCard from the title, the user's interest name, the host's share image and a click payload
 * holding the sort-tab key tag.
 */
package com.zenvolio.app.module.route.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.app.module.mystore.popwindow.CommonPopupWindow;
import com.zenvolio.app.module.outdoors.activity.NewEventListActivity;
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

public class RouteHeaderEventListSearchViewHolder  extends RecyclerView.ViewHolder implements CommonPopupWindow.ViewInterface {

    private TextView searchTv;
    private ImageView searchClearImg;
    private ImageView backIcon;
    private TextView titletV;
    private ImageView rightIv;
    private ImageView rightShareIv;
    private SuperActivity activity;

    /**
     * Selected day as returned by TimeUtils.formatDate; 0 means no day is selected, and a 0 here
     * also makes the next calendar tap build a new popup.
     */
    private long timeSpan;

    /**
     * Month shown in the calendar and the selected day; null until the calendar first renders, and
     * set back to null when the selected day is tapped again.
     */
    private CalendarDate currentDate;
    private TextView tvYear;
    private TextView tvMonth;
    private MonthPager monthPager;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener onSelectDateListener;

    private CommonPopupWindow popupWindow;

    private View rootView;

    /**
     * Shared with the sort-tab header; holds the search query key and the key tag used when
     * sharing.
     */
    private RouteBindSortTabViewClickStatus bindSortTabViewClickStatus;

    public RouteHeaderEventListSearchViewHolder(View itemView, RouteBindSortTabViewClickStatus bindSortTabViewClickStatus) {
        super(itemView);
        this.rootView = itemView;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        this.searchTv = (TextView) itemView.findViewById(R.id.searchTv);
        this.searchClearImg = (ImageView) itemView.findViewById(R.id.searchClearImg);
        this.backIcon = (ImageView) itemView.findViewById(R.id.backIcon);
        this.titletV = (TextView) itemView.findViewById(R.id.titletV);
        this.rightIv = (ImageView) itemView.findViewById(R.id.rightIv);
        this.rightShareIv = (ImageView) itemView.findViewById(R.id.rightShareIv);
    }

    public void bindHolder(final SuperActivity activity, final Fragment fragment, boolean showMore, long secondTimeStr) {
        // Restores a query kept from an earlier search, so the search text and its clear icon
        // survive a rebind.
        if (!TextUtils.isEmpty(bindSortTabViewClickStatus.getQueryKey())) {
            searchTv.setText(bindSortTabViewClickStatus.getQueryKey());
            searchClearImg.setVisibility(View.VISIBLE);
        }
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(activity);
            // Padding is zeroed first so repeated binds add the status-bar height once instead of
            // stacking it; any padding set in the layout is dropped as well.
            rootView.setPadding(0, 0, 0, 0);
            rootView.setPadding(rootView.getPaddingLeft(), rootView
                            .getPaddingTop() + statusBarHeight, rootView.getPaddingRight(),
                    rootView.getPaddingBottom());
        }

        // The title comes from the launching Intent; without a module_name extra the default title
        // is used and both the calendar and share buttons are hidden.
        String moduleName = activity.getIntent().getStringExtra("module_name");
        if (!TextUtils.isEmpty(moduleName)) {
            titletV.setText(moduleName);
        } else {
            titletV.setText("精品路书");
            rightIv.setVisibility(View.GONE);
            rightShareIv.setVisibility(View.GONE);
        }

        if (activity instanceof IndexActivity) {
            backIcon.setVisibility(View.GONE);
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopupWindow(activity, v);
            }
        });
        rightShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEventList(activity);
            }
        });

        searchClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets only the text, the icon and the shared key; no new search starts
                // from here.
                searchTv.setText("");
                searchClearImg.setVisibility(View.GONE);
                bindSortTabViewClickStatus.setQueryKey(null);
            }
        });
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyStoreSearchActivity.class);
                intent.putExtra("id", 0);
                intent.putExtra("type", 1);
                // Started through the fragment, so the result for request code 1001 is delivered
                // to that fragment's onActivityResult rather than the activity's.
                fragment.startActivityForResult(intent, 1001);
            }
        });
    }

    private void createPopupWindow(SuperActivity activity, View view) {
        // The existing popup is reused while a day is selected; whenever timeSpan is 0, either
        // before any selection or after one is cleared, a new popup is built.
        if (null == popupWindow || 0 == timeSpan) {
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

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only the calendar layout is handled. The labels must be found before refreshMonthPager
        // writes to them, and initCalendarView needs the currentDate that refreshMonthPager
        // ensures is set.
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
        // A missing date is replaced with a new CalendarDate so the labels and the adapter's seed
        // date are never null.
        if (null == currentDate) {
            currentDate = new CalendarDate();
        }
        tvYear.setText(currentDate.getYear() + "年");
        tvMonth.setText(currentDate.getMonth() + "");
    }

    private void initCalendarView(Context context) {
        // The listener must exist before the adapter is built, because it is passed to the
        // adapter's constructor.
        initListener();
        CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener, CalendarAttr.CalendarType.MONTH, customDayView, currentDate);
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
            }
        });
        calendarAdapter.setWeekArrayType(CalendarAttr.WeekArrayType.Sunday);
        initMarkData();
        // Paging is attached last, after the mark data has been applied to the adapter it uses.
        initMonthPager();
    }

    // Fixed sample mark data for the calendar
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
                // Tapping the already selected day clears the selection: timeSpan goes back to 0
                // and currentDate to null. Tapping one day twice therefore sends its value and
                // then 0 to setDate.
                if (timeSpan != 0 && TimeUtils.formatDate(date.toString()) == timeSpan) {
                    timeSpan = 0;
                    currentDate = null;
                } else {
                    refreshClickDate(date);
                    timeSpan = TimeUtils.formatDate(date.toString());
                }
                // The popup closes after every tap, whether it selects or clears a day.
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                // Only NewEventListActivity receives the date; any other host just sees the popup
                // close.
                if (activity != null && activity instanceof NewEventListActivity) {
                    ((NewEventListActivity) activity).setDate(timeSpan);
                }
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // Moves the pager by the given month offset when a day from a neighbouring month
                // is tapped.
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
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float v) {
                // Fades neighbouring months with the page offset: offset 0 gives alpha 1, ±0.75
                // gives sqrt(0.25) = 0.5, and ±1 gives 0.
                view.setAlpha((float) Math.sqrt(1 - Math.abs(v)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentCalendars = calendarAdapter.getPagers();
                // The pager position is folded onto the adapter's reused calendars with modulo;
                // with 3 pagers, position 1000 maps to calendar 1. The seed date of that page
                // becomes currentDate, so the labels follow swipes.
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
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

    private void shareEventList(SuperActivity activity) {
        CommonCard card = new CommonCard();
        card.setCardType(0);
        // Joins the header title to the interest name of the current user role for the activity's
        // bound iid.
        card.setCardTitle(titletV.getText().toString() + " - " + BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestName());
        card.setCardDescr("");

        String imageUrl = null;
        if (activity instanceof NewEventListActivity) {
            imageUrl = ((NewEventListActivity) activity).getShareListEventImg();
        }

        String tag = bindSortTabViewClickStatus.getKeyTag();

        // An empty string is set when no share image is available, which includes every host that
        // is not NewEventListActivity.
        if (!TextUtils.isEmpty(imageUrl)) {
            card.setCardImage(imageUrl);
        } else {
            card.setCardImage("");
        }
        // The click payload is an outer object with aid 58 and p holding the inner parameters as a
        // JSON string rather than a nested object, e.g.
        // {"aid":58,"p":"{\"tag\":...,\"iid\":...}"}. If a put throws, the partly filled JSON is
        // still used.
        JSONObject json = new JSONObject();
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("tag", tag);
            objParam.put("iid", activity.getBindIid());
            json.put("aid", 58);
            json.put("p", objParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(json.toString());

        ShareDialogManager.getShareDialog().show(activity, card, false);

    }

}
