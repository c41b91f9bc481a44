/*
 * Lets a user sign up for one event, which arrives as JSON in the "obj" extra. The screen gathers
 * a date, a contact list, an optional head count and optional goods, then posts a single join
 * request. SimpleMonthView draws the calendar from the shared mDrawingParams map. setDate, the
 * arrow buttons and the day-click listener rewrite that map, push it to the view and invalidate
 * it, and the event's sub-type decides which days are enabled. Contacts and goods come back
 * through onActivityResult. A join that needs payment continues on an order screen under request
 * code 112, whose result finishes this screen.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinActivityResponse;
import com.zenvolio.app.view.common.MonthView;
import com.zenvolio.app.view.common.SimpleMonthView;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ActivityJoinActivity extends AppBarActivity {

    /**
     * Outer bounds of the calendar. initDateView replaces the lower bound with today, and the
     * upper bound only sets range_max when its own month is displayed.
     */
    private static final CalendarDay DEFAULT_START_DATE = new CalendarDay(1900, 0, 1);
    private static final CalendarDay DEFAULT_END_DATE = new CalendarDay(2100, 11, 31);

    private ActivityInfo mActivityInfo;

    // 年月
    private TextView mTvYearAndMonth;
    // 当前月份位置
    private int mMonthPosition;
    // 选择的是哪一天
    private CalendarDay mSelectCalendarDay;
    private SimpleMonthView mSimpleMonthView;
    /**
     * Drawing state handed to SimpleMonthView under the keys year, month, range_min, range_max,
     * week_start and selected_day. It is created in initDateView and has to exist before the first
     * setDate call, which writes into it.
     */
    private HashMap<String, Object> mDrawingParams;

    /**
     * Used only to read the locale's first day of the week, which is passed to the view as
     * "week_start".
     */
    private final Calendar mCalendar = Calendar.getInstance();
    // 周开始时间
    private int mWeekStart = mCalendar.getFirstDayOfWeek();

    private CalendarDay mMinDate = DEFAULT_START_DATE;
    private CalendarDay mMaxDate = DEFAULT_END_DATE;

    private TextView mTvActivityContact;
    /**
     * Stays null until the contact screen returns OK; check() blocks submission while it is null.
     */
    private ArrayList<ActivityContact> mSelectActivityContacts;

    private LinearLayout mLlDateView;

    private TextView mTvNoti;

    // 出行的日期
    private long time;
    private TextView selectStatusTv;

    /**
     * Head count, sent only for sub-type 4. The cut button and the text watcher keep it at 1 or
     * more, and the watcher caps it at 1000.
     */
    private int num = 1;
    private EditText tvCount;
    private ImageView ivAdd, ivCut;
    // 已挑选的商品
    private String goods;

    /**
     * Read from the "type" extra and defaults to 0. It picks the request's activityType, decides
     * whether period is sent and what result is returned, and is forwarded to the contact screen.
     */
    private int type;
    private String selectedGroup;

    /**
     * Only "obj" is set here, so a caller that needs "type" or "selected_group" has to add those
     * extras itself; otherwise they read as 0 and null.
     */
    public static Intent newIntent(Activity context, String obj) {
        Intent intent = new Intent(context, ActivityJoinActivity.class);
        intent.putExtra("obj", obj);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_activity);
        // mActivityInfo is used without a null check from here on, so "obj" must hold parseable
        // ActivityInfo JSON.
        mActivityInfo = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), ActivityInfo.class);
        type = getIntent().getIntExtra("type", 0);
        selectedGroup = getIntent().getStringExtra("selected_group");
        String format = String.format("%s报名", getString(R.string.company_event_name));
        setAppBarTitle(format);
        initView();
        initDateView();
        initDateViewSelect(mActivityInfo);
        // When the user has no role in the event's interest, a join-interest request is sent. Its
        // callback is empty, so the result is not used on this screen.
        UserRole currentUserRole = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
        if (currentUserRole == null) {
            JoinInInterestUtil.JoinInInterestRequest(this, mActivityInfo.getIid(), true,
                    new JoinInInterestUtil.JoinInListener() {
                        @Override
                        public void back(int roleId, List<UserRole> roles) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_month_left:
                // Position 0 is the month containing mMinDate (today), so the left arrow stops
                // there. The right arrow has no upper limit.
                if (mMonthPosition == 0) {
                    return;
                }
                mMonthPosition--;
                setDate(mMonthPosition);
                // setDate only rewrites the map; the view redraws only after the map is pushed to
                // it and invalidated.
                mSimpleMonthView.setMonthParams(mDrawingParams);
                mSimpleMonthView.invalidate();
                break;
            case R.id.iv_month_right:
                mMonthPosition++;
                setDate(mMonthPosition);
                mSimpleMonthView.setMonthParams(mDrawingParams);
                mSimpleMonthView.invalidate();
                break;
            case R.id.ll_select_member:
                Intent intent = ActivityContactActivity.newIntent(this, mActivityInfo, mSelectActivityContacts);
                intent.putExtra("type", type);
                intent.putExtra("selected_group", selectedGroup);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_submit:
                if (check()) {
                    joinActivity();
                }
                break;
            case R.id.addIv:
                // There is no upper check here. The setText call fires the watcher, which clamps
                // the value: at 1000, a tap gives 1001, and the watcher resets the text to 1000
                // and shows the toast.
                num++;
                tvCount.setText(String.valueOf(num));
                break;
            case R.id.cutIv:
                num--;
                if (num < 1) {
                    num = 1;
                }
                tvCount.setText(String.valueOf(num));
                break;
            case R.id.ll_select_goods:
                Intent intent2 = new Intent(this, SelectRecommendGoodsActivity.class);
                intent2.putExtra("obj", mActivityInfo.getGoods());
                if (!TextUtils.isEmpty(goods)) {
                    intent2.putExtra("goods", goods);
                }
                startActivityForResult(intent2, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, so backing out of a picker keeps the earlier
        // selection.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                mSelectActivityContacts = (ArrayList<ActivityContact>) data.getSerializableExtra("contact");
                if (mSelectActivityContacts != null) {
                    StringBuilder sb = new StringBuilder();
                    // Joins the nicknames with commas and no trailing separator; for example, two
                    // contacts A and B show as "A,B". An empty list shows empty text.
                    for (int i = 0; i < mSelectActivityContacts.size(); i++) {
                        ActivityContact activityContact = mSelectActivityContacts.get(i);
                        sb.append(activityContact.getNickName());
                        if (i != mSelectActivityContacts.size() - 1) {
                            sb.append(",");
                        }
                    }
                    mTvActivityContact.setText(sb.toString());
                }
            } else if (requestCode == 112) {
                // Code 112 is the order screen started from the join response. time was stored by
                // joinActivity before the request, so it matches the date that was sent.
                if (type == 2) {
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_time", time);
                    setResult(RESULT_OK, intent);
                }
                finish();
            } else if (requestCode == 2 && data != null
                    && data.hasExtra("obj")) {
                // goods holds the JSON array string returned by the picker. It is passed back to
                // that picker on the next visit and to the order screen. Both "[]" and empty mean
                // nothing was picked.
                goods = data.getStringExtra("obj");
                if (TextUtils.isEmpty(goods) || goods.equals("[]")) {
                    selectStatusTv.setText("");
                } else {
                    selectStatusTv.setText("已挑选  ");
                }
            }

        }
    }

    private void initView() {
        mSimpleMonthView = (SimpleMonthView) findViewById(R.id.smv_date);
        LinearLayout ll_select_member = (LinearLayout) findViewById(R.id.ll_select_member);
        ImageView iv_month_left = (ImageView) findViewById(R.id.iv_month_left);
        ImageView iv_month_right = (ImageView) findViewById(R.id.iv_month_right);
        mTvYearAndMonth = (TextView) findViewById(R.id.tv_year_and_month);
        mTvActivityContact = (TextView) findViewById(R.id.tv_activity_contact);
        mLlDateView = (LinearLayout) findViewById(R.id.ll_date_view);
        mTvNoti = (TextView) findViewById(R.id.tv_join_noti);
        selectStatusTv = (TextView) findViewById(R.id.selectStatusTv);
        ivAdd = (ImageView) findViewById(R.id.addIv);
        tvCount = (EditText) findViewById(R.id.countTv);
        ivCut = (ImageView) findViewById(R.id.cutIv);
        ivAdd.setOnClickListener(this);
        ivCut.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        iv_month_left.setOnClickListener(this);
        iv_month_right.setOnClickListener(this);
        mTvYearAndMonth.setOnClickListener(this);
        ll_select_member.setOnClickListener(this);
        findViewById(R.id.ll_select_goods).setOnClickListener(this);
        if (!TextUtils.isEmpty(mActivityInfo.getRegistNotice())) {
            mTvNoti.setText(Html.fromHtml(mActivityInfo.getRegistNotice()));
        }
        // The goods row is shown only when the goods string is longer than 3 characters, so "[]"
        // (2 characters) hides it.
        if (mActivityInfo != null && !TextUtils.isEmpty(mActivityInfo.getGoods()) && mActivityInfo.getGoods().length() > 3) {
            findViewById(R.id.ll_select_goods).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_select_goods).setVisibility(View.GONE);
        }
        // The same sub-type 4 test later decides whether num is sent with the request.
        if (mActivityInfo != null && mActivityInfo.getSubType() == 4) {
            findViewById(R.id.joinActivityNumberLl).setVisibility(View.VISIBLE);
        }
        tvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // "0" is rewritten to "1". This re-enters the watcher with "1", which sets num to
                // 1 and is stable. An empty field leaves the text blank but treats num as 1.
                if (s.toString().equals("0")) {
                    tvCount.setText("1");
                    num = 1;
                } else {
                    if (TextUtils.isEmpty(s.toString())) {
                        num = 1;
                    } else {
                        num = Integer.valueOf(s.toString());
                        // Above 1000, the value is clamped. Writing "1000" re-enters the watcher
                        // once more, and that pass changes nothing.
                        if (num > 1000) {
                            num = 1000;
                            tvCount.setText(String.valueOf(num));
                            BaseUtils.showToast(ActivityJoinActivity.this, "报名数最多1000人");
                        }
                    }
                }

            }
        });
    }

    private void initDateView() {
        mSimpleMonthView.setClickable(true);
        mSimpleMonthView.setOnDayClickListener(new MonthView.OnDayClickListener() {
            @Override
            public void onDayClick(MonthView monthView, CalendarDay calendarDay) {
                // The day is kept both in the field, which check() and the request read, and in
                // the map, which the view uses to highlight it.
                mSelectCalendarDay = calendarDay;
                mDrawingParams.put("selected_day", calendarDay);
                monthView.setMonthParams(mDrawingParams);
                monthView.invalidate();
            }
        });
        mSimpleMonthView.setOnYearAndMonthChangeListener(new MonthView.OnYearAndMonthChangeListener() {
            @Override
            public void onChange(String yearAndMonth) {
                // 显示时间
                mTvYearAndMonth.setText(yearAndMonth);
            }
        });
        // Time.month is 0-based, like the CalendarDay months used here. With today as mMinDate,
        // position 0 is the current month and range_min becomes today's day of the month.
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();
        mMinDate = new CalendarDay(t.year, t.month, t.monthDay);
        mDrawingParams = new HashMap<>();
        // Must run after the map is created and mMinDate is set to today, because it derives the
        // shown year and month from mMinDate.
        setDate(mMonthPosition);
        mDrawingParams.put("week_start", mWeekStart);
        mSimpleMonthView.setMonthParams(mDrawingParams);
        mSimpleMonthView.invalidate();
    }

    private void initDateViewSelect(final ActivityInfo activityInfo) {
        // Only sub-types 2, 4 and 5 let the user pick a date. Every other sub-type fixes the date
        // to the event's start time and hides the calendar.
        if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 2 || BaseUtils.opinionNullMold(activityInfo.getSubType()) == 4 ||
                BaseUtils.opinionNullMold(activityInfo.getSubType()) == 5) {

            // 活动类型周期的
            String ableDayStr = getPeriodName(BaseUtils.opinionNullMold(activityInfo.getSubTag()));

            final ArrayList<TravelInfo> travelInfoList = new ArrayList<>();
            if (!TextUtils.isEmpty(activityInfo.getTravelInfos())) {
                // The same list object is handed to the view before Gson's entries are copied into
                // it. When travelInfos is empty, the list stays empty and sub-type 5 enables no
                // day.
                mSimpleMonthView.setTimePriceList(travelInfoList);
                List<TravelInfo> list = MyGsonUtils.gson.fromJson(activityInfo.getTravelInfos(),
                        new TypeToken<List<TravelInfo>>() {
                        }.getType());
                if (list != null) {
                    travelInfoList.addAll(list);
                }
            }

            // Sub-type 5 enables only days that match a travel entry. The other sub-types use the
            // weekday string: "0" enables every day; otherwise a day is enabled when its getWeek()
            // digit appears in the string. For example, mask 0x05 gives "13", which enables days
            // whose week value is 1 or 3.
            mSimpleMonthView.setDayIsEnableFactory(new MonthView.DayIsEnableFactory() {
                @Override
                public boolean isEnable(int year, int month, int day) {
                    CalendarDay calendarDay = new CalendarDay(year, month, day);
                    if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 5) {// 只能选出行信息中的日期
                        return isContains(calendarDay, travelInfoList);
                    } else {
                        if ("0".equals(ableDayStr)) {
                            return true;
                        } else {
                            if (ableDayStr.contains(String.valueOf(calendarDay.getWeek()))) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            });
        } else {
            // A fixed date lets check() pass without any calendar input.
            mSelectCalendarDay = new CalendarDay(activityInfo.getStartTime());
            mLlDateView.setVisibility(View.GONE);
        }

    }

    // 所选日期是否在出行信息的日期中
    private boolean isContains(CalendarDay selectCalendarDay, List<TravelInfo> list) {
        // Matches by day: both the entry's t1 and the candidate day are formatted with the same
        // date formatter, and the strings are compared. It stops at the first match; an empty list
        // gives false.
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            String format = CommonDateUtils.formatDate(list.get(i).getT1());
            String format1 = CommonDateUtils.formatDate(selectCalendarDay.calendar.getTime().getTime());
            if (format.equals(format1)) {
                result = true;
                break;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 把星期的位掩码转成数字串，七位全选时返回"0"
     *
     * @param day 位掩码
     * @return 各位对应的数字拼成的字符串
     */
    private String getPeriodName(int day) {
        // Bits 0 to 6 map to the digits 1 to 7, in bit order. For example, 0x22 gives "26", and
        // 0x7F gives "0". A mask of 0 gives "", which contains no digit, so no weekday is enabled.
        StringBuilder periodName = new StringBuilder();
        if ((day & 0x7F) == 0x7F) {
            periodName.append(0);
        } else {
            if ((day & 0x01) == 0x01) {
                periodName.append(1);
            }
            if ((day & 0x02) == 0x02) {
                periodName.append(2);
            }
            if ((day & 0x04) == 0x04) {
                periodName.append(3);
            }
            if ((day & 0x08) == 0x08) {
                periodName.append(4);
            }
            if ((day & 0x10) == 0x10) {
                periodName.append(5);
            }
            if ((day & 0x20) == 0x20) {
                periodName.append(6);
            }
            if ((day & 0x40) == 0x40) {
                periodName.append(7);
            }
        }
        return periodName.toString();
    }

    private boolean isRangeMinInMonth(int year, int month) {
        return mMinDate.year == year && mMinDate.month == month;
    }

    private boolean isRangeMaxInMonth(int year, int month) {
        return mMaxDate.year == year && mMaxDate.month == month;
    }

    private void setDate(int position) {
        // Adds the offset to mMinDate's month and carries whole years. For example, starting from
        // month 10 with position 3, the year goes up by 13/12 = 1 and the month becomes 13%12 = 1.
        int y = mMinDate.year + (mMinDate.month + position) / 12;
        int m = (mMinDate.month + position) % 12;
        // -1 marks a month that does not contain the bound, so only the bound's own month gets a
        // day limit.
        int range_min = isRangeMinInMonth(y, m) ? mMinDate.day : -1;
        int range_max = isRangeMaxInMonth(y, m) ? mMaxDate.day : -1;
        mDrawingParams.put("year", y);
        mDrawingParams.put("month", m);
        mDrawingParams.put("range_min", range_min);
        mDrawingParams.put("range_max", range_max);
    }

    private boolean check() {
        if (mSelectCalendarDay == null) {
            BaseUtils.showToast(this, "请选择参加时间");
            return false;
        } else if (mSelectActivityContacts == null) {
            BaseUtils.showToast(this, "请选择参加联系人");
            return false;
        }
        return true;
    }

    private void joinActivity() {
        List<ActivityContactInfo> list = new ArrayList<>();
        if (mSelectActivityContacts != null) {
            for (ActivityContact contact : mSelectActivityContacts) {
                ActivityContactInfo info = ActivityContactInfo.ActivityContact2ActivityContactInfo(contact);
                list.add(info);
            }
        }

        // The remark is sent empty, and the period is the selected day in milliseconds. The role
        // is looked up through bindIid, while iid comes from the current interest.
        joinActivity(mActivityInfo.getId(), AppApplication.getCurrentIid(),
                AppApplication.getRoleIdByInterestId(bindIid), mSelectCalendarDay.getDateInMillis(),
                "", MyGsonUtils.toJson(list));
    }

    private void joinActivity(long activityId, long iid, long rid, long period, String name, String contact) {
        // Saved so that the request-code-112 branch of onActivityResult can return the same date
        // in "extra_time".
        time = period;
        int activityType = 0;
        // Maps the screen type to the server's activityType: 0 becomes 2, 1 becomes 4 and 2
        // becomes 3. Any other value sends 0.
        switch (type) {
            case 0:
                activityType = 2;
                break;
            case 1:
                activityType = 4;
                break;
            case 2:
                activityType = 3;
                break;
            default:
                break;
        }
        ApiParam m = new ApiParam();
        m.setUrl(Url.JOIN_IN_ONE);
        m.setResponseClazz(JoinActivityResponse.class);
        m.putParam("activityId", activityId);
        m.putParam("activityType", activityType);
        m.putParam("iid", iid);
        m.putParam("rid", rid);
        // The period is sent only for type 0, and the head count only for sub-type 4.
        if (type == 0) {
            m.putParam("period", period);
        }
        if (mActivityInfo.getSubType() == 4) {
            m.putParam("num", num);
        }
        m.putParam("remark", name);
        m.putParam("infos", contact);
        ApiRequest request = new ApiRequest(m,
                new MyResponseListener<JoinActivityResponse>(this) {
                    @Override
                    public void onResponse(JoinActivityResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // A join that needs payment opens the order screen with the order
                            // type, keys, remark and goods, and this screen stays open until code
                            // 112 returns. Otherwise it sets the result, shows the toast and
                            // closes. A response that is not successful changes nothing here.
                            if (response.getData() != null && response.getData().isNeedPay()) {
                                OutdoorsOrderConfirmActivity.startActivityForResultForActivity(
                                        ActivityJoinActivity.this, response.getData().getOrderType(),
                                        response.getData().getKeys(), name,
                                        goods, 112);
                            } else {
                                if (type == 2) {
                                    setResult(RESULT_OK);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_time", period);
                                    setResult(RESULT_OK, intent);
                                }
                                BaseUtils.showToast(ActivityJoinActivity.this, "活动报名成功!");
                                ActivityJoinActivity.this.finish();
                            }

                        }
                    }
                }, new MyResponseErrorListener(this));

        executeRequest(request);
    }

    /**
     * Filled by Gson from the event's travelInfos JSON. t1 is read as a time in milliseconds and
     * compared by day in isContains; t2 and t3 are not read on this screen.
     */
    public class TravelInfo {


        private long t1;
        private double t2;
        private double t3;

        public double getT3() {
            return t3;
        }

        public long getT1() {

            return t1;
        }

        public double getT2() {

            return t2;
        }

    }
}
