/*
 * Shows a paged list of outdoor activities loaded from Url.NEW_ACT_LIST, filtered by the
 * trip-duration, province, query, tag and sort values held in a BindSortTabViewClickStatus helper.
 * The first page loads at the end of initView, and later pages load when XRecyclerView asks for
 * more. Each loadActList call stores its request parameters in the params map; the callbacks
 * setDate and setSortType read that map back so the filters they don't change carry over into a
 * new page-1 request. The response handler shares the pageNumber field with the loading listener,
 * leaving it at the next page to fetch. A floating sort bar is shown or hidden as the list
 * scrolls.
 */
package com.zenvolio.app.module.route.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class RoutePlanListActivity extends AppBarActivity implements BindTabViewClickStatus.BindTabCallBack {

    private XRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout suspensionBar;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    private NewEventListAdapter adapter;
    /**
     * Interest id sent as "iid" with every list request; comes from the "intrest_id" extra, or
     * from the inherited bindIid when that extra is absent or 0.
     */
    private long iid;
    /**
     * Date filter last passed to setDate; starts at 0 and is reused by refresh and load-more
     * requests.
     */
    private long timespan;
    /**
     * Result of switching the status bar to light mode; initView picks the colour of the
     * status-bar strip from it.
     */
    private boolean change;
    /**
     * String form of the parameters of the most recent request, replaced on every loadActList
     * call.
     */
    protected Map<String, String> params = new HashMap<>();
    private String tag = null;  //本地化活动标签

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        change = Eyes.setStatusBarLightMode(this);
        setContentView(R.layout.activity_route_plan_list);
        // A missing extra yields the default 0, so 0 is treated as "not passed" and the inherited
        // id is used instead.
        iid = getIntent().getLongExtra("intrest_id", 0);
        if (iid == 0) {
            iid = bindIid;
        }
        // Must be read before initView, because initBindTabView presets it on the sort helper
        // before the first request is built.
        tag = getIntent().getStringExtra("FILTER_TAG");
        initView();
    }

    //构建XRecyclerView的Item Decoration
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // View type 3 gets the dimension-based gap below it and view type 4 a 0.66dp divider
            // gap; other view types are left untouched.
            int childPosition = parent.getChildPosition(view);
            if (adapter.getItemViewType(childPosition) == 3) {
                outRect.bottom = space;
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            } else if (adapter.getItemViewType(childPosition) == 4) {
                outRect.bottom = DeviceUtils.dip2px(0.66f);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }
        }
    }

    /**
     * Next page to request on load-more. The response handler sets it to the page just received,
     * plus one when that page had rows, so after a non-empty page 1 it is 2.
     */
    private int pageNumber = 1;

    private void initView() {
        setAppBarVisible(false);
        suspensionBar = (LinearLayout) findViewById(R.id.suspension_bar);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        final ImageView statusBarIv = (ImageView) findViewById(R.id.statusBarIv);
        // From KitKat on, the layout draws behind the status bar, so the placeholder image is
        // sized to the status bar height. It is white when light mode was applied and opaque black
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            statusBarHeight = BaseUtils.getStatusBarHeight(this);
            if (change) {
                statusBarIv.setBackgroundColor(Color.WHITE);
            } else {
                statusBarIv.setBackgroundColor(Color.parseColor("#ff000000"));
            }
            // The layout params object is changed in place before the first layout pass.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarIv.getLayoutParams();
            layoutParams.height = statusBarHeight;
        }


        // Has to run before the adapter is created, since the adapter is given
        // bindSortTabViewClickStatus and would otherwise get null.
        initBindTabView();

        adapter = new NewEventListAdapter(this, bindSortTabViewClickStatus);
        adapter.changeStyle();


        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setAdapter(adapter);
        // With pull-to-refresh off, the list is normally fed only by the initial load and by
        // onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the reply replaces the list instead of appending to it.
                pageNumber = 1;
                loadActList(bindSortTabViewClickStatus.getTripDurStart(),
                        bindSortTabViewClickStatus.getTripDurEnd(),
                        bindSortTabViewClickStatus.getProvince(),
                        bindSortTabViewClickStatus.getQueryKey(),
                        bindSortTabViewClickStatus.getKeyTag(),
                        bindSortTabViewClickStatus.getSortBy(),
                        timespan,
                        pageNumber);
            }

            @Override
            public void onLoadMore() {
                // Requests the page held in pageNumber, which the last non-empty response already
                // advanced, together with the helper's current filters.
                loadActList(bindSortTabViewClickStatus.getTripDurStart(),
                        bindSortTabViewClickStatus.getTripDurEnd(),
                        bindSortTabViewClickStatus.getProvince(),
                        bindSortTabViewClickStatus.getQueryKey(),
                        bindSortTabViewClickStatus.getKeyTag(),
                        bindSortTabViewClickStatus.getSortBy(),
                        timespan,
                        pageNumber);
            }
        });

        // Initial load of page 1 with the helper's starting filters (including any preset tag) and
        // timespan 0.
        loadActList(bindSortTabViewClickStatus.getTripDurStart(),
                bindSortTabViewClickStatus.getTripDurEnd(),
                bindSortTabViewClickStatus.getProvince(),
                bindSortTabViewClickStatus.getQueryKey(),
                bindSortTabViewClickStatus.getKeyTag(),
                bindSortTabViewClickStatus.getSortBy(),
                timespan,
                pageNumber);


    }

    private int mSuspensionHeight;
    private int statusBarHeight;
    /**
     * Shows the floating sort bar once the first visible position is 2 or more, and hides it at
     * positions 0 and 1.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            mSuspensionHeight = suspensionBar.getHeight();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            if (position >= 2) {
                suspensionBar.setVisibility(View.VISIBLE);
            } else {
                suspensionBar.setVisibility(View.GONE);
            }
        }
    };

    private void initBindTabView() {
        // The activity is passed both as the context and as the callback that receives tab
        // changes.
        bindSortTabViewClickStatus = new BindSortTabViewClickStatus(this, this);

        bindSortTabViewClickStatus.addView(findViewById(R.id.playWhatLl),
                findViewById(R.id.destinationLl),
                findViewById(R.id.tripDayLl),
                findViewById(R.id.sortLl));
        // Presets the tag from the "FILTER_TAG" extra so that the first loadActList call in
        // initView already filters by it.
        if (!TextUtils.isEmpty(tag)) {
            bindSortTabViewClickStatus.setKeyTag(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1001 that carries data updates the adapter's
        // query key; any other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null && adapter != null) {
                        adapter.setQueryKey(data.getStringExtra("@#hl*uecp[-7dnv+"));
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the other filters from the last request, applies the new date and reloads page 1.
     * Values are parsed in order, so a missing or non-numeric entry stops the parsing: if
     * "tripDurEnd" is absent, tripDurStart keeps its parsed value while tripDurEnd and sortBy stay
     * 0. Strings such as province stay null when params is null.
     */
    @Override
    public void setDate(long date) {
        int tripDurStart = 0, tripDurEnd = 0, sortBy = 0;
        String province = null, queryKey = null, tag = null;
        if (params != null) {
            try {
                tripDurStart = Integer.parseInt(params.get("tripDurStart"));
                tripDurEnd = Integer.parseInt(params.get("tripDurEnd"));
                sortBy = Integer.parseInt(params.get("sortBy"));
            } catch (NumberFormatException e) {
                timespan = 0;
            }
            province = params.get("province");
            queryKey = params.get("queryKey");
            tag = params.get("tag");

        }
        timespan = date;
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag, sortBy, timespan, 1);
    }

    @Override
    public void setSortType(int tripDurStart, int tripDurEnd, String province, String queryKey, String tag, int sortBy) {
        // This local shadows the field, so the timespan field itself is not changed here; only the
        // value sent in this request comes from params.
        long timespan = 0;
        if (params != null) {
            try {
                // A missing "timespan" entry makes Long.parseLong throw, which leaves 0.
                timespan = Long.parseLong(params.get("timespan"));
            } catch (NumberFormatException e) {
                timespan = 0;
            }


        }
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag, sortBy, timespan, 1);
    }


    /**
     * Part of the callback interface; goods-list callbacks do nothing on this screen.
     */
    @Override
    public void setGoodsSortType(long beginDate, long endDate, String queryKey, int sortBy) {

    }

    @Override
    public void loadGoodsList(long beginDate, long endDate, String queryKey, int couponId, int pageNo) {

    }


    /**
     * Builds and sends the request for one page. In the reply, a non-empty page turns load-more
     * on, replaces the rows on page 1 or appends them on later pages, and moves pageNumber past
     * pageNo. An empty page turns load-more off and clears the list only on page 1. A failed flag
     * or a network error also clears the list only on page 1. Every path ends the load-more
     * footer.
     */
    @Override
    public void loadActList(int tripDurStart,
                            int tripDurEnd,
                            final String province,
                            String queryKey,
                            String tag,
                            int sortBy,
                            long timespan,
                            final int pageNo) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.NEW_ACT_LIST);
        apiParam.putParam("iid", iid);
        apiParam.putParam("tripDurStart", tripDurStart);
        apiParam.putParam("tripDurEnd", tripDurEnd);
        apiParam.putParam("province", province);
        apiParam.putParam("queryKey", queryKey);
        apiParam.putParam("tag", tag);
        apiParam.putParam("sortBy", sortBy);
        apiParam.putParam("timespan", timespan);
        apiParam.putParam("pageNo", pageNo);

        // Recorded before the request is sent, so setDate and setSortType see the last requested
        // filters whether or not that request succeeded.
        params = apiParam.getParams();

        apiParam.setResponseClazz(ActivityGetGfActListResponse.class);
        ApiRequest request = new ApiRequest(apiParam,
                new MyResponseListener<ActivityGetGfActListResponse>(this) {
                    @Override
                    public void onResponse(ActivityGetGfActListResponse response) {
                        super.onResponse(response);
                        // pageNo is captured per request, so the shared counter follows whichever
                        // page this reply belongs to.
                        pageNumber = pageNo;
                        if (response.isSuccess()) {
                            if (response.getActivityList() != null && response.getActivityList().size() > 0) {
                                recyclerView.setLoadingMoreEnabled(true);
                                if (pageNo > 1) {
                                    adapter.setMoreDatas(response.getActivityList());
                                } else {
                                    adapter.setDatas(response.getActivityList());
                                }
                                pageNumber++;
                            } else {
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
                        recyclerView.loadMoreComplete();
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        super.onErrorResponse(error);
                        recyclerView.loadMoreComplete();
                        pageNumber = pageNo;
                        if (pageNo == 1) {
                            adapter.setDatas(null);
                        }
                    }
                });

        // The flag is computed from the shared pageNumber at send time, not from pageNo.
        executeRequest(request, pageNumber == 1);
    }
}
