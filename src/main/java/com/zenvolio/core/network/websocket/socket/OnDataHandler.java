/*
 * Callback that receives a decoded chat message, used both for request replies and for route
 * pushes.
 */
package com.zenvolio.core.network.websocket.socket;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

public interface OnDataHandler {

    void onData(MetallicaMessage.Message message);
}
