/*
 * Listener receiving an int message type alongside a LocalMessageObj in one call.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.database.bean.LocalMessageObj;

/**
 * 聊天室中的系统消息（如成员加入）
 */
public interface SysMessageCallback {
    void handMessage(int messageType, LocalMessageObj localMessageObj);
}
