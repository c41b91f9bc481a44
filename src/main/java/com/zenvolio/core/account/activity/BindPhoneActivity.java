/*
 * Lets the user bind or change the account's phone number. The user enters a number, requests a
 * verification code, then submits the number and the code; no password is involved. The "type"
 * extra from the newIntent factories chooses the title and button text. Every text change re-runs
 * isCanSubmit, so the bind button is enabled only for an 11-character number with a non-empty
 * code. A successful code request starts a Timer that counts the resend label down from 60, using
 * the label's tag as the counter, and onDestroy cancels it. On a successful bind, the number is
 * returned to the caller as the "phone" extra with RESULT_OK.
 */
package com.zenvolio.core.account.activity;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe 绑定手机号
 */
public class BindPhoneActivity extends AppBarActivity implements TextWatcher, View.OnFocusChangeListener {


    /**
     * Builds the launch intent: type 1 means bind and 2 means change. For any other value,
     * including the -1 default, initView leaves the title and button text as the layout defines
     * them.
     */
    public static Intent newIntent(Activity activity, int type) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent newBindIntent(Activity activity) {
        return newIntent(activity, 1);
    }

    public static Intent newChangeIntent(Activity activity) {
        return newIntent(activity, 2);
    }

    private EditText phoneNumEdt, verifyEdt;
    private Button bindBtn;
    private TextView verifyTv;
    private ImageView usernameClearIv;

    private Timer timer;
    private TimerTask timerTask;
    private boolean hasMainAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        hasMainAccount = getIntent().getBooleanExtra("has_main_account", false);
        initView();
    }


    private void initView() {
        TextView hintTv = (TextView) findViewById(R.id.tv_hint);
        hintTv.setText("手机绑定后，您可以使用手机号码登录" + getResources().getString(R.string.app_name));

        bindBtn = (Button) findViewById(R.id.btn_bind);
        verifyTv = (TextView) findViewById(R.id.verify_btn);
        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        phoneNumEdt = (EditText) findViewById(R.id.et_phone_num);
        usernameClearIv = (ImageView) findViewById(R.id.usernameClearImg);

        // Both inputs share this watcher, so typing in either one refreshes the clear icon and the
        // bind button state.
        verifyEdt.addTextChangedListener(this);
        phoneNumEdt.addTextChangedListener(this);
        // Clicks on all these views go to this class's onClick, which dispatches on the view id.
        bindBtn.setOnClickListener(this);
        verifyTv.setOnClickListener(this);
        verifyEdt.setOnClickListener(this);
        usernameClearIv.setOnClickListener(this);
        verifyEdt.setOnFocusChangeListener(this);

        int type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            setAppBarTitle("绑定手机号");
            bindBtn.setText("绑定");
        } else if (type == 2) {
            setAppBarTitle("更换手机号码");
            bindBtn.setText("确认更换");
        }
    }

    /**
     * Sends the bind/change request for account type 1, with the current user id, the number as
     * the login name and the code. On success the number is returned as the "phone" extra and the
     * activity finishes. Any other outcome leaves the screen open.
     */
    private void bindPhoneNum(final String username, String verifyCode) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ACCOUNT_BIND_CHANGE);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("uid", BaseApplication.getUserId_2().longValue());
        apiParam.putParam("accountType", 1);
        apiParam.putParam("loginName", username);
        apiParam.putParam("verifyCode", verifyCode);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        super.onResponse(apiResponse);
                        if (apiResponse.isSuccess()) {
                            BaseUtils.showToast(BindPhoneActivity.this, "绑定成功");
                            Intent intent = new Intent();
                            intent.putExtra("phone", username);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.usernameClearImg) {
            // Clearing the number fires onTextChanged, which hides the clear icon and disables the
            // bind button.
            phoneNumEdt.getText().clear();
        } else if (id == R.id.verify_btn) {
            // Only emptiness and length are checked: exactly 11 characters passes. A 10- or
            // 12-character value shows the format toast and sends no request.
            if (TextUtils.isEmpty(phoneNumEdt.getText()) || phoneNumEdt.getText().length() != 11) {
                BaseUtils.showToast(BindPhoneActivity.this, "手机号码格式有问题");
                return;
            }
            getVerifyCode();
            // The label is made unclickable at once, so further taps send no more requests while
            // this one is pending. The callbacks in getVerifyCode re-enable it on failure.
            verifyTv.setClickable(false);
        } else if (id == R.id.btn_bind) {
            // There is no validation here, because updateSubmitStatus enables the button only
            // while isCanSubmit holds.
            bindPhoneNum(phoneNumEdt.getText().toString(), verifyEdt.getText().toString());
        } else if (id == R.id.verifyEdt || id == R.id.passwordEdt) {
            scrollToBottom();
        }
    }

    /**
     * 获取手机验证码
     */
    private void getVerifyCode() {
        // On success the countdown starts and a toast confirms the code was sent. On a server-side
        // failure the server's message is shown and the label becomes clickable again. On a
        // network error a generic toast is shown and the label is re-enabled.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.GET_PHONE_VERIFYCODE_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("mobile", phoneNumEdt.getText().toString());
        executeRequest(new ApiRequest(
                apiParam,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        if (apiResponse.isSuccess()) {
                            verifyTv.setClickable(false);
                            startTimer();
                            showCustomToast("验证码已经发送到您的手机\n请查收");
                        } else {
                            showCustomToast(apiResponse.getMsg());
                            verifyTv.setClickable(true);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        BaseUtils.showToast(BindPhoneActivity.this, "发送验证码失败");
                        verifyTv.setClickable(true);
                    }
                }
        ), false);
    }

    /**
     * 自定义样式的吐丝
     */
    private void showCustomToast(String message) {
        // Builds a long toast centred on screen, with white centred text, 8/32 padding, 1.5 line
        // spacing and a rounded background. It relies on the default toast view containing a
        // TextView with the android.R.id.message id.
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        TextView tvMessage = (TextView) toast.getView().findViewById(android.R.id.message);
        //设置居中
        tvMessage.setGravity(Gravity.CENTER);
        // 设置内边距和行间距
        tvMessage.setPadding(8, 32, 8, 32);
        tvMessage.setLineSpacing(0, 1.5f);
        tvMessage.setTextColor(getResources().getColor(R.color.white));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.toast_bg_shape_corners_18px);
        toast.show();
    }

    /**
     * 延迟滚动到 ScrollView 底部
     */
    private void scrollToBottom() {
        // The scroll runs 180 ms after posting. ScrollView clamps the target y of sv.getHeight()
        // to its maximum scroll, so the view moves toward the bottom.
        final ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
        sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv.smoothScrollTo(0, sv.getHeight());
            }
        }, 180);
    }

    /**
     * 按钮倒数计时，60s
     */
    private void startTimer() {
        // The countdown value lives in verifyTv's tag. It is set to 60 below, decremented once per
        // second from the timer thread, and each label change is posted to the UI thread. At 0 the
        // task cancels itself and the label returns to "获取验证码", clickable and black.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int downTime = ((Integer) verifyTv.getTag()).intValue();
                downTime--;
                verifyTv.setTag(downTime);

                if (downTime <= 0) {
                    cancel();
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
        // The tag must be set before scheduling, because every tick casts it to Integer.
        verifyTv.setTag(60);
        verifyTv.setText("重发（" + verifyTv.getTag().toString() + "″）");
        verifyTv.setTextColor(getResources().getColor(R.color.login_gray));
        //第三个参数：间隔时间
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            scrollToBottom();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon follows whichever field changed, including the code field, because both
        // inputs share this watcher.
        if (TextUtils.isEmpty(s)) {
            usernameClearIv.setVisibility(View.GONE);
        } else {
            usernameClearIv.setVisibility(View.VISIBLE);
        }
        updateSubmitStatus();
    }

    private void updateSubmitStatus() {
        // isCanSubmit is evaluated twice, and both calls see the same field contents, so the
        // enabled and clickable states always match.
        bindBtn.setEnabled(isCanSubmit());
        bindBtn.setClickable(isCanSubmit());
    }

    /**
     * Requires a number of exactly 11 characters and a non-empty code. For example, an
     * 11-character number with an empty code returns false at the second check.
     */
    private boolean isCanSubmit() {
        if (TextUtils.isEmpty(phoneNumEdt.getText()) || phoneNumEdt.getText().length() != 11) {
            return false;
        }

        if (TextUtils.isEmpty(verifyEdt.getText())) {
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onDestroy() {
        // Both are cancelled so no further ticks are scheduled. Both stay null if no code request
        // ever succeeded.
        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroy();
    }
}
