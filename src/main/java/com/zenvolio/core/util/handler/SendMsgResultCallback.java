/*
 * Result listener that receives a JSONObject and a MetallicaMessage.Message in one call.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

import org.json.JSONObject;

/**
 * 消息发送结果
 */
public interface SendMsgResultCallback {
    void onResult(JSONObject msgObjJson, MetallicaMessage.Message msg);
}
