/*
 * Screen for entering a new delivery address, built on the shared edit base. The caller's title
 * and button label arrive as extras, a valid OK press sends an add request, and the caller reads
 * the saved address back from the result intent.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;

/**
 * 增加地址页面
 */
public class AddressAddActivity extends AddressEditBaseActivity {

    /**
     * Starts for a result under the caller's requestCode. The two extras are read back in onCreate
     * under the same keys.
     */
    public static void newInstance(Activity activity, int requestCode, String title, String okButtonText) {
        Intent intent = new Intent(activity, AddressAddActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("text", okButtonText);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 结果截取：添加的地址及后台分配地址id
     */
    public static AddressListResponse.Address getResultAddress(Intent data) {
        return data.getParcelableExtra("address");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getIntent().getStringExtra("extra_title"));
        btnOk.setText(getIntent().getStringExtra("text"));
    }

    @Override
    protected void handleOkButtonClick(String name, String phone, String[] areaNames, String detailedAddress, boolean isDefaultAddress) {
        addAddress(name, phone, areaNames, detailedAddress, isDefaultAddress);
    }

}
