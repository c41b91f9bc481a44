/*
 * Single-method listener; the only payload is the role id as a long.
 */
package com.zenvolio.core.util.handler;

/**
 * 某角色的会话列表有变化
 */
public interface MessageListCallback {
    void call(long roleId);
}
