/*
 * Lets the user pick a delivery address and hands it back to the calling screen through setResult.
 * newInstance starts the screen for a result with a preselected address id and optional goods ids,
 * which onCreate reads before it binds the adapter to addressItems and asks the list to start
 * loading. Refreshes go through onRefresh into loadData, which replaces addressItems and marks the
 * preselected entry. A tap returns that row's address, a long press offers deletion through
 * deleteAddress, and the add panel opens AddressAddActivity, whose saved address is passed
 * straight back to this screen's caller.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.location.ChooseAddressAdapter;
import com.zenvolio.app.network.restful.api.request.business.address.AddressDeleteParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ChooseAddressActivity extends AppBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView ptrListViewAddress;

    /**
     * Address id to show as checked; 0 when the caller passed no "id" extra.
     */
    private long defaultCheckedAddressId;
    /**
     * Backing list shared with addressAdapter, so it is only ever changed in place.
     */
    private ArrayList<AddressListResponse.Address> addressItems;
    private ChooseAddressAdapter addressAdapter;
    private View emptyView;
    private UserRole currentUserRole;
    private String goodsIds;

    /**
     * The "id" and "goodsIds" extras set here are the ones onCreate reads back.
     */
    public static void newInstance(Activity activity, int requestCode, long defaultAddressId, String goodsIds) {
        Intent intent = new Intent(activity, ChooseAddressActivity.class);
        intent.putExtra("id", defaultAddressId);
        intent.putExtra("goodsIds", goodsIds);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the "address" extra that onItemClick and the request-code-1 branch of onActivityResult
     * put into the result intent.
     */
    public static AddressListResponse.Address getResultAddress(Intent intent) {
        return intent.getParcelableExtra("address");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLongExtra falls back to 0 when the extra is missing.
        defaultCheckedAddressId = getIntent().getLongExtra("id", 0);
        goodsIds = getIntent().getStringExtra("goodsIds");
        setContentView(R.layout.activity_shopping_choose_address);
        setAppBarTitle("选择配送地址");
        initView();
        currentUserRole = AppApplication.getCurrentUserRole(bindIid);
        addressItems = new ArrayList<>();
        addressAdapter = new ChooseAddressAdapter(this, addressItems);
        ptrListViewAddress.setAdapter(addressAdapter);
        // The first load is posted 500 ms later, and the null check guards the list field when the
        // runnable fires; startLoad is told whether the list is still empty.
        ptrListViewAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != ptrListViewAddress) {
                    ptrListViewAddress.startLoad(addressItems.size() == 0);
                }
            }
        }, 500);


    }

    private void initView() {
        // The add panel's clicks go to this activity's onClick, which opens the add-address
        // screen.
        findViewById(R.id.addAddressPanel).setOnClickListener(this);
        ptrListViewAddress = (PullToRefreshListView) findViewById(R.id.listView);
        ptrListViewAddress.setOnItemClickListener(this);
        ptrListViewAddress.setOnRefreshListener(this);
        ptrListViewAddress.getRefreshableView().setSelector(R.color.transparent);
        ptrListViewAddress.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The same one-row header offset as in onItemClick applies here, so list position
                // 1 maps to addressItems index 0.
                final AddressListResponse.Address address = addressItems.get(position - 1);
                // Entries with id 0 get no delete dialog, but the long press is still consumed by
                // returning true.
                if (address.getId() == 0) return true;
                final TextDialog textWithButtonsDialog = new TextDialog().create(ChooseAddressActivity.this);
                textWithButtonsDialog.setTitle("删除后不可恢复，确认删除？");
                textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                    }
                });
                textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                        // Passes the list index along with the id so the row can be removed
                        // locally once the server confirms.
                        deleteAddress(address.getId(), position - 1);
                    }
                });
                return true;
            }
        });
        // The empty view is only built here; loadData attaches it after the first response, so the
        // placeholder is not shown before data arrives.
        emptyView = EmptyListLayoutUtils.getEmptyView(getLayoutInflater(), R.drawable.empty_ic_shopping_address,
                getString(R.string.empty_address));
    }

    public void deleteAddress(long id, final int itemPosition) {
        AddressDeleteParam param = new AddressDeleteParam();
        // A local role is read again from the application on each delete and shadows the field set
        // in onCreate.
        UserRole currentUserRole = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(currentUserRole.getInterestId());
        param.setRid(currentUserRole.getId());
        param.setId(id);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The row is removed from the shared list only after a successful response, so
                    // a failed delete leaves the list unchanged.
                    addressItems.remove(itemPosition);
                    addressAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void loadData(boolean isShowLoadingDialog) {
        AddressListParam param = new AddressListParam();
        param.setIid(currentUserRole.getInterestId());
        param.setRid(currentUserRole.getId());
        // Goods ids are sent only when non-empty, so a null or "" value leaves the parameter
        // unset.
        if (!TextUtils.isEmpty(goodsIds)) param.setGoodsIds(goodsIds);
        executeRequest(new ApiRequest(param, new MyResponseListener<AddressListResponse>(this) {
            @Override
            public void onResponse(AddressListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Marks at most one entry: the first whose id equals defaultCheckedAddressId,
                    // then stops.
                    for (int i = 0; i < response.getAddress().size(); i++) {
                        if (defaultCheckedAddressId == response.getAddress().get(i).getId()) {
                            response.getAddress().get(i).setChecked(true);
                            break;
                        }
                    }
                    // Clears and refills the existing list instead of assigning a new one, because
                    // the adapter was built on this same list object in onCreate.
                    addressItems.clear();
                    addressItems.addAll(response.getAddress());
                    addressAdapter.notifyDataSetChanged();
                }
                ptrListViewAddress.setEmptyView(emptyView);
                // The refresh indicator is stopped on both the success and error paths, so a
                // failed load does not leave the list spinning.
                ptrListViewAddress.onRefreshComplete();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ptrListViewAddress.onRefreshComplete();
            }
        }), isShowLoadingDialog);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh loads without the loading dialog; the request-code-2 result path uses
        // loadData(true) instead.
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list has a header row, so positions are offset by one
        Intent intent = new Intent();
        intent.putExtra("address", addressItems.get(position - 1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addAddressPanel:
                // Request code 1 is matched in onActivityResult, where the newly saved address is
                // returned to the caller right away.
                AddressAddActivity.newInstance(this, 1, "新增收货地址", "保存并使用");
                break;
            default:
                // Other clicks fall through to AppBarActivity's handler.
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Takes the new address from the add screen and returns it as this screen's
                    // result without going back to the list.
                    AddressListResponse.Address address = AddressAddActivity.getResultAddress(data);
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // For request code 2, an OK result reloads the list with the loading dialog
                    // shown.
                    loadData(true);
                }
                break;
        }
    }
}
