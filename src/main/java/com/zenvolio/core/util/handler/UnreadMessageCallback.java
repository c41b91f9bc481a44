/*
 * Single-method listener; the new total arrives as an int count.
 */
package com.zenvolio.core.util.handler;

/**
 * 未读消息总数变化
 */
public interface UnreadMessageCallback {
    void refresh(int count);
}
