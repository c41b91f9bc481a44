/*
 * Callback invoked with no arguments when the server sends a kick package.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnKickHandler {

    void onKick();
}
