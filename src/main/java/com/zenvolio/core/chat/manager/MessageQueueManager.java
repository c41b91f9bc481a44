/*
 * Keeps one shared list of outgoing chat messages while they are handed to ChatUtils for sending.
 * sendMessage adds an object only if the list does not already contain it, by equals, and then
 * always attempts the send. Entries leave the list only through popByTempId or through changes
 * made to the live list that getAll returns.
 */
package com.zenvolio.core.chat.manager;

import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageQueueManager {
    private static MessageQueueManager instance;
    /*发送消息队列*/
    private List<MsgQueueObj> msgSendQueue = new ArrayList<>();
    private MessageQueueManager() {
    }

    public static MessageQueueManager getInstance() {
        // The lazy creation has no locking, so the single instance relies on callers reaching it
        // from one thread.
        if (instance == null) {
            instance = new MessageQueueManager();
        }
        return instance;
    }

    public boolean isTempIdInSendQueue(long tempId) {
        if (msgSendQueue != null) {
            for (MsgQueueObj item : msgSendQueue) {
                if (item.getTempId() == tempId) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<MsgQueueObj> getAll() {
        return msgSendQueue;
    }

    private void add(MsgQueueObj item) {
        if (msgSendQueue != null) {
            msgSendQueue.add(item);
        }
    }

    /**
     * Removes only the first entry whose temp id matches; an id that is not queued changes
     * nothing.
     */
    public void popByTempId(long key) {
        if (msgSendQueue != null) {
            MsgQueueObj data = null;
            for (MsgQueueObj item : msgSendQueue) {
                if (item.getTempId() == key) {
                    data = item;
                    break;
                }
            }
            if (data != null) {
                msgSendQueue.remove(data);
            }
        }
    }

    /**
     * A resend of an object that is already queued skips the add but still reaches
     * ChatUtils.sendMessage, so the list never holds two equal copies.
     */
    public void sendMessage(MsgQueueObj obj, OnDataHandler handler) {
        if (msgSendQueue != null && !msgSendQueue.contains(obj)) {
            add(obj);
        }
        ChatUtils.sendMessage(obj.getMsgObj(),handler);
    }


}
