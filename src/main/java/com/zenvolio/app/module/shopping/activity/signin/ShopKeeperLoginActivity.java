/*
 * Shows the shopkeeper sign-in screen, keeps the login button enabled only while the username and
 * password pass format checks, and submits the login through the API. initView wires two text
 * watchers that share the password field's tag: a non-null tag holds an already encrypted
 * password, and editing either field drops it. newLogin encrypts the username and password
 * together, sends the request and, on success, stores the account and hands the response to
 * LoginUtil. The "from" extra read in onCreate steers session reset, guest mode, the registration
 * hand-off and back navigation, while onActivityResult feeds names returned from registration and
 * password recovery back into the form.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.BusinessForgetPwdActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.util.common.EditTextFilterUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.List;

public class ShopKeeperLoginActivity extends AppBarActivity {

    private EditText etUsername;
    private EditText etPassword;
    private ImageView imgUsernameClear;
    private ImageView imgPasswordClear;
    private Button btnLogin;
    /**
     * Created on the first successful login and reused after that; its onDestroy is called when
     * this activity is destroyed.
     */
    private LoginUtil loginUtils;
    /**
     * Value of the "from" extra, 0 when absent: 0 clears the back stack and leads to the guide
     * screen on back, 1 returns the typed credentials as a result, and 3 runs as guest.
     */
    private int typeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that an entry with no "from" extra drops every other
        // activity first, leaving this screen as the root.
        typeFrom = getIntent().getIntExtra("from", 0);
        if (typeFrom == 0)
            removeAllActivities();
        ChatService.clearAllMessages();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_keeper_login);
        initView();
    }

    private void initView() {
        // Except in guest mode (from 3), reaching this screen counts as a logout: the access token
        // is cleared and the logout flag saved. Guest mode keeps the session and sets the
        // inherited isGuest flag, which later selects LoginUtil mode 2 instead of 0.
        if (typeFrom != 3) {
            AppApplication.setAccessToken(null);
            SharedPreferencesUtils.put("logout", true);
        } else {
            isGuest = true;
        }
        setAppBarRightText(getString(R.string.open_shop));
        setAppBarTitle(getString(R.string.shopkeeper_login));
        findViewById(R.id.forgetPasswordTv).setOnClickListener(this);
        etUsername = (EditText) findViewById(R.id.usernameEdt);
        etPassword = (EditText) findViewById(R.id.passwordEdt);
        EditTextFilterUtils.setFilter(etPassword, " ");
        imgUsernameClear = (ImageView) findViewById(R.id.usernameClearImg);
        imgPasswordClear = (ImageView) findViewById(R.id.passwordClearImg);
        btnLogin = (Button) findViewById(R.id.loginBtn);

        imgUsernameClear.setOnClickListener(this);
        imgPasswordClear.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Stays disabled until a watcher or checkButtonStatus finds both fields valid.
        btnLogin.setEnabled(false);
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username = etUsername.getText().toString();
                // Any username change drops a remembered password held in the tag together with
                // the field text; clearing the text also fires the password watcher, which
                // disables the button.
                if (etPassword.getTag() != null) {
                    etPassword.setTag(null);
                    etPassword.getText().clear();
                }
                if (username.equals("")) {
                    imgUsernameClear.setVisibility(View.GONE);
                    btnLogin.setEnabled(false);
                } else {
                    imgUsernameClear.setVisibility(View.VISIBLE);
                    // An empty password leaves the button state unchanged here.
                    if (etPassword.getText().toString().equals("")) {
                        return;
                    }
                    // Accepts either exactly 11 digits or non-numeric text that contains '@' but
                    // neither starts nor ends with it. For example, an 11-digit number passes,
                    // "12345" fails the length test, "a@b" passes, and "abc" (no '@') and "@ab"
                    // (leading '@') both fail.
                    if (username.length() == 11 || !username.matches("[0-9]+")) {
                        if (username.matches("[0-9]+") || username.toString().contains("@")) {
                            if (!username.toString().endsWith("@") && !username.toString().startsWith("@")) {
                                btnLogin.setEnabled(true);
                                return;
                            }
                        }
                    }
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the characters just inserted, e.g. typing "x" at position 3 gives
                // subSequence(3, 4) = "x", so afterTextChanged can put them in place of a
                // remembered password.
                if (count > 0)
                    temp = s.subSequence(start, start + count);
                // Six characters is the minimum; below that the button is disabled and the clear
                // icon shows only when there is any text.
                if (etPassword.getText().toString().length() < 6) {
                    // 如果大于零，表示有内容
                    if (etPassword.getText().toString().length() == 0) {
                        imgPasswordClear.setVisibility(View.GONE);
                    } else {
                        imgPasswordClear.setVisibility(View.VISIBLE);
                    }
                    btnLogin.setEnabled(false);
                } else {
                    imgPasswordClear.setVisibility(View.VISIBLE);
                    String username = etUsername.getText().toString();
                    if (username.equals("")) {
                        return;
                    }
                    // Same username rule as the username watcher, applied once the password has at
                    // least six characters.
                    if (username.length() == 11 || !username.matches("[0-9]+")) {
                        if (username.matches("[0-9]+") || username.toString().contains("@")) {
                            if (!username.toString().endsWith("@") && !username.toString().startsWith("@")) {
                                btnLogin.setEnabled(true);
                                return;
                            }
                        }
                    }
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-null tag means the field still holds a remembered password, so the first
                // edit replaces it with only the newly typed characters; typing "k" leaves just
                // "k". The tag is cleared before setText so the nested watcher call that setText
                // triggers takes the else branch and resets temp.
                if (etPassword.getTag() != null) {
                    etPassword.setTag(null);
                    etPassword.setText(temp);
                    if (!TextUtils.isEmpty(etPassword.getText().toString())) {
                        etPassword.setSelection(etPassword.getText().toString().length());
                    }
                } else {
                    temp = null;
                }
            }
        });
        // Prefill order: a user_name extra (followed by a button check), otherwise the first entry
        // of the history-account query, otherwise the username saved after the last successful
        // login.
        List<HistoryAccount> accounts = HAHandler.likeQueryAccount("");
        String userName = getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(userName)) {
            etUsername.setText(userName);
            etUsername.setSelection(userName != null ? userName.length() : 0);
            checkButtonStatus();
        } else if (accounts != null && accounts.size() > 0) {
            switchToAccount(accounts.get(0));
        } else {
            String username = SharedPreferencesUtils.getString("login_username", null);
            if (!TextUtils.isEmpty(username)) {
                etUsername.setText(username);
                etUsername.setSelection(username != null ? username.length() : 0);
            }
        }
    }

    /**
     * Fills only the username, taken from the account's phone; the password field is not touched.
     */
    private void switchToAccount(HistoryAccount account) {
        String username = account.getPhone();
        etUsername.setText(username);
        etUsername.setSelection(username != null ? username.length() : 0);
    }

    /**
     * Re-evaluates the button after the username is set in code. The nested tests together enable
     * it only for an all-digit, 11-character username with a password of at least six characters,
     * so "a@b" with a valid password stays disabled here.
     */
    private void checkButtonStatus() {
        CharSequence username = etUsername.getText().toString();
        if (username.length() == 11 || !username.toString().matches("[0-9]+")) {
            if (username.toString().matches("[0-9]+") && etPassword.getText().toString().length() >= 6) {
                btnLogin.setEnabled(true);
                return;
            }
        }
        btnLogin.setEnabled(false);
    }

    private void newLogin() {
        final String username = etUsername.getText().toString();
        BaseUtils.hideKeyBoard(ShopKeeperLoginActivity.this);
        RegisterV2LoginParam param = new RegisterV2LoginParam("");
        param.setApiDeviceInfo(BaseUtils.getDeviceInfo());
        param.setApiLoginName(username);
        param.setApiSource(2);
        String psw = null;
        // A null tag means the password was typed: the string username + "&FINGER&" + password is
        // AES-encrypted with CommonAesUtils. A non-null tag already holds that encrypted form and
        // is sent unchanged.
        if (etPassword.getTag() == null) {
            String password = etPassword.getText().toString();
            try {
                psw = CommonAesUtils.encrypt(username + "&FINGER&" + password, "AES_KEY_PLACEHOLDER");
            } catch (Exception e) {
            }
        } else {
            psw = etPassword.getTag().toString();
        }
        param.setApiPassWord(psw);
        // Copied to a final local so the response callback stores the same encrypted value in the
        // account history.
        final String finalPsw = psw;
        executeRequest(new ApiRequest<RegisterV2LoginResponse>(param,
                new MyResponseListener<RegisterV2LoginResponse>(ShopKeeperLoginActivity.this, false) {
                    @Override
                    public void onResponse(RegisterV2LoginResponse data) {
                        super.onResponse(data);
                        // On failure the progress is dismissed and the token cleared; a toast
                        // appears only when subCode is "5" and subMsg equals the localized
                        // account_not_exist text, and other failures show nothing here.
                        if (!data.isSuccess()) {
                            dismissProgress();
                            AppApplication.setAccessToken(null);
                            if ("5".equals(data.getSubCode()) && getString(R.string.account_not_exist).equals(data.getSubMsg())) {
                                if (username.contains("@")) {
                                    BaseUtils.showToast(ShopKeeperLoginActivity.this, getString(R.string.account_not_exist));
                                } else {
                                    BaseUtils.showToast(ShopKeeperLoginActivity.this, getString(R.string.account_not_exist));
                                }
                            }
                            return;
                        }
                        // On success, preferences store the discover type, the typed username
                        // (later used to prefill this screen), the user id and the login name as
                        // the bound phone. The account and its encrypted password then go to
                        // history before LoginUtil takes over.
                        SharedPreferencesUtils.put("discovery_show", data.getDiscoverType());
                        SharedPreferencesUtils.put("login_username", username);
                        AppApplication.setUserId(BaseUtils.opinionNullMold(data.getUid()));
                        SharedPreferencesUtils.put("account_bind_phone", data.getLoginName());
                        HAHandler.saveLoginAccount(username, System.currentTimeMillis(), finalPsw, "");
                        // Created once; guest entry (from 3) passes mode 2, any other entry passes
                        // 0.
                        if (loginUtils == null)
                            loginUtils = new LoginUtil(ShopKeeperLoginActivity.this, isGuest ? 2 : 0);
                        loginUtils.parserResponse(data, 2);
                    }
                },
                new MyResponseErrorListener(ShopKeeperLoginActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        AppApplication.setAccessToken(null);
                        // The login failure toast is shown only while a network connection is
                        // reported.
                        if (NetworkReceiver.isNetConnected())
                            BaseUtils.showToast(AppApplication.getContext(), getString(R.string.login_failure));
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usernameClearImg:
                etUsername.getText().clear();
                break;
            case R.id.passwordClearImg:
                etPassword.getText().clear();
                break;
            case R.id.loginBtn:
                newLogin();
                break;
            // Opens password recovery with the current username; request code 3 lets
            // onActivityResult put the returned username back.
            case R.id.forgetPasswordTv:
                String username = etUsername.getText().toString();
                Intent intent = new Intent(ShopKeeperLoginActivity.this, BusinessForgetPwdActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("user_name", username);
                startActivityForResult(intent, 3);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Only an all-digit, 11-character username is carried forward; anything else, e.g. "a@b"
        // or a 10-digit number, becomes null.
        String userName = etUsername.getText().toString();
        if (TextUtils.isEmpty(userName) || !TextUtils.isDigitsOnly(userName) || userName.length() != 11) {
            userName = null;
        }
        switch (typeFrom) {
            case 0:
            case 3:
            case 2:
                // Entries 0, 2 and 3 open registration with request code 1; guest entry passes
                // from 3 and the others pass from 1.
                Intent intent = new Intent(ShopKeeperLoginActivity.this, ShopKeeperRegisterActivity.class);
                if (typeFrom == 3)
                    intent.putExtra("from", 3);
                else
                    intent.putExtra("from", 1);
                if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
                    intent.putExtra("user_name", userName);
                    if (etPassword.getTag() == null) {
                        intent.putExtra("user_password", etPassword.getText().toString());
                    } else {
                        // A remembered password is recovered by decrypting the tag and taking the
                        // last '&'-separated piece, e.g. "name&FINGER&secret1" yields "secret1". A
                        // decryption error only prints the stack trace and sends no password.
                        try {
                            String psw = CommonAesUtils.decrypt(etPassword.getTag().toString(), "AES_KEY_PLACEHOLDER");
                            String[] pswArr = psw.split("&");
                            if (pswArr != null && pswArr.length > 0) {
                                intent.putExtra("user_password", pswArr[pswArr.length - 1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                startActivityForResult(intent, 1);
                break;
            // When opened for a result (from 1), a valid phone and its password are returned to
            // the caller. The screen always finishes, with no result set if the phone was not
            // valid.
            case 1:
                if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
                    Intent data = new Intent();
                    data.putExtra("user_name", userName);
                    if (etPassword.getTag() == null) {
                        data.putExtra("user_password", etPassword.getText().toString());
                    } else {
                        try {
                            String psw = CommonAesUtils.decrypt(etPassword.getTag().toString(), "AES_KEY_PLACEHOLDER");
                            String[] pswArr = psw.split("&");
                            if (pswArr != null && pswArr.length > 0) {
                                data.putExtra("user_password", pswArr[pswArr.length - 1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // Because entry 0 cleared every other activity in onCreate, the guide screen is started
        // before this one closes.
        if (typeFrom == 0) {
            startActivity(new Intent(this, GuideViewActivity.class));
        }
        super.onAppBarLeftClick();
    }

    @Override
    public void onBackPressed() {
        // Same as the app bar back arrow: entry 0 goes to the guide screen first.
        if (typeFrom == 0) {
            startActivity(new Intent(this, GuideViewActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result from registration: with no data or no user_name, OK is passed on to this
            // screen's caller and it closes. A returned name without '@' fills the username field
            // and the button is re-checked; a name containing '@' is ignored.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                    String userName = data.getStringExtra("user_name");
                    if (TextUtils.isEmpty(userName)) {
                        setResult(RESULT_OK);
                        finish();
                        break;
                    } else {
                        if (!userName.contains("@")) {
                            etUsername.setText(userName);
                            etUsername.setSelection(userName != null ? userName.length() : 0);
                            checkButtonStatus();
                        }
                    }
                }
                break;
            // An OK result for request code 2 is passed on, and this screen closes.
            case 2:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Result from password recovery: the returned username replaces the field, and the
            // caret moves to its end when it is not empty.
            case 3:
                if (resultCode == RESULT_OK) {
                    String username = data.getStringExtra("user_name");
                    etUsername.setText(username);
                    if ((username != null) && (!username.isEmpty()))
                        etUsername.setSelection(username.length());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the LoginUtil only if a successful login created it.
        super.onDestroy();
        if (loginUtils != null)
            loginUtils.onDestroy();
    }

}
