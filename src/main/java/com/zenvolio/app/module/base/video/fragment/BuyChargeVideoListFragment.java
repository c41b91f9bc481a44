/*
 * Shows the current user's purchased videos as a paged pull-to-refresh list and opens the player
 * for a tapped row. Pulling down resets pageNumber to 1 and calls loadNetWorkData, reaching the
 * last row asks for the next page of 20, and each response is merged into videoList, which also
 * sets the loading footer and the empty view. A local broadcast only raises isShouldUpdate, and
 * onResume then forces updateData, so a refresh signalled elsewhere is applied when the fragment
 * is next shown. onViewCreated relies on the listView and videoAdapter built in onCreateView,
 * since updateData uses both.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoItemResponse;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoItemResponseV2;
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
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BuyChargeVideoListFragment extends SuperTabListFragment {


    /**
     * Set by the first updateData call that schedules a load, so later calls with a null bundle
     * reload only while videoList is empty.
     */
    private boolean isLoad;
    private View layout;
    private ChargeVideoItemAdapter videoAdapter;
    private String searchContent;
    private Handler normalHandler = new Handler();
    /**
     * Next page to request, counted from 1; pull-to-refresh resets it, and only accepted
     * successful responses advance it.
     */
    private int pageNumber = 1;
    /**
     * Backing list handed to the adapter through setItems; removeExist appends to it, and page-one
     * responses clear it first.
     */
    private List<ChargeVideoItemResponseV2.T2Bean> videoList = new ArrayList<>();

    private LocalBroadcastManager localBroadcastManager;
    private RefreshBroadcastReceiver broadcastReceiver;

    /**
     * Raised by RefreshBroadcastReceiver and consumed once in onResume.
     */
    private boolean isShouldUpdate;

    private LinearLayout emptyView;
    /**
     * Taken from the hosting activity's intent extra "id", or -1 when that extra is absent.
     */
    private int videoId;
    private String filterFlag;
    /**
     * Kept so onDestroy can cancel a pending local load.
     */
    private AsyncTask task;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached layout is returned after it is detached from its
        // old parent, because a view can have only one parent; all setup and argument handling
        // below is skipped in that case.
        if (layout != null && layout.getParent() != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            parent.removeView(layout);
            return layout;
        }

        layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.video_list);
        listView.getRefreshableView().setDivider(null);
        videoAdapter = new ChargeVideoItemAdapter((AppBarActivity) activity, this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        loadingFooter = new LoadingFooter(getActivity());
        // ListView treats an added footer view as a row whose data is null, which is why
        // onItemClick checks for null.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down always restarts from the first page, and the page-one branch of
                // loadNetWorkData then clears videoList.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                // Paging is skipped while a request runs, after the footer reached TheEnd, or
                // while fewer than 20 rows exist; e.g. a first page of 15 items leaves the footer
                // Idle (15 >= 10), yet this check blocks more loads because 15 < 20.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || videoList.size() < 20) {
                    return;
                }

                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Type 3 only records the search text, using the class's simple name when no "key" is
            // given, and skips the local load; any other type, or no arguments, runs
            // loadLocalData.
            int type = bundle.getInt("type");
            if (type == 3) {
                if (bundle.containsKey("key")) {
                    searchContent = bundle.getString("key");
                } else {
                    searchContent = this.getClass().getSimpleName();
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
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // onViewCreated can run again on the same instance when the cached layout is reused, so
        // the previous receiver is removed before a new one is registered.
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new RefreshBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.VIDEO_LOCK_UPDATE");

        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        videoId = activity.getIntent().getIntExtra("id", -1);
        // A null bundle lets updateData schedule the first load once, or start one at once later
        // while the list is still empty.
        updateData(null);
    }

    @Override
    public void filterMixture(String filterFlag) {
        this.filterFlag = filterFlag;
        // Scrolls to the top and passes a non-null bundle, so updateData always schedules a fresh
        // load.
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * desc   : 加载本地数据
     */
    public void loadLocalData() {
        if (module == null) {
            return;
        }
        task = new AsyncTask<Object, Object, List<ChargeVideoItemResponseV2.T2Bean>>() {

            @Override
            protected List<ChargeVideoItemResponseV2.T2Bean> doInBackground(Object... params) {
                // The background step returns a new empty list, so onPostExecute clears videoList
                // and shows the empty view.
                List<ChargeVideoItemResponseV2.T2Bean> chargeVideoList = new ArrayList<>();
                return chargeVideoList;
            }

            @Override
            protected void onPostExecute(List<ChargeVideoItemResponseV2.T2Bean> videos) {
                // The list is cleared even when videos is null, so the empty view appears in that
                // case too.
                BuyChargeVideoListFragment.this.videoList.clear();
                if (videos != null) {
                    videoList.addAll(videos);
                    BuyChargeVideoListFragment.this.videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }

                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // No paging follows a local load, so the footer switches to TheEnd after a 500 ms
                // delay.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                super.onPostExecute(videos);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.BUY_VIDEO_LIST);
        param.setResponseClazz(ChargeVideoItemResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Pages are requested with a fixed size of 20, the same threshold onLastItemVisible uses
        // before it asks for more.
        param.putParam("pageNumber", pageNumber);
        param.putParam("pageSize", 20);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ChargeVideoItemResponse>(activity) {
            @Override
            public void onResponse(ChargeVideoItemResponse videoItemResponse) {
                super.onResponse(videoItemResponse);
                LogUtils.e("test", "loadNetWorkData");
                // The refresh indicator stops for every response, and an unsuccessful one changes
                // nothing else.
                listView.onRefreshComplete();
                if (videoItemResponse.isSuccess()) {
                    // Page one replaces the list: it is cleared, pageNumber becomes 2 before the
                    // merge, and videoList is handed to the adapter again.
                    if (pageNumber == 1) {
                        videoList.clear();
                        pageNumber++;
                        if (videoItemResponse.getData() != null) {
                            removeExist(videoItemResponse.getData());
                        }
                        videoAdapter.setItems(videoList);
                        videoAdapter.notifyDataSetChanged();
                        if (videoList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            // setEmptyView is inherited and receives the text "no purchased videos
                            // yet".
                            setEmptyView("暂无购买视频");
                        } else {
                            if (emptyView != null) {
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }
                        // Ten or more items on page one keep the footer Idle so paging can go on;
                        // e.g. 8 items set TheEnd after 500 ms.
                        if (videoItemResponse.getData() != null && videoItemResponse.getData().size() >= 10) {
                            loadingFooter.setState(LoadingFooter.State.Idle);

                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                        }
                    } else {
                        // Later pages advance pageNumber only when they bring items, so an empty
                        // page is asked for again on the next scroll; this branch always returns
                        // the footer to Idle, never to TheEnd.
                        if (videoItemResponse.getData() != null && videoItemResponse.getData().size() > 0) {
                            pageNumber++;
                            removeExist(videoItemResponse.getData());
                            videoAdapter.notifyDataSetChanged();
                        }
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        if (videoList.size() == 0) {
                            setEmptyView("暂无购买视频");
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
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // An error leaves pageNumber unchanged, so the next attempt requests the same
                // page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500L);
                if (videoList.size() == 0) {
                    setEmptyView("暂无购买视频");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        executeRequest(request, false);
    }

    @Override
    public void filterSearch(String searchContent) {
        this.searchContent = searchContent;
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);

        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        // The first call after the adapter exists, or any call with a bundle, posts startLoad
        // after 500 ms and passes whether videoList is empty; a later null-bundle call runs
        // startLoad(true) at once only while the list is empty, and otherwise does nothing.
        if ((!isLoad && videoAdapter != null) || bundle != null) {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(videoList == null || videoList.size() == 0);
                }
            }, 500L);
        } else if (videoList == null || videoList.size() == 0) {
            listView.startLoad(true);
        }
    }


    @Override
    public void reloadLocation(double latitude, double longitude) {

    }

    /**
     * Appends incoming videos to videoList, skipping any whose id (compared with ==) already
     * occurs there; an empty videoList takes the whole batch, and items repeated within one batch
     * are not compared with each other. Each incoming item scans the whole list, so the cost grows
     * with list size times batch size.
     */
    private void removeExist(List<ChargeVideoItemResponseV2.T2Bean> lists) {
        if (videoList.size() == 0 && lists != null) {
            videoList.addAll(lists);
        } else {
            if (lists != null && lists.size() > 0) {
                List<ChargeVideoItemResponseV2.T2Bean> responseList = new ArrayList<>();
                for (ChargeVideoItemResponseV2.T2Bean video : lists) {
                    boolean find = false;
                    for (ChargeVideoItemResponseV2.T2Bean locationVideo : videoList) {
                        if (video.getId() == locationVideo.getId()) {
                            find = true;
                        }
                    }
                    if (!find) {
                        responseList.add(video);
                    }
                }
                videoList.addAll(responseList);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The footer row yields null here, so tapping it starts nothing.
        ChargeVideoItemResponseV2.T2Bean videoBean = (ChargeVideoItemResponseV2.T2Bean) adapterView.getItemAtPosition(i);
        if (videoBean != null) {
            Intent intent = new Intent(activity, ChargeVideoPlayActivity.class);
            intent.putExtra("id", videoBean.getId());

            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a pending local load
        // does not touch the views after destruction.
        if (task != null) {
            task.cancel(true);
        }
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before updateData, so any number of broadcasts received since the
        // last resume trigger only one reload.
        if (isShouldUpdate) {
            isShouldUpdate = false;
            updateData(new Bundle());
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {
    }

    /**
     * Registered in onViewCreated for the action string; it only raises a flag and leaves the
     * reload to onResume.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }
}
