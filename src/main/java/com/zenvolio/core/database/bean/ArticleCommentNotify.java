/*
 * Mutable holder for one comment notification: thirteen fields set through the full constructor or
 * per-field setters, with no checks. id is a boxed Long and can be null. The no-arg and id-only
 * constructors leave the longs at 0, type at 0, isRead false and the strings null. Unlike several
 * siblings, the read flag is a real boolean.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "ARTICLE_COMMENT_NOTIFY".
 */
public class ArticleCommentNotify {

    /**
     * Boxed so it can be null, unlike the primitive long fields below, which default to 0.
     */
    private Long id;
    private long toRid;
    private long commentId;
    private long commentTime;
    private long senderId;
    private String senderName;
    private String senderImg;
    private String title;
    private String content;
    private String keyPoint;
    private String notifyDesc;
    private int type;
    private boolean isRead;

    public ArticleCommentNotify() {
    }

    public ArticleCommentNotify(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows field order. toRid, commentId, commentTime and senderId are four
     * consecutive longs, and senderName through notifyDesc are six consecutive strings, so a swap
     * in either run compiles unnoticed.
     */
    public ArticleCommentNotify(Long id, long toRid, long commentId, long commentTime, long senderId, String senderName, String senderImg, String title, String content, String keyPoint, String notifyDesc, int type, boolean isRead) {
        this.id = id;
        this.toRid = toRid;
        this.commentId = commentId;
        this.commentTime = commentTime;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderImg = senderImg;
        this.title = title;
        this.content = content;
        this.keyPoint = keyPoint;
        this.notifyDesc = notifyDesc;
        this.type = type;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getToRid() {
        return toRid;
    }

    public void setToRid(long toRid) {
        this.toRid = toRid;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyPoint() {
        return keyPoint;
    }

    public void setKeyPoint(String keyPoint) {
        this.keyPoint = keyPoint;
    }

    public String getNotifyDesc() {
        return notifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Named getIsRead rather than isRead, so JavaBeans introspection reports the property as
     * isRead.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

}
