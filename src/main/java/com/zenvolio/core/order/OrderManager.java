/*
 * Static registry that holds one activity class for order confirmation, set by the app and read by
 * other code; it is null until set.
 */
package com.zenvolio.core.order;

import android.app.Activity;

/**
 * 应用注册的订单确认界面
 */
public class OrderManager {

    private static Class<? extends Activity> clazz;

    public static void setOrderConfirmActivity(Class<? extends Activity> orderConfirmActivity) {
        clazz = orderConfirmActivity;
    }

    public static Class<? extends Activity> getClazz() {
        return clazz;
    }
}
