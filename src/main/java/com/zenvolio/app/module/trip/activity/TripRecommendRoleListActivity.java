/*
 * Shows a paged, pull-to-refresh list of recommended user roles for the current user's interest,
 * and opens a user's personal page when a row is tapped. onCreate wires the list, adapter, loading
 * footer and listeners, then calls the list's startLoad after a 500 ms delay. onRefresh restarts
 * from page 1 and onLastItemVisible asks for the next page; both go through loadData. loadData
 * tags each request with a sequence number, so only the newest response or error changes items,
 * pageNumber, isRefresh and the footer.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripRecommendRoleListAdapter;
import com.zenvolio.app.network.restful.api.request.account.RolesRecommendListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TripRecommendRoleListActivity extends AppBarActivity implements
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Rows shown by the adapter; a refresh replaces it with the response's own list, and later
     * pages are appended to that same list.
     */
    private List<UserRole> items;
    private TripRecommendRoleListAdapter recommendRoleListAdapter;
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    /**
     * Next page to request, starting at 1; onRefresh resets it and it advances only after a
     * successful response with a non-null role list.
     */
    private int pageNumber = 1;
    /**
     * True while the next successful response should replace items instead of appending to them;
     * cleared after every successful response.
     */
    private boolean isRefresh = true;
    /**
     * Number of the most recently sent request. Responses to earlier requests are ignored.
     */
    private int requestSeq = 0;
    /**
     * Posts the delayed first load from onCreate.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        setAppBarTitle("达人");
        // Created before the adapter so the activity and the adapter start on the same list.
        items = new ArrayList<>();
        recommendRoleListAdapter = new TripRecommendRoleListAdapter(this,items);
        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        loadingFooter = new LoadingFooter(this);
        // On older Android versions a footer must be added before the adapter is set, so this call
        // has to stay ahead of setAdapter.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(recommendRoleListAdapter);
        isRefresh = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows that are not adapter items, such as the loading footer, return null here,
                // and the null check keeps a tap on them from opening a page.
                UserRole userRole = (UserRole) parent.getItemAtPosition(position);
                if(userRole!=null){
                    Intent intent = PersonalPageManager.newIntent(TripRecommendRoleListActivity.this,userRole.getId());
                    startActivity(intent);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the delayed task, since it runs 500 ms after onCreate
                // returns.
                if(listView!=null) {
                    listView.startLoad(items.size() == 0);
                }
            }
        },500);
    }

    private void setEmptyView() {
        // Adds the empty layout to the list's parent only once; without this guard every response
        // would stack another copy.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View defaultEmptyLayout = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "暂无数据");
            ((ViewGroup) listView.getParent()).addView(defaultEmptyLayout);
            listView.setEmptyView(defaultEmptyLayout);
        }
    }

    private void loadData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(RolesRecommendListResponse.class);
        apiParam.setUrl(Url.ROLES_RECOMMEND_LIST_URL);
        apiParam.putParam("interestId", AppApplication.getCurrentUserRole(bindIid).getInterestId());
        // The page size of 20 must match the size check in onResponse, which treats a shorter page
        // as the last one.
        apiParam.putParam("pageSize", 20);
        apiParam.putParam("pageNumber", pageNumber);
        // Example: a page load is sent as seq 2, then a refresh is sent as seq 3; when the reply
        // to 2 arrives, 2 != requestSeq (3), so it is dropped.
        final int seq = ++requestSeq;
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<RolesRecommendListResponse>(this) {
            @Override
            public void onResponse(RolesRecommendListResponse response) {
                // The base listener runs first, even for stale replies that the check below then
                // ignores.
                super.onResponse(response);
                if (seq != requestSeq) {
                    return;
                }
                // The empty view is installed only after the first reply, so no empty message
                // shows while that first load is pending.
                setEmptyView();
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // 成功
                    if (response.getRoles() != null) {
                        // Example: 20 roles set the footer to Idle because more pages may follow,
                        // while 12 roles set it to TheEnd, which makes onLastItemVisible stop
                        // loading.
                        if (response.getRoles().size() < 20) {
                            loadingFooter.setState(com.zenvolio.core.view.LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(com.zenvolio.core.view.LoadingFooter.State.Idle);
                        }
                        pageNumber++;
                        if (isRefresh) {
                            // After a refresh, items and the response share one list object, which
                            // the next pages then addAll into.
                            items = response.getRoles();
                        } else if (items != null) {
                            items.addAll(response.getRoles());
                        } else {
                            items = response.getRoles();
                        }
                        if (recommendRoleListAdapter != null) {
                            recommendRoleListAdapter.setList(items);
                        }
                    } else {
                        // With no role list, a refresh empties the rows, while a page load keeps
                        // the rows already shown.
                        if (isRefresh && items != null) {
                            items.clear();
                            recommendRoleListAdapter.notifyDataSetChanged();
                        }
                        loadingFooter.setState(com.zenvolio.core.view.LoadingFooter.State.TheEnd, 500);
                    }
                    isRefresh = false;
                } else {
                    // 失败
                    loadingFooter.setState(com.zenvolio.core.view.LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (seq != requestSeq) {
                    return;
                }
                setEmptyView();
                listView.onRefreshComplete();
                // Resetting the footer to Idle lets a later last-item callback retry the load.
                loadingFooter.setState(LoadingFooter.State.Idle,500);
            }
        }), false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh replaces the whole list, starting again from page 1.
        isRefresh = true;
        pageNumber = 1;
        loadData();
    }

    @Override
    public void onLastItemVisible() {
        // Ignored while a page or refresh is loading or after the end was reached, so repeated
        // last-item callbacks do not send duplicate requests.
        if (listView.isRefreshing() ||
                loadingFooter.getState() == com.zenvolio.core.view.LoadingFooter.State.Loading ||
                loadingFooter.getState() == com.zenvolio.core.view.LoadingFooter.State.TheEnd) {
            return;
        }
        // Setting Loading before the request makes the guard above block repeat calls until the
        // reply sets Idle or TheEnd.
        loadingFooter.setState(com.zenvolio.core.view.LoadingFooter.State.Loading);
        loadData();
    }
}
