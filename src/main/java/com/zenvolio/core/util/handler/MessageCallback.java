/*
 * Single-method listener; implementers receive a MessageObj and a role id together.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.chat.bean.MessageObj;

/**
 * 收到聊天消息（obj 为 null 表示需要整体刷新）
 */
public interface MessageCallback {
    void handMessage(MessageObj obj, long myRoleId);
}
