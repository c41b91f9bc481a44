/*
 * Holds one REMARKS row: a nullable Long id, two longs rid and uid, an int type, a String key, the
 * remark text and a long time. The accessors store and return values without checks.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "REMARKS".
 */
public class Remarks {

    private Long id;
    private long rid;
    private long uid;
    private int type;
    /**
     * key is a String and may be null. Nothing in this class enforces uniqueness of key.
     */
    private String key;
    private String remark;
    private long time;

    public Remarks() {
    }

    public Remarks(Long id) {
        this.id = id;
    }

    /**
     * rid, uid and time are all long, and key and remark are both String, so arguments in the
     * wrong order still compile.
     */
    public Remarks(Long id, long rid, long uid, int type, String key, String remark, long time) {
        this.id = id;
        this.rid = rid;
        this.uid = uid;
        this.type = type;
        this.key = key;
        this.remark = remark;
        this.time = time;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
