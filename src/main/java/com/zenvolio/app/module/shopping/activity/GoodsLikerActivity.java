/*
 * Shows a paged list of users who liked one goods item, and tapping a row opens that user's
 * personal page. The activity itself listens for refresh, last-item and click events: a refresh
 * loads page 1 and reaching the end loads pageNo, both through loadLikers. loadLikers fills
 * goodsLikerItems, the same list the adapter was built on, and then notifies the adapter. The
 * first load starts 500 ms after creation through startLoad on the list view, and the footer state
 * gates paging, so Loading or TheEnd blocks a further request.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.GoodsLikerAdapter;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerParam;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class GoodsLikerActivity extends AppBarActivity
               implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>{

    private PullToRefreshListView ptrListViewLiker;
    private ArrayList<GoodsLikerResponse.PraiseInfos> goodsLikerItems;
    private GoodsLikerAdapter goodsLikerAdapter;
    private LoadingFooter listLoadingFooter;

    /**
     * Next page for load-more: set to 2 after a successful refresh and raised by one after each
     * successful load-more.
     */
    private int pageNo;
    private String goodsId; //商品id

    /**
     * Starts the activity itself instead of returning an Intent; the goods id travels under the
     * "id" key.
     */
    public static void newInstance(Activity activity, String goodsId) {
        Intent intent = new Intent(activity, GoodsLikerActivity.class);
        intent.putExtra("id", goodsId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liker);
        goodsId = getIntent().getStringExtra("id");
        setAppBarTitle(getString(R.string.like));
        listLoadingFooter = new LoadingFooter(this);

        ptrListViewLiker = (PullToRefreshListView) findViewById(R.id.listView);
        ptrListViewLiker.setOnRefreshListener(this);
        ptrListViewLiker.setOnLastItemVisibleListener(this);
        ptrListViewLiker.getRefreshableView().addFooterView(listLoadingFooter.getView());
        ptrListViewLiker.getRefreshableView().setOnItemClickListener(this);
        goodsLikerItems = new ArrayList<>();
        goodsLikerAdapter = new GoodsLikerAdapter(this, goodsLikerItems);
        ptrListViewLiker.setAdapter(goodsLikerAdapter);
        ptrListViewLiker.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptrListViewLiker != null) {
                    // Runs 500 ms after creation, and the null check guards the delayed call; true
                    // is passed only while no likers have been loaded.
                    ptrListViewLiker.startLoad(goodsLikerItems.size() == 0);
                }
            }
        }, 500);
    }

    private void loadLikers(final boolean refreshFromTop) {
        GoodsLikerParam param = new GoodsLikerParam();
        // Interest and role come from the current user role for bindIid, not from intent extras;
        // the goods id is sent as the key.
        param.setIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setKey(goodsId);
        param.setPageNum(refreshFromTop ? 1 : pageNo);

        executeRequest(new ApiRequest(param, new MyResponseListener<GoodsLikerResponse>(this) {
            @Override
            public void onResponse(GoodsLikerResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // E.g. a refresh succeeds and pageNo is 2; loading page 2 succeeds and pageNo
                    // becomes 3.
                    if (!refreshFromTop) {
                        pageNo++;
                    } else {
                        pageNo = 2;
                    }

                    // A refresh clears the old rows before adding, so the result replaces the list
                    // instead of extending it.
                    if(refreshFromTop){
                        goodsLikerItems.clear();
                    }

                    if (response.getPraiseInfos() != null) {
                        goodsLikerItems.addAll(response.getPraiseInfos());
                        // Ten or more likers keep paging open with Idle; fewer set TheEnd with 500
                        // passed along.
                        if (response.getPraiseInfos() != null &&
                                response.getPraiseInfos().size() >= 10) {
                            listLoadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        // The empty view is set only when the first page comes back empty.
                        if (refreshFromTop && response.getPraiseInfos().size() == 0) {
                            setEmptyView();
                        }
                    } else {
                        // A null list ends paging; on a refresh the old rows have already been
                        // cleared, so the list shows empty.
                        listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    goodsLikerAdapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful response leaves the rows as they are and returns to Idle so
                    // scrolling can retry.
                    listLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                // Called after every response, load-more included, so the pull-to-refresh
                // indicator never stays running.
                ptrListViewLiker.onRefreshComplete();
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Errors keep the rows and put the footer back to Idle with 500 passed along,
                // allowing a retry.
                listLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                ptrListViewLiker.onRefreshComplete();
            }
        }), false);
    }

    /**
     * 创建List的空View
     */
    private void setEmptyView() {
        // Checking the list's current empty view means it is built at most once, even after
        // several empty refreshes.
        if (ptrListViewLiker.getRefreshableView().getEmptyView() == null) {
            // 设置空数据的view
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, getString(R.string.like_goods_empty_alert));
            ptrListViewLiker.setEmptyView(emptyView);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadLikers(true);
    }

    @Override
    public void onLastItemVisible() {
        // Skips the request while one is running or after the last page, so a scroll cannot issue
        // duplicate requests.
        if (listLoadingFooter.getState() == LoadingFooter.State.Loading ||
                listLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        listLoadingFooter.setState(LoadingFooter.State.Loading);
        loadLikers(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Subtracting the header count turns a list position into an index in goodsLikerItems,
        // e.g. one header and a tap at 3 gives index 2.
        int index = i - ptrListViewLiker.getRefreshableView().getHeaderViewsCount();
        // header and footer rows have no liker behind them
        if (index < 0 || index >= goodsLikerItems.size()) {
            return;
        }
        startActivity(PersonalPageManager.newIntent(this,
                goodsLikerItems.get(index)
                        .getRid()));
    }
}
