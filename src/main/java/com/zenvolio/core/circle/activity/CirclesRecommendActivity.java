/*
 * Shows a paged list of recommended circles from the circle recommendation endpoint, with
 * pull-to-refresh and load-more on scroll. onCreate builds the list and requests the first page.
 * Pull-to-refresh, reaching the bottom of the list and a successful return from circle creation
 * all go through loadData. Its response handler fills the shared locationCircles list that the
 * adapter displays. pageNo and the LoadingFooter state together decide which page is requested
 * next and whether another request may start.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.RecommendCircleListAdapter;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsListResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CirclesRecommendActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    /**
     * Next page number for load-more; after a full first page it becomes 2, so the first
     * scroll-triggered request asks for page 2.
     */
    private int pageNo = 1;
    private LoadingFooter loadingFooter;
    /**
     * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
     * is called, so the adapter must keep this same instance.
     */
    private List<Club> locationCircles = new ArrayList<>();
    private RecommendCircleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_circles);
        setAppBarTitle("圈子推荐");
        initView();
        startLoad();
    }

    /**
     * Full reload starting at page 1, shown with the blocking progress indicator; it is used at
     * startup and after a circle is created.
     */
    private void startLoad() {
        showProgress();
        loadData(false, true);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        adapter = new RecommendCircleListAdapter(this, 0, locationCircles);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only an Idle footer lets a page load start, and none starts while a
                // pull-to-refresh is running, so repeated last-item callbacks cannot send
                // duplicate requests.
                if (loadingFooter.getState().equals(LoadingFooter.State.Idle)
                        && !listView.isRefreshing()) {
                    // Marking the footer as Loading blocks further load-more calls until the
                    // response handler sets it back to Idle or TheEnd.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false, false);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, true);
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void setEmptyView() {
        // The empty view is built and attached to the list's parent only once; every response
        // calls this method, and without the check a new view would be added each time.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_club,
                    "还没有圈子", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CirclesRecommendActivity.this, CircleCreateActivity.class);
                            // Request code 100 is matched in onActivityResult to reload the list
                            // after a circle is created.
                            startActivityForResult(intent, 100);
                        }
                    }, "创建圈子");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            startLoad();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the adapter the view reports rather than from locationCircles, so
        // list header offsets are taken into account. The loading footer row carries no item, so
        // tapping it gives null and is ignored.
        Club club = (Club) adapterView.getAdapter().getItem(i);
        if (club == null) return;


        Intent intent = new Intent(CirclesRecommendActivity.this, CircleInfoActivity.class);
        intent.putExtra("apiCid", club.getId());
        intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(club.getId()));
        startActivity(intent);
    }

    /**
     * When isRefresh is true, page 1 is requested and the list is replaced. Otherwise page pageNo
     * is requested and its rows are appended. ifHttpCache is passed straight to executeRequest.
     */
    private void loadData(boolean ifHttpCache, final boolean isRefresh) {

        ApiParam apiParam=new ApiParam();
        if(isRefresh){
            //刷新为第一页
            apiParam.putParam("pageNumber",1);
        }else{
            //加载第N页
            apiParam.putParam("pageNumber",pageNo);
        }
        apiParam.setResponseClazz(ClubsListResponse.class);
        apiParam.setUrl(Url.CIRCLE_RECOMMEND_LIST);
        // The page size of 10 must match the size check in the response handler, which treats a
        // shorter page as the last one.
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ClubsListResponse>(this) {
            @Override
            public void onResponse(ClubsListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();
                listView.onRefreshComplete();
                // On a failed response the list is left unchanged and the footer is returned to
                // Idle so that scrolling can retry.
                if (!response.isSuccess()) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                List<Club> clubs = response.getClubs();
                if (isRefresh) {
                    locationCircles.clear();
                    locationCircles.addAll(clubs);
                    // After a refresh the counter restarts at 1; the check below then moves it to
                    // 2 if a full page came back.
                    pageNo = 1;
                    listView.onRefreshComplete();
                } else {
                    locationCircles.addAll(clubs);
                }

                // A page with fewer than 10 rows ends paging. For example, 7 rows set TheEnd and
                // further scrolling requests nothing, while 10 rows advance pageNo and allow
                // another request.
                if (clubs.size() < 10) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    pageNo++;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                adapter.notifyDataSetChanged();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // The footer is set back to Idle after a network error so that load-more can be
                // tried again; pageNo is not changed, so the same page is requested again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), ifHttpCache);

    }
}
