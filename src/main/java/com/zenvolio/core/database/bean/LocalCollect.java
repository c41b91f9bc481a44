/*
 * Plain mutable holder for one LOCAL_COLLECT row: a nullable Long id, a long rid and a String
 * collect. Values are set through the constructors or setters and returned unchanged by the
 * getters.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_COLLECT".
 */
public class LocalCollect {

    private Long id;
    /**
     * This field is primitive, so it reads 0 when it is never set.
     */
    private long rid;
    private String collect;

    public LocalCollect() {
    }

    public LocalCollect(Long id) {
        this.id = id;
    }

    public LocalCollect(Long id, long rid, String collect) {
        this.id = id;
        this.rid = rid;
        this.collect = collect;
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

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

}
