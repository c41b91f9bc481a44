/*
 * Callback told when connectivity changes, with the connected flag and an int network type code.
 */
package com.zenvolio.core.network;

public interface NetworkStatusListener {

    void onNetworkStatusChanged(boolean isConnected, int networkType);
}
