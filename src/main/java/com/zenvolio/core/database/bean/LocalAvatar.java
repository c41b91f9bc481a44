/*
 * Keeps one avatar content string for a uid under a nullable Long key; the class only stores and
 * returns these values.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_AVATAR".
 */
public class LocalAvatar {

    private Long id;
    private long uid;
    private String content;

    public LocalAvatar() {
    }

    public LocalAvatar(Long id) {
        this.id = id;
    }

    /**
     * The one-argument constructor leaves uid at zero and content null; this full form sets all
     * three with no checks.
     */
    public LocalAvatar(Long id, long uid, String content) {
        this.id = id;
        this.uid = uid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
