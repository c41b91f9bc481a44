/*
 * Shows a searchable, paged list of recommended store items of a selectable type, and passes a
 * tapped item to the host activity's addStoreData when that host is an AliLiveRecorderActivity.
 * loadData sends the shared paging fields, and its listeners fill list, which the adapter renders
 * in place. Scrolling to the bottom and editing the search box call loadData, and setType resets
 * paging and search for a new type. onActivityCreated starts no load, so the first fetch comes
 * from a search edit, the scroll listener or an outside call to the public loadData. Every
 * loadData call increments requestSeq, and only the response to the latest call is applied.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenvolio.core.video.adapter.VideoBusinessListAdapter;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.live.request.VideoRecommendListResponse;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RecommendStoreListFragment extends SuperFragment {

    /**
     * Sent as the "type" parameter; changed only through setType.
     */
    private int type = 1;
    private int pageNumber = 1;
    private ListView listView;
    private LoadingFooter loadingFooter;
    private List<VideoBusinessItem> list = new ArrayList<>();
    private VideoBusinessListAdapter adapter;
    private String queryKey;
    private EditText searchEt;
    private ImageView delEdit;
    /**
     * Incremented by every loadData call; the listeners compare it with the value they captured.
     */
    private int requestSeq;

    /**
     * Switches the type and resets page, filter and rows without fetching itself. The null checks
     * allow a call before onCreateView. Clearing a non-empty search box fires afterTextChanged,
     * which reloads page 1 with the new type.
     */
    public void setType(int type) {
        this.type = type;
        list.clear();
        pageNumber = 1;
        queryKey = null;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        if(searchEt!=null){
            searchEt.getText().clear();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_store_list, container, false);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt);
        delEdit = (ImageView) rootView.findViewById(R.id.delEdit);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new VideoBusinessListAdapter(activity,list);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        // The footer row counts toward totalItemCount in onScroll.
        listView.addFooterView(loadingFooter.getView());
        initListener();
        return rootView;
    }

    private void initListener() {
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Bottom reached when the visible rows end at the total, footer included; e.g. 5
                // rows plus the footer total 6, and first 0 with 6 visible matches.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    // No load starts while a fetch is in flight or after a short or empty page has
                    // marked the end.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }

                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });

        delEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.getText().clear();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // The instanceof check also rules out the footer row, whose item is null.
                if (activity instanceof AliLiveRecorderActivity && item instanceof VideoBusinessItem){
                    ((AliLiveRecorderActivity)activity).addStoreData((VideoBusinessItem) item);
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box has text.
                if (TextUtils.isEmpty(s.toString())){
                    delEdit.setVisibility(View.GONE);
                }else {
                    delEdit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts at page 1 without clearing rows or changing the footer; old
                // rows stay until a successful page-1 response clears them. It ignores the footer
                // state, so a search runs even after TheEnd.
                queryKey = s.toString();
                pageNumber = 1;
                loadData();
            }
        });
    }

    public void loadData() {
        ApiParam param = new ApiParam(Url.LIVE_RECOMMEND_LIST, VideoRecommendListResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("type", type);
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        // Empty or null text sends no queryKey, so clearing the box requests the unfiltered list.
        if (!TextUtils.isEmpty(queryKey)){
            param.putParam("queryKey", queryKey);
        }
        // Pre-increment gives each call, scroll loads included, its own number, so any earlier
        // request still in flight becomes stale.
        final int seq = ++requestSeq;
        executeRequest(new ApiRequest<>(param, new MyResponseListener<VideoRecommendListResponse>(activity) {
            @Override
            public void onResponse(VideoRecommendListResponse response) {
                super.onResponse(response);
                // Only the most recent request may change the list and paging state.
                if (seq != requestSeq){
                    return;
                }
                if (response.isSuccess()){
                    // Page 1 replaces the rows; later pages append.
                    if (pageNumber == 1){
                        list.clear();
                    }
                    if (response.getT() != null && response.getT().size() > 0){
                        // Ten or more items means another page may follow; e.g. 10 items on page 1
                        // set pageNumber to 2 and the footer to Idle, while 4 items leave it at 1
                        // and mark TheEnd, which blocks further scroll loads.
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
                    // An unsuccessful result keeps the rows and the page, and Idle lets the next
                    // scroll retry.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (seq != requestSeq){
                    return;
                }
                // Network errors likewise leave pageNumber unchanged, so the next scroll retries
                // that page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }
        ),false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
