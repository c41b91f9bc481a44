/*
 * Keeps one history entry: a nullable key, rid and iid identifiers, a type value, a content string
 * and a record time. The class stores and returns values only and does not sort or limit entries
 * by recordTime.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "HISTORY_HOME_PAGE".
 */
public class HistoryHomePage {

    private Long id;
    private long rid;
    private long iid;
    /**
     * Declared long, unlike the int type fields of most other entities in this package, so its
     * setter and constructor take a long.
     */
    private long type;
    private String historyContent;
    private long recordTime;

    public HistoryHomePage() {
    }

    public HistoryHomePage(Long id) {
        this.id = id;
    }

    /**
     * rid, iid and type are three consecutive longs, so a misordered call compiles and stores
     * values in the wrong fields.
     */
    public HistoryHomePage(Long id, long rid, long iid, long type, String historyContent, long recordTime) {
        this.id = id;
        this.rid = rid;
        this.iid = iid;
        this.type = type;
        this.historyContent = historyContent;
        this.recordTime = recordTime;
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

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getHistoryContent() {
        return historyContent;
    }

    public void setHistoryContent(String historyContent) {
        this.historyContent = historyContent;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

}
