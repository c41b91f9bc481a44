package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_CLUB_MEMBER".
 */
public class LocalClubMember {

    private Long autoId;
    private long id;
    private long cid;
    private String content;

    public LocalClubMember() {
    }

    public LocalClubMember(Long autoId) {
        this.autoId = autoId;
    }

    public LocalClubMember(Long autoId, long id, long cid, String content) {
        this.autoId = autoId;
        this.id = id;
        this.cid = cid;
        this.content = content;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
