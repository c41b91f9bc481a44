/*
 * Queue entry for the upload thread: the stored LiveUploadTask fields plus state held only on this
 * subclass, namely the upload status, the callback, the running OSS task handle and the url the
 * upload produced.
 */
package com.zenvolio.core.video.live.upload;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.database.bean.LiveUploadTask;

public class UploadTask extends LiveUploadTask {

    /**
     * New and rebuilt tasks start as WAITING, so the upload thread starts them when they reach the
     * head of its queue.
     */
    private UploadQueuedThread.UploadStatus status = UploadQueuedThread.UploadStatus.WAITING;
    private UploadCallBack callBack;
    private OSSAsyncTask ossAsyncTask;
    /**
     * Sent by both server notices as the uploaded file's url, so it is expected to be set before
     * the task is marked UPLOADED.
     */
    private String successUrl;

    /**
     * create upload task
     * @param uid
     * @param rid
     * @param iid
     * @param fileType
     * @param index
     *        This value can be any, it won't take effect unless {@code fileType} equals 3 (index file)
     * @param roomNo
     * @param filePath
     * @param duration
     * @param currentTotalVideoDuration
     * @param fileLength
     * @param currentTotalVideoFileLength
     * @param callBack
     */
    public UploadTask(long uid, long rid, long iid, int fileType, int index, String roomNo, String filePath,
                      int duration, int currentTotalVideoDuration, long fileLength,
                      long currentTotalVideoFileLength, UploadCallBack callBack) {
        super();
        setUid(uid);
        setRid(rid);
        setIid(iid);
        setFileType(fileType);
        setRoomNo(roomNo);
        setFilePath(filePath);
        setDuration(duration);
        setCurrentTotalVideoDuration(currentTotalVideoDuration);
        setFileLength(fileLength);
        setCurrentTotalVideoFileLength(currentTotalVideoFileLength);
        this.callBack = callBack;
        // Only index files (type 3) keep the given index; every other type stores -1, so a cover
        // built with index 7 ends up with index -1.
        if (fileType == 3) {
            setIndex(index);
        } else {
            setIndex(-1);
        }
    }

    public UploadQueuedThread.UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadQueuedThread.UploadStatus status) {
        this.status = status;
    }

    public UploadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(UploadCallBack callBack) {
        this.callBack = callBack;
    }

    public OSSAsyncTask getOssAsyncTask() {
        return ossAsyncTask;
    }

    public void setOssAsyncTask(OSSAsyncTask ossAsyncTask) {
        this.ossAsyncTask = ossAsyncTask;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }
}
