/*
 * Holds one OUT_DOOR_HOME_PAGE row: a nullable Long id, two long values rid and iid, and a String
 * content. The accessors pass all of them through unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "OUT_DOOR_HOME_PAGE".
 */
public class OutDoorHomePage {

    private Long id;
    private long rid;
    private long iid;
    private String content;

    public OutDoorHomePage() {
    }

    public OutDoorHomePage(Long id) {
        this.id = id;
    }

    /**
     * rid and iid are both long, so reversing them in this call compiles but stores them swapped.
     */
    public OutDoorHomePage(Long id, long rid, long iid, String content) {
        this.id = id;
        this.rid = rid;
        this.iid = iid;
        this.content = content;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
