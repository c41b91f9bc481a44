/*
 * Carries one notification record between storage and callers: a key, the recipient, a type code,
 * sender details, the target title, body text, an image reference, an action identifier, a time
 * value and a read flag. Every field is written only through the constructors or setters and
 * returned unchanged by the getters, so the class enforces no ranges or required values.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "DB_NOTIFY_BEAN".
 */
public class DbNotifyBean {

    /**
     * The only reference-typed numeric field; null means no key has been assigned, while every
     * other numeric field defaults to zero when left unset.
     */
    private Long id;
    private long toRid;
    private int type;
    private long senderId;
    private String senderName;
    private String senderImg;
    private String sourceSenderName;
    private String targetTitle;
    private String content;
    private String image;
    private String actionId;
    private long time;
    /**
     * Kept as an int rather than a boolean, so callers decide which values count as unread;
     * nothing here limits it to zero or one.
     */
    private int isUnRead;

    public DbNotifyBean() {
    }

    public DbNotifyBean(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned positionally in field order; the seven String parameters run
     * consecutively from senderName to actionId, so passing two of them in the wrong order still
     * compiles and stores each in the other's field.
     */
    public DbNotifyBean(Long id, long toRid, int type, long senderId, String senderName, String senderImg, String sourceSenderName, String targetTitle, String content, String image, String actionId, long time, int isUnRead) {
        this.id = id;
        this.toRid = toRid;
        this.type = type;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderImg = senderImg;
        this.sourceSenderName = sourceSenderName;
        this.targetTitle = targetTitle;
        this.content = content;
        this.image = image;
        this.actionId = actionId;
        this.time = time;
        this.isUnRead = isUnRead;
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

    public String getSourceSenderName() {
        return sourceSenderName;
    }

    public void setSourceSenderName(String sourceSenderName) {
        this.sourceSenderName = sourceSenderName;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(int isUnRead) {
        this.isUnRead = isUnRead;
    }

}
