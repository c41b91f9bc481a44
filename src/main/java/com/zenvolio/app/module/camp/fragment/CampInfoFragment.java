/*
 * Shows the detail screen for one campsite, identified by the "id" argument, in a single
 * RecyclerView whose adapter switches between three tabs: 1 basic info, 2 room types and 3
 * packages. Selecting a tab through onBindViewHolder resets paging and, for tabs 2 and 3, loads
 * page 1 from the server. The scroll listener then fetches the next page once the last row is
 * visible and the adapter reports more. The stay range (startTime/endTime) and the single package
 * date (onlyClickTime) are exposed through getters and replaced by activity results, which reload
 * the open list.
 */
package com.zenvolio.app.module.camp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.camp.adapter.CampInfoAdapter;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.module.camp.holder.CampItemTabHolder;
import com.zenvolio.app.network.restful.api.request.camp.CampDetailResponse;
import com.zenvolio.app.network.restful.api.request.camp.CampPackageResponse;
import com.zenvolio.app.network.restful.api.request.camp.CampRoomResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.view.dialog.ListDialog;

/**
 * 住宿 详情组件
 */
public class CampInfoFragment extends SuperFragment implements View.OnClickListener,CampItemTabHolder.UIBackCall{
    private RecyclerView recyclerView;
    private CampInfoAdapter adapter;
    /**
     * Null until the detail request succeeds; the call and chat buttons do nothing while it is
     * null.
     */
    private CampDetailBean bnb;
    private long bnbId;
    private LinearLayoutManager linearLayoutManager;
    private View popRootView;
    private View infoLl;
    private View houseTypeLl;
    private View matingLl;
    private View buttomTool;
    /**
     * Last page loaded for the open list; the next scroll fetch asks for this value plus one.
     */
    private int roomNumber;//房型页数
    private int matingNumber;//套餐页数
    /**
     * Keeps repeated scroll events from starting a second page request while one is in flight;
     * cleared on response, on error and on any tab change.
     */
    private boolean isLoading;
    /**
     * Check-in time in milliseconds, sent with room requests only.
     */
    private long startTime;
    /**
     * Single date sent as checkIn for package requests, kept apart from the room range.
     */
    private long onlyClickTime;
    private long endTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_bnb_detail, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default range runs from now to exactly one day later: 24*3600*1000 = 86,400,000 ms,
        // which still fits in int arithmetic.
        startTime = System.currentTimeMillis();
        onlyClickTime = startTime;
        endTime = startTime + 24*3600*1000;
        // Falls back to 0 when no "id" argument was passed.
        bnbId = getArguments().getLong("id",0);
        // initView must run before the next line because it assigns popRootView and the adapter;
        // the floating tab bar stays hidden until the list scrolls past its first row.
        initView();
        popRootView.setVisibility(View.GONE);
        // The detail is fetched once here; switching back to tab 1 later does not refetch it.
        getCampDetailInfo();
    }

    /**
     * Getters let other code holding this fragment read the current dates.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getOnlyClickTime() {
        return onlyClickTime;
    }

    /**
     * 获取住宿 详情
     */
    private void getCampDetailInfo() {
        // Loads the campsite header data; progress is dismissed on both success and error.
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("campsiteId", bnbId);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/campsite/get");
        apiParam.setResponseClazz(CampDetailResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<CampDetailResponse>(activity, false) {
            @Override
            public void onResponse(CampDetailResponse response) {
                super.onResponse(response);
                activity.dismissProgress();
                // The adapter check skips the update if the view was never set up; the title is
                // set only when the host is an AppBarActivity.
                if (response.isSuccess() && adapter != null) {
                    bnb = response.getCampsite();
                    if(activity instanceof AppBarActivity){
                        ((AppBarActivity)activity).setAppBarTitle(bnb.getName());
                    }
                    adapter.setResponse(bnb);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                activity.dismissProgress();
            }
        }));
    }

    /**
     * 获取住宿 房型信息
     */
    private void getCampRoomInfo(final int pageNumber) {
        // Requests one page of 10 rooms for the current startTime..endTime range.
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("campsiteId", bnbId);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        apiParam.putParam("checkIn", startTime);
        apiParam.putParam("checkOut", endTime);
        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/campsite/room/getList");
        apiParam.setResponseClazz(CampRoomResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<CampRoomResponse>(activity, (pageNumber == 1)) {
            @Override
            public void onResponse(CampRoomResponse response) {
                super.onResponse(response);
                activity.dismissProgress();
                isLoading = false;
                // The tab check drops a room response that arrives after the user moved to another
                // tab.
                if (response.isSuccess() && adapter != null && adapter.getTabType() == 2) {
                    // Updated only on success, so a failed page is asked for again on the next
                    // scroll.
                    roomNumber = pageNumber;
                    if(pageNumber > 1){
                        // A full page is taken to mean more may follow: 10 rooms give true and
                        // allow a request for the next page, 7 give false and stop paging; page 1
                        // replaces the list, later pages append.
                        adapter.addRooms(response.getRooms(),response.getRooms().size() >= 10);
                    }else{
                        adapter.setRooms(response.getRooms(),response.getRooms().size() >= 10);
                    }

                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                activity.dismissProgress();
            }
        }),pageNumber == 1);
    }

    /**
     * 获取住宿 套餐信息
     */
    private void getCampPackgeInfo(final int pageNumber) {
        // Same paging as rooms, but sends only onlyClickTime as checkIn and no checkOut.
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("campsiteId", bnbId);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        apiParam.putParam("checkIn", onlyClickTime);
        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/campsite/package/getList");
        apiParam.setResponseClazz(CampPackageResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<CampPackageResponse>(activity, (pageNumber == 1)) {
            @Override
            public void onResponse(CampPackageResponse response) {
                super.onResponse(response);
                activity.dismissProgress();
                isLoading = false;
                // Packages are applied only while tab 3 is still selected.
                if (response.isSuccess() && adapter != null && adapter.getTabType() == 3) {
                    matingNumber = pageNumber;
                    if(pageNumber > 1){
                        adapter.addPacks(response.getPacks(),response.getPacks().size() >= 10);
                    }else{
                        adapter.setPacks(response.getPacks(),response.getPacks().size() >= 10);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                activity.dismissProgress();
            }
        }),pageNumber == 1);
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bnb_list);
        rootView.findViewById(R.id.bookBnb).setOnClickListener(this);
        //入住客服
        rootView.findViewById(R.id.chatTo).setOnClickListener(this);
        //拨打电话
        rootView.findViewById(R.id.callPhone).setOnClickListener(this);
        // Kept in a field because the scroll listener and scollTop read its visible positions.
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider, DeviceUtils.dip2px(0.33f), false, true));
        //默认1为基本信息
        adapter = new CampInfoAdapter(this,1,this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating tab bar appears once the first visible index is 1 or more, meaning
                // the top row has scrolled out of view.
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                if(firstPosition >=1){
                    popRootView.setVisibility(View.VISIBLE);
                }else{
                    popRootView.setVisibility(View.GONE);
                }
                // Loads more only when the last adapter row is visible, the adapter shows its load
                // row and no request is pending; tab 1 has no paging.
                if(adapter.getItemCount()-1 == lastPosition &&adapter.isShowLoad() && !isLoading){
                    isLoading = true;
                    if(adapter.getTabType() == 2){
                        getCampRoomInfo(roomNumber + 1);
                    }else if(adapter.getTabType() == 3){
                        getCampPackgeInfo(matingNumber + 1);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Found after the listener is set; initView finishes before any scroll can reach the
        // listener.
        popRootView = rootView.findViewById(R.id.pop_rootView);
        infoLl = rootView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = rootView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = rootView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
        buttomTool = rootView.findViewById(R.id.buttomTool);
        //默认1为基本信息
        onBindViewHolder(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.infoLl:
                onBindViewHolder(1);
                break;
            // The book button shares the room-type path, so booking opens the rooms tab.
            case R.id.houseTypeLl:
            case R.id.bookBnb:
                onBindViewHolder(2);
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                break;
            case R.id.callPhone:
                // With one phone number it dials at once; with several it lists them in a
                // ListDialog and dials the one picked.
                if(bnb!=null&&bnb.getPhoneList() != null && bnb.getPhoneList().size() > 0){
                    if(bnb.getPhoneList().size() == 1){
                        try {
                            // If the call throws, on API 23+ the CALL_PHONE permission is
                            // requested; the call is not retried here.
                            BaseUtils.call(activity,bnb.getPhoneList().get(0));
                        } catch (Exception e) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
                                activity.checkPermissions(mPermissionList);
                            }
                        }
                        return;
                    }
                    final ListDialog dialog = new ListDialog();
                    dialog.create(activity);
                    dialog.setTitle("选择电话号码");
                    for(final String phone:bnb.getPhoneList()){
                        dialog.addItem(phone, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    BaseUtils.call(activity,phone);
                                } catch (Exception e) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
                                        activity.checkPermissions(mPermissionList);
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.chatTo:
                // Needs loaded detail, at least one customer-service account and a bound iid above
                // 0.
                if(bnb!=null&&bnb.getCustomers() != null && bnb.getCustomers().size() > 0 &&activity.getBindIid() > 0){
                    //按当前用户uid选择一个客服
                    int index = (int) (AppApplication.getCurrentUserRole(activity.getBindIid()).getUid() % bnb.getCustomers().size());
                    UserRole userRole = bnb.getCustomers().get(index);
                    // Builds the chat Contact from the chosen account's id, uid, image and
                    // nickname.
                    Contact contact = new Contact();
                    contact.setId(userRole.getId());
                    contact.setUserId(userRole.getUid());
                    contact.setImgPath(userRole.getImgPath());
                    contact.setNickename(userRole.getNickname());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Safe to call before initView; nothing happens while the layout manager is null.
     */
    public void scollTop(){
        if(linearLayoutManager != null){
            linearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Switches tabs: scrolls to top, highlights one tab header, tells the adapter and shows the
     * bottom bar only for tab 1.
     */
    public void onBindViewHolder(int tabType){
        // Reset so a pending request from the old tab cannot block paging in the new one; its late
        // response is dropped by the tab check in the listeners.
        isLoading = false;
        switch (tabType){
            case 1:
                scollTop();
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                adapter.setTabType(tabType);
                buttomTool.setVisibility(View.VISIBLE);
                break;
            case 2:
                scollTop();
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                adapter.setTabType(tabType);
                //默认从1页开始
                roomNumber = 1;
                getCampRoomInfo(roomNumber);
                buttomTool.setVisibility(View.GONE);
                break;
            case 3:
                scollTop();
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                adapter.setTabType(tabType);
                //默认从1页开始
                matingNumber = 1;
                getCampPackgeInfo(matingNumber);
                buttomTool.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void backCallListener(int tabType) {
        onBindViewHolder(tabType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked RESULT_OK change anything.
        if(resultCode == Activity.RESULT_OK){
            // Request code 102 replaces both ends of the stay range, each 0 if its extra is
            // missing, then reloads page 1 of whichever list is open.
            if(requestCode == 102){
               if(adapter != null){
                   startTime = data.getLongExtra("start_time",0);

                   endTime = data.getLongExtra("end_time",0);

                   if(adapter.getTabType() == 2){
                       //默认从1页开始
                       roomNumber = 1;
                       getCampRoomInfo(roomNumber);
                   }else if(adapter.getTabType() == 3){
                       //默认从1页开始
                       matingNumber = 1;
                       // The package reload here uses onlyClickTime, so the new range does not
                       // change its checkIn.
                       getCampPackgeInfo(matingNumber);
                   }
               }
            }else if(requestCode == 103){
                if(adapter != null){
                    onlyClickTime = data.getLongExtra("start_time",0);
                    if(adapter.getTabType() == 3){
                        //默认从1页开始
                        matingNumber = 1;
                        getCampPackgeInfo(matingNumber);
                    }
                }

            }
        }
    }
}
