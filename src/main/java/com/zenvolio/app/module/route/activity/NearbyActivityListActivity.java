/*
 * Shows a paged list of activities along a route, filtered by an interest id and a locations
 * string passed in the intent. Filter state is held in a BindSortTabViewClickStatus, which is
 * built with this activity as its BindTabCallBack. setDate, setSortType and loadActList are the
 * callback methods that start requests. Each request's parameters are kept in params, so a change
 * to either the time filter or the sort filters can reuse the other values last sent. Results load
 * ten per page; page 1 replaces the adapter data and later pages are appended. Tapping the search
 * field opens MyStoreSearchActivity with request code 1001, and the text it returns becomes the
 * helper's query key.
 */
package com.zenvolio.app.module.route.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.route.adapter.NearbyActivityListAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 沿途娱乐活动
 */
public class NearbyActivityListActivity extends AppBarActivity implements BindTabViewClickStatus.BindTabCallBack{

    /**
     * Interest id sent as "iid" with every request. It comes from the intent, or from bindIid when
     * the intent gives 0 or omits it.
     */
    private long iid;
    /**
     * Sent unchanged as the "locations" parameter on every request.
     */
    private String locations;

    private XRecyclerView recyclerView;
    private View llSearchTopRoot;
    private ImageView rightIv;
    private TextView searchTv;
    private ImageView searchClearImg;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    private NearbyActivityListAdapter adapter;
    private ImageView backIcon;
    private ImageView rightShareIv;
    private TextView titletV;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Time filter, set only in setDate. The refresh and load-more listeners pass it with their
     * requests.
     */
    private long timespan;
    /**
     * Next page to request. onResponse resets it to the page just loaded and then advances it by
     * one only when that page returned items.
     */
    private int pageNumber = 1;
    /**
     * Parameters of the most recent request, read back as strings by setDate and setSortType.
     */
    protected Map<String, String> params = new HashMap<>();
    private RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int pos = linearLayoutManager.findFirstVisibleItemPosition();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_nearby_activity_list);
        // The extra key is read as spelled. 0 is the default when the extra is missing.
        iid = getIntent().getLongExtra("intrest_id", 0);
        locations = getIntent().getStringExtra("locations");
        if (iid == 0) {
            iid = bindIid;
        }
        initView();
    }

    private void initView() {
        setAppBarVisible(false);
        searchTv = (TextView) findViewById(R.id.searchTv);
        searchClearImg = (ImageView) findViewById(R.id.searchClearImg);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        titletV = (TextView) findViewById(R.id.titletV);
        rightIv = (ImageView) findViewById(R.id.rightIv);
        rightShareIv = (ImageView) findViewById(R.id.rightShareIv);
        llSearchTopRoot = findViewById(R.id.llSearchTopRoot);
        titletV.setText("沿途线路");
        rightIv.setVisibility(View.GONE);
        rightShareIv.setVisibility(View.GONE);
        // From KitKat on, the top padding is increased by the status bar height so the custom
        // search bar sits below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            llSearchTopRoot.setPadding(llSearchTopRoot.getPaddingLeft(),
                    llSearchTopRoot.getPaddingTop() + statusBarHeight,
                    llSearchTopRoot.getPaddingRight(), llSearchTopRoot.getPaddingBottom());
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clears the search text, hides the clear icon, and drops the helper's query key.
        searchClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTv.setText("");
                searchClearImg.setVisibility(View.GONE);
                bindSortTabViewClickStatus.setQueryKey(null);
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(NearbyActivityListActivity.this, MyStoreSearchActivity.class);
                // Extras for the search screen. Request code 1001 is matched in onActivityResult.
                search.putExtra("id", 0);
                search.putExtra("type", 1);
                startActivityForResult(search, 1001);
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        // This must run before the adapter is created, because the adapter constructor receives
        // bindSortTabViewClickStatus.
        initBindTabView();
        adapter = new NearbyActivityListAdapter(this, bindSortTabViewClickStatus);
        linearLayoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setAdapter(adapter);
        // With pull-to-refresh off, further pages arrive through onLoadMore. onRefresh restarts at
        // page 1.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(), bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);
            }

            @Override
            public void onLoadMore() {
                // pageNumber already points past the last page that returned items, so this asks
                // for the following page.
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(), bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);
            }
        });
        // First load uses the helper's current filters, a timespan of 0 and page 1.
        loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(), bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(), bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);
    }

    private void initBindTabView() {
        bindSortTabViewClickStatus = new BindSortTabViewClickStatus(this, this);

    }

    /**
     * Goods callbacks of the interface; this screen only lists activities.
     */
    @Override
    public void loadGoodsList(long tripDurStart, long tripDurEnd, String province, int sortBy, int pageNo) {

    }

    @Override
    public void loadActList(int tripDurStart, int tripDurEnd, String province, String queryKey, String keyTag, int sortBy, long timespan, final int pageNo) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ROUTE_NEARBY);
        apiParam.putParam("iid", iid);
        apiParam.putParam("queryKey", queryKey);
        apiParam.putParam("tripDurStart", tripDurStart);
        apiParam.putParam("tripDurEnd", tripDurEnd);
        apiParam.putParam("province", province);
        apiParam.putParam("tag", keyTag);
        apiParam.putParam("sortBy", sortBy);
        apiParam.putParam("timespan", timespan);
        apiParam.putParam("pageNumber", pageNo);
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("locations", locations);
        // Saved before the request is sent, so params reflects the latest request even if it later
        // fails.
        params = apiParam.getParams();
        apiParam.setResponseClazz(ActivityGetGfActListResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ActivityGetGfActListResponse>(this) {
            @Override
            public void onResponse(ActivityGetGfActListResponse response) {
                super.onResponse(response);
                // Resets to the page this response belongs to before deciding whether to advance.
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
                        // An empty page ends paging. On page 1 the adapter is also cleared so
                        // earlier results do not remain.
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
                // Reached on every success-path branch, so the loading footer always stops.
                recyclerView.loadMoreComplete();

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recyclerView.loadMoreComplete();
                // On error the next request repeats this page, and a failed first page clears the
                // list.
                pageNumber = pageNo;
                if (pageNo == 1) {
                    adapter.setDatas(null);
                }
            }
        }), pageNumber == 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the search screen with code 1001 is handled.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (intent != null && searchTv != null) {
                // The search text is read from the extra under this fixed key.
                String searchStr = intent.getStringExtra("@#hl*uecp[-7dnv+");
                searchTv.setText(searchStr);
                // The clear icon is shown only when non-empty text comes back.
                if (!TextUtils.isEmpty(searchStr)) {
                    searchClearImg.setVisibility(View.VISIBLE);
                }
                // Hands the query to the helper.
                bindSortTabViewClickStatus.setQueryKey(searchStr);
            }
        }
    }

    /**
     * Applies a new time filter and reloads from page 1. The other filters are parsed back from
     * the last request's params. Example: if the last request sent tripDurStart "3", tripDurEnd
     * "7" and sortBy "1", the reload uses 3, 7 and 1 with the new timespan.
     */
    @Override
    public void setDate(long timespan) {
        int tripDur_Min = 0;
        int tripDur_Max = 0;
        int sortBy = 0;
        String province = null;
        String queryKey = null;
        String keyTag = null;
        if (params != null) {
            try {
                // Values are stored as strings. A missing or non-numeric value throws
                // NumberFormatException, which leaves that value and any later ones in the try at
                // 0.
                tripDur_Min = Integer.parseInt(params.get("tripDurStart"));
                tripDur_Max = Integer.parseInt(params.get("tripDurEnd"));
                sortBy = Integer.parseInt(params.get("sortBy"));
            } catch (NumberFormatException e) {
                this.timespan = 0;
            }
            // The string filters are read after the try, so a parse failure does not affect them.
            province = params.get("province");
            queryKey = params.get("queryKey");
            keyTag = params.get("tag");
        }
        // Stored so that later load-more requests keep the new time filter.
        this.timespan = timespan;
        loadActList(tripDur_Min, tripDur_Max, province, queryKey, keyTag, sortBy, this.timespan, 1);
    }

    @Override
    public void setSortType(int tripDur_Min, int tripDur_Max, String province, String queryKey, String keyTag, int sortBy) {
        // Applies new sort and filter values but keeps the last request's timespan. A missing or
        // non-numeric timespan becomes 0, and the list reloads from page 1.
        long timespan = 0;
        if (params != null) {
            try {
                timespan = Long.parseLong(params.get("timespan"));
            } catch (NumberFormatException e) {
                timespan = 0;
            }
        }
        loadActList(tripDur_Min, tripDur_Max, province, queryKey, keyTag, sortBy, timespan, 1);
    }

    @Override
    public void setGoodsSortType(long priceMin, long priceMax, String province, int sortBy) {

    }

    /**
     * 添加条目间距
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);
            if (adapter.getItemViewType(pos) == 3) {
                outRect.bottom = space;
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            } else if(adapter.getItemViewType(pos) == 4){
                outRect.bottom = DeviceUtils.dip2px(0.66f);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }

        }
    }

}
