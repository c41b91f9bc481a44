/*
 * Runs a store page: it loads the shop's details, then the first page of the shop's activity list,
 * and shows both in one RecyclerView through MyStoreAdapter. Two helper objects own the tab and
 * filter state; this activity implements their callback and turns each tab, filter, date or sort
 * change into a page-1 request for either the activity list or the goods list. Scrolling drives a
 * floating bar that follows the list item at position 3, and it triggers paging once the last item
 * comes into view. The fields pageNumber, isLoading and params carry paging and filter state
 * between requests, and the shop id in data must be loaded before any list request is made.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.adapter.MyStoreAdapter;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.adapter.RidShopResponse;
import com.zenvolio.app.module.mystore.adapter.ShopActivityListResponse;
import com.zenvolio.app.module.mystore.adapter.ShopGoodsListResponse;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.app.module.mystore.viewholder.BindSortTabViewClickStatus;
import com.zenvolio.app.module.mystore.viewholder.BindTabViewClickStatus;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends AppBarActivity implements BindTabViewClickStatus.BindTabCallBack{
    private RecyclerView recyclerView;//旗舰店列表页
    private ImageView statusBarIv;
    /**
     * Only set on KitKat and newer, where it becomes the height of the status bar backing view.
     */
    private int statusBarHeight;
    /**
     * Result of switching the status bar to light mode; initView uses it to choose a white backing
     * or a translucent dark one.
     */
    private boolean change;
    private View suspensionBar, titleTab, titleSort;//悬浮栏
    private TextView eventTv,goodsTv;//远行 周边
    private ImageView calendarIv;//日历
    private BindTabViewClickStatus bindTabViewClickStatus;//远行 周边切换功能
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;//各种筛选切换功能
    /**
     * Measured from the floating bar on each scroll-state change, so it stays 0 until the first
     * drag or fling.
     */
    private int mSuspensionHeight;
    private int mCurrentPosition = 3;//此处有悬浮tab，固定义为3，
    /**
     * Set true when a list request starts and false in both of its callbacks; the scroll listener
     * won't request another page while it is true.
     */
    private boolean isLoading;
    private MyStoreAdapter adapter;
    private RidShop data; // 获取到的旗舰店信息
    /**
     * Replaced with the request map on each activity-list request, so it holds that request's
     * filters and timespan for later reuse; goods-list requests leave it alone.
     */
    protected Map<String, String> params = new HashMap<String, String>();
    /**
     * The next page to request: each response resets it to the page that request asked for, and a
     * non-empty success then adds one.
     */
    private int pageNumber = 1;//分页加载的页数
    /**
     * Set by a matching activity result so that the onResume that follows skips its reload exactly
     * once.
     */
    private boolean isResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; the light-mode result is kept in change for initView.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        change = Eyes.setStatusBarLightMode(this); //状态栏白色模式
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_my_store);
        initView();
    }

    private void initView() {
        setAppBarVisible(false);
        suspensionBar = findViewById(R.id.suspension_bar);
        statusBarIv = (ImageView)findViewById(R.id.statusBarIv);
        // The status bar backing only gets a height and color on KitKat and newer; on older
        // versions it keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = BaseUtils.getStatusBarHeight(this);
            if (change) {
                statusBarIv.setBackgroundColor(Color.WHITE);
            } else {
                statusBarIv.setBackgroundColor(Color.parseColor("#7f000000"));
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarIv.getLayoutParams();
            lp.height = statusBarHeight;
        }
        titleTab = findViewById(R.id.titleTab);
        titleSort = findViewById(R.id.titleSort);
        //远行 周边选项
        eventTv = (TextView)findViewById(R.id.eventTv);
        eventTv.setSelected(true);
        goodsTv = (TextView)findViewById(R.id.goodsTv);
        calendarIv = (ImageView)findViewById(R.id.calendarIv);
        // Must run before the adapter is built, because the adapter receives both helpers and
        // would otherwise get null references.
        initBindTabView();//初始化远行 周边 筛选
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration looks up adapter view types, so its offsets depend on the adapter set
        // just below.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        adapter = new MyStoreAdapter(MyStoreActivity.this, bindTabViewClickStatus, bindSortTabViewClickStatus);
        recyclerView.setAdapter(adapter);
        //获取旗舰店详情
        loadShopDetail();
        //监听RecyclerView滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // newState有3种状态，0停止滚到，1拖动开始滚动，2惯性滚动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reading the height here rather than in onScrolled means it is measured once per
                // drag or fling, not on every frame.
                mSuspensionHeight = suspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Null whenever the item at the floating-tab position is not laid out; in that
                // case the bar's Y offset is left as it is.
                View suspensionItemView = linearLayoutManager.findViewByPosition(mCurrentPosition);//获取到悬浮tab所在位置的item
                if (suspensionItemView != null) {
                    // Pushes the floating bar up as the item reaches the top. With a bar 120 px
                    // tall and the item's top at 40, the bar moves to Y = -80; once the top is
                    // outside 0..120, the bar returns to 0.
                    if (suspensionItemView.getTop() >= 0 && suspensionItemView.getTop() <= mSuspensionHeight) {
                        suspensionBar.setY((-(mSuspensionHeight - suspensionItemView.getTop())));
                    } else {
                        suspensionBar.setY(0);
                    }
                }
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Above position 1 the header is visible, so every floating view is hidden. At
                // position 1 only the tab row shows, and at position 3 only the sort row.
                // Positions 2 and above 3 keep whatever state was last set. The GONE checks stop
                // the views being toggled again on every scroll frame.
                if (findFirstVisibleItemPosition < 1) {
                    titleTab.setVisibility(View.GONE);
                    titleSort.setVisibility(View.GONE);
                    suspensionBar.setVisibility(View.GONE);
                } else if (findFirstVisibleItemPosition == 1) {
                    if (titleTab.getVisibility() == View.GONE) {
                        suspensionBar.setVisibility(View.VISIBLE);
                        titleTab.setVisibility(View.VISIBLE);
                        titleSort.setVisibility(View.GONE);
                    }
                } else if (findFirstVisibleItemPosition == 3) {
                    if (titleSort.getVisibility() == View.GONE) {
                        suspensionBar.setVisibility(View.VISIBLE);
                        titleTab.setVisibility(View.GONE);
                        titleSort.setVisibility(View.VISIBLE);
                    }
                }
                // A next page is requested when the last adapter item becomes visible, the adapter
                // reports more data, and no request is in flight.
                if (linearLayoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                    if (adapter.isHasNext() && !isLoading) {
                        onLoadMore();
                    }
                }
            }
        });
        //更改样式
        findViewById(R.id.listStyleIv).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                adapter.changeStyle();
            }
        });
    }
    //分页加载更多
    public void onLoadMore() {
        // Asks for pageNumber with the goods or activity filters currently held by the sort
        // helper, depending on which tab is active.
        if (bindTabViewClickStatus.isGoodsList()) {//周边加载
            loadGoodsList(bindSortTabViewClickStatus.getTypeId(), bindSortTabViewClickStatus.getBrandId(),
                    bindSortTabViewClickStatus.getQueryKey(),  bindSortTabViewClickStatus.getSortBy(), pageNumber);
        } else {//远行加载
            long timespan = 0L;
            if (params != null) {
                try {
                    // Reuses the timespan from the last activity request; Long.parseLong throws
                    // NumberFormatException on a missing or malformed value, and that case falls
                    // back to 0.
                    timespan = Long.parseLong(params.get("timespan"));
                } catch (NumberFormatException e) {

                }
            }
            loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(),
                    bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(),
                    bindSortTabViewClickStatus.getSortBy(), timespan, pageNumber);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //获取旗舰店更新的信息
        data = UpdateMyStoreInfoUtils.getInstance().getShopDetails();
        // When details exist and no activity result just arrived, the shop header is refreshed and
        // page 1 of the active list is reloaded with the current filters.
        if (data != null && adapter != null && !isResult) {
            adapter.setShopDetails(data);
            long timespan = 0L;
            if (params != null) {
                try {
                    timespan = Long.parseLong(params.get("timespan"));
                } catch (NumberFormatException e) {
                }
            }
            if (bindTabViewClickStatus.isGoodsList()) {
                loadGoodsList(bindSortTabViewClickStatus.getTypeId(), bindSortTabViewClickStatus.getBrandId(),
                        bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getSortBy(), 1);
            } else {
                loadActList(bindSortTabViewClickStatus.getTripDurStart(), bindSortTabViewClickStatus.getTripDurEnd(),
                        bindSortTabViewClickStatus.getProvince(), bindSortTabViewClickStatus.getQueryKey(), bindSortTabViewClickStatus.getKeyTag(),
                        bindSortTabViewClickStatus.getSortBy(), timespan, 1);
            }
        }
        // Cleared on every resume, so a single activity result suppresses only one reload.
        isResult = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers onActivityResult before onResume, so isResult is already true when the
        // following onResume checks it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null && adapter != null) {
                isResult = true;
                String queryKey = data.getStringExtra("@#hl*uecp[-7dnv+");
                adapter.setQueryKey(queryKey);
            }
        }
    }

    /**
     * 根据列表样式设置样式按钮的选中状态
     */
    public void changeStyle(boolean style, boolean fs, boolean ss) {
        // In one style the button's selection follows ss, in the other it follows fs.
        if (style) {
            findViewById(R.id.listStyleIv).setSelected(ss);
        } else {
            findViewById(R.id.listStyleIv).setSelected(fs);
        }
    }

    /**
     * Adds bottom spacing under items of view types 4 and 6, and a 0.66 dp gap under types 5 and
     * 7; every other type keeps the offsets it was given.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration{
        private int space;
        public SpacesItemDecoration(int space){
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);
            // 类型4、6底部留间距，类型5、7底部留分割线
            if(adapter.getItemViewType(pos)== 4 || adapter.getItemViewType(pos)== 6) {
                outRect.bottom = space;
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }else if(adapter.getItemViewType(pos)== 5
                    || adapter.getItemViewType(pos)== 7){
                outRect.bottom = DeviceUtils.dip2px(0.66f);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
            }
        }
    }

    /**
     * 初始化远行 周边切换
     */
    private void initBindTabView() {
        // Both helpers report user choices back through the overriding callback methods of this
        // activity, such as setDate, setSortType, setGoodsSortType, loadActList and loadGoodsList.
        bindTabViewClickStatus = new BindTabViewClickStatus(this, this);
        //设置绑定控件
        bindTabViewClickStatus.addView(eventTv, goodsTv, calendarIv);
        bindSortTabViewClickStatus = new BindSortTabViewClickStatus(this, this);
        bindSortTabViewClickStatus.addView(findViewById(R.id.playWhatLl), findViewById(R.id.destinationLl), findViewById(R.id.tripDayLl), findViewById(R.id.sortLl));
    }

    /**
     * 加载旗舰店详情
     */
    private void loadShopDetail() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.MY_STORE_DETAIL_URL);
        param.setResponseClazz(RidShopResponse.class);
        MyResponseListener<RidShopResponse> myResponseListener = new MyResponseListener<RidShopResponse>(this) {
            @Override
            public void onResponse(RidShopResponse response) {
                super.onResponse(response);
                // On success the details go both to the field and to the shared holder that
                // onResume reads.
                if (response.isSuccess()) {
                    data = response.getT();
                    UpdateMyStoreInfoUtils.getInstance().setShopDetails(data);
                    // The goods tab is hidden unless hasShop is exactly 1; a null response leaves
                    // it visible.
                    if (data != null && data.getHasShop()!=1){
                        goodsTv.setVisibility(View.GONE);
                    }
                    adapter.setShopDetails(data);
                    if (data != null) {
                        // The first activity page is loaded with every filter zeroed or null, and
                        // only when details arrived, because loadActList reads the shop id from
                        // data.
                        loadActList(0,0,null,null,null,0,0L,1);
                    }
                }
            }
        };
        MyResponseErrorListener myResponseErrorListener = new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        };
        ApiRequest request = new ApiRequest(param, myResponseListener, myResponseErrorListener);
        executeRequest(request);
    }


    /**
     * 分享七大天空内容
     * @param type 类型分为活动和商品
     * @param activityInfo 活动信息
     * @param goods 商品信息
     */
    public void shareMyStoreContent(int type, Goods goods, ActivityInfo activityInfo) {
        CommonCard card = new CommonCard();
        // Type 1 builds an activity card of type 9, and any other type builds a goods card of type
        // 0. Both branches read the shop id from data, so details must already be loaded.
        if (type == 1) {
            card.setCardType(9);
            card.setCardTitle(activityInfo.getTitle());
            if (TextUtils.isEmpty(activityInfo.getShareDesc())) {
                // With no share description, the description falls back to the activity's start
                // date.
                card.setCardDescr("开始时间: " + CommonDateUtils.getYMD(activityInfo.getStartTime()));
            } else {
                card.setCardDescr(activityInfo.getShareDesc());
            }
            // Distribution is marked only when the activity has distribution info and the current
            // user's role flag passes the position-13 check.
            if (activityInfo.getDistribution() != null && BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null
                    && com.zenvolio.core.util.BaseUtils.getFlagDigitPosition(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getFlag(), 13)) {
                card.setDistribution(true);
            }
            card.setCardImage(activityInfo.getPoster());
            JSONObject jsonObject = new JSONObject();
            // Any exception here is swallowed, so the click payload may hold only the keys put
            // before the failure.
            try {
                jsonObject.put("id", activityInfo.getId());
                jsonObject.put("uiid", activityInfo.getUiid());
                jsonObject.put("name", activityInfo.getLeaderName());
                jsonObject.put("shopId", data.getId());
                jsonObject.put("leaderImgUrl", activityInfo.getLeaderHead());
                // The address is sent as the begin address and the address joined with a dash.
                jsonObject.put("address", activityInfo.getBegAddr() + "-" + activityInfo.getAddress());
            } catch (Exception e) {
            }
            card.setCardClick(jsonObject.toString());
        } else {
            card.setCardType(0);
            card.setCardTitle(goods.getName());
            card.setCardImage(goods.getPoster_img());
            card.setCardDescr("¥ " + goods.getRealPrice());
            // Goods cards are always marked for distribution, unlike activity cards.
            card.setDistribution(true);
            try {
                JSONObject jo2 = new JSONObject();
                jo2.put("goodsId", goods.getId());
                jo2.put("goodsPrice", goods.getPrice());
                jo2.put("goodsRealPrice",goods.getRealPrice());
                jo2.put("shopId",data.getId());
                // The click payload nests JSON: an outer object with aid 26, and the inner goods
                // object stored under p as a string, for example
                // {"aid":26,"p":"{\"goodsId\":...}"}.
                JSONObject jo = new JSONObject();
                jo.put("aid", 26);
                jo.put("p", jo2.toString());
                card.setCardClick(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShareDialogManager.getShareDialog().show(MyStoreActivity.this, card, null, false, true);
    }
    /**
     * 删除七大天空内容
     * @param type 类型分为活动和商品
     * @param activityInfo 活动信息
     * @param goods 商品信息
     */
    public void delMyStoreContent(final int type, final Goods goods, final ActivityInfo activityInfo) {
        final TextDialog dialog = new TextDialog().create(this);
        // The dialog title names an activity for type 1 and goods for any other type.
        dialog.setTitle("是否移除此" + (type == 1 ? "活动" : "商品") + "?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("移除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The delete request goes out only after the red remove button is tapped; cancel
                // just closes the dialog.
                delContent(type, goods, activityInfo);
            }
        }, getResources().getColor(com.zenvolio.app.R.color.red));
    }

    /**
     * 删除旗舰店七大天空内容
     * @param type 类型分为活动和商品
     * @param activityInfo 活动信息
     * @param goods 商品信息
     */
    private void delContent(final int type, final Goods goods, final ActivityInfo activityInfo) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.DEL_MY_STORE_CONTENT);
        // The shop id comes from data, so details must already be loaded.
        apiParam.putParam("shopId", data.getId());
        apiParam.putParam("type", type);
        // Only types 1 and 6 send a ukey, and the success handler only removes an item locally for
        // those two types.
        if (type == 1) {
            apiParam.putParam("ukey", String.valueOf(activityInfo.getId()));
        } else if (type == 6) {
            apiParam.putParam("ukey", String.valueOf(goods.getId()));
        }
        apiParam.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (type == 1) {
                        adapter.removeData(activityInfo);
                    } else if (type == 6) {
                        adapter.removeGoodsData(goods);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }
        }));
    }

    @Override
    public void setDate(long timespan) {
        // Rebuilds the last activity filters from params, so that only the date changes.
        int tripDurStart = 0, tripDurEnd = 0, sortBy = 0;
        String province = null, queryKey = null, tag = null;
        if (params != null) {
            try {
                // If any of the three integer values is missing or malformed, the new timespan is
                // replaced with 0. Values parsed before the failure are kept and later ones stay
                // 0: for example, if tripDurStart parses to 2 and tripDurEnd is missing, the
                // request goes out with 2, 0, sortBy 0 and timespan 0.
                tripDurStart = Integer.parseInt(params.get("tripDurStart"));
                tripDurEnd = Integer.parseInt(params.get("tripDurEnd"));
                sortBy = Integer.parseInt(params.get("sortBy"));
            } catch (NumberFormatException e) {
                timespan = 0;
            }
            // The string filters are copied even when integer parsing failed.
            province = params.get("province");
            queryKey = params.get("queryKey");
            tag = params.get("tag");
        }
        loadActList(tripDurStart, tripDurEnd, province, queryKey, tag, sortBy, timespan, 1);
    }

    @Override
    public void setSortType(int tripDurStart, int tripDurEnd, String provinceName, String queryKey, String tag, int sortBy) {
        // Applies the new filters but keeps the timespan from the previous activity request,
        // falling back to 0 if it can't be parsed.
        long timespan = 0L;
        if (params != null) {
            try {
                timespan = Long.parseLong(params.get("timespan"));
            } catch (NumberFormatException e) {

            }
        }
        loadActList(tripDurStart, tripDurEnd, provinceName, queryKey, tag, sortBy, timespan, 1);

    }

    /**
     * 筛选加载远行内容
     * @param tripDurStart 筛选行程开始天数
     * @param tripDurEnd 筛选行程结束天数
     * @param province 筛选省份
     * @param queryKey 查询关键字
     * @param tag 活动标签
     * @param sortBy 排序方式
     * @param timespan 时间戳
     * @param pageNumber 页码
     */
    @Override
    public void loadActList(int tripDurStart, int tripDurEnd, String province, String queryKey,
                            String tag, int sortBy, long timespan, final int pageNumber) {
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.MY_STORE_ACT_LIST_URL);
        // Reads the shop id from data, which must be non-null before this is called.
        param.putParam("shopId", data.getId());
        param.putParam("tripDurStart", tripDurStart);
        param.putParam("tripDurEnd", tripDurEnd);
        param.putParam("province", province);
        param.putParam("queryKey", queryKey);
        param.putParam("tag", tag);
        param.putParam("sortBy", sortBy);
        param.putParam("timespan", timespan);
        param.putParam("pageNo", pageNumber);
        // The whole request map is remembered, including pageNo, so later paging, date and resume
        // calls can reuse its filters and timespan.
        this.params = param.getParams();
        param.setResponseClazz(ShopActivityListResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ShopActivityListResponse>(this) {
            @Override
            public void onResponse(ShopActivityListResponse response) {
                super.onResponse(response);
                // For example, page 1 returning 10 items replaces the list, sets pageNumber to 2
                // and hasNext to true; if page 2 then comes back empty, hasNext becomes false and
                // pageNumber stays 2.
                MyStoreActivity.this.pageNumber = pageNumber;
                isLoading = false;
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // Pages after the first are appended, while page 1 replaces the list.
                        if (pageNumber > 1) {
                            adapter.setMoreDatas(response.getData());
                        } else {
                            adapter.setDatas(response.getData());
                        }
                        MyStoreActivity.this.pageNumber++;
                        adapter.setHasNext(true);
                    } else {
                        adapter.setHasNext(false);
                        // An empty first page clears the list; an empty later page keeps what is
                        // already shown.
                        if (pageNumber == 1) {
                            adapter.setDatas(null);
                        }
                    }
                } else {
                    if (pageNumber == 1) {
                        adapter.setDatas(null);
                    }
                    adapter.setHasNext(false);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // On a network error paging stops, and the list is cleared only if the failed
                // request was for page 1.
                MyStoreActivity.this.pageNumber = pageNumber;
                isLoading = false;
                if (pageNumber == 1) {
                    adapter.setDatas(null);
                }
                adapter.setHasNext(false);
            }
        });
        // The second argument is true only for page 1.
        executeRequest(request, (pageNumber == 1)); //第一页要显示GrayProgress
    }
    @Override
    public void setGoodsSortType(long typeId, long brandId, String queryKey, int sortBy) {
        // A goods filter change always restarts from page 1.
        loadGoodsList(typeId, brandId, queryKey, sortBy, 1);
    }
    /**
     * 加载旗舰店购物列表
     * @param typeId 商品类型，0表示不筛选
     * @param brandId 品牌，0表示不筛选
     * @param queryKey 查询关键字
     * @param sortBy 排序方式
     * @param pageNumber 页码
     */
    @Override
    public void loadGoodsList(long typeId, long brandId, String queryKey, int sortBy, final int pageNumber) {
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.MY_STORE_GOODS_LIST);
        // Reads the shop id from data, which must be non-null here.
        param.putParam("shopId", data.getId());
        // A type or brand of 0 is left out of the request entirely rather than sent as 0.
        if (typeId != 0) {
            param.putParam("typeId", typeId);
        }
        if (brandId != 0) {
            param.putParam("brandId", brandId);
        }
        param.putParam("queryKey", queryKey);
        param.putParam("sortBy", sortBy);
        param.putParam("pageNo", pageNumber);
        // Unlike the activity list, this request does not replace params, so the activity filters
        // and timespan survive switching to goods.
        param.setResponseClazz(ShopGoodsListResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ShopGoodsListResponse>(this) {
            @Override
            public void onResponse(ShopGoodsListResponse response) {
                super.onResponse(response);
                MyStoreActivity.this.pageNumber = pageNumber;
                isLoading = false;
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // Uses the same paging rules as the activity list, but appends or replaces
                        // the goods data instead.
                        if (pageNumber > 1) {
                            adapter.setMoreGoodsDatas(response.getData());
                        } else {
                            adapter.setGoodsDatas(response.getData());
                        }
                        adapter.setHasNext(true);
                        MyStoreActivity.this.pageNumber++;
                    } else {
                        if (pageNumber == 1) {
                            adapter.setGoodsDatas(null);
                        }
                        adapter.setHasNext(false);
                    }
                } else {
                    if (pageNumber == 1) {
                        adapter.setGoodsDatas(null);
                    }
                    adapter.setHasNext(false);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isLoading = false;
                adapter.setHasNext(false);
                // The error path resets pageNumber to the requested page and stops paging,
                // clearing the goods only when page 1 failed.
                MyStoreActivity.this.pageNumber = pageNumber;
                if (pageNumber == 1) {
                    adapter.setGoodsDatas(null);
                }

            }
        });
        // A progress indicator is requested only for the first page, the same as for activity
        // lists.
        executeRequest(request, (pageNumber == 1)); //第一页要显示GrayProgress
    }
}
