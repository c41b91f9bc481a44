/*
 * Builds a third-party profile from a users/show style JSON object, falling back to alternate
 * field names so other sources can fill it too.
 */
package com.zenvolio.core.openapi.weibo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 第三方帐号的用户资料（微博 users/show 的结果；微信登录也填入同样的字段）。gender: m 男, f 女
 */
public class User implements Serializable {
    public String id;
    public String name;
    public String gender;
    public String avatar_large;
    public String avatar_hd;

    /**
     * @return 解析失败时为 null
     */
    public static User parse(String json) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            // idstr is preferred over id and screen_name over name, and missing fields become
            // empty strings; for example, {"id":5,"name":"a"} gives id "5" and name "a".
            user.id = object.optString("idstr", object.optString("id", ""));
            user.name = object.optString("screen_name", object.optString("name", ""));
            user.gender = object.optString("gender", "");
            user.avatar_large = object.optString("avatar_large", "");
            user.avatar_hd = object.optString("avatar_hd", "");
            // A profile with no id counts as a parse failure and returns null.
            return TextUtils.isEmpty(user.id) ? null : user;
        } catch (JSONException e) {
            return null;
        }
    }
}
