/*
 * Shows a two-column staggered list of page sections sent by the server, optionally followed by a
 * paged goods list chosen by up to four sort tabs, or by a paged flow list. It also handles
 * pull-to-refresh, video autoplay, praise and goods sharing. Sections come from the local database
 * first when type is 0, then from the network. refreshData feeds them to the adapter and rebuilds
 * mList, a list parallel to the adapter rows that the visibility calculator uses to choose the
 * playing video. The scroll listener, the Handler and both page loaders share pageNumber, isLoad
 * and selectType, and every loader outcome must clear isLoad or load-more stops firing.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.SimpleHeadView;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HomePageGoodsListHandler;
import com.zenvolio.app.database.handler.HomePageHandler;
import com.zenvolio.app.dwrefresh.DWRefreshLayout;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTitle;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.util.BaseVideoItem;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.PraiseParam;
import com.zenvolio.app.network.restful.api.request.business.PraiseResponse;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.network.restful.api.request.homepage.HomeGoodsParam;
import com.zenvolio.app.network.restful.api.request.homepage.HomeGoodsResponse;
import com.zenvolio.app.network.restful.api.request.homepage.HomePageParam;
import com.zenvolio.app.network.restful.api.request.homepage.HomePageResponse;
import com.zenvolio.app.network.restful.api.request.homepage.OutDoorFlowResponse;
import com.zenvolio.app.util.ScaleUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.calculatorlistvideo.utils.BaseOtherItem;
import com.zenvolio.core.util.calculatorlistvideo.utils.DefaultRecyclerViewItemCalculatorCallback;
import com.zenvolio.core.util.calculatorlistvideo.utils.ItemsPositionGetter;
import com.zenvolio.core.util.calculatorlistvideo.utils.ListItem;
import com.zenvolio.core.util.calculatorlistvideo.utils.ListItemsVisibilityCalculator;
import com.zenvolio.core.util.calculatorlistvideo.utils.RecyclerViewItemPositionGetter;
import com.zenvolio.core.util.calculatorlistvideo.utils.SingleListViewItemActiveCalculator;
import com.zenvolio.core.util.share.ShareDialogManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends SuperFragment implements View.OnClickListener{

    /**
     * Header actions: destination web page, global search and barcode scan. destinatio_ll is
     * hidden when the support_destination flag is false.
     */
    private LinearLayout destinatio_ll, search_ll,image_scan;

    /**
     * Holds the cache-reading AsyncTask so onDestroy can cancel it.
     */
    private AsyncTask task;

    private RecyclerView recyclerView;

    private HomeAdapter adapter;

    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    /**
     * Set once a network page arrives, so a cache read that finishes later does not overwrite
     * fresher sections.
     */
    private boolean isHomeData;

    private View onlineTimeView;//最新发布
    private View browseCountView;//人气热销
    private View saleCountView;//惊喜推荐
    /**
     * Fourth sort tab in the sticky tab row, filled only when the tab section has more than three
     * entries.
     */
    private View otherCountView;

    private TextView onlineTimeTv;//最新发布
    private TextView browseCountTv;//人气热销
    private TextView saleCountTv;//惊喜推荐
    private TextView otherCountTv;

    /**
     * Refreshed on every scroll and passed to the video visibility calculator as the visible
     * window.
     */
    private int firstIndex;
    private int endIndex;
    /**
     * Shared by the goods and flow loaders. A full page of 20 moves it up by one, and tab switches
     * and network reloads reset it to 1.
     */
    private int pageNumber = 1;

    private View itemRootView;

    /**
     * Guards load-more. It is set before the delayed message is posted and cleared by every loader
     * callback and by the handler's fallback branch.
     */
    private boolean isLoad;

    /**
     * Accumulated goods for the current tab. On a cache read it starts out as the first tab's
     * cached list.
     */
    private List<GoodsDetails> goodsInfos = new ArrayList<>();//商品列表
    /**
     * Accumulated flow entries, cleared when a page-1 response arrives.
     */
    private List<OutDoorFlowDetails> flowInfos = new ArrayList<>();

    private DWRefreshLayout mDWRefreshLayout;

    private RecommendWordsDialog recommendWordsDialog;
    /**
     * Card shared by the share dialog. It is rebuilt for each goods by initShareCommCard and gets
     * the recommend words added by dealRecommend.
     */
    private CommonCard shareCard;
    /**
     * Re-entry flags for the two praise requests. Each is set before sending and cleared on
     * success, failure or error, so a second tap while a request is open is ignored.
     */
    private boolean isBasePraise;
    private boolean isPraise;
    /**
     * Goods id of the card being shared, used as the key for the saved recommend words and for
     * commitComment.
     */
    private long shareGoodsId;

    /**
     * Page type from the arguments. Values below 100000 keep the app bar, 0 reads the cache first,
     * values below 2 load at once, and below 10000 results are saved to the cache.
     */
    private int type;
    private long iid;
    private String firstImg;
    /**
     * Last value from onHiddenChanged. refreshData skips starting video while it is true.
     */
    private boolean hidden;
    private LinearLayout errorLL;

    /**
     * Sort column of the most recent goods request. A response is applied only if this still
     * matches its own column, so a late reply for an earlier tab is dropped.
     */
    private String selectType;
    /**
     * Goods lists per sort column, so switching tabs shows that tab's last list at once while the
     * network request runs.
     */
    private Map<String , Object> goodsTempMap = new HashMap<>();

    //获取ListView的滚动状态（是否滑动）
    private int mScrollState = 0;
    // 视频加载与点击对应item相同的视频播放器
    private final ArrayList<ListItem> mList = new ArrayList<>();
    // 视频加载时候与其他item相同
    private final ArrayList<ListItem> mLoadableList = new ArrayList<>();
    // 计算第一个完全可见的视频地址
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator =
            new SingleListViewItemActiveCalculator(new DefaultRecyclerViewItemCalculatorCallback(), mList);
    // 获取视频item position
    private ItemsPositionGetter mItemsPositionGetter;

    /**
     * Builds the fragment with only a page type. The interest id argument is then absent, reads as
     * 0, and onViewCreated falls back to the activity's bound iid.
     */
    public static HomeFragment getnInstance(int type) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the single-argument factory but also stores an interest id under the key
     * "intrest_id", which onCreateView and onViewCreated read back.
     */
    public static HomeFragment getnInstance(int type , long iid){
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("intrest_id", iid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Becoming visible may trigger the first load through onVisible, which checks that the view
     * exists and no rows are loaded yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
            onVisible();
    }
    /**
     * Receives the delayed load-more message from the scroll listener. msg.what is the adapter's
     * tab position at posting time: 24 routes to the flow loader, and any other value to the goods
     * loader for the adapter's current tab index.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what!= 24){
                // Goods are requested only when the adapter's tab index is set. Otherwise the
                // footer is flagged as a load error with a next page pending, and isLoad is
                // released so a later scroll can post again.
                if(adapter != null && !TextUtils.isEmpty(adapter.getTabIndex())){
                    loadGoodsData(adapter.getTabIndex(),false);
                }else {
                    adapter.setIsLoadError(true);
                    adapter.setHasNextPage(true);
                    isLoad = false;
                }

            }else if(adapter != null){
                loadOutDoorFlowData(false);
            }else {
                adapter.setIsLoadError(true);
                adapter.setHasNextPage(true);
                isLoad = false;
            }

        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the app bar, refresh layout, sort tab row, header buttons and the RecyclerView with
     * its two scroll listeners, then starts loading according to type. Most steps here need
     * rootView, which onCreateView has already inflated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemRootView = rootView.findViewById(R.id.item_rootView);
        mDWRefreshLayout = (DWRefreshLayout) rootView.findViewById(R.id.mDWRefreshLayout);
        final RelativeLayout layout_appbar_rl = (RelativeLayout)rootView.findViewById(R.id.layout_appbar_rl);
        // The app bar shows only inside IndexActivity and for type below 100000. For example, type
        // 100001 in IndexActivity hides it.
        if(!(getActivity() instanceof IndexActivity)){
            layout_appbar_rl.setVisibility(View.GONE);
        }else {
            if(type < 100000){
                layout_appbar_rl.setVisibility(View.VISIBLE);
            }else {
                layout_appbar_rl.setVisibility(View.GONE);
            }
        }
        // The app bar is 50dp tall and pushed down by the status bar height, because onCreateView
        // lets the root extend under the status bar.
        RelativeLayout.LayoutParams setAppbar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.dip2px(getContext(), 50));
        setAppbar.setMargins(0,getStatusBarHeight(),0,0);
        layout_appbar_rl.setLayoutParams(setAppbar);
        if(mDWRefreshLayout!=null){
            //禁止加载更多
            mDWRefreshLayout.lockLoadMore(true);

            // Layout params of the refresh layout are changed below only for types of 100000 and
            // above.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDWRefreshLayout.getLayoutParams();
            if(type < 100000){
                // While pulling down, a top padding above 10 hides the app bar and below 10 shows
                // it, so it does not overlap the refresh header. Exactly 10 leaves it as it is.
                mDWRefreshLayout.setDropdownrefreshListener(new DWRefreshLayout.DropdownrefreshListener() {
                    @Override
                    public void dropdownrefres(int topPadding) {
                            Log.d(TAG, "dropdownrefres: " + topPadding);
                            if(topPadding > 10){
                                layout_appbar_rl.setVisibility(View.GONE);
                            }
                            if(topPadding < 10){
                                layout_appbar_rl.setVisibility(View.VISIBLE);
                            }
                    }
                });

            }else {
                // With the app bar hidden, a negative top margin of 50dp plus the status bar
                // height pulls the list up into that space. At density 3 with a 72px bar that is
                // -(150 + 72) = -222px.
                layoutParams.topMargin = -(ScaleUtils.dip2px(getContext(), 50) + getStatusBarHeight());
            }

            // A simple header view with empty pull and stop callbacks serves as the refresh
            // indicator.
            SimpleHeadView simpleHeadView = new SimpleHeadView(getContext());
            simpleHeadView.setSimpleHeadView(new SimpleHeadView.ISimpleHeadView() {
                @Override
                public void iOnPullDown() {
                }
                @Override
                public void iOnStop() {
                }
            });
            mDWRefreshLayout.setHeadView(simpleHeadView);

            //刷新监听
            mDWRefreshLayout.setOnRefreshListener(new DWRefreshLayout.OnRefreshListener() {
                // Pull-to-refresh reloads all sections without the blocking dialog. Load-more is
                // locked above, so onLoadMore stays empty and paging is driven by the scroll
                // listener instead.
                @Override
                public void onRefresh() {
                    //执行刷新相关操作
                    loadNetWorkData(false);
                }

                @Override
                public void onLoadMore() {
                }
            });
        }
        // The sticky sort tab row starts hidden. The scroll listener shows it once the list is
        // scrolled past the page sections.
        itemRootView.setVisibility(View.GONE);
        initPopTab(itemRootView);
        initTabListener();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.shop_list);
        destinatio_ll = (LinearLayout) rootView.findViewById(R.id.destinatio_ll);
        search_ll = (LinearLayout) rootView.findViewById(R.id.search_ll);
        image_scan = (LinearLayout) rootView.findViewById(R.id.image_scan);

        destinatio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String domain = BaseApplication.getContext().getString(R.string.share_domain);
                // The destination URL is made from the share_domain string and the
                // company_interest_id resource.
                toWebActivity("https://m."+domain+"/app/act/destination/list?iid="+getResources().getString(R.string.company_interest_id));
            }
        });

        if(!getResources().getBoolean(R.bool.support_destination)){
            destinatio_ll.setVisibility(View.GONE);
        }
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到内部搜索
                startActivity(new Intent(getContext(), GlobalSearchActivity.class));
            }
        });

        image_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫码
                BaseUtils.toBarcodeCapture(getActivity());
            }
        });

        // With no item animator, the frequent notifyItemChanged calls (praise, paging) redraw
        // items in place without change animations.
        recyclerView.setItemAnimator(null);

        // Two vertical columns. Full-width sections depend on how the adapter sets span info,
        // which is not handled here.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // One spacing dimension drives every item offset. See SpacesItemDecoration for how it is
        // split per view type.
        SpacesItemDecoration spacesItemDecoration=new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing));
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(spacesItemDecoration);

        adapter = new HomeAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        // 渐变加载
        if(mDWRefreshLayout != null){

            // Fades the refresh layout background with scroll. With vHeight 222px, scrollY 50
            // gives scale 57.4, so index_appbar_bg at alpha 225 - 57 = 168. scrollY 111 gives
            // 127.5, so solid blue with alpha untouched. At or past vHeight the scale is capped at
            // 225 and blue is used.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //判断滑动距离
                    int scrollY = recyclerView.computeVerticalScrollOffset();
                    int vHeight = ScaleUtils.dip2px(getContext(), 50) + getStatusBarHeight();
                    if(scrollY <= vHeight){
                        float scale = (float)scrollY / vHeight * 255;
                        if(scale >225) scale = 225;

                        if(scale > 112) {
                            mDWRefreshLayout.setBackgroundResource(R.color.blue);
                        } else {
                            mDWRefreshLayout.setBackgroundResource(R.drawable.index_appbar_bg);
                        }

                        if(scale < 112) {
                            // Alpha is set only below 112 or above 200. Between those values the
                            // freshly set blue background keeps its default alpha.
                            mDWRefreshLayout.getBackground().setAlpha(225 - (int) scale);
                        } else if(scale > 200) {
                            mDWRefreshLayout.getBackground().setAlpha(225);
                        }

                    } else {
                        mDWRefreshLayout.setBackgroundResource(R.color.blue);
                    }

                }
            });
        }

        // Tracks scroll state for the video calculator, keeps firstIndex/endIndex, toggles the
        // sticky tab row and triggers load-more.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // mItemsPositionGetter is assigned further down in this method. Scroll
                    // callbacks only arrive after onViewCreated returns, so it is set by then.
                    final int firstVisiblePos = mItemsPositionGetter.getFirstVisiblePosition();
                    final int lastVisiblePos = mItemsPositionGetter.getLastVisiblePosition();
                    if (lastVisiblePos >= 0 && firstVisiblePos >= 0) {
                        // When scrolling stops, the calculator re-checks the visible range to
                        // choose which video item becomes active.
                        mVideoVisibilityCalculator.onScrollStateIdle(
                                mItemsPositionGetter,
                                firstVisiblePos,
                                lastVisiblePos);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.e(TAG,"dy:"+dy);
                super.onScrolled(recyclerView, dx, dy);
                int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int firstItem = 0;
                // getLastItem returns the largest last-visible position over both spans, clamped
                // to the adapter size.
                int endItem = getLastItem();
                for (int i : positions) {
                    firstItem = Math.min(endItem, i);
                }
                firstIndex = firstItem;
                endIndex = endItem;
                // The sticky copy of the tab row appears once the first visible row reaches the
                // number of page sections and the adapter's tab position is 9. Otherwise it stays
                // hidden.
                if(firstIndex >= adapter.getPagShowSize() && adapter.getTabPostion() == 9){
                    itemRootView.setVisibility(View.VISIBLE);
                }else {
                    itemRootView.setVisibility(View.GONE);
                }
                if(mList!=null&&
                        firstIndex >=0 &&
                        endIndex >= 0){
                    // The calculator gets the start and the count of rows, for example firstIndex
                    // 4 and endIndex 9 give 6 rows.
                    mVideoVisibilityCalculator.onScroll(
                            mItemsPositionGetter,
                            firstIndex,
                            endIndex-firstIndex+1,//即将展现的
                            mScrollState);
                }
                int postion = adapter.getTabPostion();
                // Load-more fires only when scrolling down, the last adapter row is visible, the
                // adapter reports another page, a tab position exists and no load is open.
                if(dy > 0 && endItem == (adapter.getItemCount() - 1) && adapter.isHasNextPage() && postion >= 0 && !isLoad){
                    isLoad = true;
                    adapter.setIsLoadError(false);
                    // The 200ms delayed message carries the tab position, and the handler uses it
                    // to choose the goods or the flow loader.
                    handler.sendEmptyMessageDelayed(postion,200);

                }
            }

        });
        // 处理item视频位置
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(staggeredGridLayoutManager, recyclerView, adapter);
        // The cart badge and the start_shopping view in this layout are always hidden on this
        // screen.
        TextView shopping_umred = (TextView) rootView.findViewById(R.id.shopping_umred);
        shopping_umred.setVisibility(View.GONE);

        rootView.findViewById(R.id.start_shopping).setVisibility(View.GONE);

        // Reads the arguments again, because type and iid are needed for the loading decisions
        // below.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            iid = getArguments().getLong("intrest_id");
        }
        // An interest id of 0, meaning none was passed, falls back to the activity's bound iid.
        if(iid == 0){
            iid = activity.getBindIid();
        }
        // Only type 0 shows cached sections first. The network result then replaces them through
        // isHomeData.
        if (type == 0) {
            loadLocalData();
        }

        // Types 0 and 1 load immediately. Other types load in onVisible, and only when the
        // fragment is user-visible and still empty.
        if (type < 2) {
            loadNetWorkData(false);
        } else {
            onVisible();
        }

        errorLL = (LinearLayout) rootView.findViewById(R.id.error_page);
        // The error page's retry hides the page and reloads with the blocking dialog.
        // loadNetWorkData shows it again only when the adapter has no rows.
        errorLL.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater,R.drawable.reload
                ,"加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLL.setVisibility(View.GONE);
                        loadNetWorkData(true);
                    }
                },"重新加载" ));

    }

    /**
     * Looks up the four sort tab containers and their labels inside the sticky tab row view.
     */
    private void initPopTab(View view) {
        onlineTimeView = view.findViewById(R.id.onlineTime);
        browseCountView = view.findViewById(R.id.browseCount);
        saleCountView = view.findViewById(R.id.saleCount);
        otherCountView = view.findViewById(R.id.otherCount);
        onlineTimeTv = (TextView) view.findViewById(R.id.onlineTimeTxt);
        browseCountTv = (TextView) view.findViewById(R.id.browseCountTxt);
        saleCountTv = (TextView) view.findViewById(R.id.saleCountTxt);
        otherCountTv = (TextView) view.findViewById(R.id.otherCountTxt);
    }
    /**
     * Hides all four tabs before setTabName shows only as many as there are entries.
     */
    private void setTabVisiblility(){
        onlineTimeView.setVisibility(View.GONE);
        browseCountView.setVisibility(View.GONE);
        saleCountView.setVisibility(View.GONE);
        otherCountView.setVisibility(View.GONE);
    }
    /**
     * Jumps to the top without smooth scrolling. It does nothing before onViewCreated creates the
     * layout manager.
     */
    public void scollTop(){
        if(staggeredGridLayoutManager != null)
        staggeredGridLayoutManager.scrollToPosition(0);
    }
    /**
     * Fills tabs in order from the section's content entries, storing each entry's sort column as
     * the view tag and its title as the label. Two entries show only the first two tabs, and the
     * others stay hidden.
     */
    public void setTabName(HomeTypeContent homeTypeContent){
        setTabVisiblility();
        if(homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0){
            onlineTimeView.setVisibility(View.VISIBLE);
            onlineTimeView.setTag(homeTypeContent.getContent().get(0).getSortColumn());
            onlineTimeTv.setText(homeTypeContent.getContent().get(0).getTitle());
            if(homeTypeContent.getContent().size() > 1){
                browseCountView.setVisibility(View.VISIBLE);
                browseCountView.setTag(homeTypeContent.getContent().get(1).getSortColumn());
                browseCountTv.setText(homeTypeContent.getContent().get(1).getTitle());
                if(homeTypeContent.getContent().size() > 2){
                    saleCountView.setVisibility(View.VISIBLE);
                    saleCountView.setTag(homeTypeContent.getContent().get(2).getSortColumn());
                    saleCountTv.setText(homeTypeContent.getContent().get(2).getTitle());
                    if(homeTypeContent.getContent().size() > 3){
                        otherCountView.setVisibility(View.VISIBLE);
                        otherCountView.setTag(homeTypeContent.getContent().get(3).getSortColumn());
                        otherCountTv.setText(homeTypeContent.getContent().get(3).getTitle());
                    }
                }
            }

        }
    }
    /**
     * Clears the selected state of all four tabs so selectTab can mark exactly one.
     */
    private void restoreTabSelect(){
        onlineTimeView.setSelected(false);
        browseCountView.setSelected(false);
        saleCountView.setSelected(false);
        otherCountView.setSelected(false);
    }
    /**
     * Marks tab 0 to 3 as selected and passes its sort column tag and index to the adapter. Any
     * other postion leaves tabIndex empty, which the handler treats as having no tab.
     */
    public void selectTab(int postion) {
        String tabIndex = "";
        if(postion == 0){
            restoreTabSelect();
            onlineTimeView.setSelected(true);
            tabIndex = onlineTimeView.getTag().toString();
        }else if(postion == 1){
            restoreTabSelect();
            browseCountView.setSelected(true);
            tabIndex = browseCountView.getTag().toString();
        }else if(postion == 2){
            restoreTabSelect();
            saleCountView.setSelected(true);
            tabIndex = saleCountView.getTag().toString();
        }else if(postion == 3){
            restoreTabSelect();
            otherCountView.setSelected(true);
            tabIndex = otherCountView.getTag().toString();
        }
        if(adapter != null){
            adapter.setTabIndex(tabIndex);
            adapter.setTabSelectIndex(postion);
        }
    }

    @Override
    public void onResume() {
        // While AppApplication.isJoinWorld is set, every resume rebinds all adapter rows.
        if(AppApplication.isJoinWorld ){
            if(null != adapter){
                adapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * Each of the four tabs does the same: select it, hide the goods, reset paging to page 1,
     * scroll to the tab row and load that sort column with the blocking dialog. Untagged tabs only
     * change the selection.
     */
    private void initTabListener() {
        onlineTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if(v.getTag()!= null){
                    //通过定位postion滚动
                    if(staggeredGridLayoutManager != null){
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }

                    loadGoodsData(v.getTag().toString(),true);
                }
            }
        });
        browseCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if(v.getTag()!= null){
                    //通过定位postion滚动
                    if(staggeredGridLayoutManager != null){
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }

                    loadGoodsData(v.getTag().toString(),true);
                }
            }
        });
        saleCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if(v.getTag()!= null){
                    //通过定位postion滚动
                    if(staggeredGridLayoutManager != null){
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }

                    loadGoodsData(v.getTag().toString(),true);
                }
            }
        });
        otherCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if(v.getTag()!= null){
                    //通过定位postion滚动
                    if(staggeredGridLayoutManager != null){
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }

                    loadGoodsData(v.getTag().toString(),true);
                }
            }
        });

    }

    /**
     * Handles the recommend-words dialog buttons. This fragment is registered as their listener in
     * showDialogShareGoods, so the dialog exists here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                if (shareCard != null) {
                    recommendWordsDialog.dismiss();
                    // Sharing without words still writes an empty goodsRecommend into the card
                    // before the share dialog opens.
                    dealRecommend("");

                    ShareDialogManager.getShareDialog().show(activity, shareCard);
                }
                break;
            case R.id.leftBtn:
                String content = recommendWordsDialog.getText();
                // Text that is empty or only whitespace is rejected with a toast.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    recommendWordsDialog.showProgress();

                    try {
                        // The words are saved under a key for this goods before sending, so the
                        // dialog can prefill them next time even if the request fails.
                        SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(shareGoodsId), content);
                        commitComment(content, shareGoodsId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    com.zenvolio.core.util.BaseUtils.showToastCenter(activity,"输入的内容不能为空");
                }

                break;
        }
    }



    /**
     * Inflates a different layout outside IndexActivity and sets margins and padding for the
     * status bar. The arguments are read here too, because the type checks below and in
     * onViewCreated need them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            iid = getArguments().getLong("intrest_id");
        }


        // 添加状态透明
        if(!(getActivity() instanceof IndexActivity)){
            rootView = layoutInflater.inflate(R.layout.fragment_index_copy, container, false);
        }else {
            rootView = layoutInflater.inflate(R.layout.fragment_index, container, false);
        }
        FrameLayout.LayoutParams set = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A negative top margin of the status bar height lets the content extend under a
        // transparent status bar.
        set.setMargins(0,-getStatusBarHeight(),0,ScaleUtils.px2dip(getContext(),55));
        rootView.setLayoutParams(set);

        // Outside IndexActivity both margins are reset to 0, so the layout fills its container
        // normally.
        if(!(activity instanceof IndexActivity)){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
        }else if(!(rootView.getLayoutParams() instanceof ViewPager.LayoutParams) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //初始化状态颜色
                int statusBarHeight = com.zenvolio.core.util.BaseUtils.getStatusBarHeight(getActivity());
                // For a bound iid other than 1000, types below 100000 get top padding equal to the
                // status bar height. Otherwise a topStatus view is sized to the status bar and the
                // topCovering view is shown.
                if(1000L != activity.getBindIid()){
                    if(type < 100000 ){
                        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
                    }else {
                        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() , rootView.getPaddingRight(), rootView.getPaddingBottom());
                    }
                }else {
                    ((FrameLayout.LayoutParams) rootView.getLayoutParams()).topMargin = 0;
                    View topStatus = rootView.findViewById(R.id.topStatus);
                    LinearLayout.LayoutParams set1 = (LinearLayout.LayoutParams)topStatus.getLayoutParams();
                    set1.height = statusBarHeight;
                    topStatus.setLayoutParams(set1);


                    //如果没渐变简单处理下
                   if(!activity.isChangeStatusBar()){
                       topStatus.setBackgroundColor(
                               activity.getResources().getColor(R.color.new_black));
                   }

                    rootView.findViewById(R.id.topCovering).setVisibility(View.VISIBLE);
                }
        }

        return rootView;
    }

    /**
     * Reads cached sections on a background thread. If the last section is a tab section (type 9),
     * it also reads each tab's cached goods into goodsTempMap, and the first tab's non-null list
     * becomes goodsInfos. onPostExecute shows the result only if network data has not arrived yet.
     */
    private void loadLocalData() {
        com.zenvolio.core.util.BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<HomeTypeContent>>() {
            @Override
            protected List<HomeTypeContent> doInBackground(Object... params) {
                List<HomeTypeContent> homeTypeContents = HomePageHandler.queryHomePageData(iid, type);
                if (homeTypeContents != null && homeTypeContents.size() > 0
                        && homeTypeContents.get(homeTypeContents.size() - 1).getType() == 9) {
                    List<HomeItemContent> tabContent = homeTypeContents.get(homeTypeContents.size() - 1).getContent();
                    if (tabContent != null && tabContent.size() > 0) {
                        for (int i=0 ; i<tabContent.size() ; i++) {
                            int tabIndex = tabContent.get(i).getSortColumn();
                            List<GoodsDetails> tempGooodsList = HomePageGoodsListHandler.
                                    queryHomePageGoodsListData(iid, String.valueOf(tabIndex));
                            goodsTempMap.put(String.valueOf(tabIndex),tempGooodsList);
                            if(i==0 && tempGooodsList!=null){
                                goodsInfos = tempGooodsList;
                            }
                        }
                    }
                }

                return homeTypeContents;
            }

            @Override
            protected void onPostExecute(List<HomeTypeContent> homeTypeContents) {
                if (!isHomeData) {
                    errorLL.setVisibility(View.GONE);
                    refreshData(homeTypeContents);
                }


                // Cached goods go to the adapter only if there are any. Otherwise the goods list
                // is left alone.
                if(goodsInfos != null && goodsInfos.size() > 0)
                adapter.setGoodsDetailsList(goodsInfos);




                super.onPostExecute(homeTypeContents);
            }
        });
    }

    /**
     * 加载网络数据
     */
    public void loadNetWorkData(final boolean showDialog) {
        // Sends no request while there is no access token. Responses replace all sections, and an
        // error page appears only when the list is empty, so existing rows survive a failed
        // refresh.
        if (AppApplication.getAccessToken()==null){
            return ;
        }
        HomePageParam param = new HomePageParam();
        param.setIid(iid + "");
        param.setRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()+"");
        // Type 0 is omitted from the request. Other types are sent as strings.
        if (type != 0) {
            param.setType(type + "");
        }
        if(activity.getBindIid() == 1000L){
            param.setDistrictName("深圳市");
        }

        ApiRequest request = new ApiRequest(param, new MyResponseListener<HomePageResponse>(getActivity()) {
            @Override
            public void onResponse(HomePageResponse response) {
                super.onResponse(response);
                if(mDWRefreshLayout!=null){
                    mDWRefreshLayout.setRefresh(false);
                }
                // Any playing video stops before the rows it is bound to are replaced.
                adapter.stopVideo();
                if (response.isSuccess()) {
                    List<HomeTypeContent> homeTypeContents = response.getPage_show();


                    // Sections with a type above 38 are removed, keeping the order of the rest.
                    // For example [31, 40, 9] becomes [31, 9].
                    if(homeTypeContents != null && homeTypeContents.size() > 0) {
                        List<HomeTypeContent> removes = new ArrayList<>();
                        for (HomeTypeContent content : homeTypeContents) {
                            if(content.getType() > 38) removes.add(content);
                        }
                        homeTypeContents.removeAll(removes);
                    }


                    // 只允许首页缓存
                    if(type < 10000)
                    HomePageHandler.saveHomePageData(homeTypeContents,
                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), iid, type);

                    // Set before refreshData, so a cache read that finishes later skips its own
                    // refreshData.
                    isHomeData = true;
                    refreshData(homeTypeContents);
                    // Paging restarts at 1 before the first goods or flow page is requested below.
                    setPageNumber(1);

                    if(homeTypeContents!=null && homeTypeContents.size()>0 &&
                            homeTypeContents.get(homeTypeContents.size()-1).getType() == 9){
                        //尝试从网络上读取第一个の数据
                        if(homeTypeContents.get(homeTypeContents.size()-1).getContent()!=null
                                && homeTypeContents.get(homeTypeContents.size()-1).getContent().size()>0 ) {
                            // The first tab's sort column is loaded without the dialog, but
                            // selectTab is not called here.
                            int tabIndex = homeTypeContents.get(homeTypeContents.size() - 1).getContent().get(0).getSortColumn();
                            loadGoodsData(String.valueOf(tabIndex),false);
                        }
                    }else if(homeTypeContents != null && homeTypeContents.size() > 0 && homeTypeContents.get(homeTypeContents.size() - 1).getType() == 24
                                 && homeTypeContents.get(homeTypeContents.size() - 1).getContent()!= null && homeTypeContents.get(homeTypeContents.size() - 1).getContent().size() > 0){
                                // A trailing type 24 section with content starts the paged flow
                                // list instead of goods.
                                loadOutDoorFlowData(false);
                        }

                    errorLL.setVisibility(View.GONE);

                } else {
                    if (adapter==null || adapter.getItemCount()<=0){
                        errorLL.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(mDWRefreshLayout!=null){
                    mDWRefreshLayout.setRefresh(false);
                }
                if (adapter==null || adapter.getItemCount()<=0){
                    errorLL.setVisibility(View.VISIBLE);
                }
            }
        });
        executeRequest(request , showDialog);
    }
    /**
     * Splits a multi-item section into extra sections of one item each, skipping index 0. With 3
     * items it returns two sections holding items 1 and 2. The first of these is combined, and the
     * last takes the original's combine flag plus a copy of its title action and desc. One item or
     * fewer returns an empty list.
     */
    private List<HomeTypeContent> trimHomeData(HomeTypeContent homeTypeContent) {
        List<HomeItemContent> content = homeTypeContent.getContent();
        List<HomeTypeContent> typeContents = new ArrayList<>();
        if(content!=null && content.size()>1){
            for(int i=1; i<content.size(); i++){
                HomeTypeContent newContent = new HomeTypeContent();
                newContent.setType(homeTypeContent.getType());
                if(i==content.size()-1){
                    newContent.setCombine(homeTypeContent.isCombine());
                    HomeTitle title = homeTypeContent.getTitle();
                    if(title!=null){
                        HomeTitle newTitle = new HomeTitle();
                        newTitle.setAction(title.getAction());
                        newTitle.setDesc(title.getDesc());
                        newContent.setTitle(newTitle);
                    }
                }else{
                    newContent.setCombine(true);
                }
                List<HomeItemContent> list=new ArrayList<>();
                list.add(content.get(i));
                newContent.setId(homeTypeContent.getId());
                newContent.setIid(homeTypeContent.getIid());
                newContent.setContent(list);
                newContent.setSetRadius(homeTypeContent.isSetRadius());
                typeContents.add(newContent);
            }
            // The original is marked combined, and a title with showType 2 loses its desc and
            // action, so only the last split section keeps them.
            homeTypeContent.setCombine(true);
            HomeTitle title = homeTypeContent.getTitle();
            if(title!=null && title.getShowType()==2){
                title.setDesc(null);
                title.setAction(null);
            }
        }
        return typeContents;
    }

    /**
     * Builds the adapter's section list, with split sections inserted after their source, and
     * rebuilds mList to match it one-to-one. Empty or null input leaves mList cleared and the
     * adapter unchanged.
     */
    private void refreshData(List<HomeTypeContent> homeTypeContents) {
        mList.clear();

        if (adapter != null && homeTypeContents != null && homeTypeContents.size() > 0) {
            // 拆分类型25、29中的多条内容
            List<HomeTypeContent> list = new ArrayList<>();
            list.addAll(homeTypeContents);
            // i offsets the insert point by items already inserted. For [A(25, 3 items), B, C(29,
            // 2 items)], A's 2 parts go in at index 1 and i becomes 3, then C's part goes in at 2
            // + 3 = 5, giving [A, A1, A2, B, C, C1].
            int i=1;
            for (HomeTypeContent homeTypeContent : homeTypeContents) {
                if((homeTypeContent.getType() == 25||homeTypeContent.getType() == 29) && homeTypeContent.getContent()!=null
                        && homeTypeContent.getContent().size()>1 ){
                    List<HomeTypeContent> typeContents = trimHomeData(homeTypeContent);
                    list.addAll(homeTypeContents.indexOf(homeTypeContent)+i,typeContents);
                    i+=typeContents.size();
                }
            }

            // firstImg is the first item's image of the first section that has content.
            boolean isFirst = true;
            for (HomeTypeContent homeTypeContent : list) {
                if (isFirst && homeTypeContent.getContent() != null && homeTypeContent.getContent().size()>0){
                    firstImg = homeTypeContent.getContent().get(0).getImage();
                    isFirst = false;
                }

                // 放置视频播放器，点击的item与上述ListView的视频位置一致
                if (homeTypeContent.getType() == 31) { // 短视频
                    if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0){
                        OperateAction operateAction = homeTypeContent.getContent().get(0).getAction();
                        if (operateAction != null && !TextUtils.isEmpty(operateAction.getP())) {
                            try {
                                // A type 31 section becomes a video item only if its action's p
                                // JSON parses. A missing action, a missing p or bad JSON gives a
                                // placeholder, so positions stay aligned.
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                String videoUrl = jsonObject.optString("videoUrl");
                                mList.add(new BaseVideoItem(adapter.getmVideoPlayerManager(), videoUrl));
                            } catch (JSONException e) {
                                // 数据解析错误，显示空白布局
                                e.printStackTrace();
                                mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
                            }
                        } else {
                            mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
                        }
                    } else {
                        mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
                    }
                } else {
                    mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
                }


            }
            // A trailing type 9 or 24 section gets one extra placeholder, so mList is then one
            // entry longer than the section list.
            if(list.size() > 0 && (list.get(list.size() - 1).getType() == 9 || list.get(list.size() - 1).getType() == 24))
                mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
            // Unless the fragment is hidden, the visible range is re-checked at once, so an
            // on-screen video can start without waiting for a scroll.
            adapter.setPageShow(list);
            if (!hidden) {
                final int firstVisiblePos = mItemsPositionGetter.getFirstVisiblePosition();
                final int lastVisiblePos = mItemsPositionGetter.getLastVisiblePosition();
                if (lastVisiblePos >= 0 && firstVisiblePos >= 0) {
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            firstVisiblePos,
                            lastVisiblePos);
                }
            }
        }
    }

    /**
     * Null until refreshData finds a section with content.
     */
    public String getFirstImg() {
        return firstImg;
    }

    /**
     * Takes the largest position over the spans, starting from 0, so NO_POSITION (-1) spans are
     * ignored. For example [7, 9] gives 9, and with an item count of 9 it is clamped to 8.
     */
    private int getLastItem() {
        int lastItem = 0;
        if (staggeredGridLayoutManager != null) {
            int[] last = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            if (last != null) {
                for (int i : last) {
                    lastItem = Math.max(lastItem, i);
                }
            }
            if (lastItem >= adapter.getItemCount() && lastItem != 0) {
                lastItem = adapter.getItemCount() - 1;
            }


        }
        return lastItem;
    }


    /**
     * @param pageNumber the pageNumber to set
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * The parameter type is the sort column key, not the fragment's page type field. The tab's
     * cached list is shown at once, then page pageNumber with 20 items sorted by that column is
     * requested. A page of 20 means another page may follow.
     */
    public void loadGoodsData(final String type,final boolean showDialog) {
        selectType = type;
        adapter.setGoodsDetailsList(goodsTempMap.get(type) != null ?(List<GoodsDetails>) goodsTempMap.get(type):null);
        HomeGoodsParam p = new HomeGoodsParam();
        p.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()+"");
        p.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()+"");
        p.setPageSize(20+"");
        p.setPageNumber(pageNumber+"");
        p.setSortColum(type);
        p.setSortType("1");
        ApiRequest request = new ApiRequest(p, new MyResponseListener<HomeGoodsResponse>(getActivity()) {
            @Override
            public void onResponse(final HomeGoodsResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    adapter.setIsLoadError(false);
                    if(adapter != null && response.getGoods_info() != null && TextUtils.equals(selectType,type)){
                        if(pageNumber==1){
                            goodsInfos.clear();
                            // Only page 1 of a tab is written to the database, which loadLocalData
                            // reads back for that tab.
                            HomePageGoodsListHandler.saveHomePageGoodsListData(response.getGoods_info(),
                                    AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId() , type);
                        }

                        // A full page sets hasNextPage and advances. For example 20 items on page
                        // 1 give pageNumber 2, and 13 items end paging.
                        if (response.getGoods_info().size() >= 20){
                            adapter.setHasNextPage(true);
                            pageNumber += 1;
                        } else {
                            adapter.setHasNextPage(false);
                        }
                        goodsInfos.addAll(response.getGoods_info());
                        // Gives mList one placeholder for each accumulated goods, so video
                        // positions after the sections stay aligned.
                        resolverLoadableListData(goodsInfos);
                        adapter.setGoodsDetailsList(goodsInfos);
                        goodsTempMap.put(type , goodsInfos);
                    }

                }else {
                    adapter.setIsLoadError(true);
                }
                isLoad = false;
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error the footer shows a load error while hasNextPage stays true,
                // so the next scroll to the end can retry.
                adapter.setIsLoadError(true);
                adapter.setHasNextPage(true);
                isLoad = false;
            }
        });
        executeRequest(request , showDialog);
    }

    /**
     * Same paging rules as loadGoodsData, but for flow entries with the parameter name pageNum and
     * no tab check. Its first page is not written to the cache.
     */
    public void loadOutDoorFlowData(final boolean showDialog){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.OUTDOOR_HOME_FLOW_URL);
        apiParam.putParam("iid",activity.getBindIid());
        apiParam.setResponseClazz(OutDoorFlowResponse.class);
        apiParam.putParam("rid",AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize",20);
        apiParam.putParam("pageNum",pageNumber);

        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<OutDoorFlowResponse>(getActivity()) {
            @Override
            public void onResponse(OutDoorFlowResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    adapter.setIsLoadError(false);
                    if(adapter != null && response.getData() != null){
                        if(pageNumber == 1) flowInfos.clear();
                        if(response.getData().size() >= 20){
                            adapter.setHasNextPage(true);
                            pageNumber +=1;
                        }else {
                            adapter.setHasNextPage(false);
                        }
                        flowInfos.addAll(response.getData());
                        resolverLoadableListData(flowInfos);
                        adapter.setFlowDetailses(flowInfos);
                    }
                } else {
                    adapter.setIsLoadError(true);
                }

                isLoad = false;
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                adapter.setIsLoadError(true);
                adapter.setHasNextPage(true);
                isLoad = false;
            }
        });
        executeRequest(request , showDialog);
    }

    /**
     * 用于加载更多的时候
     * @param obj
     */
    private void resolverLoadableListData(List obj) {
        // Replaces the earlier paged placeholders at the end of mList with one placeholder per
        // element of the full accumulated list. With 6 section entries, 20 loaded goods give 26
        // entries, and 40 goods give 46.
        if(mLoadableList.size() > 0) {
            mList.removeAll(mLoadableList);
            mLoadableList.clear();
        }
        for(int i = 0;i < obj.size();i++){
            mLoadableList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
        }
        mList.addAll(mLoadableList);
    }




    /**
     * Stops video whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopVideo();
        }
    }

    /**
     * Cancels a running cache read and releases the adapter's video player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
        if (adapter != null) {
            adapter.destoryVideo();
        }
    }

    /**
     * 用actrivity的iid赞
     */
    public void basePraiseAction(final HomeItemContent homeItemContent,final int positon, String keyPoint){
        // Sends a common praise with the user's interest and role ids. On success it updates the
        // item locally: the count goes up by one, the item is marked praised, the user is added at
        // the front of the praise list, and only that row is rebound.
        if (isBasePraise){
            return;
        }
        isBasePraise = true;
        ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setApiKeyPoint(keyPoint);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {

                    //本地模拟 加赞
                    homeItemContent.setPraiseNum(homeItemContent.getPraiseNum() + 1);
                    homeItemContent.setIsPraise(true);
                    List<GoodsRecommendBean> praises = homeItemContent.getPraises();
                    // An item with no praise list gets a new one, so the current user can be
                    // added.
                    if (praises == null) {
                        praises = new ArrayList<>();
                    }
                    GoodsRecommendBean praiseUser = new GoodsRecommendBean();
                    praiseUser.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    praiseUser.setImg_path(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                    praises.add(0, praiseUser);
                    homeItemContent.setPraises(praises);
                    adapter.notifyItemChanged(positon);

                }
                isBasePraise = false;
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isBasePraise = false;
            }
        });
        executeRequest(request , false);

    }

    /**
     * Praises a goods with key set to its id and type "1". Success updates cheer_count, the
     * praised flag and the praise avatars locally, then rebinds the row at positon.
     */
    public void praiseAction(final GoodsDetails goodsDetails,final int positon){
        if (isPraise){
            return;
        }
        isPraise = true;
        PraiseParam param = new PraiseParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setKey(goodsDetails.getId()+"");
        param.setType("1");
        ApiRequest request = new ApiRequest(param, new MyResponseListener<PraiseResponse>(getActivity()) {
            @Override
            public void onResponse(PraiseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    goodsDetails.setCheer_count(goodsDetails.getCheer_count()+1);
                    goodsDetails.setIsPraise(true);
                    List<GoodsRecommendBean> praises=goodsDetails.getPraises();
                    if (praises==null){
                        praises=new ArrayList<>();
                    }
                    GoodsRecommendBean praiseUser=new GoodsRecommendBean();
                    praiseUser.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    praiseUser.setImg_path(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                    praises.add(0,praiseUser);
                    goodsDetails.setPraises(praises);
                    adapter.notifyItemChanged(positon);
                }
                isPraise = false;
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isPraise = false;
            }
        });
        executeRequest(request , false);

    }
    /**
     * Builds the share card first. Sellers get the recommend-words dialog, created once and reused
     * with this fragment as both button listeners. Other users share directly with empty words.
     */
    public void showDialogShareGoods(GoodsDetails goodsDetails) {
        initShareCommCard(goodsDetails);
        if(CartUtils.isSeller( activity.getBindIid()) ){
            if (recommendWordsDialog == null) {
                recommendWordsDialog = new RecommendWordsDialog(activity);
                recommendWordsDialog.setLeftBtnOnClickListener(this);
                recommendWordsDialog.setRightBtnOnClickListener(this);
            }

            if (shareCard != null) {
                // Saved words for this goods are filled in only if the dialog text is empty, so
                // text already typed is kept.
                if (TextUtils.isEmpty(recommendWordsDialog.getText())) {
                    recommendWordsDialog.fillText(
                            (String) SharedPreferencesUtils
                                    .getString(SharedPreferencesIds.getGoodsLastRecommendWordsKey(goodsDetails.getId()), ""));
                }
                recommendWordsDialog.setImage(shareCard.getCardImage());
                recommendWordsDialog.show();
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "数据解析失败");
            }
        } else {
            if(shareCard != null){
                dealRecommend("");
                ShareDialogManager.getShareDialog().show(activity, shareCard);
            }

        }

    }


    /**
     * shareGoodsId is set before the try block, so it holds this goods id even if building the
     * card throws. The card's click JSON has aid 26 and p, the goods JSON stored as a string, so
     * readers must parse twice.
     */
    private void initShareCommCard(GoodsDetails goodsDetails) {
        shareGoodsId = goodsDetails.getId();
        try {
            String goodsIdP = AesUtils.encryptGoodsId(goodsDetails.getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            shareCard = new CommonCard();
            shareCard.setCardType(0);
            shareCard.setCardTitle(goodsDetails.getName());
            shareCard.setCardImage(goodsDetails.getImage());
            shareCard.setCardDescr("¥ " + goodsDetails.getRealPrice());
            JSONObject goodsObject = new JSONObject();
            goodsObject.put("goodsId", goodsIdP);
            goodsObject.put("goodsPrice", goodsDetails.getPrice());
            goodsObject.put("goodsRealPrice", goodsDetails.getRealPrice());
            goodsObject.put("goodsLikeNumber", goodsDetails.getCheer_count());
            // The praise list is added only when non-empty, serialized with Gson into a JSON
            // array.
            if (goodsDetails.getPraises() != null && goodsDetails.getPraises().size() > 0)
                goodsObject.put("goodsLikeUserList", new JSONArray(MyGsonUtils.toJson(goodsDetails.getPraises())));
            JSONObject clickObject = new JSONObject();
            try {
                clickObject.put("aid", 26);
                clickObject.put("p", goodsObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareCard.setCardClick(clickObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the recommend words for a goods. Progress is dismissed on every outcome. Only success
     * closes the dialog and shares the card with these words, so after a failure the text stays
     * for another try.
     */
    public void commitComment(final String content, long goodsId) {
        RecommendParam param = new RecommendParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()+"");
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()+"");
        param.setContent(content);
        param.setGoodsId(goodsId);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<RecommendResponse>(activity) {
            @Override
            public void onResponse(RecommendResponse response) {
                super.onResponse(response);
                recommendWordsDialog.dismissProgress();
                if (response.isSuccess()) {
                    recommendWordsDialog.dismiss();

                    if (shareCard != null) {
                        dealRecommend(content);
                        ShareDialogManager.getShareDialog().show(activity, shareCard);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recommendWordsDialog.dismissProgress();
            }
        });
        executeRequest(request);
    }

    /**
     * 分享之前的预处理：
     * 写入评论
     *
     * @param content
     */
    private void dealRecommend(String content) {

        // Parses the click JSON, then the nested p string, adds goodsRecommend and writes both
        // levels back. With no card it does nothing, and bad JSON leaves the card unchanged.
        try {
            if (shareCard == null)
                return;
            JSONObject cardObject = new JSONObject(shareCard.getCardClick());
            JSONObject pObject = new JSONObject(cardObject.optString("p"));
            pObject.put("goodsRecommend", content);
            cardObject.put("p", pObject.toString());
            shareCard.setCardClick(cardObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hiding stops video. Showing again re-checks the visible range so an on-screen video can
     * resume, but only when mList has entries.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        this.hidden = hidden;
        if (hidden){
            if (adapter!=null){
                adapter.stopVideo();
            }
        }else {
            if (mList!=null && mList.size()>0){
                final int firstVisiblePos = mItemsPositionGetter.getFirstVisiblePosition();
                final int lastVisiblePos = mItemsPositionGetter.getLastVisiblePosition();
                if (lastVisiblePos >= 0 && firstVisiblePos >= 0) {
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            firstVisiblePos,
                            lastVisiblePos);
                }
            }
        }
    }

    /**
     * Gives each row its bottom gap by view type. The last row gets space inside IndexActivity,
     * otherwise 1/8 of the screen width (135px on a 1080px screen). Type 20 gets a 0.667dp line,
     * type 6 gets half space below and a quarter on each side (16 gives 8, 4, 4), and type 21 gets
     * none.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);
            if (pos >= 0) {
                if (adapter.getItemCount() - 1 == pos) {
                    if(activity instanceof IndexActivity){
                        outRect.bottom = space;
                    }else {
                        outRect.bottom = (int)(DeviceUtils.getScreenWidth() * 0.125);
                    }
                } else {
                    if(adapter.getItemViewType(pos) == 6 || adapter.getItemViewType(pos) == 20) {
                        if(adapter.getItemViewType(pos) == 20){
                            outRect.bottom = DeviceUtils.dip2px(0.667f);
                        } else {
                            outRect.bottom = space/2;
                            outRect.left = space/4;
                            outRect.right = space/4;
                        }

                    } else {
                        if(adapter.getItemViewType(pos) == 21 ) {
                            outRect.bottom = 0;
                        } else {
                            if(adapter.getItem(pos) != null){
                                // Combined sections get no gap, so split parts sit flush with
                                // their source. Null items and other rows get the full space.
                                if(((HomeTypeContent) adapter.getItem(pos)).isCombine()) outRect.bottom = 0;
                                else outRect.bottom = space;
                            }else outRect.bottom = space;
                        }

                    }
                }
            }
        }
    }

    /**
     * Loads only when the fragment is user-visible, its view exists and mList is still empty, so
     * repeated visibility changes do not reload a filled page. The refresh indicator is shown
     * first.
     */
    private void onVisible() {
        if (getUserVisibleHint() && rootView!=null && (mList==null || mList.size()==0)) {
            if (mDWRefreshLayout != null) {
                mDWRefreshLayout.setRefresh(true);
            }
            loadNetWorkData(false);
        }
    }



    /**
     * Reads the platform's internal status_bar_height resource id through reflection and converts
     * it to pixels. Any failure gives 0, so layout offsets then assume no status bar.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();

            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());

            result = getContext().getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Opens the URL in H5Activity under a fixed destination title.
     */
    private void toWebActivity(String string) {
        Intent intent = new Intent(getContext(),H5Activity.class);
        intent.putExtra("url",string);
        intent.putExtra("title","目的地");
        startActivity(intent);
    }
}
