/*
 * A paged, pull-to-refresh list of charge videos. onCreateView inflates the layout once and reuses
 * it on later calls, and it wires pull-to-refresh (restart at page 1) and last-item paging, both
 * of which call loadNetWorkData. loadNetWorkData builds one request from the shared state
 * (pageNumber, searchContent, filterFlag). Its response handler merges results into videoList
 * through removeExist, moves pageNumber on, and sets the empty view and the loading footer.
 * filterSearch and filterMixture store new criteria and then call updateData with a non-null
 * Bundle, which schedules listView.startLoad after a delay.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoBean;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoListResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费视频列表界面
 */
public class FollowChargeVideoFragment extends SuperTabListFragment {

    /**
     * Inflated root kept across onCreateView calls so the list, adapter and loaded items survive
     * the fragment's view being recreated.
     */
    private View layout;
    /**
     * Set the first time updateData schedules a load; after that, updateData(null) only restarts
     * loading when the list is empty.
     */
    private boolean isLoad;
    private Handler normalHandler = new Handler();
    /**
     * Next page to request. Refresh resets it to 1, and each successful response adds one, so the
     * handler can tell a fresh load (1) from an appended page.
     */
    private int pageNumber = 1;
    /**
     * The backing list handed to the adapter. removeExist appends to it and page 1 clears it.
     */
    private List<ChargeVideoBean> videoList = new ArrayList<>();
    private ChargeVideoAdapter videoAdapter;
    private LinearLayout emptyView;

    // 查询关键词
    private String searchContent;

    private AsyncTask saveInfoTask;

    /**
     * Holds the local-load AsyncTask so onDestroy can cancel it.
     */
    private AsyncTask task;
    /**
     * Filter condition sent as the "tag" parameter; it is omitted while empty.
     */
    private String filterFlag;

    @Override
    public void onAddComment(ArticleCommentNotify notify) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A View can have only one parent, so the cached layout is detached from its old container
        // before it is returned again.
        if (layout != null) {
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }

            return layout;
        }
        // Only the fragment at tab position 0 registers the listener.
        if (position == 0) {
            setListener();

        }
        layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout
                .findViewById(R.id.video_list);
        listView.getRefreshableView().setDivider(null);
        videoAdapter = new ChargeVideoAdapter(
                ((AppBarActivity) activity), this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(this);
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Restarting at page 1 makes the response handler clear videoList instead
                        // of appending.
                        pageNumber = 1;
                        loadNetWorkData();
                    }
                });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Pages only when no request is in flight, the end has not been reached, and at
                // least one full page (20) is loaded; e.g. 15 items never trigger a second page.
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd && videoList.size() >= 20) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadNetWorkData();
                }
            }
        });
        // Type 3 is search mode: the query comes from "key", or falls back to the class simple
        // name, and no local load runs. Any other type, or no arguments, runs loadLocalData.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            int type = bundle.getInt("type");
            if (type == 3) {
                if (bundle.containsKey("key")) {
                    this.searchContent = bundle.getString("key");
                } else {
                    this.searchContent = this.getClass().getSimpleName();
                }
            } else {
                loadLocalData();
            }
        } else {
            loadLocalData();
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super
                .onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }
        // Inside FollowChargeVideoActivity the first updateData(null) passes the isLoad guard,
        // because isLoad is still false, and schedules the initial load.
        if (activity instanceof FollowChargeVideoActivity) {
            updateData(null);
        }

    }

    @Override
    public void filterMixture(String condition) {
        // The list is scrolled to the top, and a non-null Bundle forces a reload even after isLoad
        // is set.
        this.filterFlag = condition;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void reloadLocation(double longitude, double latitude) {

    }

    /**
     * 加载本地数据
     */
    public void loadLocalData() {
        if (module == null)// 如果获取不到模块信息，无法获取数据
            return;
        // doInBackground returns an empty list, so onPostExecute clears videoList, shows the empty
        // view and moves the footer to TheEnd.
        task = new AsyncTask<Object, Object, List<ChargeVideoBean>>() {
            @Override
            protected List<ChargeVideoBean> doInBackground(Object... params) {
                List<ChargeVideoBean> responses = new ArrayList<>();
                return responses;
            }

            @Override
            protected void onPostExecute(List<ChargeVideoBean> posts) {
                videoList.clear();
                if (posts != null) {
                    videoList.addAll(posts);
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }

                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(posts);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void loadNetWorkData() {
        // The endpoint follows the host activity's "type" extra: "2" picks the newest-videos URL,
        // and anything else, null included, picks the followed-videos URL.
        String type = getActivity().getIntent().getStringExtra("type");
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        if ("2".equals(type)){//最新视频
            apiParam.setUrl(Url.VIDEO_LIST_GET_NEW);
        }else {//关注
            apiParam.setUrl(Url.FOLLOW_VIDEO_LIST_GET);
        }
        apiParam.setResponseClazz(ChargeVideoListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        // queryKey and tag are sent only for a non-empty search key and filter.
        if (!TextUtils.isEmpty(searchContent)) {
            apiParam.putParam("queryKey", searchContent);
        }
        if (!TextUtils.isEmpty(filterFlag)) {
            apiParam.putParam("tag", filterFlag);
        }
        apiParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageNumber", pageNumber);
        // Page size 20 matches the 20-item threshold in the last-item listener.
        apiParam.putParam("pageSize", 20);
        MyResponseListener listener = new MyResponseListener<ChargeVideoListResponse>(activity) {



            @Override
            public void onResponse(final ChargeVideoListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Page 1 replaces the list contents; later pages are appended after the
                    // duplicates are dropped.
                    if (pageNumber == 1) {
                        videoList.clear();
                    }
                    // Advanced on every successful response, even when data is null or empty.
                    pageNumber++;
                    if (response.getData() != null) {
                        removeExist(response.getData());
                    }

                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                    if (videoList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("暂无关注");
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // The footer ends only when the page returns null or fewer than 10 items; e.g.
                    // 12 items leaves it Idle, so scrolling can request another page.
                    if (response.getData() == null || response.getData().size() < 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // An unsuccessful response that still carries items is merged, and the page
                    // still advances. The footer returns to Idle so a later scroll can retry.
                    if (response.getData() != null && response.getData().size() > 0) {
                        pageNumber++;
                        removeExist(response.getData());
                        videoAdapter.notifyDataSetChanged();
                    }
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (videoList.size() == 0) {
                        setEmptyView("暂无关注");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new MyResponseErrorListener(
                activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error pageNumber is not changed, so the next attempt asks for the
                // same page. The empty message shows only when nothing has been loaded.
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);

                if (videoList.size() == 0) {
                    setEmptyView("暂无关注");
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
        executeRequest(new ApiRequest(apiParam, listener, errorListener), false);

    }

    @Override
    public void filterSearch(String filterContent) {
        // An empty string removes queryKey from the next request, because loadNetWorkData skips
        // empty values.
        this.searchContent = filterContent;
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle args) {
        // With null args, once a load was scheduled or before the adapter exists, this only starts
        // loading at once if the list is empty. Non-null args, or the first call, set isLoad and
        // post startLoad 500 ms later, passing true when the list is empty.
        if ((isLoad || videoAdapter == null) && args == null) {
            if (videoList == null
                    || videoList.size() == 0) {
                listView
                        .startLoad(true);
            }
            return;
        }
        isLoad = true;
        normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView
                        .startLoad(videoList == null
                                || videoList.size() == 0);
            }
        }, 500);
    }

    /**
     * Merges a fetched page into videoList. An empty videoList takes the whole page as is.
     * Otherwise each fetched item is appended, in fetched order, only if no loaded item has the
     * same id; e.g. loaded ids {1,2} and fetched {2,3} append only 3. This is a nested scan, so
     * the cost grows with loaded × fetched.
     */
    private void removeExist(List<ChargeVideoBean> videoList2) {
        if (videoList.size() == 0 && videoList2 != null) {
            videoList.addAll(videoList2);
            return;
        } else if (videoList2 == null || videoList2.size() <= 0) {
            return;
        }
        // Despite its name, this collects the items to append.
        List<ChargeVideoBean> removeList = new ArrayList<>();
        for (ChargeVideoBean remote : videoList2) {
            boolean hasExist = false;
            for (ChargeVideoBean local : videoList) {
                if (remote.getId() == local.getId()) {
                    hasExist = true;
                }
            }
            if (!hasExist) {
                removeList.add(remote);
            }
        }
        videoList.addAll(removeList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer was added with no data item, so tapping it yields null and is ignored.
        ChargeVideoBean receiveBean = (ChargeVideoBean) parent
                .getItemAtPosition(position);
        if (receiveBean != null) {
            Intent intent = new Intent(activity,
                    ChargeVideoListActvity.class);
            intent.putExtra("id", receiveBean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onPostExecute from running, so it cannot touch views after the fragment
        // is destroyed.
        if (task != null) {
            task.cancel(true);
        }
        if (saveInfoTask != null) {
            saveInfoTask.cancel(true);
        }
        super.onDestroy();
    }
}
