/*
 * Treats null and whitespace-only strings as empty, because the value is trimmed before comparing.
 */
package com.zenvolio.core.network.websocket.utils;

public class StringUtils {
    /**
     * 验证String是否为空
     * @param str 待验证的String类型数据
     * @return true-为空; false-不为空
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str.trim());
    }
}
