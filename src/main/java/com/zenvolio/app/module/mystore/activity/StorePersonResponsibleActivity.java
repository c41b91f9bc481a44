/*
 * Edits the shop's leader name and phone. The shop comes in the "obj" extra and is also put into
 * UpdateMyStoreInfoUtils, and the fields are prefilled from the leader JSON. The bind button sends
 * a new JSON with "name" and "phone" under the key "leader". On success the same shop object gets
 * the new leader and the screen closes, so a screen that reads the holder on resume sees the
 * change.
 */
package com.zenvolio.app.module.mystore.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePersonResponsibleActivity extends AppBarActivity implements TextWatcher {

    private RidShop shopDetails;

    private EditText etName,etPhone;
    private Button btnBind;
    private ImageView usernameClearImg,phoneClearImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_person_responsible);
        initView();
    }

    private void initView() {
        // A missing shop closes the screen before any view is set up.
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        if (shopDetails == null){
            finish();
            return;
        }

        setAppBarTitle("负责人信息");

        UpdateMyStoreInfoUtils.getInstance().setShopDetails(shopDetails);

        etName = (EditText) findViewById(R.id.et_name);
        // Both fields share this activity as watcher, and afterTextChanged recomputes both clear
        // icons on any change.
        etName.addTextChangedListener(this);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(this);

        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        btnBind.setEnabled(true);

        usernameClearImg = (ImageView) findViewById(R.id.usernameClearImg);
        usernameClearImg.setOnClickListener(this);

        phoneClearImg = (ImageView) findViewById(R.id.phoneClearImg);
        phoneClearImg.setOnClickListener(this);

        // 负责人
        if (!TextUtils.isEmpty(shopDetails.getLeader())) {
            try {
                // The listeners are attached above, so these setText calls already trigger
                // afterTextChanged and show the clear icons for prefilled values. A missing key
                // throws before any setText, which leaves both fields empty.
                JSONObject leaderJo = new JSONObject(shopDetails.getLeader());
                String name = leaderJo.getString("name");
                String phone = leaderJo.getString("phone");
                etName.setText(name);
                // Moves the cursor to the end of the prefilled text.
                etName.setSelection(name.length());
                etPhone.setText(phone);
                etPhone.setSelection(phone.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateSwitchNotify(String key, final String  value){
        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, key, value, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                // This also changes the object held in UpdateMyStoreInfoUtils, since initView
                // stored this same reference there.
                shopDetails.setLeader(value);
                BaseUtils.showToast(StorePersonResponsibleActivity.this, "添加负责人成功");
                finish();
            }

            // On failure nothing happens here, so the screen stays open with the typed values.
            @Override
            public void onUpdateFail() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind://绑定
               JSONObject leaderJo = new JSONObject();
                try {
                    // Field values are sent as typed, empty strings included; put declares
                    // JSONException, which is why the catch is there.
                    leaderJo.put("name", etName.getText().toString());
                    leaderJo.put("phone", etPhone.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateSwitchNotify("leader", leaderJo.toString());
                break;
            case R.id.usernameClearImg:
                etName.getText().clear();
                break;
            case R.id.phoneClearImg:
                etPhone.getText().clear();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each clear icon is shown only while its own field holds text.
        if(etName.getText().length() > 0){
            usernameClearImg.setVisibility(View.VISIBLE);
        }else{
            usernameClearImg.setVisibility(View.GONE);
        }

        if(etPhone.getText().length() > 0){
            phoneClearImg.setVisibility(View.VISIBLE);
        }else{
            phoneClearImg.setVisibility(View.GONE);
        }
    }
}
