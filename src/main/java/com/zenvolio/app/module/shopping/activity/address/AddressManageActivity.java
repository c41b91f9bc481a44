/*
 * Lists the current user's delivery addresses in a pull-to-refresh list and lets the user add,
 * delete or change them. addressItems is the one list shared with AddressManageAdapter; every
 * change mutates it in place and then notifies the adapter. Loading starts half a second after
 * creation and again after an address is added, and a pull runs loadAddress. deleteAddress and
 * editAddress take list positions from their caller and update local state only from the server's
 * answer.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.location.AddressManageAdapter;
import com.zenvolio.app.network.restful.api.request.business.address.AddressAddResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressDeleteParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressEditParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 地址管理
 */
public class AddressManageActivity extends AppBarActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private View emptyView;

    /**
     * Created once in init and never replaced, since the adapter keeps this reference; reloads
     * clear and refill it.
     */
    private ArrayList<AddressListResponse.Address> addressItems;
    private AddressManageAdapter addressManagerAdapter;

    private PullToRefreshListView ptrListViewAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_manage);
        setAppBarTitle("地址管理");
        init();

        // Deferred by 500 ms. The argument tells startLoad whether the list is currently empty.
        ptrListViewAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptrListViewAddress != null) {
                    ptrListViewAddress.startLoad(addressItems.size() == 0);
                }
            }
        }, 500);
    }

    /**
     * Must run before the delayed load in onCreate, which reads addressItems.
     */
    private void init() {
        findViewById(R.id.addAddressPanel).setOnClickListener(this);

        ptrListViewAddress = (PullToRefreshListView) findViewById(R.id.listView);
        ptrListViewAddress.setOnRefreshListener(this);

        addressItems = new ArrayList<AddressListResponse.Address>();
        addressManagerAdapter = new AddressManageAdapter(this,addressItems);
        ptrListViewAddress.setAdapter(addressManagerAdapter);

        // Built here but attached to the list only once a response arrives, so no empty
        // placeholder shows before loading.
        emptyView = EmptyListLayoutUtils.getEmptyView(getLayoutInflater()
                ,R.drawable.empty_ic_shopping_address,getString(R.string.empty_address));
    }

    /**
     * 加载收货地址
     *
     */
    private void loadAddress(boolean isDoingPtr) {
        AddressListParam addressListRequest = new AddressListParam();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        addressListRequest.setIid(userRole.getInterestId());
        addressListRequest.setRid(userRole.getId());

        ApiRequest<AddressListResponse> getUserRequest = new ApiRequest<AddressListResponse>(addressListRequest,
                new MyResponseListener<AddressListResponse>( this) {
                    @Override
                    public void onResponse(AddressListResponse data) {
                        super.onResponse(data);

                        if (data.isSuccess()) {
                            // Clears and refills rather than reassigning, which keeps the
                            // adapter's reference valid. A non-success response leaves the old
                            // rows in place.
                            addressItems.clear();
                            addressItems.addAll(data.getAddress());
                            addressManagerAdapter.notifyDataSetChanged();
                        }

                        /**
                         * 下拉刷新完成
                         */
                        ptrListViewAddress.onRefreshComplete();

                        // Runs after any response, successful or not, so from then on the empty
                        // placeholder appears whenever the list has no rows.
                        ptrListViewAddress.setEmptyView(emptyView);
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stops the refresh indicator on error too, leaving the list and the empty
                        // view as they were.
                        super.onErrorResponse(error);

                        /**
                         * 下拉刷新完成
                         */
                        ptrListViewAddress.onRefreshComplete();
                    }
                }
        );

        // onRefresh passes false, and the reload after a request-code-2 result passes true.
        executeRequest(getUserRequest,isDoingPtr);
    }

    /**
     * 删除地址
     */
    public void deleteAddress(long addressId, final int itemPosition) {
        AddressDeleteParam addressDeleteRequest = new AddressDeleteParam();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        addressDeleteRequest.setIid(userRole.getInterestId());
        addressDeleteRequest.setRid(userRole.getId());
        addressDeleteRequest.setId(addressId);

        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(addressDeleteRequest,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse data) {
                        super.onResponse(data);

                        if (data.isSuccess()) {
                            // Removes the row at the position passed when the delete was
                            // requested, without reloading. On failure the list is unchanged.
                            addressItems.remove(itemPosition);
                            addressManagerAdapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    /**
     * 编辑地址
     */
    public void editAddress(long addressId, String name, String mobile, String[] areaNames, String detailedAddress,
                            boolean isDefaultAddress,final int oldDefaultPosition) {
        // Sends the edit with the supplied values. Success changes nothing locally, so whatever
        // the adapter already shows is kept.
        final AddressEditParam addressEditRequest = new AddressEditParam();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        addressEditRequest.setIid(userRole.getInterestId());
        addressEditRequest.setRid(userRole.getId());
        addressEditRequest.setId(addressId);
        addressEditRequest.setName(name);
        addressEditRequest.setMobile(mobile);
        addressEditRequest.setAddress(areaNames[0], areaNames[1], areaNames[2], detailedAddress);
        addressEditRequest.setDefault(isDefaultAddress);

        ApiRequest<AddressAddResponse> editAddressRequest = new ApiRequest<AddressAddResponse>(addressEditRequest,
                new MyResponseListener<AddressAddResponse>(this) {
                    @Override
                    public void onResponse(AddressAddResponse data) {
                        super.onResponse(data);

                        if (!data.isSuccess()) {
                            // On a non-success response or a network error, oldDefaultPosition
                            // goes back to the adapter through changeToIsDefaultByPosition.
                            addressManagerAdapter.changeToIsDefaultByPosition(oldDefaultPosition);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        addressManagerAdapter.changeToIsDefaultByPosition(oldDefaultPosition);
                    }
                }
        );

        executeRequest(editAddressRequest);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAddress(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addAddressPanel) {
            // Request code 1. onActivityResult reloads the list when the add screen returns
            // RESULT_OK.
            AddressAddActivity.newInstance(this, 1, "新增收货地址", "保存");
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Scrolls to the top first, then after 500 ms starts loading the same way as
                    // after creation.
                    ptrListViewAddress.getRefreshableView().setSelection(0);
                    ptrListViewAddress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrListViewAddress.startLoad(addressItems.size() == 0);
                        }
                    },500);
                }
                break;
            case 2:
                // Request code 2 reloads at once through loadAddress(true), without the scroll or
                // delay used for code 1.
                if(resultCode == RESULT_OK){
                    loadAddress(true);
                }
                break;
        }
    }

}
