/*
 * Reports the active network from the application's ConnectivityManager and sorts it into one of
 * the TYPE_ constants. Every method re-reads the active NetworkInfo, so each result reflects the
 * moment of the call. isConnectedFast builds on getConnectType, which maps mobile subtypes to a
 * generation.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenvolio.core.BaseApplication;

/**
 * 当前网络类型
 */
public class Connectivity {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is unavailable or there is no active network, and every
        // caller treats both cases as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * WiFi 或 3G 以上视为快速
     */
    public static boolean isConnectedFast() {
        int type = getConnectType();
        // 2G and TYPE_NONE both count as slow.
        return type == TYPE_WIFI || type == TYPE_3G || type == TYPE_4G;
    }

    /**
     * @return 0 无网络, 1 WIFI, 2 2G, 3 3G, 4 4G
     */
    public static int getConnectType() {
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected()) return TYPE_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI;
        // A connected network that is neither WiFi nor mobile, such as Ethernet, reports
        // TYPE_NONE, so isConnected can be true while getConnectType returns 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return TYPE_NONE;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            // Every mobile subtype not listed, including unknown or newer ones, is reported as 3G.
            default:
                return TYPE_3G;
        }
    }
}
