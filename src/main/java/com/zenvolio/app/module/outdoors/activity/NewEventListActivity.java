/*
 * Shows a paged, filterable list of outdoor events fetched from the server. The sort and filter
 * tab controller holds the current filters, and each load reads them and sends them through
 * loadActList. That method also stores the request's parameters in params, which setDate and
 * setSortType later read back so that changing one setting keeps the others. pageNumber tracks the
 * next page to ask for: responses set it, and the list's load-more callback reads it.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.outdoors.adapter.NewEventListAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.flyn.Eyes;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the tab controller's callback, so loadActList, setDate and setSortType are the entry
 * points through which filter changes reach the network.
 */
public class NewEventListActivity extends AppBarActivity implements BindTabViewClickStatus.BindTabCallBack {

    private XRecyclerView recyclerView;
    private NewEventListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private BindSortTabViewClickStatus bindSortTabViewClickStatus;

    /**
     * Result of switching the status bar to light mode; it picks the colour of the status bar
     * strip in initView.
     */
    private boolean change;

    /**
     * Interest id sent with every list request; it comes from the intent, with bindIid as the
     * fallback when the extra is missing or 0.
     */
    private long iid;

    private LinearLayout suspensionBar;

    private int mSuspensionHeight;

    /**
     * Parameters of the latest list request, replaced on every loadActList call and read back by
     * setDate and setSortType.
     */
    protected Map<String, String> params = new HashMap<>();
    private long timespan;
    /**
     * Filter tag from the intent, applied to the tab controller before the first load so that the
     * first page is already filtered.
     */
    private String tag = null;//filter中 标签的过滤标识

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        change = Eyes.setStatusBarLightMode(this);
        setContentView(R.layout.activity_new_eventlist);
        // 0 is the default when the extra is absent, so it doubles as the "not given" marker for
        // the fallback below.
        iid = getIntent().getLongExtra("intrest_id", 0);
        if (iid == 0) {
            iid = bindIid;
        }
        tag = getIntent().getStringExtra("FILTER_TAG");
        initView();
    }

    /**
     * Next page to request, starting at 1 and moved on only by responses.
     */
    private int pageNumber = 1;

    private int statusBarHeight;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Once the first visible row is at position 2 or later, the floating copy of the tab
            // bar appears; scrolling back above that hides it.
            if (linearLayoutManager.findFirstVisibleItemPosition() >= 2) {
                suspensionBar.setVisibility(View.VISIBLE);
            } else {
                suspensionBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            mSuspensionHeight = suspensionBar.getHeight();
        }
    };

    private void initView() {
        setAppBarVisible(false);
        suspensionBar = (LinearLayout) findViewById(R.id.suspension_bar);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);

        ImageView statusBarIv = (ImageView) findViewById(R.id.statusBarIv);
        // On KitKat and later, the placeholder strip is sized to the real status bar height. With
        // a light status bar the strip is white, since dark icons need a light background;
        // otherwise it is black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = BaseUtils.getStatusBarHeight(NewEventListActivity.this);
            if(change){
                statusBarIv.setBackgroundColor(Color.WHITE);
            }else{
                statusBarIv.setBackgroundColor(Color.parseColor("#ff000000"));
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarIv.getLayoutParams();
            linearParams.height = statusBarHeight;
        }

        // Must run before the adapter is built and before the first load, because both use
        // bindSortTabViewClickStatus.
        initBindTabView();

        adapter = new NewEventListAdapter(this, bindSortTabViewClickStatus);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so new pages arrive only through load-more and the filter
        // callbacks.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(), bindSortTabViewClickStatus.getProvince(),
                        bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);
            }

            @Override
            public void onLoadMore() {
                // Asks for pageNumber as the last response left it. For example, if page 1
                // returned items, pageNumber is 2 and this fetches page 2.
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(), bindSortTabViewClickStatus.getProvince(),
                        bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);
            }
        });

        loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(), bindSortTabViewClickStatus.getProvince(),
                bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);

        findViewById(R.id.listStyleIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.changeStyle();
            }
        });
    }

    private void initBindTabView() {
        bindSortTabViewClickStatus = new BindSortTabViewClickStatus(this, this);
        bindSortTabViewClickStatus.addView(findViewById(R.id.playWhatLl), findViewById(R.id.destinationLl),
                findViewById(R.id.tripDayLl), findViewById(R.id.sortLl));

        if (!TextUtils.isEmpty(tag)) {
            bindSortTabViewClickStatus.setKeyTag(tag);
        }
    }

    /**
     * Marks the list-style toggle as selected when the adapter is showing the grid layout.
     */
    public void changeStyle(boolean toGride) {
        findViewById(R.id.listStyleIv).setSelected(toGride);
    }

    /**
     * Builds the list request from the given filters and page. It stores the request's parameters
     * in params, then on the response either replaces the adapter's data (page 1) or appends to it
     * (later pages).
     */
    @Override
    public void loadActList(final int tripDurStart, final int tripDurEnd, final String province,
                            final String queryKey, final String tag, final int sortBy, long timespan, final int pageNo) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.NEW_ACT_LIST);
        param.putParam("iid", iid);
        param.putParam("tripDurStart", tripDurStart);
        param.putParam("tripDurEnd", tripDurEnd);
        param.putParam("province", province);
        param.putParam("queryKey", queryKey);
        param.putParam("tag", tag);
        param.putParam("sortBy", sortBy);
        param.putParam("timespan", timespan);
        param.putParam("pageNo", pageNo);
        // Saved before sending, so later filter callbacks can reuse this request's values even if
        // it fails.
        params = param.getParams();
        param.setResponseClazz(ActivityGetGfActListResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<ActivityGetGfActListResponse>(this) {
            @Override
            public void onResponse(ActivityGetGfActListResponse response) {
                super.onResponse(response);
                // Sets pageNumber from this request's page first and moves it on only when items
                // came back. For example, page 3 with items leaves 4, and page 3 with no items
                // leaves 3, with load-more turned off.
                pageNumber = pageNo;
                if (response.isSuccess()) {
                    if (response.getActivityList() != null && response.getActivityList().size() > 0) {
                        recyclerView.setLoadingMoreEnabled(true);
                        if (pageNo > 1) {
                            adapter.setMoreDatas(response.getActivityList());
                        } else {
                            adapter.setDatas(response.getActivityList());
                        }
                        pageNumber = pageNumber + 1;
                    } else {
                        // An empty page ends paging. Only an empty first page clears the list, so
                        // the items already shown stay when a later page comes back empty.
                        recyclerView.setLoadingMoreEnabled(false);
                        if (pageNo == 1) {
                            adapter.setDatas(null);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        adapter.setDatas(null);
                    }
                }
                // Called in every response branch so that the list's loading footer is always
                // reset.
                recyclerView.loadMoreComplete();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recyclerView.loadMoreComplete();
                // After a failure pageNumber points at the failed page, so the next load-more asks
                // for that page again. A failed first page clears the list.
                pageNumber = pageNo;
                if (pageNo == 1) {
                    adapter.setDatas(null);
                }
            }
        }), pageNumber == 1);
    }

    @Override
    public void loadGoodsList(long iid, long timespan, String keyword, int sortBy, int pageNo) {

    }

    @Override
    public void setGoodsSortType(long iid, long timespan, String keyword, int sortBy) {

    }

    /**
     * Returns null while the adapter does not exist yet, that is, before initView has run.
     */
    public String getShareListEventImg() {
        if (adapter != null) {
            return adapter.getFirstItemPoster();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1001 that carries data passes the returned
        // string to the adapter as its query key.
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            if (adapter != null)
                adapter.setQueryKey(data.getStringExtra("@#hl*uecp[-7dnv+"));
        }
    }

    /**
     * Reloads page 1 with a new timespan and keeps the other filters from the last request.
     */
    @Override
    public void setDate(long timespan) {
        int tripDurStart = 0;
        int tripDurEnd = 0;
        int sortBy = 0;
        String province = null;
        String queryKey = null;
        String tag = null;
        if(params!=null){
            // Integer.parseInt throws NumberFormatException on null too, so a missing key lands
            // here. Values parsed before the failure are kept and the rest stay 0.
            try {
                tripDurStart = Integer.parseInt(params.get("tripDurStart"));
                tripDurEnd = Integer.parseInt(params.get("tripDurEnd"));
                sortBy = Integer.parseInt(params.get("sortBy"));
            } catch (NumberFormatException e){
                this.timespan = 0;
            }
            province = params.get("province");
            queryKey = params.get("queryKey");
            tag = params.get("tag");
        }
        // The timespan passed in is stored and used for this reload and for later pull-to-refresh
        // and load-more calls.
        this.timespan = timespan;
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag,
                sortBy, this.timespan, 1);
    }

    /**
     * Reloads page 1 with the new sort and filter values, keeping only the timespan from the last
     * request.
     */
    @Override
    public void setSortType(int tripDurStart, int tripDurEnd, String province, String queryKey, String tag, int sortBy) {
        long timespan = 0;
        if(params!=null){
            try {
                // A missing or non-numeric timespan, including the null returned when params has
                // no such key, falls back to 0.
                timespan = Long.parseLong(params.get("timespan"));
            } catch (NumberFormatException e){
                timespan = 0;
            }
        }
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag,
                sortBy, timespan, 1);
    }

}
