/*
 * Callback given the parsed handshake reply after the handshake succeeds.
 */
package com.zenvolio.core.network.websocket.socket;

import org.json.JSONObject;

public interface OnHandshakeSuccessHandler {

    void onSuccess(JSONObject resp);
}
