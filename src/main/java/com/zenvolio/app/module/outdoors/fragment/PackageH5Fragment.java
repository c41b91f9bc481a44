/*
 * Shows the detail of one package in a vertical list and lets a logged-in user go on to order
 * confirmation. The package id and a start time come from the fragment arguments, and
 * onViewCreated sends them to the package detail endpoint. A successful response's package object
 * fills the adapter and, when the host is an AppBarActivity, sets the bar title. getOnlyClickTime
 * exposes the current start time, and onActivityResult can replace it and redraw the list, so the
 * next order uses the new value. Ordering waits for the detail to load, because onClick reads the
 * package count from the loaded bean.
 */
package com.zenvolio.app.module.outdoors.fragment;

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
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.adapter.PackageH5Adapter;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageDetailResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.GuestUtils;

public class PackageH5Fragment extends SuperFragment implements View.OnClickListener {
    private RecyclerView nodeList;
    private LinearLayoutManager linearLayoutManager;
    private PackageH5Adapter adapter;
    private BnbPackageDetailBean bean;
    private long packageId;
    /**
     * Sent as checkIn with the detail request and passed on to order confirmation; it starts from
     * the "extra_time" argument and is replaced by a successful result for request 103.
     */
    private long onlyClickTime;//开始时间(可点击时间)

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the inherited layoutInflater and no parent, so layout params declared on
        // the layout's root are not resolved against a container.
        rootView = layoutInflater.inflate(R.layout.fragment_packge_h5, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nodeList = rootView.findViewById(R.id.nodeList);
        rootView.findViewById(R.id.bookBnb).setOnClickListener(this);
        adapter = new PackageH5Adapter(layoutInflater, this);

        linearLayoutManager = new LinearLayoutManager(activity);
        nodeList.setLayoutManager(linearLayoutManager);
        nodeList.setHasFixedSize(true);
        nodeList.addItemDecoration(new DividerItemDecoration(activity, R.color.transparent, DeviceUtils.dip2px(0.33f), false, true));
        nodeList.setAdapter(adapter);
        // getLong returns 0 for a missing key, and that 0 is then sent as the package id or
        // check-in time; the request starts only after the adapter is attached, so the list fills
        // when the response arrives.
        packageId = getArguments().getLong("bnb_package_id");
        onlyClickTime = getArguments().getLong("extra_time");
        getBNBDetail(packageId,onlyClickTime);
    }


    /**
     * Keys the request by package id and check-in time, plus the bound iid and the current role id
     * for that iid.
     */
    private void getBNBDetail(long id, long startTime) {
        ApiParam param = new ApiParam();
        param.putParam("packageId", id);
        param.putParam("checkIn", startTime);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/package/detail/get");
        param.setResponseClazz(BnbPackageDetailResponse.class);
        ApiRequest currentUserRequest = new ApiRequest(param, new MyResponseListener<BnbPackageDetailResponse>(activity,false) {

            @Override
            public void onResponse(BnbPackageDetailResponse bnbPackageDetailResponse) {
                super.onResponse(bnbPackageDetailResponse);
                activity.dismissProgress();
                // An unsuccessful response only dismisses progress; bean keeps its earlier value,
                // so onClick still does nothing if no detail has loaded yet.
                if (bnbPackageDetailResponse.isSuccess()){
                    // bean is stored before the adapter sees it, which is what lets onClick start
                    // an order.
                    bean = bnbPackageDetailResponse.getPack();
                    if (activity instanceof AppBarActivity){
                        ((AppBarActivity) activity).setAppBarTitle(bean.getName());
                    }
                    if (adapter!=null){
                        adapter.setBean(bean);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                activity.dismissProgress();
            }

        });
        executeRequest(currentUserRequest);
    }

    /**
     * May differ from the "extra_time" argument once request 103 has returned a new start time.
     */
    public long getOnlyClickTime() {
        return onlyClickTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 103 updates the time; a missing "start_time" extra yields 0,
        // and the list is redrawn so rows bound to the old time refresh.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 103){
                if (adapter != null){
                    onlyClickTime = data.getLongExtra("start_time",0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The order starts only when checkLogin returns false and the detail is loaded, passing
        // the package id, current start time, a fixed 1 and the bean's num.
        if (!GuestUtils.checkLogin(activity)){
            if (bean!=null){
                BnbOrderConfirmActivity.startActivityForMating(activity,packageId,onlyClickTime,1,bean.getNum());
            }

        }
    }
}
