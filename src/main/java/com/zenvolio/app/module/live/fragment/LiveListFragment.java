/*
 * Shows a paged list of live sessions for the bound interest id, optionally narrowed by a role id,
 * and lets permitted users start creating one. onCreateView builds the list and installs a scroll
 * listener. That listener requests the next page when the last row shows and, inside
 * LiveListActivity, fades the app bar in; onCreateView then loads the first page. loadData,
 * refreshList and onActivityResult share pageNo, hasNextPage, isLoading and list. A load is
 * skipped while one is in flight, and if pageNo is reset during a load, the callback notices and
 * loads again.
 */
package com.zenvolio.app.module.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.live.adapter.LiveListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */

public class LiveListFragment extends SuperFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager staggeredGridLayoutManager;
    private LiveListAdapter adapter;
    private ImageView ivCreateLive;
    private int pageNo = 1;
    /**
     * Page size sent to the server; a reply with at least this many items is taken to mean another
     * page may follow.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Set only by a successful reply; the scroll listener clears it before loading so one scroll
     * burst triggers at most one request.
     */
    private boolean hasNextPage;
    private List<LiveInfo> list = new ArrayList<>();
    /**
     * Zero means no rid parameter is sent, so the list is not narrowed by role.
     */
    private long rid;//角色id
    private int parallaxImageHeight = 200;
    private int baseColor;
    /**
     * Guards loadData against overlapping requests; cleared in both the success and the error
     * callback.
     */
    private boolean isLoading;

    public LiveListFragment() {
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
        ivCreateLive = (ImageView) rootView.findViewById(R.id.ivCreateLive);
        ivCreateLive.setOnClickListener(this);
        // The create button stays visible when the bound interest id is 1000 or
        // BaseUtils.getFlagDigitPosition reports position 12 of the current role's flag; otherwise
        // it is hidden.
        if (activity.getBindIid() == 1000L || BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(activity.getBindIid()).getFlag(), 12)) {

        } else {
            ivCreateLive.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        staggeredGridLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Inside IndexActivity the app bar is made transparent and the create button sits 10dp
        // from the right and 60dp from the bottom.
        if (activity instanceof IndexActivity) {
            setNavigationBarBackground();
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)ivCreateLive.getLayoutParams();
            layoutParams.setMargins(0, 0, DeviceUtils.dip2px(10), DeviceUtils.dip2px(60));
        }
        baseColor = getResources().getColor(R.color.blue);
        // 空白高度，和间隔
        int spaceHeight = getResources().getDimensionPixelOffset(R.dimen.margin_14);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(spaceHeight);
        adapter = new LiveListAdapter(activity, this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Running sum of vertical scroll since the listener was added; it drives the app bar
            // fade below.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                int lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPosition();
                if (dy > 0) {
                    // Paging triggers only on a downward scroll with the last adapter item
                    // visible; hasNextPage is cleared first so repeated scroll events do not queue
                    // duplicate loads.
                    if (lastVisibleItemPositions == adapter.getItemCount() - 1 && hasNextPage) {//判断滑动的时候 是否大于0
                        hasNextPage = false;
                        loadData();
                    }
                }
                if (activity instanceof LiveListActivity) {
                    LogUtils.e(TAG, "totalDy:" + totalDy);
                    // With parallaxImageHeight 200 the bar stays transparent until totalDy passes
                    // 100; at totalDy 150 the score is 1 - 50/100 = 0.5, and from 200 on it is 1,
                    // fully opaque baseColor.
                    if (totalDy > parallaxImageHeight / 2) {
                        float score = 1 - (float) Math.max(0, parallaxImageHeight - totalDy)
                                / (parallaxImageHeight / 2);
                        ((LiveListActivity) activity).setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(score, baseColor));
                    } else {
                        ((LiveListActivity) activity).setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(0, baseColor));
                    }
                }
            }
        });
        loadData();
        return rootView;
    }

    /**
     * Requests page pageNo of LIVE_LIST and merges it into list; a call made while a request is
     * pending returns at once.
     */
    private void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Remembers which page this request is for, so the callbacks can tell whether refreshList
        // or onActivityResult reset pageNo meanwhile.
        final int requestPage = pageNo;
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_LIST);
        apiParam.setResponseClazz(LiveListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        if (rid != 0) {
            apiParam.putParam("rid", rid);
        }
        apiParam.putParam("pageSize", PAGE_SIZE);
        apiParam.putParam("pageNo", pageNo);
        // The final argument passed to executeRequest is true only for page 1 loads.
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<LiveListResponse>(activity) {
            @Override
            public void onResponse(LiveListResponse response) {
                super.onResponse(response);
                // Cleared before the page check below, otherwise the reload there would be
                // rejected by the isLoading guard.
                isLoading = false;
                if (requestPage != pageNo) {
                    // A refresh was requested while this page was loading; load page 1 instead.
                    loadData();
                    return;
                }
                if (response.isSuccess()) {
                    // Page 1 replaces the list contents, while later pages append to it.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (response.getT() != null) {
                        list.addAll(response.getT());
                        // A full page, such as 10 items, advances pageNo for the next scroll load;
                        // a short or missing page ends paging.
                        if (response.getT().size() >= PAGE_SIZE) {
                            pageNo++;
                            hasNextPage = true;
                        } else {//如果数据小于消息列表的设定每页显示的数量，那么就说没有下一页了，反之。。
                            hasNextPage = false;
                        }
                    } else {
                        hasNextPage = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                // A failed load is not repeated for the same page; only a reset pageNo causes a
                // new request.
                if (requestPage != pageNo) {
                    loadData();
                }
            }
        }), pageNo == 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivCreateLive) {
            // Request code 100 lets onActivityResult reload the list after a successful create.
            startActivityForResult(LiveCreateActivity.newIntent(activity, 0), 100);
        } else {
            super.onClick(v);
        }
    }

    public void refreshList() {
        pageNo = 1;
        loadData();
    }

    public void setNavigationBarBackground() {
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request code 100 or 101 restarts from page 1; if a load is still running,
        // its callback sees the changed page and reloads.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:
                    pageNo = 1;
                    loadData();
                    break;
            }
        }
    }

    /**
     * Adds no offset around the first row, a gap of the given space above every other row, and 5dp
     * below the last row.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                if (adapter.getItemCount() - 1 == parent.getChildPosition(view)) {
                    outRect.bottom = DeviceUtils.dip2px(5);
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space;
            }
        }
    }
}
