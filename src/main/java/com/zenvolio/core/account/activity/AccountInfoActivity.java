/*
 * Shows the signed-in user's main account and the list of linked login accounts fetched from the
 * server, and lets the user bind, unbind or change each link. loadData requests the list, and its
 * response fills the main-account label and calls showView, which builds one clickable row per
 * account whose handler branches on account type and bind state. Weibo and QQ bindings finish in
 * their SDK callbacks, WeChat finishes in the local broadcast receiver registered in onCreate, and
 * phone or email screens report back through onActivityResult with request code 100. Successful
 * binds and unbinds call refresh to reload the list, and the cached response is read later to
 * check whether a main account exists.
 */
package com.zenvolio.core.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.Account;
import com.zenvolio.core.network.restful.api.request.account.UsersAccountsGetResponse;
import com.zenvolio.core.openapi.wechat.WeixinGetCodeUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.AccessTokenKeeper;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

public class AccountInfoActivity extends AppBarActivity {

    private TextView tvMainAccount;
    private LinearLayout llBindAccounts;
    /**
     * Last successful account-list response, set in loadData; null until the first success. Click
     * handlers, the QQ callback and the receiver read its getT1 to decide whether a main account
     * exists.
     */
    private UsersAccountsGetResponse usersAccountsGetResponse;
    /**
     * Kept so onActivityResult can hand the Weibo SSO result back to the same handler; replaced on
     * every loginWeibo call.
     */
    private SsoHandler ssoHandler;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created lazily on the first WeChat bind click and released in onDestroy.
     */
    private WeixinGetCodeUtils weixinGetCodeUtils;
    /**
     * Set just before handing off to WeChat so the next onResume dismisses the progress shown for
     * that handoff; cleared there so it acts once per handoff.
     */
    private boolean isGotoWx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        setAppBarTitle("帐号信息");

        tvMainAccount = (TextView) findViewById(R.id.tvMainAccount);
        findViewById(R.id.tvEditPwd).setOnClickListener(this);
        llBindAccounts = (LinearLayout) findViewById(R.id.llBindAccounts);

        // The receiver is registered here and unregistered in onDestroy, so it listens for WeChat
        // results for the whole life of the activity.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.app_action_wx_info");
        localBroadcastManager.registerReceiver(receiver, filter);

        loadData();
    }

    /**
     * Clears the label and rows before reloading so stale links are not shown while the request
     * runs; loadData alone leaves old rows in place when the new list is empty.
     */
    private void refresh() {
        tvMainAccount.setText("");
        llBindAccounts.removeAllViews();
        loadData();
    }

    /**
     * Fetches account info; on success caches the response, shows getT1 or a placeholder when it
     * is empty, and builds rows from getT2 only when that list has items. A failed response shows
     * getSubMsg as a long toast, while network errors get only MyResponseErrorListener's own
     * handling.
     */
    private void loadData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ACCOUNT_INFO_URL);
        apiParam.setResponseClazz(UsersAccountsGetResponse.class);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<UsersAccountsGetResponse>(this) {
            @Override
            public void onResponse(UsersAccountsGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    usersAccountsGetResponse = response;
                    if (TextUtils.isEmpty(response.getT1())) {
                        tvMainAccount.setText("暂无主账号");
                    } else {
                        tvMainAccount.setText(response.getT1());
                    }

                    List<Account> list = response.getT2();
                    if (list != null && list.size() > 0) {
                        showView(list);
                    }
                } else {
                    BaseUtils.showToast(AccountInfoActivity.this, response.getSubMsg(), Toast.LENGTH_LONG);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Rebuilds the rows from scratch. Weibo (type 3) rows are hidden when the weibo_key resource
     * is empty, QQ (type 4) rows when qq_key is empty, and email (type 2) rows are never added;
     * e.g. types [1, 2, 5] give rows for phone and WeChat only.
     */
    private void showView(List<Account> list) {
        llBindAccounts.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final Account account = list.get(i);
            View view = layoutInflater.inflate(R.layout.layout_item_account, null);
            if (TextUtils.isEmpty(getString(R.string.weibo_key)) && account.getAccountType() == 3) {
                continue;
            }
            if (TextUtils.isEmpty(getString(R.string.qq_key)) && account.getAccountType() == 4) {
                continue;
            }
            if(account.getAccountType() == 2) {
                //不显示邮箱
                continue;
            }

            llBindAccounts.addView(view);
            TextView tvAccountType = (TextView) view.findViewById(R.id.tvAccountType);
            TextView tvBindType = (TextView) view.findViewById(R.id.tvBindType);

            tvAccountType.setText(getNameByType(account.getAccountType()));
            // The label depends on both values: phone with bind type 3 shows the change-number
            // text, while Weibo with bind type 3 gets an empty string.
            tvBindType.setText(getBindTypeString(account.getAccountType(), account.getBindType()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bind type 1 starts a binding flow, 2 asks to unbind through alert, and 3
                    // opens a change screen for phone or email; any other pairing does nothing.
                    // Phone has no type 2 branch, so a bound phone cannot be unbound from here.
                    switch (account.getAccountType()) {
                        case 1:
                            if (account.getBindType() == 1) {
                                Intent intent = BindPhoneActivity.newBindIntent(AccountInfoActivity.this);
                                // The cached response is already set when showView runs, so the
                                // screen is told whether a main account exists; its result comes
                                // back under request code 100.
                                intent.putExtra("has_main_account", !TextUtils.isEmpty(usersAccountsGetResponse.getT1()));
                                startActivityForResult(intent, 100);

                            } else if (account.getBindType() == 3) {
                                //更换绑定
                                Intent intent = new Intent(AccountInfoActivity.this, ChangeBindPhoneActivity.class);
                                intent.putExtra("has_main_account", !TextUtils.isEmpty(usersAccountsGetResponse.getT1()));
                                // The change screen receives the current login name as "id".
                                intent.putExtra("id", account.getLoginName());
                                startActivityForResult(intent, 100);
                            }
                            break;

                        case 2:
                            if (account.getBindType() == 1) {
                                Intent intent = BindEmailActivity.newBindIntent(AccountInfoActivity.this);
                                intent.putExtra("has_main_account", !TextUtils.isEmpty(usersAccountsGetResponse.getT1()));
                                startActivityForResult(intent, 100);

                            } else if (account.getBindType() == 2) {
                                alert(account.getAccountType());

                            } else if (account.getBindType() == 3) {
                                //更换绑定
                                Intent intent = new Intent(AccountInfoActivity.this, ChangeBindEmailActivity.class);
                                intent.putExtra("has_main_account", !TextUtils.isEmpty(usersAccountsGetResponse.getT1()));
                                intent.putExtra("id", account.getLoginName());
                                startActivityForResult(intent, 100);
                            }
                            break;

                        case 3:
                            if (account.getBindType() == 1) {
                                loginWeibo();

                            } else if (account.getBindType() == 2) {
                                alert(account.getAccountType());

                            }
                            break;

                        case 4:
                            if (account.getBindType() == 1) {
                                loginQQ();
                            } else if (account.getBindType() == 2) {
                                alert(account.getAccountType());
                            }
                            break;

                        case 5:
                            if (account.getBindType() == 1) {
                                // The progress stays up until the user comes back to this screen;
                                // onResume dismisses it because isGotoWx is set below. Binding
                                // continues in the receiver when a broadcast with the WeChat union
                                // id arrives.
                                showProgress();
                                if (weixinGetCodeUtils == null) {
                                    weixinGetCodeUtils = new WeixinGetCodeUtils(AccountInfoActivity.this);
                                }
                                isGotoWx = true;
                                WeixinShareUtils.getInstance().authToWx("finger_get_code");
                            } else if (account.getBindType() == 2) {
                                alert(account.getAccountType());
                            }
                            break;
                    }
                }
            });
        }
    }


    /**
     * Starts Weibo SSO with the weibo_key app key; the SDK result reaches the listener once
     * onActivityResult forwards it to ssoHandler. A valid token is saved through AccessTokenKeeper
     * and its uid is bound as a type 3 account; an invalid token produces no message.
     */
    private void loginWeibo() {
        AuthInfo authInfo = new AuthInfo(this, getString(R.string.weibo_key), "http://api.weibo.com/oauth2/default.html", "email");
        ssoHandler = new SsoHandler(this, authInfo);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (mAccessToken != null && mAccessToken.isSessionValid()) {
                    // 保存 Token
                    AccessTokenKeeper.writeAccessToken(AccountInfoActivity.this, mAccessToken);
                    bindAccount(3, mAccessToken.getUid(), "", "");
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(AccountInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(AccountInfoActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs in with QQ using the qq_key app id, showing progress that every callback dismisses. A
     * non-zero "ret" is a failure; otherwise the token's open id is bound as type 4 only when a
     * main account exists, else the user is asked for a password and nothing is bound.
     */
    private void loginQQ() {
        showProgress();
        final Tencent tencent = Tencent.createInstance(getString(R.string.qq_key), this);
        tencent.login(this, "get_info,get_simple_userinfo,get_user_info,add_t", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                dismissProgress();
                // The SDK result object is cast to JSONObject; "ret" defaults to 0 through optInt
                // when the key is absent, which counts as success.
                JSONObject obj = (JSONObject) o;
                int ret = obj.optInt("ret");
                if (ret != 0) {
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                } else {
                    String openId = tencent.getQQToken().getOpenId();
                    if(!TextUtils.isEmpty(usersAccountsGetResponse.getT1())) {
                        //已有主账号
                        bindAccount(4, openId, "", "");
                    } else {
                        //没有主账号
                        BaseUtils.showToast(AccountInfoActivity.this, "请输入密码");
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(AccountInfoActivity.this, "登录失败", Toast.LENGTH_LONG)
                        .show();
                dismissProgress();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                dismissProgress();
            }
        });
    }

    /**
     * Sends the current user id, the account type and the login name to ACCOUNT_BIND_CHANGE; on
     * success reloads the list and shows a toast. A non-success response gets no message from this
     * override.
     */
    private void bindAccount(int accountType, String loginName, String loginAccount, String pwd) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ACCOUNT_BIND_CHANGE);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("uid", BaseApplication.getUserId_2().longValue());//当前登录的用户id
        apiParam.putParam("accountType", accountType);
        apiParam.putParam("loginName", loginName);

        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    refresh();
                    BaseUtils.showToast(AccountInfoActivity.this, "解定成功");
                }
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    /**
     * Like bindAccount but posts to ACCOUNT_UNBIND and sends no login name, so the link is named
     * by uid and account type alone.
     */
    private void unBindAccount(int accountType) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ACCOUNT_UNBIND);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("uid", BaseApplication.getUserId_2().longValue());
        apiParam.putParam("accountType", accountType);

        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    refresh();
                    BaseUtils.showToast(AccountInfoActivity.this, "解绑成功");
                }
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        // Opens the password screen pre-filled with the main account name and asking it to send a
        // verification code at once; the tap does nothing until a response with a non-empty main
        // account has loaded. Other views go to the app bar's handler.
        if (v.getId() == R.id.tvEditPwd) {
            Intent intent = new Intent(AccountInfoActivity.this, ForgetPwdActivity2.class);
            intent.putExtra("extra_send_verify_code_auto", true);
            if (usersAccountsGetResponse != null && !TextUtils.isEmpty(usersAccountsGetResponse.getT1())) {
                intent.putExtra("user_name", usersAccountsGetResponse.getT1());
                startActivity(intent);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a Weibo result with another code is not forwarded to
        // ssoHandler here.
        if (resultCode == Activity.RESULT_OK) {
            // 32973: 微博 SSO 授权的请求码
            if (requestCode == 32973 && ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);

            } else if (requestCode == 100 && data != null) {
                // Request code 100 comes from the phone and email screens; the "phone" extra
                // becomes the stored login name and is saved with the current time before the list
                // reloads.
                String loginName = data.getStringExtra("phone");
                SharedPreferencesUtils.put("login_username", loginName);
                HAHandler.saveLoginAccount(loginName, System.currentTimeMillis(), "", BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                refresh();
            }
        }
    }

    /**
     * Asks before unbinding; e.g. type 4 gives the title "确定解除QQ绑定？". Confirm dismisses the dialog
     * and then unbinds; cancel only dismisses.
     */
    private void alert(final int accountType) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定解除" + getNameByType(accountType) + "绑定？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                unBindAccount(accountType);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Receives the WeChat result from the local broadcast. With a main account the union id is
     * bound as type 5; without one the user is asked for a password and nothing is bound.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenvolio.app_action_wx_info".equals(intent.getAction())) {
                String unionId = intent.getStringExtra("arg_wx_unionId");
                //已有主账号
                if (!TextUtils.isEmpty(usersAccountsGetResponse.getT1())) {
                    bindAccount(5, unionId, "", "");
                } else {
                    BaseUtils.showToast(context, "请输入密码");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Only the resume after a WeChat handoff dismisses the progress, so ordinary resumes leave
        // the progress state untouched.
        if(isGotoWx) {
            isGotoWx = false;
            dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WeChat helper and unregisters the receiver before the superclass teardown.
        if (weixinGetCodeUtils != null) {
            weixinGetCodeUtils.onDestroy();
        }

        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Maps bind state to row text; e.g. (2, 3) gives the change-email text and (3, 3) or an
     * unknown bind type gives "".
     */
    private String getBindTypeString(int accountType, int bindType) {
        String str = "";
        switch (bindType) {
            case 1:
                str = "尚未绑定";
                break;

            case 2:
                str = "已经绑定";
                break;

            case 3:
                if (accountType == 1) {
                    str = "更换手机号码";
                } else if (accountType == 2) {
                    str = "更换邮箱";
                }
                break;

            case 4:
                str = "不能操作";
                break;
        }
        return str;
    }

    /**
     * Unknown types give "", so an alert title for one would read "确定解除绑定？".
     */
    private String getNameByType(int accountType) {
        String str = "";
        switch (accountType) {
            case 1:
                str = "手机号码";
                break;
            case 2:
                str = "邮箱";
                break;
            case 3:
                str = "微博";
                break;
            case 4:
                str = "QQ";
                break;
            case 5:
                str = "微信";
                break;
        }
        return str;
    }
}
