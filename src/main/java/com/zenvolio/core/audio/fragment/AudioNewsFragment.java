/*
 * Shows a paged, pull-to-refresh list of audio items loaded from Url.AUDIO_NEWS_LIST, with an
 * optional tag filter. onCreateView builds the list once and reuses it when the view is recreated.
 * Loading starts from updateData or from a pull-to-refresh; each loadNetWorkData response appends
 * a page, or replaces the list on page 1. Scrolling to the last item fetches the next page.
 * pageNumber, list and the loading footer's state are shared between these paths, and the footer
 * state decides whether more pages may be requested.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.AudioNewsAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 往期精华Fragment
 */
public class AudioNewsFragment extends SuperTabListFragment {

    private AudioNewsAdapter adapter;

    /**
     * The next page to request; it is reset to 1 by a refresh and advanced only when a page
     * returns items.
     */
    private int pageNumber = 1;
    private List<AudioInfo> list = new ArrayList<>();
    /**
     * Makes the first updateData call without data start a load; later calls without data start
     * one only while the list is empty.
     */
    private boolean isLoaded;//是否已经加载过数据
    private String filterContent;
    private View layout_2;
    /**
     * Sent unchanged as the "time" parameter; it stays -1 unless another class changes it.
     */
    private long time = -1; //增量更新

    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the cached view is still attached to an old parent, it is detached and returned, so
        // the list, adapter and scroll state survive. Otherwise a new layout is inflated.
        if(layout_2 != null && layout_2.getParent() != null){
            ((ViewGroup)layout_2.getParent()).removeView(layout_2);
            return layout_2;
        }

        // Only the tab at position 0 calls setListener.
        if(position == 0){
            setListener();
        }
        layout_2 = layoutInflater.inflate(R.layout.fragment_common_list_info,null);
        emptyView = layout_2.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout_2.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));

        // Replays a comment notification that was stored before this view existed.
        if(commentNotify != null){
            onAddComment(commentNotify);
        }
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        adapter = new AudioNewsAdapter(activity,list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips paging while a request is in flight, after the end has been reached, or
                // while fewer than 10 items are shown, meaning the first page was not full.
                if (loadingFooter.getState() == LoadingFooter.State.Loading ||
                        loadingFooter.getState() == LoadingFooter.State.TheEnd ||
                        list.size() <10){
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        listView.setOnItemClickListener(this);
        Bundle bundle = getArguments();
        // Local loading runs unless the arguments carry "type" 3.
        if(bundle == null || bundle.getInt("type") != 3) {
            loadLocalData();
        }
        return layout_2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment back to the registered notify callback once its view exists.
        if(notify != null){
            notify.backParent(this);
        }
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        // Non-null data, such as a filter change, always schedules a load, as does the first call
        // once the adapter exists. The load runs 500 ms later and is told whether the list is
        // empty.
        if(data != null || (!isLoaded && adapter != null)){
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listView!=null)
                        listView.startLoad(list.size() == 0);
                }
            }, 500);
        } else if(list.size() == 0 && listView != null){
            listView.startLoad(true);
        }
    }

    public void loadLocalData(){
    }

    @Override
    public void loadNetWorkData() {
        ApiParam apiParam = new ApiParam(Url.AUDIO_NEWS_LIST, AudioListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Page size is fixed at 10, the same threshold the footer logic below uses to decide
        // whether more pages exist.
        apiParam.putParam("time", time);
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        if(!TextUtils.isEmpty(filterContent)){
            apiParam.putParam("tag",filterContent);
        }
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<AudioListResponse>(activity){
            @Override
            public void onResponse(AudioListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // The list is cleared only after a successful page-1 reply, so the old items
                    // stay visible while a refresh is in flight.
                    if (pageNumber == 1) {
                        list.clear();
                    }
                    // The footer moves to TheEnd on an empty page or on a short page. Example:
                    // page 1 returns 10 items, so the footer goes Idle and pageNumber becomes 2.
                    // Page 2 then returns 4 items, so the footer goes to TheEnd and pageNumber
                    // becomes 3.
                    if (response.getData() == null
                            || response.getData().size() <= 0) {
                        loadingFooter.setState(
                                LoadingFooter.State.TheEnd, 500);
                    } else {
                        if (response.getData().size() >= 10)
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        list.addAll(response.getData());
                        pageNumber++;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // On an unsuccessful reply the list is left unchanged, and the footer goes
                    // back to Idle so paging can be retried.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // A network error ends the refresh animation and returns the footer to Idle after
                // 500 ms; pageNumber is unchanged, so the same page is requested again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }),false);
    }

    @Override
    public void filterMixture(String content) {
        super.filterMixture(content);
        // The tag is sent on every later request until it is changed again; an empty or null value
        // sends no tag.
        filterContent = content;
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        // Passing a non-null Bundle forces updateData to start a load even when data was loaded
        // before.
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String content) {

    }


    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one so that it indexes into list, because the
        // pull-to-refresh list view holds one row before the first item.
        startActivity(AudioPlayerActivity.newIntent(activity,list,position-1));
    }

    @Override
    public void reloadLocation(double latitude, double longitude) {

    }
}
