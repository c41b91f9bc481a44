/*
 * Callback interface that receives one decoded chat message through connected.
 */
package com.zenvolio.core.network.websocket.socket;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

public interface OnConnectedHandler {

    void connected(MetallicaMessage.Message message);
}
