/*
 * Shows a paged, pull-to-refresh list of video albums and opens an album's video list when a row
 * is tapped. Server pages of 20 are requested through loadNetWorkData, merged into videoList by
 * removeExist, and shown by ChargeVideoAdapter, which is handed that same list through setItems. A
 * pull-to-refresh resets pageNumber to 1 so the next response replaces the list. Reaching the last
 * row asks for the next page unless the footer is already loading or at its end. The search key
 * and the tag filter are kept in fields and sent with every request, and the AsyncTasks are
 * cancelled in onDestroy.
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

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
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

public class ChargeVideoFragment extends SuperTabListFragment {
    /**
     * Kept so onDestroy can cancel the local-load task before its onPostExecute touches views.
     */
    private AsyncTask task;
    private AsyncTask saveInfoTask;
    /**
     * Used only by updateData to post startLoad 500 ms later.
     */
    private Handler normalHandler = new Handler();
    private ChargeVideoAdapter videoAdapter;
    private LinearLayout emptyView;


    /**
     * One-based page index sent as pageNumber. It is reset to 1 on pull-to-refresh and advanced
     * after each successful response, and after a failed one that still carries data.
     */
    private int pageNumber = 1;
    /**
     * Accumulated rows. The adapter gets this list through setItems, so changes here show up after
     * notifyDataSetChanged; page 1 clears it.
     */
    private List<ChargeVideoBean> videoList = new ArrayList<>();
    private View layout;
    /**
     * Tag set by filterMixture; sent as "tag" only when non-empty.
     */
    private String filterFlag;
    /**
     * Becomes true the first time updateData takes its delayed-load branch.
     */
    private boolean isLoad;
    /**
     * Sent as "queryKey" when non-empty; set from the "key" argument in type-3 mode or by
     * filterSearch.
     */
    private String searchContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity()instanceof AppBarActivity){
            ((AppBarActivity)getActivity()).setAppBarTitle("专辑");
        }
        // When the view is recreated, the cached layout is detached from its old parent, because a
        // view can have only one parent. It is then returned at once, so listeners and loads are
        // not set up a second time.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        if (position == 0) {
            setListener();
        }
        layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.video_list);
        listView.getRefreshableView().setDivider(null);
        videoAdapter = new ChargeVideoAdapter((AppBarActivity)activity, this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }

        // The footer is added before setAdapter; on older Android versions ListView accepts
        // footers only before its adapter is set.
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes onResponse clear videoList, so a refresh replaces the
                // rows instead of appending to them.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips while a request is in flight or after the last page was seen, so one
                // scroll cannot fire duplicate page requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Fewer than 20 rows means the first page (pageSize 20) was not full, so there is
                // no next page to ask for.
                if (videoList.size() < 20) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();

            }
        });
        // Type 3 is search mode: the query is the "key" argument or, without one, the class simple
        // name, e.g. "ChargeVideoFragment", and no local load is run. Any other type, or no
        // arguments at all, calls loadLocalData.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int type = bundle.getInt("type");
            if (type == 3) {
                if (bundle.containsKey("key")) {
                    searchContent = bundle.getString("key");
                } else {
                    searchContent = getClass().getSimpleName();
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
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }
    }

    @Override
    public void filterMixture(String mixture) {
        // A non-null Bundle makes updateData always take the delayed-reload branch, after the list
        // has been scrolled back to the top.
        filterFlag = mixture;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void onAddComment(ArticleCommentNotify commentNotify) {
    }

    /**
     * Returns early when module is null. Otherwise the task's result replaces videoList on the UI
     * thread, the empty view is toggled by the size of the result, and the footer is set to TheEnd
     * after 500 ms.
     */
    public void loadLocalData() {
        if (module == null) {
            return;
        }

        task =new AsyncTask<Object, Object, List<ChargeVideoBean>>() {
            @Override
            protected List<ChargeVideoBean> doInBackground(Object... params) {
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(List<ChargeVideoBean> events) {
                videoList.clear();
                if (events != null) {
                    videoList.addAll(events);
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }
                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(events);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void loadNetWorkData() {
        // The request carries the access token, the bound iid, the current role's id, the page
        // index and a fixed page size of 20, plus queryKey and tag only when they are set.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.SPECIAL_VIDEO_LIST_GET);
        param.setResponseClazz(ChargeVideoListResponse.class);
        param.putParam("iid",activity.getBindIid());
        if (!TextUtils.isEmpty(searchContent)) {
            param.putParam("queryKey", searchContent);
        }
        if (!TextUtils.isEmpty(filterFlag)) {
            param.putParam("tag", filterFlag);
        }
        param.putParam("baseRoleId",BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("pageNumber",pageNumber);
        param.putParam("pageSize",20);
        executeRequest(new ApiRequest(param, new MyResponseListener<ChargeVideoListResponse>(activity) {
            @Override
            public void onResponse(ChargeVideoListResponse response) {
                super.onResponse(response);
                // Stops the pull-to-refresh spinner whether or not the call succeeded.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Page 1 clears the list so that a refresh or a new filter starts from empty.
                    if (pageNumber == 1) {
                        videoList.clear();
                        final List<ChargeVideoBean> infos = response.getData();
                        saveInfoTask = new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... params) {
                                if (infos != null&&infos.size() > 0) {
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                            }
                        };
                        BaseUtils.executeAsyncTask(saveInfoTask);
                    }
                    // Advanced before merging, so the next last-item scroll asks for the following
                    // page.
                    pageNumber++;
                    if (response.getData() != null) {
                        removeExist(response.getData());
                    }
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                    if (videoList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("暂时没有视频专辑");
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // A null page or one under 10 rows marks the end, otherwise the footer goes
                    // back to Idle. For example, 15 rows leaves it Idle, so the next scroll
                    // requests more; 8 rows sets TheEnd after 500 ms.
                    if (response.getData() == null || response.getData().size() < 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // A non-success response that still has rows is merged and advances the page,
                    // like a success, but it never clears the list.
                    if (response.getData() != null&&response.getData().size() > 0) {
                        pageNumber++;
                        removeExist(response.getData());
                        videoAdapter.notifyDataSetChanged();
                    }
                    // Idle lets the next last-item scroll retry.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (videoList.size() == 0) {
                        setEmptyView("暂时没有视频专辑");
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
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // The rows already loaded are kept; the footer returns to Idle after 500 ms so
                // scrolling can retry, and the empty view shows only when nothing has been loaded.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (videoList.size() == 0) {
                    setEmptyView("暂时没有视频专辑");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }), false);
    }


    @Override
    public void reloadLocation(double latitude, double longitude) {

    }

    @Override
    public void filterSearch(String key) {
        searchContent = key;
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        // && binds tighter than ||: the first call after the adapter exists, or any call with a
        // Bundle, posts startLoad after 500 ms. Otherwise startLoad(true) runs at once, and only
        // when the list is empty.
        if (!isLoad&&videoAdapter != null || bundle != null) {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(videoList == null || videoList.size() == 0);

                }
            }, 500);
        } else {
            if (videoList == null || videoList.size() == 0) {
                listView.startLoad(true);
            }
        }
    }

    /**
     * Appends only rows whose id is not already in videoList; order within a page is kept. For
     * example, ids {1,2} merged with {2,3} gives {1,2,3}. Ids repeated inside one incoming page
     * are not checked against each other, so both copies are added.
     */
    private void removeExist(List<ChargeVideoBean> events) {
        if (videoList.size() == 0 && events != null) {
            videoList.addAll(events);
        } else if (events != null && events.size() > 0) {
            List<ChargeVideoBean> newVideos = new ArrayList<>();
            for (ChargeVideoBean i : events) {
                boolean e = false;
                for (ChargeVideoBean ii : videoList) {
                    if (i.getId() == (ii.getId())) {
                        e = true;
                    }
                }
                if (!e) {
                    newVideos.add(i);
                }
            }
            videoList.addAll(newVideos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition on the parent accounts for the header and footer views, so positions
        // line up with the data. The footer yields null, which the check skips.
        ChargeVideoBean event = (ChargeVideoBean) parent.getItemAtPosition(position);
        if (event != null) {
            Intent intent = new Intent(activity, ChargeVideoListActvity.class);
            // The album id is the only data passed to the album's video list screen.
            intent.putExtra("id",event.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so neither task
        // updates views after the fragment is destroyed.
        if (task != null) {
            task.cancel(true);
        }
        if (saveInfoTask != null) {
            saveInfoTask.cancel(true);
        }
        super.onDestroy();

    }
}
