/*
 * Stores one point of a recorded path: an optional key, two owner identifiers, a position index, a
 * creation time, latitude and longitude as doubles, an address, a stay duration and free text. The
 * class only holds values; it does not order points by index or check that the coordinates fall in
 * any range.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "DB_TRIP_PATH".
 */
public class DbTripPath {

    /**
     * Null until a key is assigned; the other numeric fields start at zero.
     */
    private Long id;
    private long rid;
    private long iid;
    /**
     * Plain int with no bounds check; whatever order points share is decided by the code that sets
     * it, not here.
     */
    private int index;
    private long createTime;
    private double lat;
    private double lng;
    private String address;
    private double stayTime;
    private String pointContent;

    public DbTripPath() {
    }

    public DbTripPath(Long id) {
        this.id = id;
    }

    /**
     * Takes lat before lng, both double, and stayTime is also a double, so a swapped pair compiles
     * without error and lands in the wrong field.
     */
    public DbTripPath(Long id, long rid, long iid, int index, long createTime, double lat, double lng, String address, double stayTime, String pointContent) {
        this.id = id;
        this.rid = rid;
        this.iid = iid;
        this.index = index;
        this.createTime = createTime;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.stayTime = stayTime;
        this.pointContent = pointContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getStayTime() {
        return stayTime;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }

    public String getPointContent() {
        return pointContent;
    }

    public void setPointContent(String pointContent) {
        this.pointContent = pointContent;
    }

}
