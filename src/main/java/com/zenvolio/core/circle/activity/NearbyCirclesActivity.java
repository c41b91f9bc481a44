/*
 * Finds the device location through LocationManager, then shows circles near that point for the
 * current role's interest, sorted by distance, with pull-to-refresh and load-more paging. onCreate
 * asks for the fine-location permission on Android 6.0 and later, builds the list and starts
 * locating. The first accepted fix stores the coordinates, stops locating and loads the first
 * page. Every later request reuses the stored latitude and longitude. pageNo and the LoadingFooter
 * state decide which page comes next and whether a new request may start. Locating is also stopped
 * when the activity is destroyed.
 */
package com.zenvolio.core.circle.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.NearbyCircleListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.LbsNearbyClubsListParam;
import com.zenvolio.core.network.restful.api.request.circle.LbsNearbyClubsListResponse;
import com.zenvolio.core.network.restful.api.request.circle.LocationClub;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyCirclesActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    private LocationManager locationManager;
    /**
     * Coordinates from the last accepted fix; both stay 0 until a fix arrives, and every request
     * sends the current values.
     */
    private double latitude;
    private double longitude;
    /**
     * Pages here are counted from 0. A refresh asks for page 0 and sets this to 1, so the first
     * load-more asks for page 1 and then moves it to 2.
     */
    private int pageNo = 0;
    private List<LocationClub> locationCircles = new ArrayList<>();
    private NearbyCircleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_circles);
        setAppBarTitle("周边圈子");
        locationManager=new LocationManager();
        // The runtime permission request is made only on Android 6.0 and later; locating starts
        // right afterwards without waiting for the user's answer.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            needPermissions=new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            checkPermissions(needPermissions);
        }
        initView();
        takeLocation();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        adapter = new NearbyCircleListAdapter(this, 0, locationCircles);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more is allowed only while the footer is Idle and no pull-to-refresh is
                // running, which keeps one page request in flight at a time.
                if (loadingFooter.getState().equals(LoadingFooter.State.Idle)
                        && !listView.isRefreshing()) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false, false);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh reuses the stored coordinates and does not ask for a new
                // location fix.
                loadData(false, true);
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void setEmptyView() {
        // The empty view is created and attached only on the first response; later responses find
        // it already set and skip this.
        if(listView.getRefreshableView().getEmptyView()==null){
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_club,
                    "你附近还没有圈子", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(NearbyCirclesActivity.this, CircleCreateActivity.class);
                            // Request code 100 is matched in onActivityResult, which relocates and
                            // reloads after a circle is created.
                            startActivityForResult(intent, 100);
                        }
                    }, "创建圈子");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loading footer row has no item, so getItem returns null for it and the tap is
        // ignored.
        LocationClub locationClub = (LocationClub) parent.getAdapter().getItem(position);
        if (locationClub == null) return;
        Intent intent = new Intent(NearbyCirclesActivity.this, CircleInfoActivity.class);
        // CircleInfoActivity receives the club id and the chat channel id derived from that same
        // id.
        intent.putExtra("apiCid", locationClub.getClub().getId());
        intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(locationClub.getClub().getId()));
        startActivity(intent);
    }

    private void takeLocation(){
        showProgress();
        locationManager.startLocate( new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix is accepted only when both latitude and longitude are above zero. Any
                // other callback is ignored and locating keeps running, so the progress indicator
                // stays until an accepted fix arrives.
                if(location!=null&&location.getLatitude()>0&&location.getLongitude()>0){
                    latitude=location.getLatitude();
                    longitude=location.getLongitude();
                    // Locating is stopped before loading, so later location updates do not trigger
                    // more refreshes.
                    locationManager.stopLocate();
                    loadData(false,true);
                }
            }
        });
    }

    private void loadData(boolean ifHttpCache, final boolean isRefresh) {
        LbsNearbyClubsListParam param = new LbsNearbyClubsListParam(BaseApplication.getAccessToken());
        if (isRefresh) {
            param.setApiPageNo(0);
        } else {
            param.setApiPageNo(pageNo);
        }
        param.setApiLat(latitude);
        param.setApiLng(longitude);
        // The page size of 20 must match the check below that ends paging on a short page.
        param.setApiPageSize(20);
        param.setApiInterestId(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
        executeRequest(new ApiRequest(param, new MyResponseListener<LbsNearbyClubsListResponse>(this) {
            @Override
            public void onResponse(LbsNearbyClubsListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();
                listView.onRefreshComplete();
                // On a failed response the list is left as it was and the footer returns to Idle
                // so that scrolling can retry.
                if (!response.isSuccess()) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                // Each page is bubble-sorted by ascending distance in place before it is merged.
                // For example, distances 5, 2, 9 become 2, 5, 9. Only the rows within this page
                // are ordered, and rows already in the list are not re-sorted.
                List<LocationClub> lcs = response.getLocations();
                //冒泡排序
                for (int i = 0; i < lcs.size() - 1; i++) {
                    for (int j = 1; j < lcs.size() - i; j++) {
                        LocationClub lc;
                        // Adjacent rows are swapped only when the left one is strictly farther, so
                        // rows with equal distance keep their server order.
                        if (lcs.get(j - 1).getDistance() > lcs.get(j).getDistance()) {
                            lc = lcs.get(j - 1);
                            lcs.set(j - 1,lcs.get(j));
                            lcs.set(j,lc);

                        }
                    }
                }

                if (isRefresh) {
                    locationCircles.clear();
                    locationCircles.addAll(lcs);
                    pageNo =1;
                    listView.onRefreshComplete();
                } else {
                    locationCircles.addAll(lcs);
                    // pageNo advances after every successful load-more, even a short one; a short
                    // page sets TheEnd, so no further request is made.
                    pageNo++;
                }

                // Fewer than 20 rows means the last page was reached; for example, 12 rows set
                // TheEnd.
                if (lcs.size() < 20) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                adapter.notifyDataSetChanged();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // The footer is set back to Idle after an error so that reaching the bottom
                // retries the same page, since pageNo was not advanced.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), ifHttpCache);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped here in case no accepted fix ever arrived and turned them
        // off.
        locationManager.stopLocate();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // After a circle is created, a new location fix is taken, and that fix triggers a full
            // refresh.
            takeLocation();
        }
    }
}
