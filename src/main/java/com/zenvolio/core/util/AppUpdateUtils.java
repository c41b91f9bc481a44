/*
 * Enqueues an APK download in the system DownloadManager through a shared, lazily created
 * instance, titled with the app name and shown in notifications until it completes.
 */
package com.zenvolio.core.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.FileSaveDir;

/**
 * 新版本安装包的下载（系统下载管理器，在通知栏显示进度）
 */
public class AppUpdateUtils {
    private static AppUpdateUtils sInstance;

    public static synchronized AppUpdateUtils getsInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateUtils();
        }
        return sInstance;
    }

    /**
     * @return 下载任务id，无法下载时为 -1
     */
    public long download(String url) {
        Context context = BaseApplication.getContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns -1 without enqueueing when the service is unavailable or url is null.
        if (manager == null || url == null) return -1;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the url's last path segment inside the public directory
        // FileSaveDir.APK_SAVE_PATH; for example, a url ending in /files/app.apk saves as app.apk.
        request.setDestinationInExternalPublicDir(FileSaveDir.APK_SAVE_PATH,
                Uri.parse(url).getLastPathSegment());
        // The returned id identifies this download in later DownloadManager queries.
        return manager.enqueue(request);
    }
}
