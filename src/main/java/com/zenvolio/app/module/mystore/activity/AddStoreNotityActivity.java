/*
 * Lets the user bind one more phone number to a shop, adding it either to the shop's
 * order-notification list or to its customer-service list depending on the type extra. onCreate
 * takes the shop from the intent and registers it with UpdateMyStoreInfoUtils, then initView
 * parses the shop's current number list from JSON. A text watcher enables or disables the two
 * buttons as the fields change. The code button requests an SMS code and starts a 60-second
 * countdown. The bind button sends the code plus the extended list through UpdateMyStoreInfoUtils,
 * and on success the shop object is updated in place and the screen closes.
 */
package com.zenvolio.app.module.mystore.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddStoreNotityActivity extends AppBarActivity implements TextWatcher {

    private EditText etPhoneNum;
    private EditText verifyEdt;
    private TextView verifyBtn;
    private Button btnBind;

    /**
     * Created by startTimer on each successful code request and cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Shop passed in as extra "obj"; on a successful bind its phone or consultInfos field is
     * rewritten here.
     */
    private RidShop shopDetails;
    private int type; //type == 1 订单通知 type ==0 在线客服


    /**
     * Numbers already bound for the current type, parsed in initView; stays null when the shop's
     * stored string is empty.
     */
    private List<String> phones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_notity);
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type",0);
        // Without a shop nothing can be shown or saved, so the screen closes at once; the return
        // keeps initView from dereferencing null.
        if (shopDetails==null) {
            finish();
            return;
        }

        // Hands this shop to the shared helper; CustomServiceSettingActivity reads it back with
        // getShopDetails in onResume, which is how a new number reaches that screen.
        UpdateMyStoreInfoUtils.getInstance().setShopDetails(shopDetails);
        initView();
    }


    private void initView() {
        if (type == 0) {
            setAppBarTitle("添加客服");
        }else {
            setAppBarTitle("添加订单通知");
        }

        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        // Both fields share afterTextChanged, so editing either one re-checks both buttons.
        etPhoneNum.addTextChangedListener(this);
        verifyEdt.addTextChangedListener(this);
        verifyBtn = (TextView) findViewById(R.id.verify_btn);
        btnBind = (Button) findViewById(R.id.btn_bind);
        verifyBtn.setOnClickListener(this);
        btnBind.setOnClickListener(this);


        // Type 1 reads the list from the shop's phone field and any other type from consultInfos;
        // both hold JSON arrays of strings.
        if (type == 1) {
            if (!TextUtils.isEmpty(shopDetails.getPhone())) {
                phones = (List<String>) MyGsonUtils.fromJson(shopDetails.getPhone(),new TypeToken<List<String>>() {}.getType());
            }
        }else {
            if (!TextUtils.isEmpty(shopDetails.getConsultInfos())) {
                phones = (List<String>) MyGsonUtils.fromJson(shopDetails.getConsultInfos(),new TypeToken<List<String>>() {}.getType());
            }
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The code button turns on from 8 characters: 7 typed leaves it off and 8 turns it on.
        // onClick still refuses to send unless the number has exactly 11.
        if (etPhoneNum.getText().length() > 7) {
            verifyBtn.setEnabled(true);
        }else {
            verifyBtn.setEnabled(false);
        }

        // Binding needs exactly 11 characters in the number and any non-empty code.
        if (etPhoneNum.getText().length() == 11 && verifyEdt.getText().length() > 0) {
            btnBind.setEnabled(true);
        }else {
            btnBind.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bind://绑定号码
                updateStoreName(verifyEdt.getText().toString(),etPhoneNum.getText().toString());
                break;
            case R.id.verify_btn://验证码
                if (!TextUtils.isEmpty(etPhoneNum.getText()) && etPhoneNum.getText().length() == 11) {
                    getVerifyCode(etPhoneNum.getText().toString());
                    // Blocks repeat taps while the request is in flight; the response handlers
                    // then decide whether the button stays blocked.
                    verifyBtn.setClickable(false);
                }else {
                    BaseUtils.showToast(this,"手机号码格式有问题");
                }
                break;
        }
        // Every click is also passed on to the base class handler.
        super.onClick(v);
    }

    /**
     * Posts the number to STORE_SEND_CODE. A success reply starts the countdown. A failed reply
     * shows the server message and re-enables the button, and a network error only re-enables it,
     * so the user can retry in both cases.
     */
    private void getVerifyCode(String phone) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.STORE_SEND_CODE);
        apiParam.putParam("phone",phone);
        apiParam.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    verifyBtn.setClickable(false);
                    startTimer();
                    showCustomToast("验证码已经发送到您的手机\n请查收");
                }else {
                    showCustomToast(response.getMsg());
                    verifyBtn.setClickable(true);
                }

            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                verifyBtn.setClickable(true);
            }
        }));
    }

    /**
     * Shows a long toast centred on screen, with its default message view restyled to centred
     * white text, extra padding, 1.5 line spacing and a rounded background.
     */
    private void showCustomToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        TextView view = (TextView) toast.getView().findViewById(android.R.id.message);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 32, 8, 32);
        view.setLineSpacing(0, 1.5f);
        view.setTextColor(getResources().getColor(R.color.white));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.toast_bg_shape_corners_18px);
        toast.show();
    }


    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //每秒倒计时减一，为0时恢复按钮
                int i = (int) verifyBtn.getTag();
                i--;
                verifyBtn.setTag(i);
                if (i > 0) {
                    // Timer runs this task on its own background thread, so view changes go
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyBtn.setText("重发（" + verifyBtn.getTag().toString() + "″）");
                            verifyBtn.setClickable(false);
                            verifyBtn.setTextColor(getResources().getColor(R.color.login_gray));
                        }
                    });
                } else {
                    // Stops further runs once the count reaches 0, then restores the button label,
                    // colour and clickability.
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyBtn.setText("获取验证码");
                            verifyBtn.setClickable(true);
                            verifyBtn.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                }
            }
        };
        verifyBtn.setTag(60);
        verifyBtn.setText("重发（" + verifyBtn.getTag().toString() + "″）");
        verifyBtn.setTextColor(getResources().getColor(R.color.login_gray));
        // The first tick comes after 1 s and then one each second. "60" shows at once, 59 after 1
        // s and 1 after 59 s. The tick at 60 s reaches 0 and resets the button.
        timer.schedule(timerTask, 1000, 1000);



    }

    @Override
    protected void onDestroy() {
        // Either field may still be null if no code was ever sent. Cancelling both stops the ticks
        // from touching views of a destroyed screen.
        if (null != timerTask) {
            timerTask.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sends the bind request: the code under "code" and the new number list as a JSON array under
     * "phone" for type 1 or "consultInfos" otherwise.
     */
    private void updateStoreName(String code,String phone) {
        final Map<String, String> infos = new HashMap<>();
        infos.put("code",code);
        final List<String> tempList = new ArrayList<>();
        // The new number goes first, then the existing ones. With phones ["a","b"] and new number
        // "c", the request carries ["c","a","b"]. A number already in the list is added again.
        tempList.add(phone);

        if (phones != null && phones.size() > 0) {
            tempList.addAll(phones);
        }

        if (type == 1) {
            infos.put("phone", MyGsonUtils.toJson(tempList));
        }else {
            infos.put("consultInfos", MyGsonUtils.toJson(tempList));
        }

        UpdateMyStoreInfoUtils.getInstance().updateMyStore(this, infos, new UpdateMyStoreInfoUtils.UpdateStoreBackCall() {
            @Override
            public void onUpdateSuccess() {
                // Writes the same list back into the shop so the settings screen shows it after
                // this one finishes.
                if (type == 1) {
                    shopDetails.setPhone(MyGsonUtils.toJson(tempList));
                }else {
                    shopDetails.setConsultInfos(MyGsonUtils.toJson(tempList));
                }
                AddStoreNotityActivity.this.finish();
            }

            // On failure the screen stays open with its inputs filled.
            @Override
            public void onUpdateFail() {

            }
        });
    }

}
