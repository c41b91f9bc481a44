/*
 * Shows a paged list of the current user's rescue tasks of one type, and opens RescueTaskActivity
 * for a tapped row. Pages of 10 are requested from RESCUE_MY_LIST, first when the activity is
 * created and then each time the list is scrolled to its last row. The LoadingFooter's state both
 * shows progress and decides whether a new request may start. Results are appended to the list the
 * adapter shares, and page 1 replaces it.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.adapter.RescueTaskListAdapter;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.response.RescueTaskListResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RescueListFragment extends SuperFragment {
    private ListView listView;
    private RescueTaskListAdapter adapter;
    /**
     * The adapter holds this same list, so changes here appear after notifyDataSetChanged.
     */
    private List<RescueDetail> list = new ArrayList<>();
    private LoadingFooter loadingFooter;
    /**
     * Next page to request. It advances only when a full page of 10 arrives.
     */
    private int pageNumber = 1;
    /**
     * Must be set before onCreateView, because the adapter takes it when created and loadData
     * sends it with every request.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rescue_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new RescueTaskListAdapter(activity, list, type);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row has no data object, so tapping it gives a null item, which is
                // ignored.
                RescueDetail rescueDetail = (RescueDetail) adapterView.getAdapter().getItem(i);
                if (rescueDetail == null) {
                    return;
                }
                startActivity(RescueTaskActivity.newIntent(activity, rescueDetail.getId()));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, footer included, is on screen. With an empty list the
                // footer alone gives 0 + 1 == 1.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Loading blocks a second request while one is in flight, and TheEnd stops
                    // paging once a short page has come back.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set to Loading before the first request, so a scroll callback with only the footer
        // visible does not start a second load.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.RESCUE_MY_LIST, RescueTaskListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("type", type);
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        executeRequest(new ApiRequest(
                apiParam,
                new MyResponseListener<RescueTaskListResponse>(activity) {
                    @Override
                    public void onResponse(RescueTaskListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Page 1 replaces the list instead of appending to it.
                            if (pageNumber == 1)
                                list.clear();
                            if (response.getData() != null && response.getData().size() > 0) {
                                // A page of 10 or more means more may follow. For example, 10 rows
                                // move pageNumber to 2 and the footer to Idle, while 7 rows end
                                // paging and leave pageNumber unchanged.
                                if (response.getData().size() >= 10) {
                                    pageNumber++;
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                list.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-success reply returns the footer to Idle without changing
                            // pageNumber, so the next scroll to the end asks for the same page
                            // again.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // A network error also returns to Idle, so the same page can be requested
                        // again on the next scroll.
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                }), false);
    }
}
