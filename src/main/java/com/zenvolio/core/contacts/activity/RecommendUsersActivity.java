/*
 * Lists recommended users page by page and opens a user's personal page when a row is tapped.
 * onCreate builds the list with a loading footer and then loads page 1. Reaching the last row asks
 * for the next page, and each reply appends to items, the same list the adapter holds. A page of
 * ten moves pageIndex on, and a shorter page sets the footer to its end state, which stops further
 * loads.
 */
package com.zenvolio.core.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.adapter.RecommendUsersAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RecommendUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUsersActivity extends AppBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView listView;
    private RecommendUsersAdapter adapter;
    /**
     * Created in the constructor and given to the adapter, so appending here and calling
     * notifyDataSetChanged updates the list.
     */
    private List<UserRole> items;

    private LoadingFooter loadingFooter;

    /**
     * 1-based page to request next; it only moves on after a full page.
     */
    private int pageIndex = 1;

    public RecommendUsersActivity(){
        items = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_friends);
        setAppBarTitle("达人推荐");
        initView();
        loadData();
    }

    private void initView(){
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        loadingFooter = new LoadingFooter(this);
        listView
                .getRefreshableView()
                .addFooterView(loadingFooter.getView());
        // Pull gestures are off; paging is driven only by onLastItemVisible.
        listView.setMode( PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener( this);
        listView.setOnLastItemVisibleListener(this);

        adapter = new RecommendUsersAdapter(this, 0, items);
        listView.setAdapter(adapter);
    }

    private void loadData(){
        showProgress();
        getNearbyFriends(false);
    }

    /**
     * Adds the empty view only once, to the list's parent, on the first reply or error.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find,
                    "你是在火星吗");
            ((ViewGroup)listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * fromCache is passed straight to executeRequest; both callers pass false.
     */
    private void getNearbyFriends(boolean fromCache){
        ApiParam param = new ApiParam();
        param.setUrl(Url.USER_RECOMMEND_LIST);
        param.setResponseClazz(RecommendUsersListResponse.class);
        param.putParam("iid",bindIid);
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("pageSize",10);
        param.putParam("pageNumber",pageIndex);
        executeRequest(new ApiRequest(param, new MyResponseListener<RecommendUsersListResponse>(this) {
            @Override
            public void onResponse(RecommendUsersListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();
                if (!response.isSuccess() || response.getData() == null) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                // Ten items is a full page, so more may follow: for example, 10 rows move
                // pageIndex from 1 to 2, while 4 rows set TheEnd and keep the index.
                if (response.getData().size() >= 10) {
                    pageIndex++;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                items.addAll(response.getData());
                adapter.notifyDataSetChanged();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                setEmptyView();
                dismissProgress();
                super.onErrorResponse(error);
                // Idle lets the next scroll to the bottom retry the same page, since pageIndex was
                // not advanced.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), fromCache);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header; the last position is the loading footer
        if (position > 0 && position <= items.size()) {
            startActivity(PersonalPageManager.newIntent(this, items.get(position - 1).getId()));
        }
    }

    @Override
    public void onLastItemVisible() {
        // Skips while a request is in flight or after the last page, so repeated scroll events
        // send only one request.
        if (loadingFooter.getState() != LoadingFooter.State.Loading &&
                loadingFooter.getState() != LoadingFooter.State.TheEnd) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            getNearbyFriends(false);
        }
    }
}
