/*
 * Stores one LOCAL_GROUP_CHAT_INFO row linking a long myRoleId to a String channelId and a String
 * channelDetail, plus a nullable Long id. Getters and setters pass values through unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_GROUP_CHAT_INFO".
 */
public class LocalGroupChatInfo {

    private Long id;
    private long myRoleId;
    /**
     * channelId is a String, unlike the long myRoleId, so it may be null and must be compared with
     * equals rather than ==.
     */
    private String channelId;
    private String channelDetail;

    public LocalGroupChatInfo() {
    }

    public LocalGroupChatInfo(Long id) {
        this.id = id;
    }

    /**
     * channelId and channelDetail are adjacent Strings, so the compiler cannot catch it if they
     * are passed in swapped order.
     */
    public LocalGroupChatInfo(Long id, long myRoleId, String channelId, String channelDetail) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.channelId = channelId;
        this.channelDetail = channelDetail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelDetail() {
        return channelDetail;
    }

    public void setChannelDetail(String channelDetail) {
        this.channelDetail = channelDetail;
    }

}
