/*
 * A serializable feed comment holding its id, content, action time, the reply target's id and
 * name, and the sender's id, image and name. Every field has both a getter and a setter.
 * FeedsCommentsListResponse carries lists of these.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import java.io.Serializable;

public class FeedComment implements Serializable {
    /**
     * commentId, actionTime and senderId are primitive longs that default to 0.
     */
    private long commentId;
    private String content;
    private long actionTime;
    /**
     * A boxed Long that starts at 0, so getReplyId returns 0 rather than null on a fresh instance.
     * setReplyId accepts null, after which getReplyId returns null, and unboxing that to long
     * throws NullPointerException.
     */
    private Long replyId = 0L;
    private String replyName;
    private long senderId;
    private String senderImg;
    private String senderName;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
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
}
