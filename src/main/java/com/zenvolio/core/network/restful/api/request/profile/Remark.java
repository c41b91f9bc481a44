/*
 * A serializable remark record: a key, remark text, rid and uid longs, a long time and an int
 * type. Every field has a getter and a setter, with no checks on the values.
 */
package com.zenvolio.core.network.restful.api.request.profile;

import java.io.Serializable;

public class Remark implements Serializable {
    private String key;
    private String remark;
    /**
     * rid, uid and time are primitive longs that default to 0. The names are kept as they stand.
     */
    private long rid;
    private long uid;
    private long time;
    /**
     * An int that defaults to 0. This class assigns its values no meaning.
     */
    private int type;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
