/*
 * Callback that receives socket errors and failed-handshake exceptions from the chat client.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnErrorHandler {

    void onError(Exception ex);
}
