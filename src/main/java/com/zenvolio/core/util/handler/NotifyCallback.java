/*
 * Single-method listener; implementers receive only the long role id.
 */
package com.zenvolio.core.util.handler;

/**
 * 某角色有新的通知
 */
public interface NotifyCallback {
    void notify(long roleId);
}
