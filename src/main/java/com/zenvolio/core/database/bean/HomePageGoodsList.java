/*
 * Holds a goods list content string tied to rid and iid values and a type, under a nullable Long
 * key; values are stored and returned as given.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "HOME_PAGE_GOODS_LIST".
 */
public class HomePageGoodsList {

    private Long id;
    private long rid;
    private long iid;
    /**
     * A String, unlike the numeric type fields of the package's other entities, so it can be null
     * and is not limited to a set of codes here.
     */
    private String type;
    private String content;

    public HomePageGoodsList() {
    }

    public HomePageGoodsList(Long id) {
        this.id = id;
    }

    public HomePageGoodsList(Long id, long rid, long iid, String type, String content) {
        this.id = id;
        this.rid = rid;
        this.iid = iid;
        this.type = type;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
