/*
 * Shows a paged, searchable list of tracks. onCreate sets up an XRecyclerView, and both its first
 * load and its load-more callback go through getData. getData posts the current page number, page
 * size and query key, appends the returned items to the list it shares with TrackListAdapter, and
 * advances pageNumber. Tapping the search field opens a search screen for a result. The key it
 * returns resets paging to page 1 and reloads, so the first reply clears the old rows.
 */
package com.zenvolio.app.module.ai.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.adapter.TrackListAdapter;
import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.app.module.ai.bean.response.TrackListResponse;
import com.zenvolio.app.module.mystore.activity.MyStoreSearchActivity;
import com.zenvolio.app.module.route.support.WrapContentLinearLayoutManager;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TrackListActivity extends AppBarActivity {
    /**
     * onActivityResult matches this request code, so only results from the search screen trigger a
     * reload.
     */
    private final int REQ_CODE = 1000;

    private EditText etSearch;
    private XRecyclerView recyclerView;

    /**
     * Empty until a search returns. It is sent with every page request, so all pages after a
     * search stay filtered by it.
     */
    private String queryKey = "";
    private final int PAGE_SIZE = 10;
    /**
     * The 1-based page to request next. It goes up only after a successful, non-empty page and is
     * reset to 1 by a new search.
     */
    private int pageNumber = 1;
    private TrackListAdapter adapter;
    /**
     * The adapter holds this same list object, so rows change on screen only when it is cleared or
     * appended here and notifyDataSetChanged follows.
     */
    private List<TrackListItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_list);
        setAppBarTitle("全部线路");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(TrackListActivity.this));
        recyclerView.setHasFixedSize(true);
        // Pull-to-refresh is off, so only load-more and a new search ever fetch data, and
        // onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));

        etSearch = (EditText) findViewById(R.id.etSearch);
        // The field acts as a button: its clicks go to onClick, which opens the search screen
        // rather than letting the user type here.
        etSearch.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });

        adapter = new TrackListAdapter(this);
        adapter.setList(list);
        recyclerView.setAdapter(adapter);

        getData();
    }

    private void getData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.TRACK_LIST);
        param.setResponseClazz(TrackListResponse.class);
        param.putParam("pageSize", PAGE_SIZE);
        param.putParam("pageNumber", pageNumber);
        param.putParam("iid", getBindIid());
        param.putParam("queryKey", queryKey);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<TrackListResponse>(this) {
            @Override
            public void onResponse(TrackListResponse trackListResponse) {
                super.onResponse(trackListResponse);
                // Both indicators are cleared on every reply, even when isSuccess is false, so the
                // footer spinner always stops.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (trackListResponse.isSuccess()) {
                    // Page 1 replaces the rows, so a new search drops the old results, while later
                    // pages append. For example, with 10 rows loaded and pageNumber 2, a reply of
                    // 10 more gives 20 rows and pageNumber 3.
                    if (pageNumber == 1) {
                        list.clear();
                    }
                    list.addAll(trackListResponse.getData());
                    adapter.notifyDataSetChanged();
                    // An empty page marks the end: pageNumber stays put and load-more is switched
                    // off.
                    if (trackListResponse.getData().size() > 0) {
                        pageNumber++;
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // On failure pageNumber is left unchanged, so the next load-more retries the same
                // page.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
        executeRequest(request, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etSearch:
                Intent intent = new Intent(this, MyStoreSearchActivity.class);
                intent.putExtra("id", 0);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQ_CODE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_CODE) {
            // The search screen returns its keyword under this extra key, and it becomes the query
            // for every later page.
            queryKey = data.getStringExtra("@#hl*uecp[-7dnv+");
            etSearch.setText(queryKey);
            // Restarting at page 1 makes the reply clear the current rows before the filtered ones
            // are added.
            pageNumber = 1;
            getData();
        }
    }

    /**
     * Adds a gap above every row except the first. With space at 8px, row 0 gets a top offset of 0
     * and row 1 gets 8, so gaps appear only between rows.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int pos = parent.getChildPosition(view);

            outRect.left = 0;
            outRect.right = 0;
            outRect.top = pos == 0 ? 0 : space;
            outRect.bottom = 0;
        }

    }
}
