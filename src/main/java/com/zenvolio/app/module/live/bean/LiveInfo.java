/*
 * Serializable live record that is mostly read-only: only fee, recomnds and comments have setters,
 * so just those three can change after creation. subjects, tags, anchors and recomnds are plain
 * strings that this class never splits or parses.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    private long id;
    private long rid;
    private int type;
    private String title;
    private String name;
    private String poster;
    private String hdImg;
    private String signature;
    private String location;
    private long startTime;
    private long createTime;
    /**
     * An int, so it holds no fractions; it reads 0 when unset.
     */
    private int fee;
    private String subjects;
    private String tags;
    private String anchors;
    private String recomnds;
    private String mp3;
    private int views;
    private int comments;
    /**
     * collect is a boolean, but follow is an int and isFollow returns that int, so callers compare
     * it with a number instead of using it as a condition.
     */
    private boolean collect;
    private int follow;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getHdImg() {
        return hdImg;
    }

    public String getSignature() {
        return signature;
    }

    public String getLocation() {
        return location;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getTags() {
        return tags;
    }

    public String getAnchors() {
        return anchors;
    }

    public String getRecomnds() {
        return recomnds;
    }

    public void setRecomnds(String recomnds) {
        this.recomnds = recomnds;
    }

    public String getMp3() {
        return mp3;
    }

    public int getViews() {
        return views;
    }

    public int getComments() {
        return comments;
    }

    /**
     * Replaces the count outright; adding one comment takes setComments(getComments() + 1), e.g. 4
     * becomes 5.
     */
    public void setComments(int comments) {
        this.comments = comments;
    }

    public boolean isCollect() {
        return collect;
    }

    public int isFollow() {
        return follow;
    }
}
