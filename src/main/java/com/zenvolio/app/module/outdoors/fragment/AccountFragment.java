/*
 * Shows an account menu with shortcuts to the cart, orders, coupons, addresses, favourites and
 * footprints, plus badges for the cart count and the order count. initView, run from onCreateView,
 * wires the clicks, registers a local receiver and fills both badges. The receiver recounts the
 * cart whenever the cart-number broadcast arrives and must be unregistered in onDestroyView. The
 * order count comes from a network request, made once at setup and again whenever updateOrderNum
 * is called. Each shortcut opens its screen only when GuestUtils.checkLogin returns false.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsFootprintsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsOrdersActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingCartActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.homepage.GetOrderNumParam;
import com.zenvolio.app.network.restful.api.request.homepage.GetOrderNumResponse;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.GuestUtils;

public class AccountFragment extends SuperFragment implements View.OnClickListener {

    private LocalBroadcastManager broadcastManager;

    private TextView cartNewsTv, orderNewTv;

    private CartNumChangeReceiver cartChangeReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_account, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Balances the registration made in initView; a receiver left registered would keep
        // updating views that no longer exist.
        broadcastManager.unregisterReceiver(cartChangeReceiver);
        super.onDestroyView();
    }

    /**
     * Depends on onCreateView having set rootView; the receiver must be registered before the
     * fragment can get cart updates.
     */
    private void initView() {
        cartNewsTv = rootView.findViewById(R.id.cartNewsTv);
        orderNewTv = rootView.findViewById(R.id.orderNewTv);
        rootView.findViewById(R.id.outdoor_cart).setOnClickListener(this);
        rootView.findViewById(R.id.outdoor_order).setOnClickListener(this);
        rootView.findViewById(R.id.outdoor_account).setOnClickListener(this);
        rootView.findViewById(R.id.outdoor_address).setOnClickListener(this);
        rootView.findViewById(R.id.outdoor_collect).setOnClickListener(this);
        rootView.findViewById(R.id.outdoor_footprint).setOnClickListener(this);
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_shopping_cart_number_update");
        cartChangeReceiver = new CartNumChangeReceiver();
        broadcastManager.registerReceiver(cartChangeReceiver, filter);


        updateCartNum();

        updateOrderNum();
    }

    /**
     * Counts the cart of the current user role for the bound interest; the badge shows any count
     * above 0 and is hidden for 0 or less.
     */
    private void updateCartNum(){
        //获取购物车数量
        int cartNum = CartUtils.getShoppingCartNumber(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (cartNum > 0) {
            cartNewsTv.setVisibility(View.VISIBLE);
            cartNewsTv.setText(String.valueOf(cartNum));
        } else {
            cartNewsTv.setVisibility(View.GONE);
        }
    }

    /**
     * Public and possibly called before the fragment has an activity, so it returns early without
     * one instead of failing on getBindIid.
     */
    public void updateOrderNum() {
        if (activity == null){ return; }
        GetOrderNumParam param = new GetOrderNumParam();
        param.setIid(activity.getBindIid());
        param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        executeRequest(new ApiRequest(param, new MyResponseListener<GetOrderNumResponse>(getActivity()) {
                    @Override
                    public void onResponse(GetOrderNumResponse response) {
                        super.onResponse(response);
                        // A failed response leaves the badge as it was; a success with ret 3 shows
                        // "3", and 0 or less hides the badge.
                        if (response.isSuccess()) {
                            if (response.getRet() > 0) {
                                orderNewTv.setVisibility(View.VISIBLE);
                                orderNewTv.setText(String.valueOf(response.getRet()));
                            } else {
                                orderNewTv.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the base listener's handling runs; the badge is not changed on
                        // error.
                        super.onErrorResponse(error);
                    }
                }
        ), false);
    }

    public class CartNumChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter already limits delivery to this
            // action.
            if("action_shopping_cart_number_update".equals(intent.getAction())){
                updateCartNum();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case first calls GuestUtils.checkLogin and opens the screen only on false, passing
        // the bound interest id and the current role id where the target screen needs them.
        switch (v.getId()) {
            case R.id.outdoor_cart: {
                if (!GuestUtils.checkLogin(activity)) {
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }
                break;
            }
            case R.id.outdoor_order: {
                if (!GuestUtils.checkLogin(activity)) {
                    startActivity(GoodsOrdersActivity.newIntent(getActivity(), activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
                }
                break;
            }
            case R.id.outdoor_account: {
                if (!GuestUtils.checkLogin(activity)) {
                    startActivity(CouponsListActivity.newIntent(getActivity(), activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
                }
                break;
            }
            case R.id.outdoor_address: {
                if (!GuestUtils.checkLogin(activity)) {
                    startActivity(new Intent(getActivity(), AddressManageActivity.class));
                }
                break;
            }
            case R.id.outdoor_collect: {
                if (!GuestUtils.checkLogin(activity)) {
                    Intent favorite = new Intent(activity, FavoriteActivity.class);
                    // FavoriteActivity receives an integer "type" extra of 4.
                    favorite.putExtra("type", 4);
                    startActivity(favorite);
                }
                break;
            }
            case R.id.outdoor_footprint: {
                if (!GuestUtils.checkLogin(activity)) {
                    startActivity(GoodsFootprintsActivity.newIntent(getActivity(), activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
                }
                break;
            }
        }
    }
}
