/*
 * Second step of password recovery: the user types the emailed or texted verification code into a
 * grid view and a new password into a text field. The screen then submits both together with the
 * login name. A single-thread scheduled executor drives a 120-second countdown on the resend
 * label; onResume recreates the executor, onPause shuts it down, and a send request restarts it
 * once the server answers. On a successful reset the screen finishes with result code 100, which
 * the first recovery screen waits for.
 */
package com.zenvolio.core.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ForgetV2SendCodeResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.StringUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ForgetPwdActivity2 extends AppBarActivity implements View.OnFocusChangeListener {

    private Button confirmBtn;
    private ImageView passwordClearIv;
    private EditText passwordEdt;
    private GridPasswordView gridPasswordView;
    private TextView sendVerifyCodeTv;
    private String username;
    /**
     * Seconds left before the resend label becomes clickable again. It is not reset on pause, so
     * the countdown resumes from the remaining value.
     */
    private int timerSeconds;//忘记密码获取倒数时间
    /**
     * Replaced rather than reused because a shut-down executor cannot schedule new tasks.
     */
    private ScheduledExecutorService countExecutor;

    private TextView infoTv;

    /**
     * Set when the caller wants a code sent as soon as the screen opens. In that case the screen
     * itself sends the first request instead of relying on the earlier screen.
     */
    private boolean isSendVerifyCodeAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password2);
        setAppBarTitle("设置新密码");
        username = getIntent().getStringExtra("user_name");

        isSendVerifyCodeAuto = getIntent().getBooleanExtra("extra_send_verify_code_auto", false);

        // Set before initView and onResume, so a screen opened without auto-send starts its
        // countdown at 120 on the first onResume.
        timerSeconds = 120;
        initView();

        if (isSendVerifyCodeAuto) {
            getVerifyCode();
        }
    }

    private void initView() {
        infoTv = (TextView) findViewById(R.id.infoTv);
        confirmBtn = (Button) findViewById(R.id.okBtn);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        passwordClearIv = (ImageView) findViewById(R.id.passwordClearImg);
        confirmBtn.setOnClickListener(this);
        passwordClearIv.setOnClickListener(this);

        if (isSendVerifyCodeAuto) {
            // In auto-send mode the stored login name, when present, replaces the name from the
            // intent. The request then goes to that stored account.
            String mUserName = SharedPreferencesUtils.getString("login_username", null);
            if (!TextUtils.isEmpty(mUserName)) {
                username = mUserName;
            }
            infoTv.setText("正在发送验证码...");
        } else {
            if (username != null && username.contains("@")) {
                infoTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                infoTv.setText("邮件已发至 " + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
            } else {
                infoTv.setText("+86    " + StringUtils.getPhoneType(username));
            }
        }
        gridPasswordView = (GridPasswordView) findViewById(R.id.gpv_passwordType);
        // The grid shows the code digits visibly. Its extra view becomes the resend label that
        // shows the countdown.
        gridPasswordView.togglePasswordVisibility();
        sendVerifyCodeTv = gridPasswordView.getOtherView();
        sendVerifyCodeTv.setBackgroundResource(R.drawable.btn_send_verify_code_textview_selector);
        sendVerifyCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_micro));
        sendVerifyCodeTv.setTextColor(getResources().getColorStateList(R.color.send_verify_text_selector));
        sendVerifyCodeTv.setClickable(true);
        sendVerifyCodeTv.setOnClickListener(this);
        // Clearing the transformation keeps the label text readable.
        sendVerifyCodeTv.setTransformationMethod(null);
        gridPasswordView.setEditOnFocusChangeListener(this);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // The button needs at least 4 code characters and a password of 6 or more
                // characters. For example, code "1234" with password "abc12" stays disabled, and
                // "abc123" enables it.
                if (psw.length() < 4) {
                    confirmBtn.setEnabled(false);
                } else {
                    String pass = passwordEdt.getText().toString();
                    if (!pass.equals("")) {
                        if (pass.length() < 6) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    } else {
                        confirmBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void onMaxLength(String psw) {

            }
        });
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the grid listener from the password side. The length rule is only
                // applied once some code has been typed.
                String pass = passwordEdt.getText().toString();
                if (pass.equals("")) {
                    passwordClearIv.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                } else {
                    passwordClearIv.setVisibility(View.VISIBLE);
                    if (!gridPasswordView.getPassWord().equals("")) {
                        if (pass.length() < 6) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdt.setOnFocusChangeListener(this);

        findViewById(R.id.scrollContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(ForgetPwdActivity2.this);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after an auto-send only clears the flag. The pending send request
        // starts the countdown when it answers.
        if (isSendVerifyCodeAuto) {
            isSendVerifyCodeAuto = false;
        } else {
            if (countExecutor != null) {
                countExecutor.shutdown();
            }
            countExecutor = Executors.newSingleThreadScheduledExecutor();
            // With 1 or fewer seconds left, the label is left as it was when the timer stopped.
            if (timerSeconds > 1) {
                sendVerifyCodeTv.setEnabled(false);
                startTimer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countExecutor != null) {
            countExecutor.shutdown();
        }
    }

    @Override
    public void onClick(View v) {
        if (sendVerifyCodeTv == v) {
            getVerifyCode();
        } else {
            int i = v.getId();
            if (R.id.okBtn == i) {
                BaseUtils.hideKeyBoard(ForgetPwdActivity2.this);
                String password = passwordEdt.getText().toString();
                String verifyCode = gridPasswordView.getPassWord();
                updatePassword(verifyCode, password);
            } else if (R.id.passwordClearImg == i) {
                passwordEdt.setText("");
            } else {
                super.onClick(v);
            }
        }

    }


    private void startTimer() {
        // Ticks every 1000 ms starting at once. Text changes and the decrement run on the UI
        // thread. Starting at 120 the label reads "120秒" down to "1秒"; on the tick after that the
        // executor shuts itself down and the label switches to the resend text and becomes
        // clickable.
        countExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (timerSeconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendVerifyCodeTv.setText(timerSeconds + "秒");
                            timerSeconds--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            countExecutor.shutdown();
                            sendVerifyCodeTv.setText("重新发送");
                            sendVerifyCodeTv.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Resets the countdown to 120 and disables the label before the request. Both the success and
     * error paths create a fresh executor and start the timer, so the user waits the full period
     * before trying again.
     */
    private void getVerifyCode() {
        timerSeconds = 120;
        sendVerifyCodeTv.setEnabled(false);

        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.GET_PHONE_VERIFYCODE_V2_URL);
        // Uses the same endpoint as the first recovery screen, with a dedicated response type.
        apiParam.setResponseClazz(ForgetV2SendCodeResponse.class);
        apiParam.putParam("loginName", username);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ForgetV2SendCodeResponse>(this) {
            @Override
            public void onResponse(ForgetV2SendCodeResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (username != null && username.contains("@")) {
                        infoTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                        infoTv.setText("邮件已发至 " + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
                    } else {
                        infoTv.setText("+86    " + StringUtils.getPhoneType(username));
                    }

                    // The flag is still true only for the first auto-send response. It is cleared
                    // below so later resends and onResume behave normally.
                    if (!isSendVerifyCodeAuto) {
                        if (username != null && username.contains("@")) {
                            infoTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                            infoTv.setText("邮件已发至 " + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
                        } else {
                            infoTv.setText("+86    " + StringUtils.getPhoneType(username));
                        }
                    }
                } else {
                    infoTv.setText("发送验证码失败");
                }

                isSendVerifyCodeAuto = false;
                countExecutor = Executors.newSingleThreadScheduledExecutor();
                startTimer();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                infoTv.setText("发送验证码失败");
                isSendVerifyCodeAuto = false;
                countExecutor = Executors.newSingleThreadScheduledExecutor();
                startTimer();
            }
        }));
    }


    /**
     * Sends the login name as "mobile". The password is AES-encrypted together with the login
     * name, joined by "&FINGER&", before it is added. The verification code is sent alongside it.
     */
    private void updatePassword(String verifyCode, String password) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.FORGET_PWD_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("mobile", username);

        try {
            password = CommonAesUtils.encrypt(username + "&FINGER&" + password, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiParam.putParam("password", password);
        apiParam.putParam("verifyCode", verifyCode);
        apiParam.putParam("source", "");
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(ForgetPwdActivity2.this, "设置成功");
                    // Result code 100 is what ForgetPwdActivity checks before it forwards
                    // RESULT_OK and closes.
                    setResult(100, getIntent());
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Runs the scroll 180 ms later instead of right away, then scrolls by the view's own height to
     * bring the lower fields into view.
     */
    private void scrollToBottom() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.postDelayed(new Runnable() {
            public void run() {
                // Scroll to bottom
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollToBottom();
        }
    }


}
