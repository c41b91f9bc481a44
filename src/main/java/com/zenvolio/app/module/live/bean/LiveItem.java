/*
 * Holds one entry of a live feed: its id, an int type, a content string, the creation time and the
 * sender's id, name and image. Only getters exist, so nothing in this class sets the fields, and
 * any left unset stay 0 or null.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveItem implements Serializable {

    private long id;
    private int type;
    private String content;
    private long createTime;
    private long senderId;
    private String senderName;
    private String senderImg;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }
}
