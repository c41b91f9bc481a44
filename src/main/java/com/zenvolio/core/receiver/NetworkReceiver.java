/*
 * Keeps one connectivity broadcast receiver registered while at least one listener exists, and
 * forwards each change to every listener. register adds a listener and registers the receiver on
 * first use; unregister removes the listener and unregisters the receiver once the list is empty.
 * Both methods, and the copy taken in onReceive, lock on the class, so the list never changes
 * while it is being read.
 */
package com.zenvolio.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.NetworkStatusListener;
import com.zenvolio.core.util.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接变化的广播接收者，把变化通知给注册的监听者
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final List<NetworkStatusListener> listeners = new ArrayList<>();
    private static NetworkReceiver receiver;

    public static boolean isNetConnected() {
        return Connectivity.isConnected();
    }

    public static synchronized void register(NetworkStatusListener listener) {
        // A listener already present is not added twice, so repeated register calls need only one
        // unregister.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            receiver = new NetworkReceiver();
            BaseApplication.getContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(NetworkStatusListener listener) {
        listeners.remove(listener);
        // The receiver is unregistered only when the last listener leaves, and a later register
        // creates a new one.
        if (listeners.isEmpty() && receiver != null) {
            BaseApplication.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        boolean connected = Connectivity.isConnected();
        int type = Connectivity.getConnectType();
        List<NetworkStatusListener> copy;
        synchronized (NetworkReceiver.class) {
            // Listeners are called on a copy outside the lock, so a listener may register or
            // unregister from its own callback without a concurrent-modification error.
            copy = new ArrayList<>(listeners);
        }
        for (NetworkStatusListener listener : copy) {
            listener.onNetworkStatusChanged(connected, type);
        }
    }
}
