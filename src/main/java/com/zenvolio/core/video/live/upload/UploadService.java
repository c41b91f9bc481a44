/*
 * Android service that owns one UploadQueuedThread: onCreate resets the static flags and starts
 * the thread, onBind returns a binder through which clients reach getUploadThread, and onDestroy
 * detaches all upload callbacks before releasing the thread. The static uploading flag is read and
 * written under the class monitor, the same one the thread holds while deciding to stop.
 */
package com.zenvolio.core.video.live.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenvolio.core.util.LogUtils;

public class UploadService extends Service {

    private static boolean uploading;
    public static boolean destroyed;

    private UploadQueuedThread uploadThread;

    public UploadQueuedThread getUploadThread() {
        return uploadThread;
    }

    public static boolean isUploading() {
        synchronized (UploadService.class) {
            return uploading;
        }
    }

    public static void setUploading(boolean isUploading) {
        synchronized (UploadService.class) {
            uploading = isUploading;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("UploadService", "onBind");
        return new ServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e("UploadService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("UploadService", "onCreate");
        // A new service starts idle; the flag becomes true on the first queued task.
        uploading = false;
        destroyed = false;
        uploadThread = new UploadQueuedThread(this);
        uploadThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("UploadService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("UploadService", "onDestroy");
        uploading = false;
        destroyed = true;
        if (uploadThread != null) {
            // Callbacks are detached first, so an upload that release then cancels reports to no
            // receiver.
            uploadThread.removeAllTaskUploadCallBack();
            uploadThread.release();
        }
    }

    public class ServiceBinder extends Binder {

        public UploadService getService() {
            return UploadService.this;
        }
    }
}
