/*
 * Carries a Weibo sign-in from the SDK login button to an app account. init attaches AuthInfo and
 * an AuthListener to the button; a valid token from that listener is saved and passed to
 * checkUserExist, which registers or looks up the account on the app server. When the server
 * reports no roles, the Weibo profile is fetched through UsersAPI and the shared listener opens
 * PhoneLoginOrBindPhoneActivity with it. The appUid field carries the server uid from that
 * response to the profile callback.
 */
package com.zenvolio.app.third.weibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserOfThreeResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.weibo.AccessTokenKeeper;
import com.zenvolio.core.openapi.weibo.ErrorInfo;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.openapi.weibo.UsersAPI;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.security.SecureRandom;

public class WeiBoLoginUtils {
    private SuperActivity activity;
    /**
     * Set from the server response just before the profile request and read in listener, so it
     * holds the uid from the latest account-check reply.
     */
    private long appUid;
    private LoginButton loginBtnDefault;
    private UsersAPI usersAPI;
    private LoginUtil loginUtils;

    /**
     * Receives the UsersAPI profile reply; an empty reply is ignored, and one that User.parse
     * cannot read is shown raw in a toast.
     */
    private RequestListener listener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            if (!TextUtils.isEmpty(s)) {
                User weiboUser = User.parse(s);
                if (weiboUser != null) {
                    // Guest sessions clear the other activities before the binding screen starts.
                    if (activity.isGuest) {
                        activity.removeAllActivitiesExceptTopOne();
                    }
                    if (BaseUtils.isCompanyVersion(activity)) {
                        PhoneLoginOrBindPhoneActivity.start(activity, BaseUtils.getCompanyInterestId(activity),
                                appUid, weiboUser.id, weiboUser);
                    }else{
                        PhoneLoginOrBindPhoneActivity.start(activity,0,appUid,weiboUser.id,weiboUser);
                    }
                    activity.finish();
                } else {
                    Toast.makeText(activity, "weibo:" + s, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed as a Weibo error and shown through its toString.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    public WeiBoLoginUtils(SuperActivity activity, LoginButton loginBtnDefault) {
        this.activity = activity;
        this.loginBtnDefault = loginBtnDefault;
        init();
    }

    private void init() {
        // The AuthInfo carries the app key, the redirect URL and the email scope; without a button
        // nothing is attached, and no login can begin from this class.
        AuthInfo authInfo = new AuthInfo(activity, AppApplication.getContext().getString(R.string.weibo_key),
                "http://api.weibo.com/oauth2/default.html", "email");
        if (loginBtnDefault != null)
            loginBtnDefault.setWeiboAuthInfo(authInfo, new AuthListener());
    }

    public void checkUserExist(final Oauth2AccessToken token) {
        ApiParam param = new ApiParam("");
        param.setResponseClazz(RegisterV2CreateUserOfThreeResponse.class);
        param.setUrl(Url.REGISTER_V2_CREATE_WB_USER_URL);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo(2));
        param.putParam("loginName", token.getUid());
        // Uses the same password scheme as the WeChat flow, built from the Weibo uid: r = 0.25
        // gives 2.25*100000 = 225000, appended after &FINGER& and AES-encrypted. On failure the
        // password parameter is left out.
        try {
            SecureRandom random = new SecureRandom();
            double r = random.nextDouble();
            int pwd = (int) ((9 * r + 1) * 100000);
            String origin = token.getUid() + "&FINGER&" + pwd;
            String encrypt = CommonAesUtils.encrypt(origin, "YOUR_AES_KEY");
            param.putParam("password", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.putParam("registImei", new UuidUtils(activity).getDeviceUuid().toString());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserOfThreeResponse>(activity,
                false) {
            @Override
            public void onResponse(RegisterV2CreateUserOfThreeResponse response) {
                super.onResponse(response);
                // Uid 0 with no last-used role counts as bad data and returns before isSuccess; a
                // plain failure below clears the token without a toast.
                if (response.getLastUsedRole() == null && response.getUid() == 0) {
                    activity.dismissProgress();
                    AppApplication.setAccessToken(null);
                    BaseUtils.showToast(activity, "服务器返回数据失败");
                    return;
                }
                if (!response.isSuccess()) {
                    activity.dismissProgress();
                    AppApplication.setAccessToken(null);
                } else {
                    SharedPreferencesUtils.put("login_username", "");
                    AppApplication.setUserId(response.getUid());
                    SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                    if (response.getRoles() == null || response.getRoles().size() == 0) {
                        appUid = response.getUid();
                        //App信息取微博Uid
                        usersAPI = new UsersAPI(activity, AppApplication.getContext().getString(R.string.weibo_key),
                                token);
                        // The Weibo uid arrives as text and must be numeric for Long.parseLong,
                        // which otherwise throws NumberFormatException.
                        long uid = Long.parseLong(token.getUid());
                        usersAPI.show(uid, listener);
                    }
                    // Lazily created with mode 2 for guests and 0 otherwise, then reused;
                    // parserResponse runs right away while the profile request above is still
                    // pending.
                    if (loginUtils == null) {
                        loginUtils = new LoginUtil(activity, activity.isGuest ? 2 : 0);
                    }
                    loginUtils.parserResponse(response, -1);
                }

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                AppApplication.setAccessToken(null);
                // The failure toast shows only while a connection is reported; the token is
                // cleared in every case.
                if (NetworkReceiver.isNetConnected()) {
                    BaseUtils.showToast(AppApplication.getContext(), "登录失败");
                }
            }
        });
        activity.executeRequest(request);
    }

    public void onDestroy() {
        if (loginUtils != null) {
            loginUtils.onDestroy();
        }
    }

    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            // A missing or invalid token ends the flow silently; a valid one is persisted before
            // the server check.
            if (token != null && token.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), token);
                checkUserExist(token);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_canceled,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
