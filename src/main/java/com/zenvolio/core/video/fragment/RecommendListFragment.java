/*
 * Shows a searchable, paged list of recommended items of one type taken from the arguments, and
 * hands a tapped item to the host activity when that host is a RecommendListActivity. loadData
 * builds a request from the shared paging fields (type, pageNumber, queryKey), and its listeners
 * add the results to list, which the adapter displays. Reaching the bottom of the list, editing
 * the search box and onActivityCreated each call loadData. The loading footer's state keeps scroll
 * loads to one fetch at a time, and requestSeq drops responses to requests sent before the latest
 * search edit.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.adapter.BusinessListAdapter;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.live.request.RecommendListResponse;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RecommendListFragment extends SuperFragment {

    /**
     * Kind of item requested, sent as the "type" parameter; onCreate replaces it with the value
     * from the arguments.
     */
    private int type = 1;
    /**
     * Next page to request, starting at 1; it advances only after a full page of 10 arrives and
     * goes back to 1 when the search text changes.
     */
    private int pageNumber = 1;
    private ListView listView;
    private LoadingFooter loadingFooter;
    /**
     * Backing data shared with the adapter, so it is changed in place and the adapter is notified,
     * never replaced.
     */
    private List<BusinessItem> list = new ArrayList<>();
    private BusinessListAdapter adapter;
    private String queryKey;
    /**
     * Bumped on each search edit; a response whose captured value no longer matches is ignored, so
     * results for older text cannot mix into the new list.
     */
    private int requestSeq;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold an int under "type"; a missing key yields 0, which matches
        // neither hint below.
        type= getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        EditText searchEt = (EditText) rootView.findViewById(R.id.business_et);
        LinearLayout searchLL = (LinearLayout) rootView.findViewById(R.id.business_ll);
        searchLL.setVisibility(View.VISIBLE);
        adapter = new BusinessListAdapter(activity, list);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        // The footer row counts toward totalItemCount in onScroll.
        listView.addFooterView(loadingFooter.getView());

        listView.setOnScrollListener(new ListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // True when the last row, footer included, is on screen; e.g. 10 rows plus the
                // footer give 11, and first 3 with 8 visible matches. It can also hold right after
                // layout when the list is shorter than the screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    // Loading means a fetch is in flight, and TheEnd means the last page came back
                    // short or empty, so neither case starts another request.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }

                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //nothing
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer row yields a null item, which this check skips.
                if (activity instanceof RecommendListActivity && parent.getAdapter().getItem(position) != null){
                    ((RecommendListActivity)activity).setResult((BusinessItem) parent.getAdapter().getItem(position));
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                // A search edit restarts paging: the new text becomes the filter, requests already
                // sent become stale, and the list is emptied before page 1 is fetched. It ignores
                // the footer state, so a search still runs after TheEnd.
                queryKey = et.toString();
                requestSeq++;
                loadingFooter.setState(LoadingFooter.State.Loading);
                list.clear();
                pageNumber = 1;
                adapter.updateList(list);
                loadData();
            }
        });

        // 1: activities, 4: goods
        if (type == 1){
            searchEt.setHint(new SpannedString("搜索活动"));
        }
        if (type == 4){
            searchEt.setHint(new SpannedString("搜索商品"));
        }
        return rootView;
    }

    private void loadData() {
        ApiParam param = new ApiParam(Url.LIVE_RECOMMEND_LIST, RecommendListResponse.class);
        param.putParam("iid",activity.getBindIid());
        param.putParam("rid",BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("type", type);
        param.putParam("pageSize",10);
        param.putParam("pageNumber", pageNumber);
        param.putParam("queryKey", queryKey);
        // Captured at send time so the listeners can tell whether a search edit has happened
        // since.
        final int seq = requestSeq;
        executeRequest(new ApiRequest<>(param, new MyResponseListener<RecommendListResponse>(activity) {
            @Override
            public void onResponse(RecommendListResponse response) {
                super.onResponse(response);
                if (seq != requestSeq) {
                    return;
                }
                if (response.isSuccess()){
                    // Page 1 replaces the contents; later pages append.
                    if (pageNumber == 1){
                        list.clear();
                    }
                    if (response.getT() != null && response.getT().size() > 0){
                        // A full page of 10 means more may exist, so the next page is queued and
                        // Idle allows another scroll load; e.g. 10 items on page 2 set pageNumber
                        // to 3, while 6 items mark TheEnd and leave it at 2.
                        if (response.getT().size() >= 10){
                            pageNumber = pageNumber + 1;
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }else{
                            loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                        }
                        list.addAll(response.getT());
                    }else{
                        loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // A failed result leaves list and pageNumber untouched, and Idle lets the next
                    // scroll retry the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (seq != requestSeq) {
                    return;
                }
                // Errors also leave pageNumber unchanged, so the next scroll to the bottom retries
                // that page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }
        ),false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First page-1 load, with queryKey still null.
        loadData();
    }
}
