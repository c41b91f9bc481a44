/*
 * Holds one LOCAL_CLUB_MEMBER row as a plain mutable object. It has a nullable Long id, a long cid
 * and a String content, which getters and setters read and write with no checks.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_CLUB_MEMBER".
 */
public class LocalClubMember {

    /**
     * This field is boxed, so it stays null when the object is built with the no-argument
     * constructor.
     */
    private Long id;
    private long cid;
    private String content;

    public LocalClubMember() {
    }

    public LocalClubMember(Long id) {
        this.id = id;
    }

    public LocalClubMember(Long id, long cid, String content) {
        this.id = id;
        this.cid = cid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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
