/*
 * One row item that pairs a LiveRoom, fixed at construction, with an upload progress and a
 * remaining file size. The caller updates both values as the upload advances, and nothing here
 * computes either one.
 */
package com.zenvolio.core.video.live;

import com.zenvolio.core.database.bean.LiveRoom;

/**
 * One row of LiveUploadActivity: a stored room with its upload progress (per mille) and the
 * size still to upload in MB.
 */
public class LiveUploadItem {
    private LiveRoom liveRoom;
    private int progress;
    private float fileLength;

    public LiveUploadItem(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public float getFileLength() {
        return fileLength;
    }

    public void setFileLength(float fileLength) {
        this.fileLength = fileLength;
    }
}
