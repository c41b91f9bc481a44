/*
 * Shows the user's trips as a paged two-column staggered grid with pull-to-refresh. The first page
 * is loaded through the refresh listener, and later pages are loaded when the user scrolls to the
 * last item. pageNumber and hasNextPage are shared by the refresh path, the scroll listener and
 * the response callbacks. A local broadcast receiver, registered in onActivityCreated and
 * unregistered in onDestroy, drops a deleted trip from the list or reloads from page 1 after a
 * publish.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripListAdapter;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.module.trip.bean.response.TripListResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹列表
 */
public class TripListFragment extends SuperFragment {
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private TripListAdapter adapter;
    /**
     * Backing list handed to the adapter, so it is changed in place and the adapter is notified
     * rather than given a new list.
     */
    private List<TripListItem> list = new ArrayList<>();

    /**
     * Page to request next: it is reset to 1 by refresh or publish, and advanced only after a full
     * page of 10 arrives.
     */
    private int pageNumber = 1;
    /**
     * Gate for loading more: the scroll listener clears it before loading and the response
     * callbacks set it again, so one pending request blocks further scroll-triggered loads.
     */
    private boolean hasNextPage;
    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("delete_trip".equals(intent.getAction())) {
                // A missing extra yields 0; only the first item with a matching id is removed, and
                // the loop returns at once so indices are not skipped after the removal.
                long id = intent.getLongExtra("id", 0);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == id) {
                        list.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if ("publish_trip".equals(intent.getAction())) {
                // A publish reloads from the first page; the success handler clears the list when
                // pageNumber is 1.
                pageNumber = 1;
                loadData();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trip_list, container, false);
        // Two vertical columns; getLastItem relies on this manager to find the bottom-most visible
        // position.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new TripListAdapter(activity, list);

        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.my_photo_grid_view_spacing));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItem = getLastItem();
                // Loads more only while scrolling down (dy > 0), when the last adapter position is
                // visible, and when a further page is expected. Example: with 20 items, once
                // position 19 becomes visible, page 3 is requested.
                if (dy > 0 && lastItem == adapter.getItemCount() - 1 && hasNextPage) {
                    // Cleared before the request so further scroll events cannot start a duplicate
                    // load.
                    hasNextPage = false;
                    loadData();
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the reload 10 ms later, on the layout's message queue, instead of inside
                // the refresh callback.
                swipeToLoadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        loadData();
                    }
                }, 10);
            }
        });

        return rootView;
    }

    /**
     * Returns the largest last-visible position across all spans, because in a staggered grid each
     * column ends at a different item. Example: spans ending at 7 and 8 give 8. It returns 0 when
     * no positions are reported, and -1 if the manager has not been created yet.
     */
    private int getLastItem() {
        int lastVisibleItem;
        if (staggeredGridLayoutManager != null) {
            // Passing null lets the manager allocate the array, one entry per span.
            int[] last = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            int max = 0;
            if (last != null) {
                for (int i : last) {
                    max = Math.max(max, i);
                }
                lastVisibleItem = max;
            } else {
                lastVisibleItem = max;
            }
        } else {
            lastVisibleItem = -1;
        }
        return lastVisibleItem;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_trip");
        filter.addAction("publish_trip");
        // Registered once the host activity exists; onDestroy removes it.
        broadcastManager.registerReceiver(receiver, filter);

        // Puts the layout into its refreshing state; the refresh listener set in onCreateView is
        // the path here that calls loadData for page 1.
        autoRefresh();
    }

    private void autoRefresh() {
        // Posted so setRefreshing runs after the view is attached, not during fragment setup.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Requests one page of 10 trips for the bound iid and the current role id at the current
     * pageNumber. Page 1 replaces the list and the recommend list; later pages are appended.
     */
    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.TRIP_LIST, TripListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<TripListResponse>(activity) {
            @Override
            public void onResponse(TripListResponse response) {
                super.onResponse(response);
                // The refresh indicator is stopped for every response, whether or not it
                // succeeded.
                swipeToLoadLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    if (pageNumber == 1) {
                        if (adapter != null) {
                            adapter.setRecommendList(response.getData1());
                        }
                        // Cleared only after a response for page 1 arrives, so the old items stay
                        // visible while the refresh is in flight.
                        list.clear();
                    }
                    // A full page means more may follow. Example: 10 items on page 1 move
                    // pageNumber to 2 and reopen hasNextPage. A page of 4 items leaves both
                    // unchanged, which ends paging.
                    if (response.getData().size() >= 10) {
                        pageNumber++;
                        hasNextPage = true;
                    }
                    list.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                swipeToLoadLayout.setRefreshing(false);
                // After a failed later page, hasNextPage is reopened so scrolling to the end again
                // retries the same pageNumber.
                if (pageNumber > 1) {
                    hasNextPage = true;
                }
            }
        });
        executeRequest(request, false);
    }

    /**
     * Adds spacing around grid cells: half the spacing on each side, so two neighbouring cells are
     * separated by the full spacing. Example: a spacing of 20 px gives each cell 10 px left and
     * right.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            // Position 0 gets no offsets at all.
            if (position != 0) {
                // Only the last item gets bottom space: the dimension value inside IndexActivity,
                // and 5 dp converted to pixels elsewhere. Other items get none.
                if (adapter.getItemCount() - 1 == position) {
                    if (activity instanceof IndexActivity) {
                        outRect.bottom = space;
                    } else {
                        outRect.bottom = DeviceUtils.dip2px(5);
                    }
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space;
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        }
    }
}
