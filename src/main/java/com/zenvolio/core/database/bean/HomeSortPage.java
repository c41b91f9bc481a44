/*
 * Stores one content string per entry, with an iid value and a parentId value, under a nullable
 * Long key; values pass through the accessors unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "HOME_SORT_PAGE".
 */
public class HomeSortPage {

    private Long id;
    private long iid;
    /**
     * Only stored here; this class does not check that it refers to another entry or prevent
     * cycles, and an unset value is zero.
     */
    private long parentId;
    private String content;

    public HomeSortPage() {
    }

    public HomeSortPage(Long id) {
        this.id = id;
    }

    public HomeSortPage(Long id, long iid, long parentId, String content) {
        this.id = id;
        this.iid = iid;
        this.parentId = parentId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
