/*
 * Holds one eagerly created instance whose init makes sure the aliyun_svideo folder exists under
 * the app's private files directory.
 */
package com.ali.aliyunshortvideo.downloader;

import android.content.Context;

import java.io.File;

/**
 * Keeps the folder where the short-video editor's downloaded effects (filters, music) are stored.
 */
public class DownloaderManager {

    private static final DownloaderManager INSTANCE = new DownloaderManager();

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // mkdirs returns false and changes nothing when the folder already exists, so init may be
        // called more than once.
        new File(context.getFilesDir(), "aliyun_svideo").mkdirs();
    }
}
