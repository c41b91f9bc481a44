/*
 * Completes a WeChat login. An authorization code arrives through loginCallBack and is exchanged
 * for an access token by a Volley GET, and the openid and unionid from the JSON reply are sent as
 * a local broadcast. When constructed, the instance registers itself in a static listener so other
 * code can reach it through getListener(), and onDestroy() clears that reference. Every outcome
 * dismisses the owning activity's progress indicator, and every failure also shows a toast.
 */
package com.zenvolio.core.openapi.wechat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取微信用户信息
 */
public class WeixinGetCodeUtils implements WXLoginCallBackListener {

    private SuperActivity activity;
    /**
     * Holds only the most recently constructed instance; calling onDestroy on any instance clears
     * it.
     */
    private static WXLoginCallBackListener listener;

    public static WXLoginCallBackListener getListener() {
        return listener;
    }

    public WeixinGetCodeUtils(SuperActivity activity) {
        this.activity = activity;
        listener = this;
    }

    public void getWXToken(String url) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    json.optString("access_token");
                    String openid = json.optString("openid");
                    String unionId = json.optString("unionid");
                    // The broadcast is sent only when both openid and unionid are non-empty;
                    // optString returns "" for missing keys, so a missing field counts as a
                    // failure.
                    if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(unionId)) {
                        activity.dismissProgress();
                        Intent intent = new Intent();
                        // Receivers registered with LocalBroadcastManager for this action read the
                        // ids from the arg_wx_openId and arg_wx_unionId extras.
                        intent.setAction("com.zenvolio.app_action_wx_info");
                        intent.putExtra("arg_wx_openId", openid);
                        intent.putExtra("arg_wx_unionId", unionId);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        activity.dismissProgress();
                        BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled the same way as a missing id.
                    e.printStackTrace();
                    activity.dismissProgress();
                    BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissProgress();
                BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
            }
        });
        RequestManager.getRequestQueue().add(request);
    }

    @Override
    public void loginCallBack(String code) {
        if (!TextUtils.isEmpty(code)) {
            // The code is exchanged at the OAuth token endpoint using the weixin_key and
            // weixin_secret string resources; an empty code only hides the progress indicator.
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    activity.getString(R.string.weixin_key), activity.getString(R.string.weixin_secret), code);
            getWXToken(url);
        } else {
            activity.dismissProgress();
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
