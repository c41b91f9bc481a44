/*
 * Raises or lowers the pending-payment count by reading the stored value and then writing it back
 * through SharedPreferencesUtils under a single key. A missing key reads as 0.
 */
package com.zenvolio.app.module.shopping.util;

import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * 待付款订单计数: the local count of mall orders left unpaid, kept in SharedPreferences.
 */
public class OrderUtils {

    private static final String KEY_WAIT_PAY_COUNT = "order_wait_pay_count";

    public static void orderWaitPayCountAdd() {
        // For example, a stored 2 becomes 3, and a missing key becomes 1.
        int count = SharedPreferencesUtils.getInt(KEY_WAIT_PAY_COUNT, 0);
        SharedPreferencesUtils.put(KEY_WAIT_PAY_COUNT, count + 1);
    }

    /**
     * Never goes below 0.
     */
    public static void orderWaitPayCountDelete() {
        int count = SharedPreferencesUtils.getInt(KEY_WAIT_PAY_COUNT, 0);
        // For example, 1 becomes 0, and 0 stays 0.
        SharedPreferencesUtils.put(KEY_WAIT_PAY_COUNT, Math.max(count - 1, 0));
    }
}
