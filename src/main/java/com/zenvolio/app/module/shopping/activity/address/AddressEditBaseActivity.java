/*
 * Shared form logic for adding and editing a delivery address. It binds the name, phone, area,
 * detail and default-flag views, keeps the OK button's enabled state in step with every edit,
 * validates on OK and hands the trimmed values to the subclass's handleOkButtonClick. Subclasses
 * call addAddress or editAddress, which send the request and, on success, return the address
 * through setResultOk and close. Area and contact pickers come back through onActivityResult under
 * request codes 2 and 1. finish asks before dropping changes measured against the baseline fields.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.address.AddressAddParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressAddResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressEditParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 添加地址页面和修改地址页面
 */
public abstract class AddressEditBaseActivity extends AppBarActivity implements TextWatcher {

    /**
     * Baseline values for change detection. They stay at empty strings, null and false unless a
     * subclass sets them, so on the add screen any non-empty trimmed field counts as a change.
     */
    protected long id;
    protected String initName = "";
    protected String initPhone = "";
    protected String[] initAreaNames;
    protected String initDetailed = "";
    protected boolean isInitialDefault;

    protected TextView tvArea;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etAddress;
    protected CheckBox cbDefaultAddress;

    protected Button btnOk;

    /**
     * Current area selection, read at indexes 0, 1 and 2 as province, city and county. It is null
     * until filled or picked, which keeps OK disabled.
     */
    protected String[] areaNames;

    protected abstract void handleOkButtonClick(String name, String phone, String[] areaNames,
                                                String detailedAddress, boolean isDefaultAddress);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery_address);
        initView();
    }

    private void initView() {
        LinearLayout llArea = (LinearLayout) findViewById(R.id.areaPanel);
        // The area row, the OK button and the contact row all route taps to this activity's
        // onClick.
        llArea.setOnClickListener(this);

        tvArea = (TextView) llArea.findViewById(R.id.areaTv);

        etName = (EditText) findViewById(R.id.edtName);
        etPhone = (EditText) findViewById(R.id.edtPhone);
        etAddress = (EditText) findViewById(R.id.detailedAddressEdt);
        cbDefaultAddress = (CheckBox) findViewById(R.id.checkBox);

        btnOk = (Button) findViewById(R.id.okBtn);
        btnOk.setOnClickListener(this);

        // 从手机联系人中选择
        findViewById(R.id.selectContactPanel).setOnClickListener(this);

        // Every text view, including the area label, feeds afterTextChanged, so typing, picking a
        // contact or picking an area all re-run updateOkButtonStatus.
        etName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etAddress.addTextChangedListener(this);

        tvArea.addTextChangedListener(this);
    }
    /**
     * Expects areaNames with at least three entries. It stores the same array reference rather
     * than a copy, so when a subclass passes its baseline array, isInfosChanged sees no area
     * change until a new area is picked. Each setText fires the watcher, and the final explicit
     * call also covers the checkbox, which has no watcher here.
     */
    protected void fillData(String name, String phone, String[] areaNames, String detailedAddress, boolean isDefaultAddress){
        this.areaNames = areaNames;

        etName.setText(name);
        // Puts the cursor after the last character of the prefilled name.
        etName.setSelection(etName.getText().length());

        etPhone.setText(phone);

        // The three names are joined with a full-width ideographic space.
        tvArea.setText(areaNames[0] + "　" + areaNames[1] + "　" + areaNames[2]);

        etAddress.setText(detailedAddress);

        cbDefaultAddress.setChecked(isDefaultAddress);

        updateOkButtonStatus();
    }
    /**
     * 地址信息是否有改变
     */
    protected boolean isInfosChanged() {
        // Text fields are compared after trimming, so added leading or trailing spaces alone are
        // not a change. The area is compared by array identity: any new array from the area picker
        // counts as changed even if it holds the same names, and two nulls count as equal.
        String newName = etName.getText().toString().trim();
        String newPhone = etPhone.getText().toString().trim();
        String newDetailedAddress = etAddress.getText().toString().trim();
        boolean newIsDefaultAddress = cbDefaultAddress.isChecked();

        //areaName 直接比较地址即可

        if (!newName.equals(initName) || !newPhone.equals(initPhone) || areaNames != initAreaNames || !newDetailedAddress.equals(initDetailed) || newIsDefaultAddress != isInitialDefault) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 地址信息是否齐全
     */
    protected boolean isInfosWriteEnough() {
        // Unlike isInfosChanged, these values are not trimmed, so a field holding only spaces
        // counts as filled here. The OK handler trims it and rejects it with a toast.
        String newName = etName.getText().toString();
        String newPhone = etPhone.getText().toString();
        String newDetailedAddress = etAddress.getText().toString();

        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newPhone) || TextUtils.isEmpty(newDetailedAddress) || areaNames ==null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 更新完成按钮状态
     */
    protected void updateOkButtonStatus() {
        // Base rule used by the add screen: completeness alone enables OK.
        if (isInfosWriteEnough()) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }

    /**
     * 添加地址
     */
    protected void addAddress(final String name, final String phone, final String[] areaNames,
                              final String detailedAddress, final boolean isDefaultAddress) {
        AddressAddParam addressAddRequest = new AddressAddParam();
        addressAddRequest.setIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        addressAddRequest.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        addressAddRequest.setName(name);
        addressAddRequest.setMobile(phone);
        // areaNames must hold at least three entries. Indexes 0, 1 and 2 go to setAddress in that
        // order, before the detail text.
        addressAddRequest.setAddress(areaNames[0], areaNames[1], areaNames[2], detailedAddress);
        addressAddRequest.setDefault(isDefaultAddress);

        ApiRequest<AddressAddResponse> request = new ApiRequest<AddressAddResponse>(addressAddRequest,
                new MyResponseListener<AddressAddResponse>(this) {
                    @Override
                    public void onResponse(AddressAddResponse data) {
                        super.onResponse(data);

                        if (data.isSuccess()) {
                            Toast.makeText(AddressEditBaseActivity.this, "地址已保存", Toast.LENGTH_SHORT).show();
                            // On success, the returned ret value becomes the result id, converted
                            // with Long.valueOf or taken as 0 when null. When isSuccess is false
                            // nothing happens here and the screen stays open.
                            setResultOk(data.getRet() == null ? 0 : Long.valueOf(data.getRet()), name, phone, areaNames, detailedAddress);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );

        executeRequest(request);
    }

    /**
     * 编辑地址
     */
    protected void editAddress(final long id, final String name, final String phone, final String[] areaNames,
                               final String detailedAddress, final boolean isDefaultAddress) {
        AddressEditParam addressEditRequest = new AddressEditParam();
        // Same request shape as addAddress, plus the id of the address being changed.
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        addressEditRequest.setIid(userRole.getInterestId());
        addressEditRequest.setRid(userRole.getId());
        addressEditRequest.setId(id);
        addressEditRequest.setName(name);
        addressEditRequest.setMobile(phone);
        addressEditRequest.setAddress(areaNames[0], areaNames[1], areaNames[2], detailedAddress);
        addressEditRequest.setDefault(isDefaultAddress);

        ApiRequest<AddressAddResponse> request = new ApiRequest<AddressAddResponse> (addressEditRequest,
                new MyResponseListener<AddressAddResponse>(this) {
                    @Override
                    public void onResponse(AddressAddResponse data) {
                        super.onResponse(data);

                        if (data.isSuccess()) {
                            Toast.makeText(AddressEditBaseActivity.this, "地址已修改", Toast.LENGTH_SHORT).show();
                            // Success ends the screen through setResultOk, exactly as in
                            // addAddress.
                            setResultOk(data.getRet() == null ? 0: Long.valueOf(data.getRet()), name, phone, areaNames, detailedAddress);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );

        executeRequest(request);
    }

    /**
     * 地址信息参数转成json
     */
    private String addressInfosToJsonString(String province, String city, String county, String detailed) {
        // If put throws, the exception is only logged, and the object is serialised with whatever
        // keys were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("county", county);
            jsonObject.put("detail", detailed);
        } catch (JSONException e) {
            LogUtils.d("AddressEditBaseActivity", "addressInfosToJsonString JSONException");
        }

        return jsonObject.toString();
    }

    @Override
    protected void permissionsResult(boolean isAllGranted) {
        // Runs after the permission request finishes, whether granted or not, and re-enters the
        // contact branch of onClick. That branch checks the permission again before querying.
        super.permissionsResult(isAllGranted);
        onClick(findViewById(R.id.selectContactPanel));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in order and only the first failure is toasted. The trimmed name needs at
            // least 2 characters, the phone exactly 11 and the detail at least 5. For example, a
            // name of "  Li " trims to "Li" and passes.
            case R.id.okBtn:
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String detailedAddress = etAddress.getText().toString().trim();

                if(TextUtils.isEmpty(name)){
                    Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT).show();
                }else if(name.length() < 2){
                    Toast.makeText(this, "收件人姓名必须大于2个字符", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请手机号码", Toast.LENGTH_SHORT).show();
                }else if(phone.length() != 11){
                    Toast.makeText(this, "手机号码格式不规范", Toast.LENGTH_SHORT).show();
                }else if(areaNames == null){
                    Toast.makeText(this, "请选择所在区域", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(detailedAddress)){
                    Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                }else if(detailedAddress.length() < 5){
                    Toast.makeText(this, "详细地址必须大于5个字符", Toast.LENGTH_SHORT).show();
                }else {
                    handleOkButtonClick(name, phone, areaNames, detailedAddress,
                            cbDefaultAddress.isChecked());
                }
                break;
            case R.id.areaPanel:
                // Request code 2 is handled in onActivityResult, which stores the picked area
                // names.
                CitiesActivityFirstLevel.newInstance(this, 2);
                break;
            case R.id.selectContactPanel:
                // From Android M on, READ_CONTACTS is requested at run time. If it is still
                // denied, checkPermissions is called and the method returns, and permissionsResult
                // later calls back here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    needPermissions = new String[]{Manifest.permission.READ_CONTACTS};
                    List<String> needRequestPermissionList = findDeniedPermissions(needPermissions);
                    if (needRequestPermissionList.size() > 0) {
                        checkPermissions(needPermissions);
                        return;
                    }
                }
                Cursor cursor = null;
                try {
                    // Probe query on all phone rows. A null or empty cursor only triggers a toast
                    // asking to allow contact access; the picker below is launched regardless.
                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        Toast.makeText(this, "请开启读取手机通讯录权限", Toast.LENGTH_SHORT).show();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                Intent intent = new Intent(Intent.ACTION_PICK);
                // Picks a phone-number row, and the result arrives under request code 1. The
                // resolveActivity check skips the launch when no app can handle the pick.
                intent.setType("vnd.android.cursor.dir/phone_v2");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                super.onClick(view);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fired by each of the four watched views.
        updateOkButtonStatus();
    }

    /**
     * 操作成功设置结果：add/edit
     */
    protected void setResultOk(long id, String name, String phone, String[] areaNames,
                               String detailedAddress) {
        // Builds the Address handed back to the caller. Its address field is the JSON text with
        // keys province, city, county and detail.
        AddressListResponse.Address address = new AddressListResponse.Address();
        address.setId(id);
        address.setName(name);
        address.setMobile(phone);
        address.setAddress(addressInfosToJsonString(areaNames[0], areaNames[1], areaNames[2], detailedAddress));

        Intent intent = new Intent();
        intent.putExtra("address", address);

        setResult(RESULT_OK, intent);
        // Calls super.finish directly to skip the overridden finish, which would see unsaved
        // differences from the baseline and show the discard dialog.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cursor = null;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        // Reads only the display-name and number columns of the picked row.
                        Uri uri = data.getData();
                        String[] projection = {
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        };

                        cursor = getContentResolver().query(uri, projection, null, null, null);
                        // If the cursor returned is valid, get the phone number
                        if (cursor != null && cursor.moveToFirst()) {
                            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                            String username = cursor.getString(nameIndex);
                            String phoneNumber = cursor.getString(numberIndex);
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                // Keeps digits and '+', then drops a leading "+86". For example,
                                // "+86 123-4567-8901" becomes "+8612345678901" and then
                                // "12345678901".
                                phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
                                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+86")) {
                                    phoneNumber = phoneNumber.substring(3);
                                }
                            }
                            etName.setText(username);
                            // Replaces etPhone's input filters with a single 100-character limit
                            // before the number is set, so the picked text is held to that limit
                            // instead of to any earlier filter.
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(100);
                            etPhone.setFilters(filters);
                            etPhone.setText(phoneNumber);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Setting tvArea fires its watcher, which refreshes the OK button with the new
                    // non-null areaNames.
                    areaNames = CitiesActivityFirstLevel.getResultAreaNames(data);
                    tvArea.setText(areaNames[0] + "　" + areaNames[1] + "　" + areaNames[2]);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Intercepts closing through finish and asks before discarding changes, as judged by
        // isInfosChanged.
        if (isInfosChanged()) {//信息有改变，提示是否放弃编辑
            final TextDialog dialog = new TextDialog().create(this);

            dialog.setTitle("放弃此次编辑？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The qualified super call bypasses this override. Calling finish here would
                    // test isInfosChanged again and reopen the dialog.
                    AddressEditBaseActivity.super.finish();
                }
            });
        } else {//信息没有改变
            super.finish();
        }
    }

}
