/*
 * Mirrors CycHistoryInfo's fields and adds a String uid and a long minTime, all with plain
 * accessors and no logic. Values such as aveSpeed are stored as given and never derived from tDist
 * and tTime. The no-arg constructor leaves recordId and uid null, the numbers at 0 and upLoad
 * false.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "CYC_RECORD_INFO".
 */
public class CycRecordInfo {

    private Long recordId;
    /**
     * A String, unlike the long rid beside it; it stays null until set.
     */
    private String uid;
    private long rid;
    private float tDist;
    private float maxSpeed;
    private float aveSpeed;
    private long tTime;
    private long endTime;
    private boolean upLoad;
    /**
     * A separate long; nothing here relates it to tTime or endTime or keeps it within any range.
     */
    private long minTime;

    public CycRecordInfo() {
    }

    public CycRecordInfo(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * Ten positional arguments. tTime and endTime are adjacent longs, and minTime is another long
     * after the upLoad boolean, so a long value dropped into the wrong long slot still compiles.
     */
    public CycRecordInfo(Long recordId, String uid, long rid, float tDist, float maxSpeed, float aveSpeed, long tTime, long endTime, boolean upLoad, long minTime) {
        this.recordId = recordId;
        this.uid = uid;
        this.rid = rid;
        this.tDist = tDist;
        this.maxSpeed = maxSpeed;
        this.aveSpeed = aveSpeed;
        this.tTime = tTime;
        this.endTime = endTime;
        this.upLoad = upLoad;
        this.minTime = minTime;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    /**
     * Named getTDist and setTDist, so bean introspection reports the property as TDist; getTTime
     * and setTTime likewise give TTime.
     */
    public float getTDist() {
        return tDist;
    }

    public void setTDist(float tDist) {
        this.tDist = tDist;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getAveSpeed() {
        return aveSpeed;
    }

    public void setAveSpeed(float aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public long getTTime() {
        return tTime;
    }

    public void setTTime(long tTime) {
        this.tTime = tTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getUpLoad() {
        return upLoad;
    }

    public void setUpLoad(boolean upLoad) {
        this.upLoad = upLoad;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

}
