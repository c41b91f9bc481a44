/*
 * Mutable holder for one summary record: a nullable Long recordId, rid, three float figures
 * (tDist, maxSpeed, aveSpeed), two long times and an upLoad flag. Nothing computes aveSpeed from
 * tDist and tTime or checks that maxSpeed is at least aveSpeed; each value is stored exactly as
 * given.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "CYC_HISTORY_INFO".
 */
public class CycHistoryInfo {

    private Long recordId;
    private long rid;
    /**
     * Accessed through getTDist and setTDist, so the bean property name derived from them is
     * TDist, not tDist; tTime behaves the same way as TTime.
     */
    private float tDist;
    private float maxSpeed;
    private float aveSpeed;
    private long tTime;
    private long endTime;
    /**
     * A plain boolean that defaults to false; it is read through getUpLoad, not isUpLoad.
     */
    private boolean upLoad;

    public CycHistoryInfo() {
    }

    public CycHistoryInfo(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * maxSpeed and aveSpeed are adjacent floats, and tTime and endTime are adjacent longs, so
     * swapped arguments in either pair compile silently.
     */
    public CycHistoryInfo(Long recordId, long rid, float tDist, float maxSpeed, float aveSpeed, long tTime, long endTime, boolean upLoad) {
        this.recordId = recordId;
        this.rid = rid;
        this.tDist = tDist;
        this.maxSpeed = maxSpeed;
        this.aveSpeed = aveSpeed;
        this.tTime = tTime;
        this.endTime = endTime;
        this.upLoad = upLoad;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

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

}
