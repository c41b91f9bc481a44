/*
 * Keeps one process-wide list of listeners, with duplicates refused by register. postMsg calls
 * every listener in registration order on the thread that posts.
 */
package com.ali.aliyunshortvideo.editor.msg;

import java.util.ArrayList;

/**
 * Hands the editor's messages (such as the chosen beauty level) to whoever listens.
 */
public class Dispatcher {

    public interface Listener {

        void onMsg(Object msg);
    }

    private static final Dispatcher INSTANCE = new Dispatcher();
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unRegister(Listener listener) {
        listeners.remove(listener);
    }

    public void postMsg(Object msg) {
        ArrayList<Listener> copy;
        synchronized (this) {
            // The snapshot is taken under the lock, so onMsg may register or unregister listeners
            // without a ConcurrentModificationException, and the callbacks run outside the lock.
            copy = new ArrayList<Listener>(listeners);
        }
        for (Listener l : copy) l.onMsg(msg);
    }
}
