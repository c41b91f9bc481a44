/*
 * Drives QQ sign-in in three asynchronous steps, each started from the previous callback. LoginQQ
 * runs the QQ authorisation, then checkUserExist posts the openid to the app's register endpoint.
 * When the account has no roles, getQQUserInfo fetches the QQ profile and opens the phone binding
 * screen with it. The activity passed to LoginQQ is kept in a field and used by every later step,
 * so LoginQQ must run first. onDestroy releases the activity and cancels the tagged profile
 * request. The progress shown at the start is dismissed here only on failure or cancel paths.
 */
package com.zenvolio.app.third.qq;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserOfThreeResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * QQ sign-in: authorises with QQ, creates or finds the account of the QQ openid, and sends a new
 * user without roles to bind a phone with the QQ nickname and avatar.
 */
public class QQLoginUtils {

    /**
     * Set by LoginQQ, read by every later callback, cleared by onDestroy.
     */
    private SuperActivity activity;
    private Tencent tencent;
    /**
     * Created on the first accepted register response and reused afterwards; onDestroy forwards
     * cleanup to it.
     */
    private LoginUtil loginUtils;

    public void LoginQQ(SuperActivity activity) {
        this.activity = activity;
        // A new Tencent instance is made on each login, using the app key from resources and the
        // application context.
        tencent = Tencent.createInstance(activity.getString(R.string.qq_key), AppApplication.getContext());
        activity.showProgress();
        // Requests both the simple and the full user info scopes; the listener below receives
        // completion, error or cancel.
        tencent.login(activity, "get_simple_userinfo,get_user_info", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject obj = (JSONObject) o;
                String openId = tencent.getQQToken().getOpenId();
                // A non-zero ret or an empty openid from the token is treated as an error and
                // routed to onError with a null argument.
                if (obj.optInt("ret") != 0 || TextUtils.isEmpty(openId)) {
                    onError(null);
                    return;
                }
                // The access token is passed on because getQQUserInfo needs it later for the
                // profile call.
                checkUserExist(openId, obj.optString("access_token"));
            }

            @Override
            public void onError(UiError uiError) {
                // Ends the progress shown in LoginQQ and shows an authorisation failure toast;
                // because onComplete also routes here, uiError may be null.
                QQLoginUtils.this.activity.dismissProgress();
                BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
            }

            @Override
            public void onCancel() {
                // A user cancel only ends the progress, with no toast.
                QQLoginUtils.this.activity.dismissProgress();
            }
        });
    }

    /**
     * Registers or finds the account for this openid, sending the openid as loginName with an
     * encrypted password, device info and a device UUID.
     */
    private void checkUserExist(final String openId, final String accessToken) {
        ApiParam param = new ApiParam("");
        param.setUrl(Url.REGISTER_V2_CREATE_QQ_USER_URL);
        param.setResponseClazz(RegisterV2CreateUserOfThreeResponse.class);
        try {
            // nextDouble is in [0,1), so 9*r+1 lies in [1,10) and the product in [100000,1000000),
            // which always gives a six-digit number; for example, r=0.5 gives 5.5*100000 = 550000.
            int pwd = (int) ((9 * new SecureRandom().nextDouble() + 1) * 100000);
            // The password is the openid and that number joined by &FINGER&, then AES-encrypted.
            // If encryption throws, the trace is printed and the request is sent without a
            // password parameter.
            param.putParam("password", CommonAesUtils.encrypt(openId + "&FINGER&" + pwd, "YOUR_AES_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These three parameters are added outside the try, so they are sent even when encryption
        // failed.
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo(4));
        param.putParam("loginName", openId);
        param.putParam("registImei", new UuidUtils(activity).getDeviceUuid().toString());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserOfThreeResponse>(
                activity, false) {
            @Override
            public void onResponse(RegisterV2CreateUserOfThreeResponse response) {
                // Lets the base listener handle the response before the checks below.
                super.onResponse(response);
                // Failure means either an unsuccessful response, or a success with neither a
                // last-used role nor a non-zero uid. Both cases clear the access token and show a
                // login failure toast.
                if (!response.isSuccess() || (response.getLastUsedRole() == null && response.getUid() == 0)) {
                    activity.dismissProgress();
                    BaseApplication.setAccessToken(null);
                    BaseUtils.showToast(BaseApplication.getContext(), "登录失败");
                    return;
                }
                // Clears the stored login_username, then stores the uid and the returned loginName
                // under account_bind_phone before any screen changes.
                SharedPreferencesUtils.put("login_username", "");
                AppApplication.setUserId(response.getUid());
                SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                // An empty or missing role list starts the QQ profile fetch that leads to phone
                // binding; parserResponse below still runs in that case too, so both act on this
                // response.
                if (response.getRoles() == null || response.getRoles().size() == 0) {
                    getQQUserInfo(openId, accessToken, response.getUid());
                }
                if (loginUtils == null) {
                    // The mode argument depends on activity.isGuest: 2 for a guest activity,
                    // otherwise 0.
                    loginUtils = new LoginUtil(activity, activity.isGuest ? 2 : 0);
                }
                loginUtils.parserResponse(response, -1);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // After the base listener has handled the network error, the access token is
                // cleared, just as on a failed login.
                BaseApplication.setAccessToken(null);
            }
        });
        activity.executeRequest(request);
    }

    /**
     * Fetches the QQ profile with the token and openid and maps it into a User. It then opens
     * PhoneLoginOrBindPhoneActivity with the app uid and finishes the current activity.
     */
    private void getQQUserInfo(final String openId, String accessToken, final long appUid) {
        // The app key is sent as oauth_consumer_key next to the token and openid in the query
        // string.
        String url = String.format("https://graph.qq.com/user/get_user_info?access_token=%s&oauth_consumer_key=%s&openid=%s",
                accessToken, activity.getString(R.string.qq_key), openId);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    User user = new User();
                    user.id = openId;
                    user.name = jsonObject.optString("nickname");
                    // figureurl_qq_2 is used for both the large and the HD avatar.
                    user.avatar_large = jsonObject.optString("figureurl_qq_2");
                    user.avatar_hd = user.avatar_large;
                    // Only the exact value 男 maps to m; anything else, including a missing gender,
                    // maps to f.
                    user.gender = "男".equals(jsonObject.optString("gender")) ? "m" : "f";
                    // A company build passes its own interest id; other builds pass 0.
                    long iid = BaseUtils.isCompanyVersion(activity) ? BaseUtils.getCompanyInterestId(activity) : 0;
                    PhoneLoginOrBindPhoneActivity.start(activity, iid, appUid, user.id, user);
                    // For a guest, every activity except the top one is removed before this one
                    // finishes.
                    if (activity.isGuest) {
                        activity.removeAllActivitiesExceptTopOne();
                    }
                    activity.finish();
                } catch (JSONException e) {
                    // Malformed JSON and a failed request both end the progress and show the same
                    // profile failure toast.
                    activity.dismissProgress();
                    Toast.makeText(activity.getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.dismissProgress();
                Toast.makeText(activity.getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG).show();
            }
        });
        // Tagging the request with this instance lets onDestroy cancel it through cancelAll.
        request.setTag(this);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Call when the owning screen is destroyed. It hands cleanup to LoginUtil if one was created,
     * cancels requests tagged with this instance and releases the activity.
     */
    public void onDestroy() {
        if (loginUtils != null) {
            loginUtils.onDestroy();
        }
        RequestManager.getRequestQueue().cancelAll(this);
        activity = null;
    }
}
