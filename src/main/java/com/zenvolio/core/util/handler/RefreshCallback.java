/*
 * Process-wide registry of listeners for message, conversation, channel-removal and draft updates.
 * Callers register with addListener, and senders notify by iterating the live list from
 * getListeners.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.bean.MessageConversation;

import java.util.ArrayList;
import java.util.List;

public class RefreshCallback {

    private static RefreshCallback sHandler;

    public interface RefreshListener{
        void refresh(MessageObj message);
        void refreshConversation(MessageConversation conversation);
        void remove(String channelId);
        void refreshDraft(MessageConversation conversation, final String draft);
    }
    private List<RefreshListener> listeners = new ArrayList<>();
    private RefreshCallback(){}

    public static RefreshCallback getInstance(){
        if(sHandler==null){
            sHandler = new RefreshCallback();
        }
        return sHandler;
    }

    public void addListener(RefreshListener listener){
        // Duplicates are ignored, so a listener added twice is notified once and is removed by a
        // single call.
        if(listeners.contains(listener))return;
        listeners.add(listener);
    }

    public void removeListener(RefreshListener listener){
        if(listeners.contains(listener))listeners.remove(listener);
    }

    /**
     * Returns the internal list itself, so changes made through it alter the registration.
     */
    public List<RefreshListener> getListeners(){
        return listeners;
    }
}
