/*
 * Carries one LOCAL_FEED row: the Long id, a role id, the feed as a String, two int codes and a
 * long feedId. Every accessor simply stores or returns its field, with no validation or
 * conversion.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_FEED".
 */
public class LocalFeed {

    /**
     * This is the nullable key field and is distinct from the primitive feedId below. The
     * no-argument and id-only constructors leave feedId at 0.
     */
    private Long id;
    private long roleId;
    private String feedString;
    private int fromType;
    private int sendingStatus;
    private long feedId;

    public LocalFeed() {
    }

    public LocalFeed(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional. Because fromType and sendingStatus are both int, swapping them
     * compiles without error.
     */
    public LocalFeed(Long id, long roleId, String feedString, int fromType, int sendingStatus, long feedId) {
        this.id = id;
        this.roleId = roleId;
        this.feedString = feedString;
        this.fromType = fromType;
        this.sendingStatus = sendingStatus;
        this.feedId = feedId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getFeedString() {
        return feedString;
    }

    public void setFeedString(String feedString) {
        this.feedString = feedString;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getSendingStatus() {
        return sendingStatus;
    }

    public void setSendingStatus(int sendingStatus) {
        this.sendingStatus = sendingStatus;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

}
