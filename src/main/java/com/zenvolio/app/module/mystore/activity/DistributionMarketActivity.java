/*
 * Shows a paged list of either activities or goods for the shop passed in the launching intent,
 * under a header whose tab and sort helpers feed filter changes back into this activity. Each load
 * builds an ApiParam request, and the response listener fills the adapter. Page 1 replaces the
 * adapter's rows and later pages append to them. The pageNumber and isLoading fields are shared by
 * both request types and by the scroll listener, which uses them to start infinite scrolling. The
 * filters of the last activity-list request are kept in params, so a date-only or sort-only change
 * can rebuild the rest of the query. A floating suspension bar copies the tab or sort header once
 * the list scrolls past it.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.adapter.DistributionMarketAdapter;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.adapter.ShopActivityListResponse;
import com.zenvolio.app.module.mystore.adapter.ShopGoodsListResponse;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.share.ShareDialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the tab callback that both BindTabViewClickStatus and BindSortTabViewClickStatus
 * are built with in initBindTabView.
 */
public class DistributionMarketActivity extends AppBarActivity
        implements BindTabViewClickStatus.BindTabCallBack{

    private ImageView backIv, shareIv;
    private TextView eventTv, goodsTv;
    private ImageView calendarIv;
    private RecyclerView recyclerView;
    private DistributionMarketAdapter adapter;
    private BindTabViewClickStatus bindTabViewClickStatus;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    private RidShop shopDetails;
    private View suspensionBar, titleTab, titleSort;
    private ImageView statusBarIv;
    private int statusBarHeight;
    /**
     * Holds the result of Eyes.setStatusBarLightMode, which initView uses to choose the status bar
     * strip color.
     */
    private boolean change;

    /**
     * Adapter position of the item whose top edge pushes the suspension bar upward as it scrolls
     * into view.
     */
    private int mCurrentPosition = 3;
    /**
     * Refreshed from the bar's height on every scroll state change. It stays 0 until the first
     * one.
     */
    private int mSuspensionHeight;

    /**
     * Filled only by loadActList, so a goods request leaves the last activity filters in place for
     * setDate, setSortType and onLoadMore.
     */
    protected Map<String, String> params = new HashMap<>();
    /**
     * Next page to request. After a non-empty response it is pageNo + 1, and after an empty or
     * failed one it stays at pageNo.
     */
    private int pageNumber = 1;
    /**
     * True while a request is in flight. The scroll listener reads it so it does not start a
     * second page load at the same time.
     */
    private boolean isLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        change = Eyes.setStatusBarLightMode(this);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_distribution_market);
        initView();
        // The first load is page 1 of the activity list with all filters zero or null, which
        // matches eventTv starting as the selected tab.
        loadActList(0, 0, null, null, null, 0, 0, 1);
    }

    private void initView() {
        getAppBar().setVisibility(View.GONE);
        // May be null. Later code reads it for the goods-tab rule, for the adapter, and for the
        // share payload.
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        suspensionBar = findViewById(R.id.suspension_bar);
        recyclerView = findViewById(R.id.recyclerView);
        statusBarIv = findViewById(R.id.statusBarIv);
        // The strip view is sized to the status bar height, and the list's top padding grows by
        // the same amount, so the first row starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = BaseUtils.getStatusBarHeight(this);
            // Uses a white strip when light mode was applied and a translucent dark strip
            // otherwise.
            if (change){
                statusBarIv.setBackgroundColor(Color.WHITE);
            }else {
                statusBarIv.setBackgroundColor(Color.parseColor("#7f000000"));
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarIv.getLayoutParams();
            layoutParams.height = statusBarHeight;

            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop() + statusBarHeight,
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom());
        }
        titleTab = findViewById(R.id.titleTab);
        titleSort = findViewById(R.id.titleSort);
        eventTv = findViewById(R.id.eventTv);
        eventTv.setSelected(true);
        goodsTv = findViewById(R.id.goodsTv);
        calendarIv = findViewById(R.id.calendarIv);
        backIv = findViewById(R.id.backIv);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareIv = findViewById(R.id.shareIv);
        shareIv.setVisibility(View.VISIBLE);
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDistributionList();
            }
        });

        initBindTabView();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().
                getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        // The adapter gets both tab helpers so the header rows it renders are bound to the same
        // selection state this activity reads in onLoadMore.
        adapter = new DistributionMarketAdapter(this, bindTabViewClickStatus, bindSortTabViewClickStatus);
        adapter.setShopDetails(shopDetails);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = suspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View stickyInfoView = linearLayoutManager.findViewByPosition(mCurrentPosition);
                if (stickyInfoView != null) {
                    // Pushes the bar up while the sticky item's top lies between 0 and the bar
                    // height. For example, with a height of 120 and a top of 40, the bar moves to
                    // -80. A top of 120 puts it at 0, and a top of 0 moves it fully off screen.
                    if (stickyInfoView.getTop() >= 0 &&
                            stickyInfoView.getTop() <= mSuspensionHeight) {
                        suspensionBar.setY(-(mSuspensionHeight - stickyInfoView.getTop()));
                    } else {
                        suspensionBar.setY(0);
                    }
                }

                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // When the first visible position is 1, the bar shows the main tabs. At position 4
                // it shows the sort row, and below 3 it is hidden. At positions 2, 3 and above 4
                // the bar is left unchanged.
                if (firstVisibleItemPosition == 1){

                    // Switches only when the wanted header is hidden, so repeated scroll frames do
                    // not reset the visibilities.
                    if (titleTab.getVisibility() == View.GONE){
                        suspensionBar.setVisibility(View.VISIBLE);
                        titleTab.setVisibility(View.VISIBLE);
                        titleSort.setVisibility(View.GONE);
                    }

                }else if (firstVisibleItemPosition == 4){

                    if (titleSort.getVisibility() == View.GONE){
                        suspensionBar.setVisibility(View.VISIBLE);
                        titleTab.setVisibility(View.GONE);
                        titleSort.setVisibility(View.VISIBLE);
                    }

                }else {

                    if (firstVisibleItemPosition < 3){
                        suspensionBar.setVisibility(View.GONE);
                    }

                }

                // Loads the next page once the last adapter item is on screen, the adapter still
                // reports more data, and no request is running. With 20 items, that happens when
                // position 19 becomes visible.
                if (linearLayoutManager.findLastVisibleItemPosition()
                        == adapter.getItemCount()-1
                        && adapter.isHasNext()
                        && !isLoading){
                    onLoadMore();
                }

            }
        });

        findViewById(R.id.listStyleIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.changeStyle();
            }
        });
    }

    /**
     * Picks the request type from the main tab state and fills in the sort helper's current
     * filters and the stored pageNumber.
     */
    public void onLoadMore() {
        if (bindTabViewClickStatus.isGoodsList()){
            loadGoodsList(bindSortTabViewClickStatus.getTypeId(),
                    bindSortTabViewClickStatus.getBrandId(),
                    bindSortTabViewClickStatus.getQueryKey(),
                    bindSortTabViewClickStatus.getSortBy(), pageNumber);
        }else {
            // The timespan is taken from the last activity request. A missing or non-numeric value
            // makes Long.parseLong throw, which leaves it at 0.
            long timespan = 0;
            if(params != null) {
                try {
                    timespan = Long.parseLong(params.get("timespan"));
                } catch (NumberFormatException e) {
                }
            }
            loadActList(bindSortTabViewClickStatus.getTripDurStart(),
                    bindSortTabViewClickStatus.getTripDurEnd(),
                    bindSortTabViewClickStatus.getProvince(),
                    bindSortTabViewClickStatus.getQueryKey(),
                    bindSortTabViewClickStatus.getKeyTag(),
                    bindSortTabViewClickStatus.getSortBy(),timespan, pageNumber);
        }
    }

    /**
     * The list-style icon's selected state follows the grid flag for goods and the list flag for
     * activities.
     */
    public void changeStyle(boolean isGoodsList, boolean isListStyle, boolean isGridStyle) {
        if (isGoodsList){
            findViewById(R.id.listStyleIv).setSelected(isGridStyle);
        }else {
            findViewById(R.id.listStyleIv).setSelected(isListStyle);
        }
    }

    private void initBindTabView(){
        bindTabViewClickStatus = new BindTabViewClickStatus(this, this);
        bindTabViewClickStatus.addView(eventTv, goodsTv, calendarIv);
        // The goods tab is hidden only when shop details exist and hasShop is not 1. Without shop
        // details it stays visible.
        if (shopDetails != null && shopDetails.getHasShop() != 1) {
            goodsTv.setVisibility(View.GONE);
        }

        bindSortTabViewClickStatus = new BindSortTabViewClickStatus(this, this);
        bindSortTabViewClickStatus.addView(findViewById(R.id.playWhatLl),
                findViewById(R.id.destinationLl),
                findViewById(R.id.tripDayLl),
                findViewById(R.id.sortLl));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100 with an OK result and data. The returned extra becomes the
        // adapter's query key.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null && adapter != null) {
            String tag = data.getStringExtra("@#hl*uecp[-7dnv+");
            adapter.setQueryKey(tag);
        }
    }

    @Override
    public void loadActList(int tripDurStart, int tripDurEnd, String province,
                            String queryKey, String tag, int sortBy, long timespan, final int pageNo) {
        // Set before the request is sent so the scroll listener cannot start the same page again.
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.DISTRIBUTION_ACT_LIST);
        param.putParam("iid", bindIid);
        param.putParam("tripDurStart", tripDurStart);
        param.putParam("tripDurEnd", tripDurEnd);
        param.putParam("province", province);
        param.putParam("queryKey", queryKey);
        param.putParam("tag", tag);
        param.putParam("sortBy", sortBy);
        param.putParam("timespan", timespan);
        param.putParam("pageNo", pageNo);
        // Stores this request's parameters so later date or sort changes and next-page loads can
        // rebuild the same query.
        params = param.getParams();
        param.setResponseClazz(ShopActivityListResponse.class);
        ApiRequest apiRequest = new ApiRequest(param,
                new MyResponseListener<ShopActivityListResponse>(this) {
                    @Override
                    public void onResponse(ShopActivityListResponse response) {
                        super.onResponse(response);
                        // pageNumber is reset to the requested page and advanced only when rows
                        // arrive. For example, page 2 with 10 rows leaves it at 3, while an empty
                        // page 2 leaves it at 2 and sets hasNext to false.
                        pageNumber = pageNo;
                        isLoading = false;
                        if(response.getData() != null
                                && response.getData().size() > 0) {
                            adapter.setHasNext(true);
                            // Pages after the first are appended. Page 1 replaces the adapter's
                            // current list.
                            if (pageNo > 1) {
                                adapter.setMoreDatas(response.getData());
                            } else {
                                adapter.setDatas(response.getData());
                            }
                            pageNumber++;
                        } else {
                            adapter.setHasNext(false);
                            // An empty first page clears the list, but an empty later page keeps
                            // the rows already shown.
                            if (pageNo == 1){
                                adapter.setDatas(null);
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // A failure clears hasNext, which stops scroll-triggered loads until a
                        // later response sets it again.
                        adapter.setHasNext(false);
                        isLoading = false;
                        pageNumber = pageNo;
                        if (pageNo == 1){
                            adapter.setDatas(null);
                        }
                    }
                });
        executeRequest(apiRequest, pageNo  == 1 );
    }

    @Override
    public void loadGoodsList(long typeId, long brandId, String queryKey, int sortBy, final int pageNo) {
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.DISTRIBUTION_GOODS_LIST);
        param.putParam("iid", bindIid);
        // A zero type or brand id is left out of the request, so 0 means no filter on that field.
        if (typeId != 0){
            param.putParam("typeId", typeId);
        }
        if (brandId != 0){
            param.putParam("brandId", brandId);
        }
        param.putParam("queryKey", queryKey);
        param.putParam("sortBy", sortBy);
        param.putParam("pageNo", pageNo);
        param.setResponseClazz(ShopGoodsListResponse.class);
        ApiRequest apiRequest = new ApiRequest(param,
                new MyResponseListener<ShopGoodsListResponse>(this) {
                    @Override
                    public void onResponse(ShopGoodsListResponse response) {
                        super.onResponse(response);
                        pageNumber = pageNo;
                        isLoading = false;
                        // An unsuccessful goods response is handled like an empty one: page 1 is
                        // cleared and paging stops.
                        if (response.isSuccess()){

                            if(response.getData() != null
                                    && response.getData().size() > 0) {
                                adapter.setHasNext(true);
                                if (pageNo > 1) {
                                    adapter.setMoreGoodsDatas(response.getData());
                                } else {
                                    adapter.setGoodsDatas(response.getData());
                                }
                                pageNumber++;
                            } else {
                                adapter.setHasNext(false);
                                if (pageNo == 1){
                                    adapter.setGoodsDatas(null);
                                }
                            }
                        }else {
                            if (pageNo == 1){
                                adapter.setGoodsDatas(null);
                            }
                            adapter.setHasNext(false);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        isLoading = false;
                        adapter.setHasNext(false);
                        pageNumber = pageNo;
                        if (pageNo == 1){
                            adapter.setGoodsDatas(null);
                        }
                    }
                });
        executeRequest(apiRequest, pageNo == 1);
    }

    @Override
    public void setDate(long timespan) {
        int tripDurStart = 0, tripDurEnd = 0;
        int sortBy = 0;
        String province = null, queryKey = null, tag = null;
        if(params != null) {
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
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag, sortBy, timespan, 1);
    }

    @Override
    public void setSortType(int tripDurStart, int tripDurEnd, String province, String queryKey, String tag, int sortBy) {
        long timespan = 0;
        if (params != null){
            try {
                timespan = Long.parseLong(params.get("timespan"));
            }catch (NumberFormatException e){}
        }
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag, sortBy, timespan, 1);
    }

    @Override
    public void setGoodsSortType(long typeId, long brandId,
                                 String queryKey, int sortBy) {
        loadGoodsList(typeId, brandId, queryKey, sortBy, 1);
    }

    /**
     * Builds a share card with a fixed type and title and empty description and image. Its click
     * payload carries the shop id and iid.
     */
    public void shareDistributionList(){
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(2005);
        commonCard.setCardTitle("精品推荐");
        commonCard.setCardDescr("");
        commonCard.setCardImage("");
        JSONObject clickJson = new JSONObject(),
                pJson = new JSONObject();
        try {
            pJson.put("shopId", shopDetails.getId());
            pJson.put("iid", getBindIid());
            // "p" holds the inner object as a JSON string rather than a nested object, and the
            // same two keys are then repeated at the top level.
            clickJson.put("p", pJson.toString());

            clickJson.put("shopId", shopDetails.getId());
            clickJson.put("iid", getBindIid());
        } catch (Exception e) {
        }
        commonCard.setCardClick(clickJson.toString());
        ShareDialogManager.getShareDialog().show(this, commonCard, null, false, true);
    }

    /**
     * Adds a bottom gap that depends on the adapter view type: the full spacing for types 4 and 6,
     * and 0.66 dp converted to pixels for types 5 and 7. Other types get no offset.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Looks up the adapter position of the child so its view type can be checked against
            // the adapter.
            int position = parent.getChildPosition(view);
            if (adapter.getItemViewType(position) == 4
                    || adapter.getItemViewType(position) == 6){
                outRect.bottom = space;
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }else if (adapter.getItemViewType(position) == 5
                    || adapter.getItemViewType(position) == 7){
                outRect.bottom = DeviceUtils.dip2px(0.66f);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }
        }
    }

}
