/*
 * Lists a role's published Bubble items vertically, fetched from Url.MY_PUBLISH_LIST ten per page
 * by page number. The role id rid comes from the intent, and falls back to
 * AppApplication.getRoleIdByInterestId(bindIid) when it is absent or 0. The app bar title shows
 * the year of the top visible item followed by 年: page-one loads set it from the first item, and
 * scrolling updates it afterwards. Scroll loads are gated by hasNextPage, and isLoading drops any
 * call made while a request is in flight.
 */
package com.zenvolio.app.module.map.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.adapter.PublishListAdapter;
import com.zenvolio.app.module.map.bean.BubbleListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserPublishListActivity extends AppBarActivity {

    /**
     * Builds the launch intent carrying rid; passing 0 makes onCreate use the fallback role id.
     */
    public static Intent newIntent(Context context, long rid) {
        Intent intent = new Intent(context, UserPublishListActivity.class);
        intent.putExtra("rid", rid);
        return intent;
    }

    private long rid;
    private RecyclerView recyclerView;
    private PublishListAdapter adapter;
    private int pageNo = 1;
    private final int pageSize = 10;
    private boolean hasNextPage;
    private boolean isLoading;
    /**
     * Formats only the year; getDtime is passed to Date, so it is read as milliseconds since the
     * epoch.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_publish_list);
        rid = getIntent().getLongExtra("rid", 0);
        if (rid == 0) {
            rid=AppApplication.getRoleIdByInterestId(bindIid);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the list field declared further down. Field initializers run before
        // onCreate, so the list is already non-null and empty here.
        adapter = new PublishListAdapter(list,this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = layoutManager.findFirstVisibleItemPosition();
                // pos is -1 when nothing is visible. Position 0 is skipped because the page-one
                // load titles it, and the upper bound keeps list.get inside the list.
                if (pos > 0&&pos<list.size()) {
                    Bubble bubble = list.get(pos);
                    Date date = new Date(bubble.getDtime());
                    setAppBarTitle(sdf.format(date) + "年");
                }
                // Clearing hasNextPage before loading stops repeated scroll events from asking for
                // more until the response decides again.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && hasNextPage) {
                    hasNextPage = false;
                    loadData();
                }
            }
        });
        SpacesItemDecoration decoration = new SpacesItemDecoration(DeviceUtils.dip2px(3));
        recyclerView.addItemDecoration(decoration);

        loadData();
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            // Item 0 keeps zero offsets. Every other item gets space on top, and the last one also
            // gets DeviceUtils.dip2px(1) at the bottom.
            if (position != 0) {
                if (adapter.getItemCount() - 1 == position) {
                    outRect.bottom = DeviceUtils.dip2px(1);
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space;
            }
        }
    }

    /**
     * Shared with the adapter and changed only in place by clear and addAll, followed by
     * notifyDataSetChanged on success.
     */
    private List<Bubble> list = new ArrayList<>();

    private void loadData() {
        // Drops the call while a request is pending; both response paths reset isLoading.
        if (isLoading) return;
        isLoading = true;
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.MY_PUBLISH_LIST);
        apiParam.setResponseClazz(BubbleListResponse.class);
        apiParam.putParam("rid", rid);
        apiParam.putParam("pageNo", pageNo);
        apiParam.putParam("pageSize", pageSize);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<BubbleListResponse>(this) {
            @Override
            public void onResponse(BubbleListResponse response) {
                super.onResponse(response);
                isLoading = false;
                if (response.isSuccess()) {
                    // Page one replaces the list, so a reload after request code 136 doesn't
                    // duplicate items.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (response.getData() != null) {
                        list.addAll(response.getData());
                        if (pageNo == 1) {
                            //取出第一个
                            if (list != null && list.size() > 0) {
                                Bubble bubble = list.get(0);
                                Date date = new Date(bubble.getDtime());
                                setAppBarTitle(sdf.format(date) + "年");
                            }
                        }
                        // A full page means more may follow, so 10 items advance pageNo, e.g. from
                        // 2 to 3. A short page of 7 items ends paging and leaves pageNo unchanged.
                        if (response.getData().size() >= pageSize) {
                            pageNo++;
                            hasNextPage = true;
                        } else {
                            hasNextPage = false;
                        }
                    } else {
                        hasNextPage = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On an unsuccessful response pageNo is kept and hasNextPage is set, so the
                    // next scroll to the bottom retries the same page.
                    hasNextPage = true;
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isLoading = false;
                // Same retry rule as an unsuccessful response.
                hasNextPage = true;
            }
        }), pageNo == 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 136) {
            // Restarting at page one makes the response handler clear the list before appending.
            pageNo = 1;
            loadData();
        }
    }
}
