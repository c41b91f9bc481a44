/*
 * Shows a paged, filterable list of routes with a filter tab bar and a floating bar.
 * onActivityCreated runs initView, which reads the iid and an optional filter tag from the
 * launching intent, builds the tab helper, wires the XRecyclerView and requests the first page.
 * Every query goes through loadActList: it posts the filter values to Url.ROUTE_SEARCH, keeps a
 * string copy of the sent parameters in params, and then replaces or appends the adapter data and
 * advances pageNumber. setDate and setSortType build new requests from params, so one value
 * changes while the others carry over from the last request.
 */
package com.zenvolio.app.module.route.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.route.adapter.RouteListAdapter;
import com.zenvolio.app.module.route.bean.response.RouteListResponse;
import com.zenvolio.app.module.route.holder.RouteBindSortTabViewClickStatus;
import com.zenvolio.app.module.route.support.WrapContentLinearLayoutManager;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：
 * 线路列表
 */

public class RouteListFragment extends SuperFragment implements BindTabViewClickStatus.BindTabCallBack {
    private RouteListAdapter adapter;
    private RouteBindSortTabViewClickStatus bindSortTabViewClickStatus;
    private LinearLayoutManager linearLayoutManager;
    private XRecyclerView recyclerView;

    private LinearLayout suspensionBar; // 悬停栏
    private int mSuspensionHeight; // 悬停栏的高度

    private int statusBarHeight; // 状态栏的高度

    /**
     * Result of Eyes.setStatusBarLightMode; when true, the status bar strip is painted white,
     * otherwise black.
     */
    private boolean change;


    /**
     * Parameters of the most recent request, replaced by each loadActList call; while empty,
     * setDate finds no days and no order, so it falls back to zeros.
     */
    protected Map<String, String> params = new HashMap<>();
    /**
     * Next page for load-more: set to the page just answered, then raised by one only after a
     * non-empty page, so a full page 1 leaves it at 2.
     */
    private int pageNumber = 1;
    private long iid;
    /**
     * Timespan used by refresh, load-more and the first load; 0 until setDate supplies one.
     */
    private long timespan;

    /**
     * Optional filter tag from the intent extra "FILTER_TAG", handed to the tab helper as its key
     * tag.
     */
    private String tag = null;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Re-measured on each scroll-state change, when layout has already given the bar its
            // size.
            mSuspensionHeight = suspensionBar.getHeight();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // The bar shows once the first visible position is 2 or more; at position 1 it is
            // hidden again.
            if (firstVisibleItemPosition >= 2) {
                suspensionBar.setVisibility(View.VISIBLE);
            } else {
                suspensionBar.setVisibility(View.GONE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with the inherited layoutInflater rather than the inflater argument.
        rootView = layoutInflater.inflate(R.layout.activity_route_list, container, false);
        // Only when hosted in IndexActivity does the root get 57dp of extra bottom padding; other
        // hosts keep the layout's padding.
        if (activity instanceof IndexActivity) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                    rootView.getPaddingBottom() + DeviceUtils.dip2px(57));
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs rootView, so it can only run after onCreateView has set it.
        initView();
        setNavigationBarBackground();
    }

    public void setNavigationBarBackground() {
        // Casts the host to AppBarActivity; any other host type would throw ClassCastException
        // here.
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the transparent app bar each time the fragment is shown again after being
        // hidden.
        if (!hidden) {
            setNavigationBarBackground();
        }
    }

    private void initView() {

        iid = activity.getIntent().getLongExtra("iid", 0);
        // A missing or zero "iid" extra falls back to the activity's bound iid.
        if (iid == 0) {
            iid = activity.getBindIid();
        }
        tag = activity.getIntent().getStringExtra("FILTER_TAG");
        change = Eyes.setStatusBarLightMode(activity);

        suspensionBar = (LinearLayout) rootView.findViewById(R.id.suspension_bar);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);

        ImageView statusBarIv = (ImageView) rootView.findViewById(R.id.statusBarIv);
        //给状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = BaseUtils.getStatusBarHeight(activity);
            if (change) {
                statusBarIv.setBackgroundColor(0xffffffff);
            } else {
                statusBarIv.setBackgroundColor(Color.parseColor("#ff000000"));
            }
            ViewGroup.LayoutParams lp = statusBarIv.getLayoutParams();
            ((LinearLayout.LayoutParams) lp).height = statusBarHeight;
        }

        // Must run before the adapter is built, since the adapter receives
        // bindSortTabViewClickStatus.
        initBindTabView();
        adapter = new RouteListAdapter(activity, RouteListFragment.this, bindSortTabViewClickStatus);
        linearLayoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen
                .item_home_recycle_verticalSpacing)));
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so list growth comes from load-more and from the tab-driven
        // reloads.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starts over at page 1 with the tab helper's current filters and the stored
                // timespan.
                pageNumber = 1;
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(),
                        bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(),
                        bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan,
                        pageNumber);
            }

            @Override
            public void onLoadMore() {
                // Requests pageNumber, which the last successful non-empty response has already
                // moved one past the page it showed.
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(),
                        bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(),
                        bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan,
                        pageNumber);

            }
        });

        // First load uses the tab helper's initial values, including any tag set in
        // initBindTabView, and timespan 0.
        loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(),
                bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(),
                bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);

    }

    private void initBindTabView() {
        bindSortTabViewClickStatus = new RouteBindSortTabViewClickStatus(activity, this);
        bindSortTabViewClickStatus.addView(rootView.findViewById(R.id.playWhatLl), rootView.findViewById(R.id
                .destinationLl), rootView.findViewById(R.id.tripDayLl), rootView.findViewById(R.id.sortLl));
        // An empty or absent tag leaves the helper's default key tag untouched.
        if (!TextUtils.isEmpty(tag)) {
            bindSortTabViewClickStatus.setKeyTag(tag);
        }
    }

    @Override
    public void setDate(long timespan) {
        // Zero and null stand for "no filter"; loadActList leaves out days unless both bounds are
        // non-zero.
        int tripDurStart = 0, tripDurEnd = 0, sortBy = 0;
        String province = null, queryKey = null, keyTag = null;

        if (params != null) {
            // For example, days "3,5" gives a start of 3 and an end of 5. A non-numeric part or a
            // missing order throws NumberFormatException, which skips the rest of the parsing and
            // leaves the remaining values at 0.
            try {
                String days = params.get("days");
                if (days != null) {
                    String[] range = days.split(",");
                    tripDurStart = Integer.parseInt(range[0]);
                    tripDurEnd = Integer.parseInt(range[1]);
                }
                sortBy = Integer.parseInt(params.get("order"));
            } catch (NumberFormatException e) {
                this.timespan = 0;
            }
            // These are read outside the try, so cities, queryKey and tags carry over even when
            // number parsing failed.
            province = params.get("cities");
            queryKey = params.get("queryKey");
            keyTag = params.get("tags");
        }
        // The timespan argument is what gets stored and sent in every case.
        this.timespan = timespan;
        // A new timespan always restarts from page 1.
        loadActList(tripDurStart, tripDurEnd, province, queryKey, keyTag, sortBy, this.timespan, 1);

    }

    @Override
    public void setGoodsSortType(long monStart, long monEnd, String province, int sortBy) {

    }

    @Override
    public void setSortType(int tripDurStart, int tripDurEnd, String province, String queryKey, String key, int sortBy) {
        // The filters come from the caller, but the timespan is reused from the last request; if
        // it is absent or unparsable, 0 is sent.
        long timespan = 0;
        if (params != null) {
            try {
                timespan = Long.parseLong(params.get("timespan"));
            } catch (NumberFormatException e) {
                timespan = 0;
            }
        }
        loadActList(tripDurStart, tripDurEnd, province, queryKey, key, sortBy, timespan, 1);
    }

    @Override
    public void loadGoodsList(long tripDurStart, long tripDurEnd, String province, int sortBy, int pageNumber) {

    }

    @Override
    public void loadActList(int tripDurStart, int tripDurEnd, String province, String queryKey, String key, int
            sortBy, long timespan, final int pageNo) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_SEARCH);
        param.putParam("iid", iid);
        param.putParam("queryKey", queryKey);
        param.putParam("tags", key);
        param.putParam("cities", province);
        param.putParam("status", 1);
        // Days is sent only when both bounds are non-zero; for example, 3 and 0 sends no days
        // filter at all.
        if (tripDurStart != 0 && tripDurEnd != 0) {
            param.putParam("days", tripDurStart + "," + tripDurEnd);
        }
        param.putParam("order", sortBy);
        // Pages hold at most 10 routes.
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNo);
        param.putParam("timespan", timespan);
        // params is replaced with a copy of each request's parameters, the timespan among them, and
        // setDate and setSortType read from it later.
        params = new HashMap<>(param.getParams());
        params.put("timespan", String.valueOf(timespan));

        param.setResponseClazz(RouteListResponse.class);
        // The last argument uses the pageNumber field at call time, not pageNo; setDate sends page
        // 1 while the field may still be 3, making it false.
        executeRequest(new ApiRequest(param, new MyResponseListener<RouteListResponse>(activity) {
            @Override
            public void onResponse(RouteListResponse response) {
                super.onResponse(response);
                // For example, pageNo 2 with results leaves pageNumber at 3; with an empty page it
                // stays 2 and load-more is turned off.
                pageNumber = pageNo;
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        recyclerView.setLoadingMoreEnabled(true);
                        // Later pages are appended; page 1 replaces whatever is shown.
                        if (pageNo > 1) {
                            adapter.setMoreDatas(response.getData());
                        } else {
                            adapter.setDatas(response.getData());
                        }
                        pageNumber++;
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                        // An empty first page clears the list, while an empty later page keeps the
                        // rows already loaded.
                        if (pageNo == 1) {
                            adapter.setDatas(null);
                        }
                    }
                } else {
                    // A failed first page clears the list; a failed later page keeps the current
                    // rows.
                    if (pageNo == 1) {
                        adapter.setDatas(null);
                    }
                }
                // Ends the load-more indicator on every successful-response path.
                recyclerView.loadMoreComplete();
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recyclerView.loadMoreComplete();
                // Keeps pageNumber at the failed page, so the next load-more retries that same
                // page.
                pageNumber = pageNo;
                if (pageNo == 1) {
                    adapter.setDatas(null);
                }
            }
        }), pageNumber == 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1001 and non-null data updates the adapter's
        // query key, which is read from the fixed extra key.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            if (adapter != null) {
                adapter.setQueryKey(data.getStringExtra("@#hl*uecp[-7dnv+"));
            }
        }
    }

    /**
     * Adds spacing by adapter view type: type 3 items get a bottom gap of the given space, and
     * type 4 items a 0.66dp bottom line.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter position of this child, used to look up its view type.
            int position = parent.getChildPosition(view);

            if (adapter.getItemViewType(position) == 3) {
                //底部高度
                outRect.bottom = space;
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            } else if (adapter.getItemViewType(position) == 4) {
                outRect.bottom = DeviceUtils.dip2px(0.66f);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }
        }
    }
}
