/*
 * Shows wallet records one page of 20 at a time, optionally filtered by a month picked from the
 * app bar. load sends the current page, year and month, and drops any response whose values no
 * longer match. Otherwise it shows the total from data1, replaces the list on page 1 or appends to
 * it on later pages, and advances pageNo after a full page. Scrolling the last row fully into view
 * loads the next page. Tapping a row whose value is positive opens IncomeItemActivity with that
 * record as JSON.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Income;
import com.zenvolio.app.module.wallet.bean.IncomeListResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.dialog.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IncomeDetailActivity extends AppBarActivity {

    private TextView tvDate;
    private TextView tvMoney;
    /**
     * Both stay 0 until a month is picked, so the first request sends year 0 and month 0; once
     * picked, month is 1-based.
     */
    private int year;
    private int month;
    /**
     * The page to request next, reset to 1 by the date picker and advanced only after a full page
     * arrives.
     */
    private int pageNo = 1;
    private List<Income> list = new ArrayList<>();
    /**
     * Holds the last picked month (day 1), so the picker reopens there; until then it holds the
     * current date.
     */
    private Calendar c = Calendar.getInstance();
    private ListView listView;
    /**
     * isLoading blocks repeat requests from repeated scroll callbacks, and hasNext stays false
     * until a full page has arrived.
     */
    private boolean isLoading;
    private boolean hasNext;
    private MyAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        setAppBarTitle("收入明细");
        setAppBarRightText("日期");
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Income income = (Income) adapterView.getAdapter().getItem(i);
                // Rows with a zero or negative value do nothing when tapped.
                if(income.getValue() > 0) {
                    Intent intent = new Intent(IncomeDetailActivity.this, IncomeItemActivity.class);
                    intent.putExtra("income", MyGsonUtils.toJson(income));
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first visible index plus the visible count equals the total only when the
                // last item is on screen, for example 15 + 5 == 20; the bottom check then requires
                // it to be fully scrolled into view.
                if (i + i1 == i2) {
                    View view = listView.getChildAt(listView.getChildCount() - 1);
                    if (view != null && view.getBottom() == listView.getHeight()) {
                        // onScroll keeps firing while the list is at the end, so without this
                        // check each callback would start another request.
                        if (isLoading) {
                            return;
                        } else {
                            if (hasNext) {
                                load();
                            }
                        }
                    }
                }

            }
        });
        load();
    }

    private void load() {
        isLoading = true;
        // These captured values let the response tell whether a month change or page change
        // happened while it was in flight.
        final int reqYear = year;
        final int reqMonth = month;
        final int reqPageNo = pageNo;
        ApiParam param = new ApiParam();
        param.putParam("iid", getBindIid());
        param.putParam("pageNo", pageNo);
        // Must match the 20 used below to decide whether another page may exist.
        param.putParam("pageSize", 20);
        param.putParam("year", year);
        param.putParam("month", month);
        param.setUrl(Url.WALLET_COST_RECORD_LIST);
        param.setResponseClazz(IncomeListResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<IncomeListResponse>(this) {
            @Override
            public void onResponse(IncomeListResponse response) {
                super.onResponse(response);
                // For example, if page 2 of one month is loading when a new month is picked,
                // pageNo is back to 1, so the old response is ignored. isLoading is then left to
                // the newer request.
                if (reqYear != year || reqMonth != month || reqPageNo != pageNo) {
                    return;
                }
                isLoading = false;
                if (response.isSuccess()) {
                    // The date label changes only once a month has been picked; the unfiltered
                    // first load leaves it as laid out.
                    if (year != 0 && month != 0) {
                        tvDate.setText(year + "." + month);
                    }
                    tvMoney.setText("收入：¥" + response.getData1());
                    // Page 1 replaces the list, which covers both the first load and a new month;
                    // later pages append.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (response.getData() != null && response.getData().size() > 0) {
                        list.addAll(response.getData());
                        // A full page of 20 moves pageNo to 2 and allows another load; 7 items, or
                        // an empty or missing list, sets hasNext false and stops further loading.
                        if (response.getData().size() >= 20) {
                            pageNo++;
                            hasNext = true;
                        } else {
                            hasNext = false;
                        }
                    } else {
                        hasNext = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Clearing isLoading lets the next scroll to the end retry the same page, because
                // pageNo and hasNext are unchanged.
                isLoading = false;
            }
        }), pageNo == 1);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        showDate();
    }

    private void showDate() {
        new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int ye, int mo, int dayOfMonth) {
                // Only year and month are stored; the day is fixed at 1 so the picker reopens at
                // the start of that month.
                c.set(ye, mo, 1, 0, 0);
                year = ye;
                // The picker's month is 0-based, so March arrives as 2 and is sent as 3.
                month = mo + 1;
                // Resetting the page also makes any response still in flight for the old filter
                // fail the check in load.
                pageNo = 1;
                load();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Income getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The row's TextViews are looked up once when the row is inflated, kept in the tag and
            // reused when the row is recycled.
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = getLayoutInflater().inflate(R.layout.layout_item_icome, viewGroup, false);
                view.setTag(holder);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            } else {
                holder = (Holder) view.getTag();
            }
            Income income = getItem(i);
            holder.tvName.setText(income.getOp());
            // Positive values get a plus sign and others are shown as they are: 5 becomes +5, -3
            // stays -3, 0 stays 0.
            holder.tvMoney.setText(income.getValue() > 0 ? "+" + income.getValue() : income.getValue() + "");
            holder.tvDate.setText(CommonDateUtils.YMD_FORMAT.format(income.getUpdatetime()));
            return view;
        }
    }

    class Holder {
        TextView tvName;
        TextView tvDate;
        TextView tvMoney;
    }


}
