/*
 * Shows one bnb's details in a single RecyclerView with three tabs: general info (1), rooms (2)
 * and packages (3). onViewCreated sets a default one-day date window, reads the bnb id, builds the
 * views and requests the detail record, which is handed to the adapter and kept in bnb for the
 * call and chat buttons. Tab changes go through onBindViewHolder, which is reached from the tab
 * views, the book button and the adapter's holder callback; it loads page 1 of rooms or packages.
 * Scrolling loads later pages using the shared page counters and isLoading flag. onActivityResult
 * replaces the dates and reloads the current list.
 */
package com.zenvolio.app.module.base.bnb.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.zenvolio.app.module.base.bnb.adapter.BnbInfoAdapter;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.module.base.bnb.holder.BnbItemTabHolder;
import com.zenvolio.app.network.restful.api.request.bnb.BnbDetailResponse;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageResponse;
import com.zenvolio.app.network.restful.api.request.bnb.BnbRoomResponse;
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

import java.util.List;

/**
 * Implements the holder callback so that views inside the adapter can switch tabs through
 * backCallListener.
 */
public class BnbInfoFragment extends SuperFragment implements View.OnClickListener, BnbItemTabHolder.UIBackCall {

    private RecyclerView recyclerView;
    private BnbInfoAdapter adapter;
    /**
     * Read from the "id" argument; a missing key gives 0, which is still sent to the server as is.
     */
    private long bnbId;

    /**
     * Kept hidden while the first list item is on screen and shown once the list scrolls past it.
     */
    private View popRootView;
    private View infoLl,houseTypeLl,matingLl,buttomTool;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Check-in time in epoch milliseconds for the room list; endTime is its check-out.
     * onlyClickTime is the single check-in date used for packages.
     */
    private long startTime;
    private long onlyClickTime;
    private long endTime;
    /**
     * One-based number of the last room page requested; the scroll listener raises it before each
     * request and a failed request lowers it again. matingNumber does the same for packages.
     */
    private int roomNumber = 1;
    private int matingNumber = 1;
    /**
     * Blocks the scroll listener from starting a second page request while one is in flight; it is
     * cleared by every response and error and by each tab switch.
     */
    private boolean isLoading;
    /**
     * Stays null until the detail request succeeds, so the call and chat handlers check it first.
     */
    private BnbDetailBean bnb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited rootView field because initView looks up every child view
        // through it.
        rootView = layoutInflater.inflate(R.layout.fragment_bnb_detail,null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTime = System.currentTimeMillis();
        onlyClickTime = startTime;
        // 24*60*60*1000 = 86,400,000 ms, one day, so the default stay runs from now until the same
        // time tomorrow; the product fits in int arithmetic.
        endTime = startTime + 24*60*60*1000;
        Bundle arguments = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        bnbId = arguments.getLong("id",0);
        // initView must run first because it assigns popRootView, and it also selects tab 1
        // through onBindViewHolder(1).
        initView();
        popRootView.setVisibility(View.GONE);
        getBNBDetailInfo();
    }

    /**
     * These date values change only in onViewCreated and onActivityResult; other code holding this
     * fragment can only read them.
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

    public BnbDetailBean getBnb() {
        return bnb;
    }

    private void getBNBDetailInfo(){
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("bnbId",bnbId);
        apiParam.putParam("iid",activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.setUrl(Url.HEAD_SERVER_URL+"/v1/bnb/get");
        apiParam.setResponseClazz(BnbDetailResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<BnbDetailResponse>(activity,false) {
            @Override
            public void onResponse(BnbDetailResponse response) {
                super.onResponse(response);
                activity.dismissProgress();
                // On success the detail is stored and passed to the adapter only when the adapter
                // exists; the app bar title is set only if the host is an AppBarActivity.
                if (response.isSuccess()){
                    if (adapter!=null){
                        bnb = response.getBnb();
                        if (activity instanceof AppBarActivity){
                            ((AppBarActivity)activity).setAppBarTitle(bnb.getName());
                        }
                        adapter.setResponse(bnb);
                    }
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
     * Requests one page of 10 rooms for the current check-in and check-out window.
     */
    private void getBNBRoomInfo(final int page){
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("bnbId",bnbId);
        apiParam.putParam("iid",activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize",10);
        apiParam.putParam("pageNumber",page);
        apiParam.putParam("checkIn",startTime);
        apiParam.putParam("checkOut",endTime);

        apiParam.setUrl(Url.HEAD_SERVER_URL+"/v1/room/getList");
        apiParam.setResponseClazz(BnbRoomResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<BnbRoomResponse>(activity,page==1) {
            @Override
            public void onResponse(BnbRoomResponse response) {
                super.onResponse(response);
                activity.dismissProgress();
                isLoading = false;
                if (response.isSuccess()){
                    // A response that arrives after the user has left the rooms tab is dropped, so
                    // it cannot overwrite another tab's rows.
                    if (adapter!=null && adapter.getTabType()==2){
                        if (page>1){
                            // A full page of 10 or more rooms tells the adapter that more may
                            // follow; for example, 7 rooms passes false and ends paging.
                            adapter.addRooms(response.getRooms(),response.getRooms().size()>=10);
                        }else {
                            adapter.setRooms(response.getRooms(),response.getRooms().size()>=10);
                        }
                    }
                }else if (page>1 && roomNumber==page){
                    roomNumber--;
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                if (page>1 && roomNumber==page){
                    roomNumber--;
                }
                activity.dismissProgress();
            }
        }),page==1);
    }

    /**
     * Works like getBNBRoomInfo but for packages on tab 3, with onlyClickTime as the only date and
     * no check-out.
     */
    private void getBNBPackgeInfo(final int page){
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("bnbId",bnbId);
        apiParam.putParam("iid",activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize",10);
        apiParam.putParam("pageNumber",page);
        apiParam.putParam("checkIn",onlyClickTime);

        apiParam.setUrl(Url.HEAD_SERVER_URL+"/v1/package/getList");
        apiParam.setResponseClazz(BnbPackageResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<BnbPackageResponse>(activity,page==1) {
            @Override
            public void onResponse(BnbPackageResponse response) {
                super.onResponse(response);
                activity.dismissProgress();
                isLoading = false;
                if (response.isSuccess()){
                    // Late package responses are dropped once the tab is no longer 3.
                    if (adapter!=null && adapter.getTabType()==3){
                        if (page>1){
                            adapter.addPacks(response.getPacks(),response.getPacks().size()>=10);
                        }else {
                            adapter.setPacks(response.getPacks(),response.getPacks().size()>=10);
                        }
                    }
                }else if (page>1 && matingNumber==page){
                    matingNumber--;
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                if (page>1 && matingNumber==page){
                    matingNumber--;
                }
                activity.dismissProgress();
            }
        }),page==1);
    }

    private void initView(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bnb_list);
        rootView.findViewById(R.id.bookBnb).setOnClickListener(this);
        rootView.findViewById(R.id.chatTo).setOnClickListener(this);
        rootView.findViewById(R.id.callPhone).setOnClickListener(this);

        // The scroll listener below reads this layout manager's visible positions, so it is kept
        // in a field.
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,R.drawable.divider, DeviceUtils.dip2px(0.33f),false,true));
        adapter = new BnbInfoAdapter(this,1,this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Registered before popRootView is assigned further down; that is fine because
                // this code runs only when the list scrolls, after initView has finished.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (firstVisibleItemPosition>=1){
                    popRootView.setVisibility(View.VISIBLE);
                }else {
                    popRootView.setVisibility(View.GONE);
                }

                // Loads the next page when the last adapter item is visible, the adapter is
                // showing its loading row and no request is pending. The counter is raised before
                // the call, so the callbacks roll it back on failure.
                if (adapter.getItemCount()-1 == (lastVisibleItemPosition) && adapter.isShowLoad() && !isLoading){
                    isLoading = true;
                    if (adapter.getTabType() == 2){
                        roomNumber++;
                        getBNBRoomInfo(roomNumber);
                    }else if (adapter.getTabType()==3){
                        matingNumber++;
                        getBNBPackgeInfo(matingNumber);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // These lookups must come before onBindViewHolder(1), which changes their selected state
        // and visibility.
        popRootView = rootView.findViewById(R.id.pop_rootView);
        infoLl = rootView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = rootView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = rootView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
        buttomTool = rootView.findViewById(R.id.buttomTool);
        onBindViewHolder(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callPhone:
                //拨打电话,如果电话过多需要弹出选择框
                if (bnb !=null && bnb.getPhoneList()!=null && bnb.getPhoneList().size()>0){
                    if (bnb.getPhoneList().size()==1){
                        try {
                            BaseUtils.call(activity,bnb.getPhoneList().get(0));
                        } catch (Exception e) {
                            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                                String[] pers = {Manifest.permission.CALL_PHONE};
                                activity.checkPermissions(pers);
                            }
                        }
                    }else {
                        ListDialog listDialog = new ListDialog();
                        listDialog.create(activity);
                        listDialog.setTitle("选择电话号码");
                        List<String> phoneList = bnb.getPhoneList();
                        // Each item's listener captures its own final number p, so tapping an item
                        // dials that number.
                        for (final String p:phoneList){
                            listDialog.addItem(p, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        BaseUtils.call(activity,p);
                                    } catch (Exception e) {
                                        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
                                            String[] pers = {Manifest.permission.CALL_PHONE};
                                            activity.checkPermissions(pers);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.bookBnb:
                // The book button opens the rooms tab, the same as the room type tab.
                onBindViewHolder(2);
                break;
            case R.id.chatTo:
                if (bnb!=null && bnb.getCustomers()!=null && bnb.getCustomers().size()>0){
                    // Chat needs a bound identity (getBindIid() > 0) and at least one customer
                    // role on the bnb.
                    if (activity.getBindIid()>0){
                        // Picks a customer by the current user's uid modulo the customer count, so
                        // the same user keeps getting the same customer while the list is
                        // unchanged; for example, uid 7 with 3 customers gives index 1.
                        int pos = (int) (AppApplication.getCurrentUserRole(activity.getBindIid()).getUid() % bnb.getCustomers().size());
                        UserRole userRole = bnb.getCustomers().get(pos);
                        Contact contact = new Contact();
                        contact.setId(userRole.getId());//角色id
                        contact.setUserId(userRole.getUid());//用户id
                        contact.setImgPath(userRole.getImgPath());//头像
                        contact.setNickename(userRole.getNickname());//名字
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("from",1);
                        intent.putExtra("contact",contact);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.infoLl:
                onBindViewHolder(1);
                break;
            case R.id.houseTypeLl:
                onBindViewHolder(2);
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                break;
        }
    }

    /**
     * Does nothing if called before initView has created the layout manager.
     */
    public void scollTop(){
        if (linearLayoutManager!=null){
            linearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Switches tabs rather than binding a holder. It resets isLoading so a request still pending
     * from the previous tab cannot block paging, scrolls to the top and marks the chosen tab
     * selected. For rooms and packages it restarts from page 1, and it shows the bottom toolbar
     * only on the info tab. Any value other than 1 to 3 only clears isLoading.
     */
    public void onBindViewHolder(int position) {
        isLoading = false;
        switch (position){
            case 1:
                scollTop();
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                adapter.setTabType(position);
                buttomTool.setVisibility(View.VISIBLE);
                break;
            case 2:
                scollTop();
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                adapter.setTabType(position);
                roomNumber = 1;
                getBNBRoomInfo(roomNumber);
                buttomTool.setVisibility(View.GONE);
                break;
            case 3:
                scollTop();
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                adapter.setTabType(position);
                matingNumber = 1;
                getBNBPackgeInfo(matingNumber);
                buttomTool.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void backCallListener(int position) {
        onBindViewHolder(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            // Result 102 carries a new check-in and check-out range, and missing extras become 0.
            // The current list reloads from page 1; a package reload still sends onlyClickTime,
            // which this branch leaves unchanged.
            if (requestCode == 102){
                if (adapter!=null){
                    startTime = data.getLongExtra("start_time",0);
                    endTime = data.getLongExtra("end_time",0);
                    if (adapter.getTabType()==2){
                        roomNumber=1;
                        getBNBRoomInfo(roomNumber);
                    }else if (adapter.getTabType()==3){
                        matingNumber=1;
                        getBNBPackgeInfo(matingNumber);
                    }
                }
            }else if (requestCode == 103){
                if (adapter!=null){
                    onlyClickTime = data.getLongExtra("start_time",0);
                    if (adapter.getTabType()==3){
                        matingNumber=1;
                        getBNBPackgeInfo(matingNumber);
                    }
                }
            }
        }
    }
}
