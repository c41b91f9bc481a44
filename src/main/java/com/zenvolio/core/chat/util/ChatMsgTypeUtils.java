/*
 * Of the type codes, only 1 to 12 and 14 count as known.
 */
package com.zenvolio.core.chat.util;

public class ChatMsgTypeUtils {

    /**
     * 判断是否是未知的聊天记录类型
     */
    public static boolean isUnknownChatType(int type) {
        return type < 1 || type > 14 || type == 13;
    }
}
