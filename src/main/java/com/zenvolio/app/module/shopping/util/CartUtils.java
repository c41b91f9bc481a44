/*
 * Keeps a cart item count per bound id in shared preferences and announces every change with a
 * local broadcast so listening screens can refresh. A missing count reads as 0. It also answers
 * whether the current user's role for an id is a seller role.
 */
package com.zenvolio.app.module.shopping.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * 购物车相关
 *
 */
public class CartUtils {

    public static void sendBroadCast(){
        // Receivers must register through LocalBroadcastManager for this action string, because
        // the broadcast is local to the app.
        Intent intent = new Intent("action_shopping_cart_number_update");
        LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
    }

    private static String getCarKey(long bindIid){
        // Each id gets its own counter; for example, id 42 is stored under "cart_goods_number_42".
        return "cart_goods_number_" + bindIid;
    }

    public static void addShoppingCartNumber(long bindIid){
        // The count is read and then written back, so a stored 2 becomes 3. A missing key starts
        // from 0, so the first add stores 1.
        int currentNumber = SharedPreferencesUtils.getInt(getCarKey(bindIid), 0);
        SharedPreferencesUtils.put(getCarKey(bindIid),currentNumber+1);
        sendBroadCast();
    }

    public static void clearShoppingCartNumber(long bindIid){
        SharedPreferencesUtils.put(getCarKey(bindIid),0);
        sendBroadCast();
    }

    public static int getShoppingCartNumber(long bindIid){
        return SharedPreferencesUtils.getInt(getCarKey(bindIid), 0);
    }

    public static boolean isSeller(long iid){
        return isSeller(AppApplication.getCurrentUserRole(iid));
    }

    public static boolean isSeller(UserRole role){
        return BaseUtils.getRoleAuth(role, 0);
    }
}
