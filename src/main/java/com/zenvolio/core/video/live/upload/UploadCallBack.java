/*
 * Receives the results of an object-storage upload and relays them to the upload queue thread,
 * matching each event to the task at the head of that queue. On success it records the URL,
 * notifies the queue, removes the local file for one file type and then calls the success hooks.
 * On failure it logs the error details and hands the failure to the queue. The four empty public
 * hooks are for subclasses to override, and each event calls both the short overload and the
 * room-aware overload.
 */
package com.zenvolio.core.video.live.upload;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import java.io.File;

public class UploadCallBack extends OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> {

    /**
     * This may be null; every callback then does nothing beyond logging.
     */
    private UploadQueuedThread queuedThread;

    public UploadCallBack(UploadQueuedThread queuedThread) {
        this.queuedThread = queuedThread;
    }

    private void handleUploadFailure() {
        LogUtils.e("UploadCallBack", "handleUploadFailure");
        if (queuedThread != null) {
            queuedThread.handleUploadFailure();
        }
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result,
                          String contentType, String url) {
        LogUtils.e("UploadCallBack", "uploadFile onSuccess, path="+request.getUploadFilePath()+" url="+url);
        if (queuedThread != null) {

            // The head task is taken to be the one just uploaded; if there is none, no hooks run.
            UploadTask uploadTask = queuedThread.getFirstTask();
            if (uploadTask != null) {
                uploadTask.setSuccessUrl(url);
                // Room, index, path and type are copied into locals before handleUploadSuccessful
                // runs. The deletion and the hooks therefore use this task's values whatever that
                // call does to the queue.
                final String roomNo = uploadTask.getRoomNo();
                final int index = uploadTask.getIndex();
                final String filePath = uploadTask.getFilePath();
                int fileType = uploadTask.getFileType();
                queuedThread.handleUploadSuccessful();
                // Files of type 3 are deleted locally once uploaded
                if (fileType == 3) {
                    // Deletion runs in an AsyncTask's doInBackground, which keeps file I/O off the
                    // callback's thread.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... objects) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            return null;
                        }
                    });
                }

                // Both overloads are called every time, so a subclass can override whichever
                // signature it needs.
                onReallySuccess(contentType, url);
                onReallySuccess(contentType, url, roomNo, index);
            }
        }
    }

    @Override
    public void onFailure(boolean clientExcepton, PutObjectRequest request, ClientException e, ServiceException e1) {
        if (e != null) {
            LogUtils.e("UploadCallBack", "uploadFile onFailure, clientException="+e.getMessage());
        }
        if (e1 != null) {
            LogUtils.e("UploadCallBack", "uploadFile onFailure, ErrorCode="+e1.getErrorCode()
                    + " RequestId="+e1.getRequestId()+" HostId="+e1.getHostId()+
                    " RawMessage="+e1.getRawMessage());
        }
        handleUploadFailure();
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        if (queuedThread != null) {
            UploadTask uploadTask = queuedThread.getFirstTask();
            if (uploadTask != null) {
                String roomNo = uploadTask.getRoomNo();
                int index = uploadTask.getIndex();

                // Progress is reported against the head task's room and index, with currentSize
                // and totalSize passed through unchanged.
                onProgress(currentSize, totalSize, index);
                onProgress(currentSize, totalSize, roomNo, index);
            }
        }
    }

    public void onReallySuccess(String contentType, String url) {

    }

    public void onReallySuccess(String contentType, String url, String roomNo, int index) {

    }

    public void onProgress(long currentSize, long totalSize, int index) {

    }

    public void onProgress(long currentSize, long totalSize, String roomNo, int index) {

    }
}
