/*
 * Records one upload task for a live room: a nullable key, uid, rid and iid values, a file type
 * code, an index, the room number, a file path, and both the duration and length of this file
 * alongside running totals for the video. The totals are plain fields; nothing here adds duration
 * or fileLength into them, so they hold whatever the caller last set.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LIVE_UPLOAD_TASK".
 */
public class LiveUploadTask {

    private Long id;
    private long uid;
    private long rid;
    private long iid;
    private int fileType;
    /**
     * Plain int position with no bounds or uniqueness check in this class.
     */
    private int index;
    private String roomNo;
    /**
     * Stored as given; the class does not check that the path exists or open the file.
     */
    private String filePath;
    private int duration;
    /**
     * An int while the length totals are long, so it tops out at Integer.MAX_VALUE; this class
     * never adds duration into it.
     */
    private int currentTotalVideoDuration;
    private long fileLength;
    private long currentTotalVideoFileLength;

    public LiveUploadTask() {
    }

    public LiveUploadTask(Long id) {
        this.id = id;
    }

    /**
     * Twelve positional arguments: duration and currentTotalVideoDuration are adjacent ints and
     * fileLength and currentTotalVideoFileLength adjacent longs, so swapping a per-file value with
     * its total still compiles.
     */
    public LiveUploadTask(Long id, long uid, long rid, long iid, int fileType, int index, String roomNo, String filePath, int duration, int currentTotalVideoDuration, long fileLength, long currentTotalVideoFileLength) {
        this.id = id;
        this.uid = uid;
        this.rid = rid;
        this.iid = iid;
        this.fileType = fileType;
        this.index = index;
        this.roomNo = roomNo;
        this.filePath = filePath;
        this.duration = duration;
        this.currentTotalVideoDuration = currentTotalVideoDuration;
        this.fileLength = fileLength;
        this.currentTotalVideoFileLength = currentTotalVideoFileLength;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentTotalVideoDuration() {
        return currentTotalVideoDuration;
    }

    public void setCurrentTotalVideoDuration(int currentTotalVideoDuration) {
        this.currentTotalVideoDuration = currentTotalVideoDuration;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getCurrentTotalVideoFileLength() {
        return currentTotalVideoFileLength;
    }

    public void setCurrentTotalVideoFileLength(long currentTotalVideoFileLength) {
        this.currentTotalVideoFileLength = currentTotalVideoFileLength;
    }

}
