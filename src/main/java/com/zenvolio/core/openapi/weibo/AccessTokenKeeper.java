/*
 * Persists a Weibo OAuth token's uid, access token, refresh token and expiry time in a private
 * shared-preferences file named weibo_access_token.
 */
package com.zenvolio.core.openapi.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权信息
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and leaves any earlier saved values in place.
        if (context == null || token == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // apply writes to disk asynchronously, so the method returns before the values are stored.
        editor.apply();
    }
}
