/*
 * Shows a paged list of business items of one type for the activity's bound interest, loading ten
 * at a time as the user scrolls to the bottom. The LoadingFooter's state is the shared flag that
 * lets only one request run at a time and stops loading after the last page. onCreateView must
 * build the adapter and footer before onActivityCreated starts the first load. Tapping a business
 * item hands it to BusinessListActivity.setResult.
 */
package com.zenvolio.app.module.trip.fragment;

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
import com.zenvolio.app.module.trip.activity.BusinessListActivity;
import com.zenvolio.app.module.trip.bean.response.BusinessListResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.adapter.BusinessListAdapter;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class BusinessListFragment extends SuperFragment {

    private BusinessListAdapter adapter;

    private ListView listView;

    private LoadingFooter loadingFooter;

    /**
     * Business type sent to the server, read from the "type" argument; the fragment needs
     * arguments, or getArguments() is null and onCreate throws.
     */
    private int type = 1;

    /**
     * Next page to request, starting at 1; it only advances after a full page arrives.
     */
    private int pageNumber = 1;

    /**
     * Backing list shared with the adapter; it is changed in place so notifyDataSetChanged sees
     * the updates.
     */
    private List<BusinessItem> list = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);


        adapter = new BusinessListAdapter(activity, list);
        listView.setAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this is true when the footer is in view,
                // e.g. 10 items + footer = 11, first 1, visible 10 gives 11.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Loading blocks overlapping requests while one is in flight, and TheEnd stops
                    // all further requests.
                    if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadData();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter is used because the footer makes the ListView wrap the
                // business adapter; the footer position does not yield a BusinessItem and the
                // instanceof check skips it.
                Object item = parent.getAdapter().getItem(position);
                if (activity instanceof BusinessListActivity && item instanceof BusinessItem) {
                    ((BusinessListActivity)activity).setResult((BusinessItem) item);
                }
            }
        });
        return rootView;
    }

    private void loadData() {
        ApiParam param = new ApiParam(Url.TRIP_BUSINESS_LIST, BusinessListResponse.class);
        param.putParam("iid", activity.getBindIid());
        // Role id of the user's current role for the bound interest; a missing role would fail
        // here with a NullPointerException.
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("type", type);
        // Page size must match the 10 checked in onResponse, which is how a last page is
        // recognised.
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<BusinessListResponse>(activity) {
                    @Override
                    public void onResponse(BusinessListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The first page replaces whatever the list held before, rather than
                            // appending to it.
                            if (pageNumber == 1) {
                                list.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                // A full page means more may follow, so pageNumber advances and
                                // the footer returns to Idle for the next scroll; e.g. 23 items
                                // come as 10, 10, 3, and after the 3 the footer stays TheEnd at
                                // page 3.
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
                            // A failed response leaves pageNumber unchanged, so the next scroll
                            // retries the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors also reset the footer to Idle, keeping pageNumber so the same
                // page is requested again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The footer is set to Loading before the first request so an early onScroll callback,
        // fired when the list is shorter than the screen, cannot start a second one.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }
}
