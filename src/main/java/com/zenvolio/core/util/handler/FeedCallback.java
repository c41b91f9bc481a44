/*
 * Single-method listener; the only payload is the role id as a long.
 */
package com.zenvolio.core.util.handler;

/**
 * 某角色有新的动态提醒
 */
public interface FeedCallback {
    void call(long roleId);
}
