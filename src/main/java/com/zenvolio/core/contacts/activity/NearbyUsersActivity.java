/*
 * Shows a paged list of users near the device's location, filtered by a sex value, and lets the
 * user remove their own published location. onCreate builds the list and starts locating; the
 * first non-null fix stores lat and lng and requests the first page, and scrolling to the last row
 * requests later pages through the same getNearbyFriends call. The fields sex, pageIndex and items
 * are shared between these paths. A filter change in the dialog resets the page and the list
 * before it fetches again, and each successful response appends rows. Clearing the location sets a
 * stored flag to false and closes the activity with RESULT_OK.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.NearbyUsersAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersDestroyParam;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersListParam;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边的人
 */
public class NearbyUsersActivity extends AppBarActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnLastItemVisibleListener{

    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees every change.
     */
    private List<LocationRoles> items = new ArrayList<>();
    private PullToRefreshListView listView;
    private NearbyUsersAdapter adapter;
    private LoadingFooter loadingFooter;
    /**
     * Filter value sent as the sex parameter: 0 from the see-all button, 1 and 2 from the other
     * two choices; it starts at 0, so the first load is unfiltered.
     */
    private int sex;
    /**
     * Next page number to request; it starts at 0 and only advances when a response reports more
     * pages.
     */
    private int pageIndex;
    private LocationManager locationManager;
    /**
     * Coordinates of the single location fix; they stay 0.0 until that fix arrives, and filter
     * changes reuse them.
     */
    private double lng,lat;
    private Dialog nearbyFilterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_friends);
        setAppBarTitle("周边的人");
        setAppBarRightIcon(R.drawable.appbar_more_selector);

        locationManager = new LocationManager();
        // Stores true under a key built from "foot_print" and the current role id; clearMyPosition
        // writes false under the same key.
        SharedPreferencesUtils.put("foot_print"+BaseApplication.getCurrentUserRole(bindIid).getId(),true);
        // The result is set up front, so the caller gets RESULT_OK however the activity ends, not
        // only after a clear.
        setResult(RESULT_OK,getIntent());

        // On Android 6.0 and later, fine location is a runtime permission; loadData still runs
        // right after without waiting for the user's answer.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            needPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            checkPermissions(needPermissions);
        }
        initView();
        loadData();
    }


    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is turned off, so more pages are loaded only through onLastItemVisible
        // and the loading footer.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
        adapter = new NearbyUsersAdapter(this,0,items);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        showProgress();
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation!=null){
                    lng = bdLocation.getLongitude();
                    lat = bdLocation.getLatitude();
                    // Locating stops after the first non-null fix, so one position is used for the
                    // whole visit; null fixes are ignored and locating goes on.
                    getNearbyFriends(false);
                    locationManager.stopLocate();
                }
            }
        });

    }

    private void setEmptyView(){
        // Both the success and the error callbacks call this, so the null check keeps the empty
        // view from being added to the parent more than once.
        if (listView.getRefreshableView().getEmptyView()==null){
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find,"你是在火星吗");
            ((ViewGroup)listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onAppBarRightClick() {
        nearbyFilterDialog = new Dialog(this, R.style.MyDialog);
        View root = layoutInflater.inflate(R.layout.dialog_nearby_friend, null);
        nearbyFilterDialog.setContentView(root);
        nearbyFilterDialog.findViewById(R.id.see_all_tv).setOnClickListener(this);
        nearbyFilterDialog.findViewById(R.id.see_man_tv).setOnClickListener(this);
        nearbyFilterDialog.findViewById(R.id.see_wm_tv).setOnClickListener(this);
        nearbyFilterDialog.findViewById(R.id.clear_tv).setOnClickListener(this);
        // The dialog takes four fifths of the screen width, e.g. 864 px on a 1080 px wide screen.
        nearbyFilterDialog.getWindow().setLayout(BaseUtils.getScreenInfo(this).widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        nearbyFilterDialog.setCanceledOnTouchOutside(true);
        nearbyFilterDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Choosing the filter already in use only closes the dialog; a new value resets pageIndex
        // to 0 and clears the rows before the request, so rows from the old filter are not mixed
        // with the new page 0.
        if (id == R.id.see_all_tv) {
            nearbyFilterDialog.dismiss();
            if (sex == 0)
                return;
            sex = 0;
            pageIndex = 0;
            items.clear();
            adapter.notifyDataSetChanged();
            getNearbyFriends(true);
        } else if (id == R.id.see_man_tv) {
            nearbyFilterDialog.dismiss();
            if (sex == 1)
                return;
            sex = 1;
            pageIndex = 0;
            items.clear();
            adapter.notifyDataSetChanged();
            getNearbyFriends(true);
        } else if (id == R.id.see_wm_tv) {
            nearbyFilterDialog.dismiss();
            if (sex == 2)
                return;
            sex = 2;
            pageIndex = 0;
            items.clear();
            adapter.notifyDataSetChanged();
            getNearbyFriends(true);
        } else if (id == R.id.clear_tv) {
            nearbyFilterDialog.dismiss();
            clearMyPosition();
        }
    }

    private void getNearbyFriends(boolean refresh){
        LbsNearbyUsersListParam param = new LbsNearbyUsersListParam(BaseApplication.getAccessToken());
        param.setApiSex(sex);
        param.setApiLat(lat);
        param.setApiLng(lng);
        param.setApiPageNo(pageIndex);
        // Pages are fixed at 20 rows.
        param.setApiPageSize(20);
        ApiRequest request = new ApiRequest(param,new MyResponseListener<LbsNearbyUsersListResponse>(this){
            @Override
            public void onResponse(LbsNearbyUsersListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();

                // On failure, the footer returns to Idle so the next scroll to the end can retry;
                // items and pageIndex are left unchanged.
                if (!response.isSuccess()){
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                // When there are no more pages, the footer is set to TheEnd, which makes
                // onLastItemVisible ignore further scrolls.
                if (response.isHasNext()){
                    pageIndex = pageIndex + 1;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                }
                items.addAll(response.getLocations());
                adapter.notifyDataSetChanged();

                // Scrolls to the top only after the first page. If the first response has more
                // pages, pageIndex has just moved from 0 to 1. A single-page result leaves it at
                // 0. Later pages give 2 or more, or 1 or more with no next page, so they keep the
                // scroll position.
                if (pageIndex == 1 && response.isHasNext() || pageIndex == 0 && !response.isHasNext()){
                    listView.getRefreshableView().setSelection(0);
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                setEmptyView();
                dismissProgress();
                super.onErrorResponse(error);
                // The footer goes back to Idle after a 500 ms delay, so the end of the list can
                // trigger a retry.
                loadingFooter.setState(LoadingFooter.State.Idle,500);
            }
        });

        executeRequest(request,refresh);
    }

    /**
     * 清除位置
     */
    private void clearMyPosition(){
        LbsNearbyUsersDestroyParam param = new LbsNearbyUsersDestroyParam(BaseApplication.getAccessToken());
        ApiRequest request = new ApiRequest(param,new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // Only a successful clear flips the stored flag and finishes the activity; a
                // failure shows a toast and keeps the screen open.
                if (response.isSuccess()){
                    SharedPreferencesUtils.put("foot_print"+BaseApplication.getCurrentUserRole(bindIid).getId(),false);
                    setResult(RESULT_OK,getIntent());
                    finish();
                }else {
                    BaseUtils.showToast(getApplicationContext(),"清除位置失败，请重新尝试");
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header; positions past the items belong to the loading footer
        if (position<=0 || position>items.size())
            return;
        // Subtracting 1 turns the list position into an index into items.
        startActivity(PersonalPageManager.newIntent(this,items.get(position-1).getRoles().getId()));
    }

    @Override
    public void onLastItemVisible() {
        // Loading is set before the request starts, so repeated callbacks during a fetch, and any
        // callback after the last page, do not send duplicate requests.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd)
            return;
        loadingFooter.setState(LoadingFooter.State.Loading);
        getNearbyFriends(false);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, so a late fix cannot trigger a request after the activity is
        // destroyed.
        locationManager.stopLocate();
        super.onDestroy();
    }
}
