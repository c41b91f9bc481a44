/*
 * Screen for changing an existing address. The caller passes the address id and current values as
 * extras, onCreate stores them as the baseline and fills the form, and OK sends an edit request
 * for that id. Unlike the add screen, OK is enabled only when the form is complete and also
 * differs from the baseline. Toggling the default checkbox re-checks this the same way text edits
 * do.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

/**
 * 修改地址页面
 */
public class AddressEditActivity extends AddressEditBaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static void newInstance(Activity activity, int requestCode, long id, String name, String phone, String[] areaNames, String detailedAddress, boolean isDefaultAddress) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("areaNames", areaNames);
        intent.putExtra("detailed", detailedAddress);
        intent.putExtra("isDefault", isDefaultAddress);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle("编辑地址");

        // The baseline fields must be set before fillData, because the text and checkbox changes
        // it makes fire updateOkButtonStatus, which compares against them. A missing id extra
        // becomes -1.
        id = getIntent().getLongExtra("id", -1);
        initName = getIntent().getStringExtra("name");
        initPhone = getIntent().getStringExtra("phone");
        initAreaNames = getIntent().getStringArrayExtra("areaNames");
        initDetailed = getIntent().getStringExtra("detailed");
        isInitialDefault = getIntent().getBooleanExtra("isDefault", false);

        // Registered before fillData, so fillData's setChecked call also refreshes the button.
        cbDefaultAddress.setOnCheckedChangeListener(this);

        fillData(initName, initPhone, initAreaNames, initDetailed, isInitialDefault);
    }

    @Override
    protected void updateOkButtonStatus() {
        if (isInfosWriteEnough() && isInfosChanged()) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }

    @Override
    protected void handleOkButtonClick(String name, String phone, String[] areaNames, String detailedAddress, boolean isDefaultAddress) {
        editAddress(id, name, phone, areaNames, detailedAddress, isDefaultAddress);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        updateOkButtonStatus();
    }

}
