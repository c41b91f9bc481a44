/*
 * Lists recommended routes matching filters passed in the launching intent, fetching
 * Url.ROUTE_LIST in pages of 10 and appending them to a list the adapter shares. The isLoading
 * flag lets only one page request run at a time between onCreate and onLoadMore. When fromType
 * isn't 1, a right app-bar action opens RouteEditActivity with the same filters. Any result from
 * it closes this screen, and RESULT_OK is passed back to the caller.
 */
package com.zenvolio.app.module.route.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.route.adapter.RouteRecommendsAdapter;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.response.RouteListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteRecommendsActivity extends AppBarActivity {

    private XRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    protected Map<String, String> params = new HashMap<>();

    /**
     * The three filter extras are JSON arrays of strings and are sent as comma-joined lists.
     */
    private String tags;
    private String cities;
    private String timeTags;
    /**
     * beginTime, endTime, peerType and peerPrice are not part of the list request; they are only
     * forwarded to RouteEditActivity.
     */
    private long beginTime;
    private long endTime;
    private String peerType;
    /**
     * 1 shows the plain title; any other value shows the alternative title, adds right-hand text
     * handled in onAppBarRightClick and hides the left icon.
     */
    private int fromType;
    private RouteRecommendsAdapter adapter;
    private int peerPrice;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_recommends);

        Intent intent = getIntent();

        tags = intent.getStringExtra("tags");
        cities = intent.getStringExtra("cities");
        timeTags = intent.getStringExtra("timeTags");
        beginTime = intent.getLongExtra("beginTime", 0);
        endTime = intent.getLongExtra("endTime", 0);
        peerType = intent.getStringExtra("peerType");
        peerPrice = intent.getIntExtra("peerPrice", 0);
        fromType = intent.getIntExtra("fromType", 0);
        if (fromType == 1) {
            setAppBarTitle("路书推荐");
        } else {
            setAppBarTitle("向你推荐以下路书");
            setAppBarRightText("跳过");
            setAppBarLeftIconVisible(false);
        }
        // initView must come first because the response handler uses recyclerView and adapter.
        // isLoading is set before sending, so a load-more fired before the first reply is ignored.
        initView();
        isLoading = true;
        loadData();
    }

    /**
     * Page sent as "pageNumber"; moves forward only after a successful reply that leaves the list
     * non-empty.
     */
    private int pageNumber = 1;

    /**
     * The same instance is given to the adapter in initView, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<Route> list = new ArrayList<>();
    /**
     * True while a page request is in flight; both listeners clear it.
     */
    private boolean isLoading;

    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_LIST);
        param.putParam("iid", bindIid);

        if (!TextUtils.isEmpty(tags)) {
            // For example ["a","b","c"] is sent as "a,b,c". An empty or unparsable array adds no
            // "tags" parameter. cities and timeTags are joined the same way below.
            List<String> tList = MyGsonUtils.fromJson(tags, new TypeToken<List<String>>() {
            }.getType());
            if (tList != null && tList.size() > 0) {
                String ids = "";
                for (int i = 0; i < tList.size(); i++) {
                    ids += tList.get(i);
                    if (i < tList.size() - 1) {
                        ids += ",";
                    }
                }
                param.putParam("tags", ids);
            }
        }

        if (!TextUtils.isEmpty(cities)) {
            List<String> cityList = MyGsonUtils.fromJson(cities, new TypeToken<List<String>>() {
            }.getType());
            if (cityList != null && cityList.size() > 0) {
                String ids = "";
                for (int i = 0; i < cityList.size(); i++) {
                    ids += cityList.get(i);
                    if (i < cityList.size() - 1) {
                        ids += ",";
                    }
                }
                param.putParam("cities", ids);
            }
        }


        if (!TextUtils.isEmpty(timeTags)) {
            List<String> timeTagList = MyGsonUtils.fromJson(timeTags, new TypeToken<List<String>>() {
            }.getType());
            if (timeTagList != null && timeTagList.size() > 0) {
                String ids = "";
                for (int i = 0; i < timeTagList.size(); i++) {
                    ids += timeTagList.get(i);
                    if (i < timeTagList.size() - 1) {
                        ids += ",";
                    }
                }
                param.putParam("timeTags", ids);
            }
        }


        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        param.setResponseClazz(RouteListResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<RouteListResponse>(this) {
            @Override
            public void onResponse(RouteListResponse response) {
                super.onResponse(response);
                // Done before the success check, so a reply with a failure flag also ends the
                // footer and allows another load-more.
                recyclerView.loadMoreComplete();
                isLoading = false;
                if (response.isSuccess()) {
                    // Page 1 replaces whatever was shown; later pages append.
                    if (pageNumber == 1) {
                        list.clear();
                    }
                    list.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    // Tests the whole list, not this page: with 10 rows already shown, an empty
                    // later page still leaves load-more on and advances pageNumber.
                    if (list.size() > 0) {
                        recyclerView.setLoadingMoreEnabled(true);
                        pageNumber++;
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                recyclerView.loadMoreComplete();
            }
        });

        executeRequest(request, false);


    }


    //构建XRecyclerView的Item Decoration
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row gets the same gap below it and no other offset.
            outRect.bottom = space;
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
        }
    }

    private void initView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);

        adapter = new RouteRecommendsAdapter(this);
        adapter.setData(list);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Drops load-more requests while one is still running.
                if (!isLoading) {
                    isLoading = true;
                    loadData();
                }
            }
        });

    }


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Forwards this screen's filters plus the caller's "locations" extra to the editor, with
        // "from" set to 1; its result comes back under request code 100.
        Intent intent = new Intent(this, RouteEditActivity.class);

        intent.putExtra("tags", tags);
        intent.putExtra("cities", cities);
        intent.putExtra("timeTags", timeTags);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("peerType", peerType);
        intent.putExtra("peerPrice", peerPrice);
        intent.putExtra("locations", getIntent().getStringExtra("locations"));
        intent.putExtra("from", 1);

        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, this screen closes. Only RESULT_OK is forwarded;
        // otherwise the caller gets the default cancelled result.
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
