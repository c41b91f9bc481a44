/*
 * Shows a paged, sortable goods list in one of two modes chosen by the host activity: under
 * GoodsListActivity it loads the goods for the intent's type and brand right away, and otherwise
 * it works as a search page that shows hot keyword tags and local search history until
 * setSearchText supplies a query. getGoodsList and search share pageNumber, hasNext, sortType and
 * column, and the loadingFooter state gates the scroll-driven loading of further pages. The sort
 * tabs and a new query reset paging to page 1 and clear the adapter before reloading. The store
 * toggle and the share/recommend flow send their own requests; the recommend dialog's buttons come
 * back through onClick.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsListActivity;
import com.zenvolio.app.module.shopping.activity.SearchGoodsActivity;
import com.zenvolio.app.module.shopping.adapter.GoodsListAdapter;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsParam;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsAddStoreParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsAddStoreResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsDelStoreParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsDelStoreResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsHotKeyResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsHotsKeyParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsListParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsListResponse;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TagListView.OnTagClickListener {

    /**
     * Bar holding the three sort tabs; hidden at first and shown once the list host is set up or a
     * response succeeds.
     */
    private View itemRootView;
    private View goodsLayout;

    private LoadingFooter loadingFooter;
    private PullToRefreshListView refreshListView;

    private GoodsListAdapter goodsAdapter;

    /**
     * True only after a page came back with a full maxSize items; cleared before the next page is
     * requested so repeated scroll callbacks cannot fire a second request for the same page.
     */
    private boolean hasNext;
    /**
     * Page size sent with every list and search request; a page with fewer items than this ends
     * paging.
     */
    private final int maxSize = 10;
    private List<Goods> goodsArrayList = new ArrayList<>();
    /**
     * 1-based page currently being shown or loaded; response handlers read this field rather than
     * their argument to decide between replacing and appending.
     */
    private int pageNumber = 1;

    /**
     * Sort direction copied from the tapped tab's tag ("0" or "1"); stays empty until a tab is
     * tapped, so the first requests go out with no direction.
     */
    private String sortType = "";
    /**
     * Sort column code set by the tabs: "1" or "4" for the first tab depending on the seller
     * check, "2" for sales, "3" for price.
     */
    private String column = "";

    private ImageView brandIv;
    private TextView salesTv;
    private TextView priceTv;
    private TextView tabOneTv;

    private View footerView;
    private View headView;
    private TagListView tagLv;
    /**
     * Reused tag list, cleared and refilled each time hot keywords arrive.
     */
    private final List<Tag> tags = new ArrayList<>();

    private ListView searchHistoryListView;
    private HistoryAdapter historyAdapter;

    /**
     * Current query in the search host; null or empty blocks sort taps and paging there.
     */
    private String searchContent;

    /**
     * Starts as the first tab's view, so the first tap on that tab flips its direction instead of
     * applying the stored one.
     */
    private View selectView;

    /**
     * Read from the intent with -1 as default; getGoodsList sends it, and brandId, only when
     * greater than 0.
     */
    private long typeId;
    private long brandId;
    /**
     * Guards store add and delete together: while one request is in flight, further add or delete
     * calls return at once; both the success and the error path clear it.
     */
    private boolean isPraise;

    /**
     * Wires the views, scrolling and taps, sets the first tab's label, then picks the mode. The
     * list host starts loading page 1. Any other host hides the brand header, asks for hot
     * keywords and loads the stored search history.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.goods_list);
        itemRootView = rootView.findViewById(R.id.item_rootView);
        // Brand header and loading footer are added before setAdapter, since older ListView
        // versions reject header and footer views added after an adapter is set.
        View headBrandImg = layoutInflater.inflate(R.layout.header_good_brand_image, null, false);
        brandIv = (ImageView) headBrandImg.findViewById(R.id.brand_img);
        refreshListView.getRefreshableView().addHeaderView(headBrandImg);
        itemRootView.setVisibility(View.GONE);
        View moodsView=rootView.findViewById(R.id.moods);
        moodsView.setOnClickListener(this);
        selectView=moodsView;
        rootView.findViewById(R.id.sales).setOnClickListener(this);
        rootView.findViewById(R.id.price).setOnClickListener(this);
        tabOneTv=(TextView)rootView.findViewById(R.id.tab_one);
        priceTv=(TextView)rootView.findViewById(R.id.price_txt);
        // Tags hold each tab's current direction; a first tap on an unselected tab uses this
        // stored value, so the first price tap sends sortType "1" and the first sales tap sends
        // "0".
        priceTv.setTag("1");
        salesTv=(TextView)rootView.findViewById(R.id.sales_txt);
        salesTv.setTag("0");
        View searchLayout=rootView.findViewById(R.id.layout);
        goodsLayout=rootView.findViewById(R.id.goods_layout);
        loadingFooter = new LoadingFooter(getActivity());
        refreshListView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is off; further pages load only through the last-item listener below.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        goodsAdapter = new GoodsListAdapter(getActivity(),this);
        refreshListView.setAdapter(goodsAdapter);

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Ignores the callback while a page is loading or after the last page, which stops
                // scrolling near the bottom from firing duplicate requests.
                if(loadingFooter.getState()==LoadingFooter.State.Loading||loadingFooter.getState()==LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                if (hasNext) {
                    // Cleared before the request and set again by the response or error handler,
                    // so only one next-page request runs at a time.
                    hasNext=false;
                    pageNumber =pageNumber +1;
                    if(getActivity() instanceof GoodsListActivity){
                        getGoodsList(pageNumber);
                    }else{
                        // In the search host, a further page is requested only when a query exists
                        // and earlier results are shown.
                        if(!TextUtils.isEmpty(searchContent)&&goodsArrayList.size()>0){
                            search(searchContent,pageNumber);
                        }
                    }
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers and the loading footer are added without data, so getItemAtPosition
                // gives null for them and the null check ignores taps there.
                Goods goods = (Goods) parent.getItemAtPosition(position);
                if(goods!=null){
                    Intent i= GoodsDetailActivity.newIntent(getActivity(),goods.getId(),goods.getName());
                    startActivity(i);
                }
            }
        });

        headView = layoutInflater.inflate(R.layout.header_shop_hot, null, false);
        tagLv = (TagListView) headView.findViewById(R.id.tagview);
        tagLv.setOnTagClickListener(this);
        searchHistoryListView =(ListView)rootView.findViewById(R.id.search_history);
        historyAdapter = new HistoryAdapter();
        searchHistoryListView.setAdapter(historyAdapter);
        searchHistoryListView.setOnItemClickListener(this);
        // Both ids default to -1 when the intent lacks the extra, and getGoodsList then sends no
        // type or brand filter.
        typeId=getActivity().getIntent().getLongExtra("extra_type_id",-1);
        brandId=getActivity().getIntent().getLongExtra("extra_brand_id",-1);
        // Seller roles get a different label on the first tab and column "1" instead of "4"; both
        // start with direction "0".
        if(CartUtils.isSeller(activity.getBindIid())){
            tabOneTv.setText("提成");
            tabOneTv.setTag("0");
        }else{
            tabOneTv.setText("人气");
            tabOneTv.setTag("0");
        }
        // The host's class alone picks list mode or search mode; nothing switches the mode later.
        if(getActivity() instanceof  GoodsListActivity){
            goodsLayout.setVisibility(View.VISIBLE);
            searchLayout.setPadding(0,0,0,0);
            itemRootView.setVisibility(View.VISIBLE);
            getGoodsList(pageNumber);
        }else {
            brandIv.setVisibility(View.GONE);
            getHot();
            initLocalHistory();
        }
    }

    /**
     * Builds one checked Tag per keyword, using its index as id, and replaces the tag view's
     * contents; an empty list leaves the tag view empty.
     */
    private void setUpData(List<String> tags1) {
        tags.clear();
        for (int i=0;i<tags1.size();i++) {
            Tag t = new Tag();
            t.setId(i);
            t.setChecked(true);
            t.setTitle(tags1.get(i));
            t.setBackgroundResId(R.drawable.skin_tag_bg);
            t.setTextSize(13.3f);
            tags.add(t);
        }
        tagLv.setTags(tags);
    }

    /**
     * Requests one page of goods for the current role, sorted by sortType and column and filtered
     * by typeId and brandId when they are positive. The last argument to executeRequest is true
     * only for page 1.
     */
    private void getGoodsList( final int pageNumber) {
        GoodsListParam param=new GoodsListParam();
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setPageNumber(String.valueOf(pageNumber));
        param.setPageSize(String.valueOf(maxSize));
        param.setSortType(sortType);
        param.setSortColum(column);
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        if(typeId>0){
            param.setTypeId(String.valueOf(typeId));
        }
        if(brandId>0) {
            param.setBrandId(String.valueOf(brandId));
        }
        executeRequest(new ApiRequest(param,new MyResponseListener<GoodsListResponse>(activity){
            @Override
            public void onResponse(GoodsListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    itemRootView.setVisibility(View.VISIBLE);
                    // The field pageNumber, not the page argument, decides whether the list is replaced,
                    // so a reset to page 1 while an older page is still loading also clears on
                    // that older response.
                    if(GoodsListFragment.this.pageNumber==1){
                        goodsArrayList.clear();
                        // The brand image is handled only on page 1: shown when the response
                        // carries a path and hidden when it is empty.
                        if(!TextUtils.isEmpty(response.getBrand_image())){
                            brandIv.setVisibility(View.VISIBLE);
                            String path=response.getBrand_image();
                            Glide.with(getActivity()).
                                    load(path).
                                    placeholder(R.color.default_img).
                                    into(brandIv);
                        }else{
                            brandIv.setVisibility(View.GONE);
                        }
                    }
                    goodsArrayList.addAll(response.getGoods_info());
                   // A full page means more may follow: 10 items set hasNext and put the footer
                   // back to Idle, while 7 items mark the footer TheEnd after a 500 delay and stop
                   // paging.
                   if( response!=null&&response.getGoods_info().size()>=maxSize){
                       hasNext=true;
                       loadingFooter.setState(LoadingFooter.State.Idle);
                   }else{
                       loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                       hasNext=false;
                   }
                    // The adapter is updated only when the combined list holds goods; an empty
                    // first page leaves the adapter's current rows as they are.
                    if(goodsAdapter!=null&&goodsArrayList.size()>0){
                        goodsAdapter.setGoodsList(goodsArrayList);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Rolls back a failed next page only if no other reset happened since: if page 3
                // fails while pageNumber is still 3, pageNumber becomes 2, hasNext is restored and
                // the footer returns to Idle, so the next scroll asks for page 3 again. A failed
                // page 1 is not rolled back.
                if(pageNumber>1&&GoodsListFragment.this.pageNumber==pageNumber){
                    GoodsListFragment.this.pageNumber=pageNumber-1;
                    hasNext=true;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }),pageNumber==1);
    }


    /**
     * Same paging scheme as getGoodsList, but keyed by the query text and with no type, brand or
     * brand image; the callers pass the current searchContent.
     */
    private void search(String content,final int pageNumber){
        SearchGoodsParam param=new SearchGoodsParam();
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setPageNumber(String.valueOf(pageNumber));
        param.setPageSize(String.valueOf(maxSize));
        param.setSortType(sortType);
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setSortColum(column);
        param.setContent(content);
        executeRequest(new ApiRequest(param,new MyResponseListener<SearchGoodsResponse>(activity){
            @Override
            public void onResponse(SearchGoodsResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    itemRootView.setVisibility(View.VISIBLE);
                    if(GoodsListFragment.this.pageNumber==1){
                        goodsArrayList.clear();
                    }
                    goodsArrayList.addAll(response.getGoods_info());
                    if( response!=null&&response.getGoods_info().size()>=maxSize){
                        hasNext=true;
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }else{
                        loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                        hasNext=false;
                    }
                    // Unlike the list mode, the adapter is always updated here, so a search with
                    // no hits clears rows left from an earlier query.
                    if(goodsAdapter!=null){
                        goodsAdapter.setGoodsList(goodsArrayList);
                    }
                    // The empty-result toast shows only when the whole combined list is empty, not
                    // when a later page merely returns nothing.
                    if(goodsArrayList.size()==0) {
                        BaseUtils.showToast(getActivity(), "暂未搜索到对应的内容");
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(pageNumber>1&&GoodsListFragment.this.pageNumber==pageNumber){
                    GoodsListFragment.this.pageNumber=pageNumber-1;
                    hasNext=true;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }),pageNumber==1);
    }

    /**
     * Inflates with the inherited layoutInflater and keeps the view in rootView, which
     * onViewCreated reads its child views from.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =layoutInflater.inflate(R.layout.fragment_goods_list, container, false);
        return rootView;
    }



    /**
     * Clears the arrow on all three tabs so that only the tab tapped next shows a direction.
     */
    private void resetView(){
        tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shopping_home_page_empty,0);
        salesTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shopping_home_page_empty,0);
        priceTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shopping_home_page_empty,0);
    }



    /**
     * The three sort tabs share one pattern and work only when a query exists or the host is the
     * list activity. Tapping the selected tab flips its tag between "0" and "1" and uses the new
     * value; tapping another tab reuses that tab's stored direction without flipping. Example:
     * price stored "1" and not selected, first tap sends "1" with an up arrow; a second tap sends
     * "0", shows a down arrow and stores "0". Each tab then calls setSelect, which reloads from
     * page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.moods:
                if(!TextUtils.isEmpty(searchContent)||getActivity() instanceof GoodsListActivity){
                    if(CartUtils.isSeller(activity.getBindIid())){
                        // The first tab's column depends on the seller check, so the same tab
                        // sorts by a different column for sellers.
                        column="1";
                    }else {
                        column = "4";
                    }
                    resetView();
                    if(v==selectView){
                        if (tabOneTv.getTag().equals("1")) {
                            sortType="0";
                            tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                            tabOneTv.setTag(sortType);
                        } else {
                            tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                            sortType="1";
                            tabOneTv.setTag(sortType);
                        }
                    }else{
                        sortType=tabOneTv.getTag().toString();
                        if (tabOneTv.getTag().equals("1")) {
                            tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                        } else {
                            tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                        }
                    }
                    setSelect(v);
                }
                break;
            case R.id.sales:
                if(!TextUtils.isEmpty(searchContent)||getActivity() instanceof GoodsListActivity) {
                    resetView();
                    if(v==selectView){
                        if (salesTv.getTag().equals("1")) {
                            sortType="0";
                            salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                            salesTv.setTag(sortType);
                        } else {
                            salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                            sortType="1";
                            salesTv.setTag(sortType);
                        }
                    }else{
                        sortType=salesTv.getTag().toString();
                        if (salesTv.getTag().equals("1")) {
                            salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                        } else {
                            salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                        }
                    }
                    // Column is set after the direction logic but before setSelect, which is what
                    // sends the request, so the new column goes out with the reload.
                    column="2";
                    setSelect(v);
                }
                break;
            case R.id.price:
                if(!TextUtils.isEmpty(searchContent)||getActivity() instanceof GoodsListActivity) {
                    resetView();
                    if(v==selectView){
                        if (priceTv.getTag().equals("1")) {
                            sortType="0";
                            priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                            priceTv.setTag(sortType);
                        } else {
                            priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                            sortType="1";
                            priceTv.setTag(sortType);
                        }
                    }else{
                        sortType=priceTv.getTag().toString();
                        if (priceTv.getTag().equals("1")) {
                            priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                        } else {
                            priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                        }
                    }
                    column="3";
                    setSelect(v);
                }
                break;
            // Clear-all text in the history footer, whose listener initFooter sets to this
            // fragment.
            case R.id.foot_txt:
                showClearDialog();
                break;
            // Recommend dialog's left button: blank or whitespace-only text only gets a toast.
            // Otherwise the text is saved under a key for shareGoodsId before it is sent, so
            // reopening the dialog for the same goods can fill it in again; failures are only
            // printed.
            case R.id.leftBtn:
                String text = recommendWordsDialog.getText();
                if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    BaseUtils.showToastCenter(activity, "输入的内容不能为空");
                }else {
                    recommendWordsDialog.showProgress();
                    try {
                        SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(shareGoodsId), text);
                        commitComment(text,shareGoodsId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Right button shares without a recommendation; handleRecommend("") still writes an
            // empty goodsRecommend into the card's click data before the share dialog opens.
            case R.id.rightBtn:
                if(commonCard==null) {
                    return;
                }
                recommendWordsDialog.dismiss();
                handleRecommend("");
                ShareDialogManager.getShareDialog().show(activity, commonCard);
                break;
        }
    }

    /**
     * Sends the recommendation text for a goods id. The progress indicator is hidden on success
     * and on error. Only on success is the dialog closed, the text merged into the share card and
     * the share dialog opened; if commonCard is null the share step is skipped.
     */
    public void commitComment(final String content,final long goodId){
        RecommendParam param=new RecommendParam();
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setContent(content);
        param.setGoodsId(goodId);
        executeRequest(new ApiRequest(param,new MyResponseListener<RecommendResponse>(activity){
            @Override
            public void onResponse(RecommendResponse response) {
                super.onResponse(response);
                recommendWordsDialog.dismissProgress();
                if(response.isSuccess()){
                    recommendWordsDialog.dismiss();
                    if(commonCard==null) {
                        return;
                    }
                    handleRecommend(content);
                    ShareDialogManager.getShareDialog().show(activity, commonCard);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recommendWordsDialog.dismissProgress();
            }
        }));
    }

    /**
     * Moves the selected state to v, clears the rows shown, and reloads from page 1: directly in
     * list mode, or through setSearchText in search mode, which also resets pageNumber and does
     * nothing but hide the bar when the query is empty.
     */
    private void setSelect(View v){
        v.setSelected(true);
        if(selectView!=null&&selectView!=v){
            selectView.setSelected(false);
        }
        selectView=v;
        if(goodsAdapter!=null){
            goodsAdapter.setGoodsList(null);
        }
        if(getActivity() instanceof GoodsListActivity){
            pageNumber=1;
            getGoodsList(pageNumber);
        }else{
            setSearchText(searchContent);
        }
    }

    /**
     * Loads the role's stored search history on a background thread and binds it on the UI thread;
     * the clear-all footer is added only when at least one record exists, so an empty history
     * shows neither rows nor footer.
     */
    public void initLocalHistory() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<HistoryHomePage>>() {

            @Override
            protected List<HistoryHomePage> doInBackground(Object... params) {
                return HistoryHomePageHandler.queryAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 0L);
            }

            @Override
            protected void onPostExecute(List<HistoryHomePage> searchHomePages) {
                super.onPostExecute(searchHomePages);
                if (searchHomePages != null&&historyAdapter!=null) {
                    if(searchHomePages!=null&&searchHomePages.size()>0){
                        initFooter();
                        historyAdapter.setPages(searchHomePages);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Hands a tapped hot keyword to the SearchGoodsActivity host; this fragment does not start a
     * search from here itself.
     */
    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        if(tag!=null&&!TextUtils.isEmpty(tag.getTitle())&&activity instanceof SearchGoodsActivity){
            ((SearchGoodsActivity)activity).setSearchContent(tag.getTitle());
        }
    }


    /**
     * Same for a history row; the hot-tag header has no data, so a tap on it gives null and is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryHomePage shp=   (HistoryHomePage)parent.getItemAtPosition(position);
        if(shp!=null&&activity instanceof SearchGoodsActivity){
            ((SearchGoodsActivity)activity).setSearchContent(shp.getHistoryContent());
        }
    }


    /**
     * Shows the history records set through setPages; the list is held by reference, not copied.
     * getItemId is always 0 and getItem expects pages to be non-null whenever getCount is above
     * zero.
     */
    class  HistoryAdapter extends BaseAdapter {
        private  List<HistoryHomePage> pages;

        /**
         * Drops one record and, when none are left, also removes the clear-all footer before
         * refreshing.
         */
        public void removeItem(final HistoryHomePage shp){
            if(pages!=null){
                pages.remove(shp);
                if(pages.size()==0){
                    removeFooter();
                }
            }
            notifyDataSetChanged();
        }

        public void setPages(List<HistoryHomePage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            if(pages!=null){
                return  pages.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the delete listener is set again on every bind to point at the
            // record now shown in that row.
            if(convertView==null){
                convertView= layoutInflater.inflate(R.layout.list_item_history_search,parent,false);
            }
            final    HistoryHomePage shp=pages.get(position);
            ((TextView)convertView.findViewById(R.id.search_content)).setText(shp.getHistoryContent());
            ((ImageView)convertView.findViewById(R.id.del_history)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(shp);
                }
            });
            return convertView;
        }
    }

    /**
     * Asks for confirmation; on delete it removes the record from the database first, then from
     * the adapter, which drops the footer if it was the last one.
     */
    private  void showDeleteDialog(final HistoryHomePage hhp){
        final TextDialog dialog = new TextDialog().create(getActivity());
        dialog.setTitle("是否删除该记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delHistoryRecord(hhp.getId(),hhp.getRid(),hhp.getIid());
                if(historyAdapter!=null){
                    historyAdapter.removeItem(hhp);
                }
            }
        }, getResources().getColor(R.color.red));
    }
    /**
     * On confirm, deletes every history record of the current role and interest, then empties the
     * adapter by setting its list to null and removes the footer.
     */
    private  void showClearDialog(){
        final TextDialog dialog = new TextDialog().create(getActivity());
        dialog.setTitle("是否清除所有历史记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),0L);
                if(historyAdapter!=null){
                    historyAdapter.setPages(null);
                    removeFooter();
                }
            }
        }, getResources().getColor(R.color.red));
    }


    /**
     * The footer is inflated once and reused; the footer-count check keeps a second history load
     * from adding it twice.
     */
    private  void  initFooter(){
        if (footerView == null) {
            footerView = layoutInflater.inflate(R.layout.footer_seacher_home, null, false);
            footerView.findViewById(R.id.foot_txt).setOnClickListener(this);
        }
        if (searchHistoryListView.getFooterViewsCount() == 0)
            searchHistoryListView.addFooterView(footerView);
    }

    /**
     * Entry point for a new query from the host. An empty query hides the sort bar and clears the
     * rows without a request; otherwise the list is shown and page 1 is searched with the current
     * sort.
     */
    public void setSearchText(String searchText) {
        searchContent=searchText;
        if(TextUtils.isEmpty(searchContent)){
            itemRootView.setVisibility(View.GONE);
            if(goodsAdapter!=null){
                goodsAdapter.setGoodsList(null);
            }
            return;
        }
        goodsLayout.setVisibility(View.VISIBLE);
        pageNumber=1;
        search(searchContent,pageNumber);
    }

    /**
     * Safe to call before any footer exists, since nothing happens while footerView is null.
     */
    private void  removeFooter(){
        if(footerView!=null){
            searchHistoryListView.removeFooterView(footerView);
        }
    }

    /**
     * Loads hot keywords. The header can only be added with no adapter attached on older ListView
     * versions, so the adapter is detached, the header added and the adapter attached again. The
     * header is added only for a non-empty list, while any non-null list, even an empty one,
     * replaces the tags.
     */
    private void  getHot(){
        GoodsHotsKeyParam param=new GoodsHotsKeyParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        executeRequest(new ApiRequest(param,new MyResponseListener<GoodsHotKeyResponse>(getActivity()) {
            @Override
            public void onResponse(GoodsHotKeyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<String> hotTags=response.getRet();
                    if(hotTags!=null&&hotTags.size()>0){
                        searchHistoryListView.setAdapter(null);
                        searchHistoryListView.addHeaderView(headView);
                        searchHistoryListView.setAdapter(historyAdapter);
                    }
                    if(hotTags!=null) {
                        setUpData(hotTags);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }),false);
    }

    /**
     * Adds a goods item to the user's store. On success it sets the item's in-shop flag and
     * refreshes the rows so the change shows; on failure the item is left as it was.
     */
    public void addGoodsStore(final Goods goods){
        if (isPraise) {
            return;
        }
        isPraise=true;
        GoodsAddStoreParam param=new GoodsAddStoreParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setId(goods.getId());
        executeRequest(new ApiRequest(param,new MyResponseListener<GoodsAddStoreResponse>(getActivity()) {
            @Override
            public void onResponse(GoodsAddStoreResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if(goodsAdapter!=null){
                        goods.setIsInShop(true);
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
                isPraise=false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isPraise=false;
            }
        }),false);
    }

    /**
     * Null check covers calls made before onViewCreated has found goodsLayout.
     */
    public void  setHiddenGoodsList(){
        if(goodsLayout!=null) {
            goodsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of addGoodsStore: on success the item's in-shop flag is cleared, and the shared
     * isPraise flag blocks overlapping add and delete requests.
     */
    public void deleteGoodsStore(final Goods goods){
        if (isPraise) {
            return;
        }
        isPraise=true;
        GoodsDelStoreParam param=new GoodsDelStoreParam();
        param.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setId(goods.getId());
        executeRequest(new ApiRequest(param,new MyResponseListener<GoodsDelStoreResponse>(getActivity()) {
            @Override
            public void onResponse(GoodsDelStoreResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if(goodsAdapter!=null){
                        goods.setIsInShop(false);
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
                isPraise=false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isPraise=false;
            }
        }),false);
    }
    /**
     * Goods id of the dialog's current item, used for the saved-text key and the recommendation
     * request.
     */
    private long shareGoodsId;
    /**
     * Created on first use and reused for later goods; both buttons route back to onClick.
     */
    private RecommendWordsDialog  recommendWordsDialog;

    /**
     * Prepares the share card for the goods and opens the recommend dialog. Saved text is filled
     * in only when the dialog's text box is empty, so text already typed stays even when another
     * goods item is opened. Without a card, only a toast is shown.
     */
    public void showShareDialog(final Goods goods){
        shareGoodsId=goods.getId();
        if(recommendWordsDialog==null){
            recommendWordsDialog=new RecommendWordsDialog(getActivity());
            recommendWordsDialog.setLeftBtnOnClickListener(this);
            recommendWordsDialog.setRightBtnOnClickListener(this);
        }
        initShareCard(goods);
        if (commonCard!=null) {
            if(TextUtils.isEmpty(recommendWordsDialog.getText())) {
                String tmp = SharedPreferencesUtils.getString(SharedPreferencesIds.getGoodsLastRecommendWordsKey(shareGoodsId), "");
                recommendWordsDialog.fillText(tmp);
            }
            recommendWordsDialog.setImage(commonCard.getCardImage());
            recommendWordsDialog.show();
        }else{
            BaseUtils.showToast(activity, "数据解析失败");
        }
    }


    /**
     * Card for the last goods passed to initShareCard; null until a card has been built.
     */
    private CommonCard commonCard;
    /**
     * Builds the card: title, image and a "¥ " description from the real price, with an id
     * encrypted from the goods id and the role id. The click data is a JSON object whose "p" field
     * holds the goods JSON as a string, not as a nested object, e.g.
     * {"aid":26,"p":"{\"goodsId\":...}"}. Any exception is swallowed, so callers must check
     * commonCard.
     */
    private void initShareCard(final Goods goodsInfo){
        try {
            String goodsId = AesUtils.encryptGoodsId(goodsInfo.getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(goodsInfo.getName());
            commonCard.setCardImage(goodsInfo.getImage());
            commonCard.setCardDescr("¥ " + goodsInfo.getRealPrice());
            JSONObject goods=new JSONObject();
            goods.put("goodsId", goodsId);
            goods.put("goodsPrice",goodsInfo.getPrice());
            goods.put("goodsRealPrice",goodsInfo.getRealPrice());
            goods.put("goodsLikeNumber",goodsInfo.getCheer_count());
            JSONObject click=new JSONObject();
            try {
                click.put("aid",26);
                click.put("p",goods.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(click.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Adds goodsRecommend to the click data by parsing twice: the outer object, then the string in
     * "p". After the key is set, "p" is written back as a string. Calling it again replaces the
     * earlier value, e.g. "" after a recommendation; a parse error leaves the card unchanged.
     */
    private void handleRecommend(String recommend) {
        try {
            if(commonCard==null) {
                return;
            }
            String click = commonCard.getCardClick();
            JSONObject goodsObject = new JSONObject(click);
            String statistics = goodsObject.optString("p");
            JSONObject statisticsJSONObject = new JSONObject(statistics);
            statisticsJSONObject.put("goodsRecommend", recommend);
            goodsObject.put("p", statisticsJSONObject.toString());
            commonCard.setCardClick(goodsObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
