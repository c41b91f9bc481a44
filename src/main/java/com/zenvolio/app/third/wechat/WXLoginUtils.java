/*
 * Carries a WeChat sign-in from an authorization code to an app account. loginCallBack builds the
 * token request, getWXToken reads openid, unionid and access_token from the reply, and
 * checkUserExist registers or looks up the account on the app server. When the server reports no
 * roles, getWxUserInfo fetches the WeChat profile, opens PhoneLoginOrBindPhoneActivity with it and
 * finishes the current screen. Each failure step dismisses the activity's progress indicator. The
 * constructor publishes the newest instance through a static field that onDestroy clears, so
 * onDestroy must run when the hosting activity goes away.
 */
package com.zenvolio.app.third.wechat;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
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
import com.zenvolio.core.openapi.wechat.WXLoginCallBackListener;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginUtils implements WXLoginCallBackListener {
    /**
     * Holds the most recently constructed instance; a later constructor replaces it and onDestroy
     * sets it to null, so getLinstener returns null after teardown.
     */
    private static WXLoginCallBackListener linstener;
    private SuperActivity activity;
    private LoginUtil loginUtils;

    public static WXLoginCallBackListener getLinstener() {
        return linstener;
    }

    public WXLoginUtils(SuperActivity activity) {
        this.activity = activity;
        linstener = this;
    }

    public void getWXToken(String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A JSON parse failure and a reply without openid end the same way, with progress
                // dismissed and an authorization-failed toast; access_token and unionid may be
                // empty strings because optString returns empty for missing keys.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String access_token = jsonObject.optString("access_token");
                    final String openid = jsonObject.optString("openid");
                    String unionid = jsonObject.optString("unionid");

                    if (!TextUtils.isEmpty(openid)) {
                        checkUserExist(openid, unionid, access_token);
                    } else {
                        activity.dismissProgress();
                        BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.dismissProgress();
                    BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.dismissProgress();
                BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
            }
        });
        // Sent as a GET on the shared Volley queue; Volley delivers the listeners on the main
        // thread, which is why they touch the activity directly.
        RequestManager.getRequestQueue().add(stringRequest);
    }

    public void getWxUserInfo(final String openid, final String accessToken, final long appUid) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openid);
        // CustomRequest makes the profile JSON decode as UTF-8 whatever the response headers say,
        // so the nickname keeps its characters.
        CustomRequest customRequest = new CustomRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    User user = new User();
                    user.name = jsonObject.optString("nickname");
                    user.id = openid;
                    user.avatar_large = jsonObject.optString("headimgurl");
                    user.avatar_hd = jsonObject.optString("headimgurl");
                    int sex = jsonObject.optInt("sex");
                    // Only sex 1 maps to "m"; every other value, including 0 when the key is
                    // absent, becomes "f".
                    if (sex == 1)
                        user.gender = "m";
                    else
                        user.gender = "f";
                    // Company builds pass their interest id and others pass 0; both pass the
                    // server uid and the WeChat openid as the user id.
                    if (BaseUtils.isCompanyVersion(activity)) {
                        PhoneLoginOrBindPhoneActivity.start(activity, BaseUtils.getCompanyInterestId(activity),
                                appUid, user.id, user);
                    }else{
                        PhoneLoginOrBindPhoneActivity.start(activity, 0,appUid,user.id,user);
                    }
                    // For a guest, the other activities in the stack are removed before this
                    // screen finishes.
                    if (activity.isGuest) {
                        activity.removeAllActivitiesExceptTopOne();
                    }
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.dismissProgress();
                    Toast.makeText(activity.getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity.getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG).show();
                activity.dismissProgress();
            }
        });
        RequestManager.getRequestQueue().add(customRequest);
    }

    public void checkUserExist(final String openid, String unionid, final String
            accessToken) {
        ApiParam param = new ApiParam("");
        param.setUrl(Url.REGISTER_V2_CREATE_WX_USER_URL);
        param.setResponseClazz(RegisterV2CreateUserOfThreeResponse.class);
        // The password is the openid, the marker &FINGER& and a random six-digit number,
        // AES-encrypted. Since r lies in [0,1), (9r+1)*100000 lies in [100000, 1000000), so r =
        // 0.5 gives 550000 and the text openid&FINGER&550000. If encryption throws, the request is
        // still sent without a password parameter.
        try {
            SecureRandom random = new SecureRandom();
            double r = random.nextDouble();
            int pwd = (int) ((9 * r + 1) * 100000);
            String origin = openid + "&FINGER&" + pwd;
            String encrypt = CommonAesUtils.encrypt(origin, "YOUR_AES_KEY");
            param.putParam("password", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo(3));
        param.putParam("loginName", openid);
        param.putParam("unionId", unionid);
        param.putParam("registImei", new UuidUtils(activity).getDeviceUuid().toString());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserOfThreeResponse>(
                activity, false) {
            @Override
            public void onResponse(RegisterV2CreateUserOfThreeResponse response) {
                super.onResponse(response);
                // No last-used role together with uid 0 counts as unusable data and returns before
                // isSuccess is consulted, clearing the stored access token.
                if (response.getLastUsedRole() == null && response.getUid() == 0) {
                    activity.dismissProgress();
                    BaseApplication.setAccessToken(null);
                    BaseUtils.showToast(activity, "服务器返回数据失败");
                    return;
                }
                if (!response.isSuccess()) {
                    activity.dismissProgress();
                    BaseApplication.setAccessToken(null);
                    BaseUtils.showToast(BaseApplication.getContext(), "登录失败");
                } else {
                    // On success the remembered username is blanked, the user id is stored and the
                    // returned login name is saved under account_bind_phone.
                    SharedPreferencesUtils.put("login_username", "");
                    AppApplication.setUserId(response.getUid());
                    SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                    // With no roles, the WeChat profile is fetched with the server uid. That
                    // request is asynchronous, so parserResponse below runs before the profile
                    // screen opens.
                    if (response.getRoles() == null || response.getRoles().size() == 0) {
                        long appUid = response.getUid();
                        getWxUserInfo(openid, accessToken, appUid);
                    }
                    // Created once with mode 2 for guests and 0 otherwise, then reused for later
                    // responses; onDestroy releases it.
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
                BaseApplication.setAccessToken(null);
                // The failure toast shows only while a connection is reported; the access token is
                // cleared either way.
                if (NetworkReceiver.isNetConnected()) {
                    BaseUtils.showToast(BaseApplication.getContext(), "登录失败");
                }
            }
        });
        activity.executeRequest(request);
    }

    @Override
    public void loginCallBack(String code) {
        if (!TextUtils.isEmpty(code)) {
            // Exchanges the code for a token using the app id and secret from string resources; an
            // empty code only dismisses the progress indicator.
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid" +
                            "=%s&secret=%s&code=%s&grant_type=authorization_code",
                    activity.getString(R.string.weixin_key), activity.getString(R.string.weixin_secret),
                    code);
            getWXToken(url);
        } else {
            activity.dismissProgress();
        }
    }

    /**
     * Decodes the body as UTF-8 instead of the header charset. Java always supports UTF-8, so the
     * catch branch does not occur in practice, and caching still follows the response headers.
     */
    class CustomRequest extends StringRequest {
        public CustomRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
            String parsed = null;
            try {
                parsed = new String(networkResponse.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
        }
    }

    public void onDestroy() {
        // Clears the static reference so the callback no longer reaches this instance or its
        // activity.
        linstener = null;
        if (loginUtils != null) {
            loginUtils.onDestroy();
        }
    }
}
