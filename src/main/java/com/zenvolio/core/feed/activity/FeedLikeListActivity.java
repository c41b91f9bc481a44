/*
 * Shows who liked one feed, paging the list in from the server as the user scrolls to its end. The
 * feed id comes from the launching intent, and each page of FeedAction items is fetched with a
 * page number and appended to the list that the adapter displays. The footer's state doubles as
 * the request gate: Loading and TheEnd both stop the scroll listener from asking for another page,
 * and only a response returning it to Idle lets paging go on. Tapping a row opens that sender's
 * personal page.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.adapter.FeedLikeListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedAction;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheersListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheersListResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class FeedLikeListActivity extends AppBarActivity {

    private long feedId;
    /**
     * Starts true so that reaching the end of the list can ask for more; it is cleared only when a
     * successful response reports no further page.
     */
    private boolean cheerHasNext = true;
    /**
     * Page number sent with each request; it starts at 0 and is advanced only after a successful
     * response that has a next page, so a page that failed is asked for again with the same
     * number.
     */
    private int cheerPageIndex;
    private List<FeedAction> cheerList = new ArrayList<>();
    private ListView listView;
    private FeedLikeListAdapter adapter;
    private LoadingFooter loadingFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liker_list);
        setAppBarTitle("喜欢");
        feedId = getIntent().getLongExtra("feed_id", 0);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new FeedLikeListAdapter(this, 0, cheerList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Because a footer is added, the ListView hands out a wrapping adapter; with
                    // no header view, positions still match indexes into cheerList, and a bad cast
                    // or lookup is caught below.
                    FeedAction action = (FeedAction) parent.getAdapter().getItem(position);
                    Intent intent = PersonalPageManager.newIntent(FeedLikeListActivity.this, action.getSenderId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setEmptyView();
        loadingFooter = new LoadingFooter(this);
        // Passing false makes the footer row unselectable, so taps on it never reach the item
        // click listener.
        listView.addFooterView(loadingFooter.getView(), null, false);
        // Starting in Loading keeps the scroll listener from sending a second request while the
        // first one from onCreate is still out, since the list calls onScroll as soon as it lays
        // out.
        loadingFooter.setState(LoadingFooter.State.Loading);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this holds once the footer row is
                // visible: with 20 likers plus the footer, 21 rows, a first visible row of 12 and
                // 9 visible rows give 21.
                if (visibleItemCount + firstVisibleItem == totalItemCount && cheerHasNext) {
                    if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        FeedsCheersListParam param = new FeedsCheersListParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feedId);
        param.setApiPageNo(cheerPageIndex);
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<FeedsCheersListResponse>(this) {
            @Override
            public void onResponse(FeedsCheersListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.isHasNext()) {
                        // The page index moves on only here, so the next request asks for the page
                        // after the one just added.
                        cheerPageIndex++;
                        cheerHasNext = true;
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        cheerHasNext = false;
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                    List<FeedAction> actions = response.getActions();
                    if (actions != null) {
                        cheerList.addAll(actions);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply that is not a success returns the footer to Idle, so the next scroll
                    // to the end retries the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // TheEnd also blocks the scroll listener, so after a network error no more pages
                // are requested while this screen lives.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
            }
        });
        executeRequest(apiRequest, false);
    }

    private void setEmptyView() {
        // Adds the empty view to the list's parent only once, so a repeated call does not stack a
        // second copy.
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, "成为第一个喜欢的人吧~");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }
}
