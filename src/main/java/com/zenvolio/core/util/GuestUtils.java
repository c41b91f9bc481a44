/*
 * Decides whether the current session is a guest from preferences written elsewhere.
 * login_username marks that any login has happened, and login_guest holds the cached guest
 * identity as JSON with a uid. checkLogin gates actions that need an account by calling the
 * application's logout with true for guests. The singleton instance separately holds the type and
 * data of the last H5 page a guest viewed.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenvolio.core.BaseApplication;

/**
 * 游客模式：未登录时使用服务器下发的游客身份（缓存在 login_guest）
 */
public class GuestUtils {

    private static GuestUtils instance;

    /** 游客最后浏览的H5页面，1 游记 2 约伴 3 活动 4 商品 */
    private int h5PageType;
    private Object h5PageData;

    public static synchronized GuestUtils getInstance() {
        if (instance == null) {
            instance = new GuestUtils();
        }
        return instance;
    }

    /**
     * 从未登录过，或当前用户就是缓存的游客身份
     */
    public static boolean isGuest() {
        if (SharedPreferencesUtils.getString("login_username", null) == null) {
            return true;
        }
        String guestJson = SharedPreferencesUtils.getString("login_guest", null);
        // A logged-in user with no cached guest identity is never a guest.
        if (TextUtils.isEmpty(guestJson)) {
            return false;
        }
        JsonObject guest = MyGsonUtils.fromJson(guestJson, JsonObject.class);
        Long userId = BaseApplication.getUserId_2();
        // Counts as a guest only when the cached uid equals the current user id. A missing uid or
        // a null user id counts as a real user.
        return guest != null && guest.has("uid") && userId != null && guest.get("uid").getAsLong() == userId;
    }

    /**
     * 游客时打开登录页
     * @return true 是游客，调用方应中止操作
     */
    public static boolean checkLogin(Context context) {
        if (!isGuest()) {
            return false;
        }
        ((BaseApplication) BaseApplication.getContext()).logout(context, true);
        return true;
    }

    public void addH5Page(int type, Object data) {
        h5PageType = type;
        h5PageData = data;
    }

    public void clear() {
        h5PageType = 0;
        h5PageData = null;
    }
}
