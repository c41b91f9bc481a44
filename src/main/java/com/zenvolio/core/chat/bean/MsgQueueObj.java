/*
 * Equality and hashing use only tempId, so two entries with the same tempId but different JSON
 * count as the same message in any set or map.
 */
package com.zenvolio.core.chat.bean;

import org.json.JSONObject;

/**
 * 发送队列中的一条消息: 要发送的 JSON 与它的 tempID
 */
public class MsgQueueObj {
    private JSONObject msgObj;
    private long tempId;

    public JSONObject getMsgObj() {
        return msgObj;
    }

    public void setMsgObj(JSONObject msgObj) {
        this.msgObj = msgObj;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MsgQueueObj && ((MsgQueueObj) o).tempId == tempId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit tempId into 32 bits by XOR of its high and low halves; for example
        // tempId 1L<<32 hashes to 1.
        return (int) (tempId ^ (tempId >>> 32));
    }
}
