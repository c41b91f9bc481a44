/*
 * A serializable record of one action on a feed: the action time and the sender's id, image, name,
 * sex and signature. FeedsCheersListResponse carries a list of these.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import java.io.Serializable;

public class FeedAction implements Serializable {
    /**
     * actionTime and senderId are primitive longs defaulting to 0.
     */
    private long actionTime;
    private long senderId;
    private String senderImg;
    private String senderName;
    /**
     * A primitive int that defaults to 0.
     */
    private int senderSex;
    /**
     * Has a getter only, so it stays null unless assigned outside this class.
     */
    private String senderSignature;

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public String getSenderSignature() {
        return senderSignature;
    }
}
