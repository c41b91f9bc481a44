/*
 * Runs the membership sign-up form: the user enters a phone number, an SMS verification code, a
 * name, optional code and address fields, and, when a resource flag is on, extra profile fields.
 * Each text change calls checkBtnStatus to enable or disable submit. The verify button calls
 * getVerifyCode, and if that succeeds a one-second timer counts down a 60-second resend wait that
 * is kept in the verify view's tag. Submit calls checkVerifyCode. If the server accepts the code,
 * every value is passed to PayIntegralActivity under request code 1001, and an OK result with data
 * is handed back to this screen's caller before it finishes.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindVipPhoneActivity extends AppBarActivity {

    private EditText phoneEt, verifyEdt, nameEt, codeEt, addressEt;
    private Button commitBtn;
    private TextView verifyTv;
    private ImageView phoneDel, nameDel, addressDel, codeDel;

    /**
     * Drives the resend countdown; it is replaced on each startTimer call and cancelled in
     * onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Read from the "count" extra and passed to the payment screen unchanged.
     */
    private long totalIntegral;
    /**
     * Read from the "type" extra and passed to the payment screen unchanged.
     */
    private int pageType = 0;

    private RadioButton manRdt;
    private EditText wxCodeEt, jobEt, orgCodeEt, emailEt, hobbyEt;
    /**
     * Set from the open_vip_affiliate resource; when false, the extra profile EditTexts are never
     * looked up and checkVerifyCode does not read them.
     */
    private boolean openVipInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_vip_phone);
        // Both extras fall back to 0 when the starting intent does not carry them.
        pageType = getIntent().getIntExtra("type", 0);
        totalIntegral = getIntent().getLongExtra("count", 0);
        initView();
    }

    private void initView() {
        setAppBarTitle("开通会员");

        initVipInfo();

        phoneEt = (EditText) findViewById(R.id.phoneEt);
        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        nameEt = (EditText) findViewById(R.id.nameEt);
        codeEt = (EditText) findViewById(R.id.codeEt);
        addressEt = (EditText) findViewById(R.id.addressEt);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        verifyTv = (TextView) findViewById(R.id.verify_btn);
        phoneDel = (ImageView) findViewById(R.id.phoneDel);
        nameDel = (ImageView) findViewById(R.id.nameDel);
        addressDel = (ImageView) findViewById(R.id.addressDel);
        codeDel = (ImageView) findViewById(R.id.codeDel);

        // Clicks on these views go to this activity's onClick below.
        phoneDel.setOnClickListener(this);
        nameDel.setOnClickListener(this);
        addressDel.setOnClickListener(this);
        verifyTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        codeDel.setOnClickListener(this);

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the field has text, and the submit state is
                // checked again after every edit.
                if (TextUtils.isEmpty(s.toString())) {
                    phoneDel.setVisibility(View.GONE);
                } else {
                    phoneDel.setVisibility(View.VISIBLE);
                }
                checkBtnStatus();
            }
        });

        verifyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This field has no delete icon, so its watcher only checks the submit state
                // again.
                checkBtnStatus();
            }
        });

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    nameDel.setVisibility(View.GONE);
                } else {
                    nameDel.setVisibility(View.VISIBLE);
                }
                checkBtnStatus();
            }
        });


        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    codeDel.setVisibility(View.GONE);
                } else {
                    codeDel.setVisibility(View.VISIBLE);
                }
                checkBtnStatus();
            }
        });

        addressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The address is not part of the submit condition, so this watcher only toggles
                // the delete icon.
                if (TextUtils.isEmpty(s.toString())) {
                    addressDel.setVisibility(View.GONE);
                } else {
                    addressDel.setVisibility(View.VISIBLE);
                }
            }
        });

        String loginName = SharedPreferencesUtils.getString("login_username", null);
        // The saved login name fills the phone field only if it is all digits; setText fires the
        // phone watcher, which shows the delete icon and checks the submit state again.
        if (!TextUtils.isEmpty(loginName) && TextUtils.isDigitsOnly(loginName)) {
            phoneEt.setText(loginName);
            // Moves the cursor to the end of the filled-in number.
            phoneEt.setSelection(loginName.length());
        }
    }

    private void initVipInfo() {
        openVipInfo = getResources().getBoolean(R.bool.open_vip_affiliate);
        manRdt = (RadioButton) findViewById(R.id.manRdt);
        if (openVipInfo) {
            findViewById(R.id.sexRl).setVisibility(View.VISIBLE);
            findViewById(R.id.wxCodeRl).setVisibility(View.VISIBLE);
            findViewById(R.id.jobRl).setVisibility(View.VISIBLE);
            findViewById(R.id.orgCodeRl).setVisibility(View.VISIBLE);
            findViewById(R.id.emailRl).setVisibility(View.VISIBLE);
            findViewById(R.id.hobbyRl).setVisibility(View.VISIBLE);

            wxCodeEt = (EditText) findViewById(R.id.wxCodeEt);
            jobEt = (EditText) findViewById(R.id.jobEt);
            orgCodeEt = (EditText) findViewById(R.id.orgCodeEt);
            emailEt = (EditText) findViewById(R.id.emailEt);
            hobbyEt = (EditText) findViewById(R.id.hobbyEt);
        }
    }

    private void checkBtnStatus() {
        // Submit is enabled only when the phone text has exactly 11 characters and neither the
        // code nor the name is empty; a 10-digit number keeps it disabled.
        if (phoneEt.getText().toString().length() == 11 && !TextUtils.isEmpty(verifyEdt.getText().toString()) &&
                !TextUtils.isEmpty(nameEt.getText().toString())) {
            commitBtn.setEnabled(true);
        } else {
            commitBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.verify_btn:
                // Uses the same 11-character rule as checkBtnStatus; the verify button is made
                // unclickable right away so more taps cannot send more requests while one is in
                // flight.
                if (!TextUtils.isEmpty(phoneEt.getText()) && (phoneEt.getText().length() == 11)) {
                    getVerifyCode();
                    verifyTv.setClickable(false);
                } else {
                    BaseUtils.showToast(BindVipPhoneActivity.this, "手机号码格式有问题");
                }

                break;
            case R.id.phoneDel:
                // Clearing a field fires its watcher, which hides the delete icon and checks the
                // submit state again.
                phoneEt.getText().clear();
                break;
            case R.id.nameDel:
                nameEt.getText().clear();
                break;
            case R.id.addressDel:
                addressEt.getText().clear();
                break;
            case R.id.codeDel:
                codeEt.getText().clear();
                break;
            case R.id.btn_commit:
                // Submit is only clickable once checkBtnStatus has enabled it, so no field check
                // is repeated here.
                checkVerifyCode();
                break;
            default:
                break;
        }
    }

    private void getVerifyCode() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_VIP_PHONE_VERIFYCODE_URL);
        param.setResponseClazz(ApiResponse.class);

        param.putParam("loginName", phoneEt.getText().toString());
        param.putParam("baseRoleId", AppApplication.getCurrentUserRole(bindIid).getId());
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                // On success the button stays blocked and the countdown begins; on failure the
                // server message is shown and the button can be tapped again.
                if (response.isSuccess()) {
                    verifyTv.setClickable(false);
                    startTimer();
                    showCustomToast("验证码已经发送到您的手机\n请查收");
                } else {
                    showCustomToast(response.getMsg());
                    verifyTv.setClickable(true);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(BindVipPhoneActivity.this, "发送验证码失败");
                // A network or server error makes the verify button tappable again so the user can
                // retry.
                verifyTv.setClickable(true);
            }
        }), false);
    }

    private void checkVerifyCode() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.VIP_CHECK_VERIFY);
        param.setResponseClazz(ApiResponse.class);

        param.putParam("loginName", phoneEt.getText().toString());
        param.putParam("verifyCode", verifyEdt.getText().toString());
        param.putParam("type", 3);
        param.putParam("baseRoleId", AppApplication.getCurrentUserRole(bindIid).getId());
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // Every entered value and both pass-through extras go to the payment screen.
                    Intent intent = new Intent();
                    intent.putExtra("phone", phoneEt.getText().toString());
                    intent.putExtra("name", nameEt.getText().toString());
                    intent.putExtra("remark", addressEt.getText().toString());
                    intent.putExtra("code", codeEt.getText().toString());
                    intent.putExtra("count", totalIntegral);
                    intent.putExtra("type", pageType);

                    if (openVipInfo) {
                        Map<String, Object> club_desc = new HashMap<String, Object>();
                        // Sex is sent as 1 when the man option is checked and 2 otherwise; the
                        // whole map is turned into a single JSON string under "club_desc".
                        club_desc.put("sex", manRdt.isChecked() ? 1 : 2);
                        club_desc.put("wxCode", wxCodeEt.getEditableText().toString());
                        club_desc.put("job", jobEt.getEditableText().toString());
                        club_desc.put("orgCode", orgCodeEt.getEditableText().toString());
                        club_desc.put("email", emailEt.getEditableText().toString());
                        club_desc.put("hobby", hobbyEt.getEditableText().toString());

                        String json = MyGsonUtils.toJson(club_desc);
                        intent.putExtra("club_desc", json);
                    }

                    intent.setClass(BindVipPhoneActivity.this, PayIntegralActivity.class);
                    // Request code 1001 is the one onActivityResult checks before forwarding the
                    // result.
                    startActivityForResult(intent, 1001);
                } else {
                    showCustomToast(response.getMsg());
                    // A rejected code makes the verify button tappable again so a new code can be
                    // requested.
                    verifyTv.setClickable(true);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(BindVipPhoneActivity.this, "开通会员失败");
                verifyTv.setClickable(true);
            }
        }), false);
    }

    /**
     * The earlier timer is cancelled first so two tasks never count down the same tag.
     */
    private void startTimer() {
        // stop a countdown left over from an earlier request
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread and keeps the remaining seconds in the
                // view tag; view changes are posted to the UI thread. The first tick turns 60 into
                // 59.
                int newVerifyTime = (Integer) verifyTv.getTag() - 1;
                verifyTv.setTag(newVerifyTime);
                // When the count reaches zero or goes below it, the label and color go back to
                // normal and the button becomes tappable again.
                if (newVerifyTime <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyTv.setText("获取验证码");
                            verifyTv.setClickable(true);
                            verifyTv.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyTv.setText("重发（" + verifyTv.getTag().toString() + "″）");
                            verifyTv.setClickable(false);
                            verifyTv.setTextColor(getResources().getColor(R.color.login_gray));
                        }
                    });
                }
            }
        };
        // The tag must hold an Integer before the first tick reads it; the label shows 60 at once,
        // and ticks start after 1000 ms and repeat every 1000 ms.
        verifyTv.setTag(60);
        verifyTv.setText("重发（" + verifyTv.getTag().toString() + "″）");
        verifyTv.setTextColor(getResources().getColor(R.color.login_gray));
        timer.schedule(timerTask, 1000, 1000);
    }

    private void showCustomToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        // Restyles the message TextView of the standard toast view: centered text, extra padding
        // and line spacing, white text on a rounded background.
        TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(8, 32, 8, 32);
        tv.setLineSpacing(0, 1.5f);
        tv.setTextColor(getResources().getColor(R.color.white));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.toast_bg_shape_corners_18px);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Both timer and task are cancelled so no tick posts view updates after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data from request 1001 is passed back to the caller; in every
        // case this screen then finishes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                }
            }
        }
        finish();
    }
}
