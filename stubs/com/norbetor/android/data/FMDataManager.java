// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the SDK's cache folders and downloads. The map and
// theme files come from the SDK maker's server, which is not rebuilt: a download reports failure.
package com.norbetor.android.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbetor.android.FMMapSDK;

import java.io.File;

public class FMDataManager {

    public static String getFMThemeResourceDirectory() {
        return FMMapSDK.getCacheDirectory() + "theme" + File.separator;
    }

    public static String getFMMapResourceDirectory() {
        return FMMapSDK.getCacheDirectory() + "map" + File.separator;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public void cancelDownloadTask(String id) {
    }

    public void cancelAllDownloadTask() {
    }
}
