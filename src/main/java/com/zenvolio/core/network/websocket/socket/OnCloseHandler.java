/*
 * Callback for a closed chat socket, given the close code, the reason and whether the remote side
 * closed it.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnCloseHandler {

    void onClose(int code, String reason, boolean remote);
}
