/*
 * A single yes-or-no check keyed by channel id, answered synchronously by implementers.
 */
package com.zenvolio.core.util.handler;

public interface CurrentCidCheckCallback {
    /**
     * @return true 该会话正在前台显示
     */
    boolean isCurrentChannel(String channelId);
}
