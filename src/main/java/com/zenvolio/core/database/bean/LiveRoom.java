/*
 * Describes one live room keyed by its room number string, with cover path, title, the uid, rid
 * and iid values, a creation time, a location name, longitude and latitude, a video size string
 * and two boolean flags. Values go in through the constructors or setters and come back unchanged;
 * nothing is derived, checked or converted.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LIVE_ROOM".
 */
public class LiveRoom {

    /**
     * The key; the one-argument constructor sets only this and leaves the numbers at zero, strings
     * null and both flags false.
     */
    private String roomNo;
    private String coverPath;
    private String title;
    private long uid;
    private long rid;
    private long iid;
    private long createTime;
    private String location;
    /**
     * Longitude is declared before latitude, and the full constructor takes them in that order, so
     * code that passes latitude first compiles and swaps the two.
     */
    private double longitude;
    private double latitude;
    /**
     * Held as a String; this class neither parses nor validates it.
     */
    private String videoSize;
    /**
     * Both flags default to false and are exposed through getOfflineMode and getRoomCreated rather
     * than is-prefixed accessors.
     */
    private boolean offlineMode;
    private boolean roomCreated;

    public LiveRoom() {
    }

    public LiveRoom(String roomNo) {
        this.roomNo = roomNo;
    }

    public LiveRoom(String roomNo, String coverPath, String title, long uid, long rid, long iid, long createTime, String location, double longitude, double latitude, String videoSize, boolean offlineMode, boolean roomCreated) {
        this.roomNo = roomNo;
        this.coverPath = coverPath;
        this.title = title;
        this.uid = uid;
        this.rid = rid;
        this.iid = iid;
        this.createTime = createTime;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.videoSize = videoSize;
        this.offlineMode = offlineMode;
        this.roomCreated = roomCreated;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public boolean getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean getRoomCreated() {
        return roomCreated;
    }

    public void setRoomCreated(boolean roomCreated) {
        this.roomCreated = roomCreated;
    }

}
