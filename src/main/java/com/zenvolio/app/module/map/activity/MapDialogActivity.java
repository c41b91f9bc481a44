/*
 * Shows map-region Bubble items from Url.MAP_MARKER_LIST in a two-column staggered grid with
 * cursor paging. Title, region id, filters and type are read from the intent in onCreate, and the
 * last three are sent with every request. A pull-to-refresh resets the cursor bubbleId to 0 before
 * loading. Scrolling down onto the last item loads the page after the id of the last item
 * received. Each response appends to the shared data list, which is handed whole to the adapter.
 */
package com.zenvolio.app.module.map.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.adapter.MapListAdapter;
import com.zenvolio.app.network.restful.api.request.map.MapRegionResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MapDialogActivity extends AppBarActivity {
    /**
     * Paging cursor: 0 asks for the first page and makes the response handler clear data;
     * otherwise it holds the id of the last item received.
     */
    private long bubbleId = 0;
    private RecyclerView recyclerView;
    private MapListAdapter adapter;
    /**
     * Gates scroll-triggered loads; it is set only when a successful response brings at least one
     * item.
     */
    private boolean hasNextPage;
    private SwipeToLoadLayout swipeToLoadLayout;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private List<Bubble> data = new ArrayList<>();
    private String title, reginId, filters;
    private int dType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_dialog);
        title = getIntent().getStringExtra("extra_title");
        reginId = getIntent().getStringExtra("id");
        filters = getIntent().getStringExtra("from");
        dType = getIntent().getIntExtra("type", 0);
        initView();
        if (!TextUtils.isEmpty(title)) {
            setAppBarTitle(title);
        }
    }

    private void initView() {
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new MapListAdapter(this);
        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) this.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.good_ru_16px));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = getLastItem();
                // Only downward scrolls that reach the last adapter position load more.
                // hasNextPage is cleared before the call because loadData has no guard of its own,
                // so later scroll events can't start a second request. After a failed request it
                // stays false, so only a refresh that returns items turns paging back on.
                if (dy > 0 && lastItemPosition == adapter.getItemCount() - 1 && hasNextPage) {
                    hasNextPage = false;
                    loadData();
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToLoadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the cursor makes the response handler clear the list before
                        // appending the first page.
                        bubbleId = 0;
                        loadData();
                    }
                }, 10);
            }

        });
        // loadData is not called directly here; it is reached only from the refresh listener and
        // the scroll listener.
        autoRefresh();
    }

    /**
     * Returns the highest last-visible position over the two spans, e.g. spans reporting 7 and 8
     * give 8. Because max starts at 0, spans reporting -1 in an empty grid give 0; -1 is returned
     * only when the layout manager is null.
     */
    private int getLastItem() {
        int last = -1;
        if (staggeredGridLayoutManager != null) {
            int[] res = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            int max = 0;
            if (res != null) {
                for (int a : res) {
                    max = Math.max(max, a);
                }
            }
            last = max;
        }
        return last;
    }

    private void autoRefresh() {
        // Posted so the refreshing state is set from the layout's message queue rather than
        // directly inside onCreate.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.MAP_MARKER_LIST, MapRegionResponse.class);
        apiParam.putParam("iid", getBindIid());
        apiParam.putParam("bubbleId", bubbleId);
        apiParam.putParam("mapRegionId", reginId);
        apiParam.putParam("type", dType);
        apiParam.putParam("filters", filters);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<MapRegionResponse>(MapDialogActivity.this) {
            @Override
            public void onResponse(MapRegionResponse response) {
                super.onResponse(response);
                swipeToLoadLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    // Checked before bubbleId is advanced below, so only a response to a refresh
                    // replaces the list.
                    if (bubbleId == 0) {
                        data.clear();
                    }

                    if (response.getData() != null && response.getData().size() > 0) {
                        // The next page starts after this id, e.g. a page ending with id 512 makes
                        // the next request send bubbleId 512.
                        bubbleId = response.getData().get(response.getData().size() - 1).getId();
                        hasNextPage = true;
                    } else {
                        hasNextPage = false;
                    }
                    if (response.getData() != null) {
                        data.addAll(response.getData());
                        if (adapter != null){
                            // The adapter gets the whole accumulated list plus the response's
                            // getData1() value.
                            adapter.setList(data,response.getData1());
                        }
                    }
                }

            }
        }, new MyResponseErrorListener(MapDialogActivity.this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // On failure the list, cursor and hasNextPage are left as they were.
                swipeToLoadLayout.setRefreshing(false);
            }
        }), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful result for request code 136 the grid refreshes and RESULT_OK is
        // passed back to the caller of this activity.
        if (resultCode == RESULT_OK && requestCode == 136) {
            autoRefresh();
            setResult(RESULT_OK);
        }
    }

    /**
     * Position 0 keeps zero offsets. Every other item gets a fifth of space on top, a tenth on
     * each side, and the full space at the bottom only when it is the last item. For example,
     * space 20 gives top 4, sides 2, and bottom 20 for the last item.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (position != 0) {
                if (adapter.getItemCount() - 1 == position) {
                    outRect.bottom = space;
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space / 5;
                outRect.left = space / 10;
                outRect.right = space / 10;
            }
        }
    }
}
