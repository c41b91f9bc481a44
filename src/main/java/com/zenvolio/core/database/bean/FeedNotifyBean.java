/*
 * Represents one feed notification as a flat set of values: a key, the owning and feed
 * identifiers, two separate int type codes, sender details, content and description text, a time
 * value and an unread marker. Getters return exactly what the constructor or setters stored;
 * nothing is derived or checked.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "FEED_NOTIFY_BEAN".
 */
public class FeedNotifyBean {

    /**
     * Nullable key; the one-argument constructor fills only this and leaves the rest at default
     * values.
     */
    private Long id;
    private long rid;
    private long feedId;
    /**
     * Separate from type below; both are int codes, and this class attaches no meaning to either
     * and does not relate one to the other.
     */
    private int feedType;
    private int type;
    private long senderId;
    private String senderName;
    private String senderImg;
    private String content;
    private String notifyDesc;
    private long time;
    /**
     * An int, not a boolean, so any value passes through unchanged; callers define which values
     * mean unread.
     */
    private int unRead;

    public FeedNotifyBean() {
    }

    public FeedNotifyBean(Long id) {
        this.id = id;
    }

    /**
     * Arguments map to fields in declaration order; feedType and type are adjacent ints, and rid
     * and feedId are adjacent longs, so misordered calls still compile.
     */
    public FeedNotifyBean(Long id, long rid, long feedId, int feedType, int type, long senderId, String senderName, String senderImg, String content, String notifyDesc, long time, int unRead) {
        this.id = id;
        this.rid = rid;
        this.feedId = feedId;
        this.feedType = feedType;
        this.type = type;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderImg = senderImg;
        this.content = content;
        this.notifyDesc = notifyDesc;
        this.time = time;
        this.unRead = unRead;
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

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotifyDesc() {
        return notifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

}
