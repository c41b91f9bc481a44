/*
 * Mutable holder for one conversation summary: a String id, rid, syscode, name, the latest message
 * text and time, and an unread count. Every field is only assigned, never derived. Nothing here
 * keeps latestMsgDesc, latestMsgTime and unreadNumber consistent with each other or with any
 * message list.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "BUSINESS_MESSAGE_CONVERSATION".
 */
public class BusinessMessageConversation {

    /**
     * A String, so it is null after the no-arg constructor until setId or the full constructor
     * fills it.
     */
    private String id;
    private long rid;
    private int syscode;
    private String name;
    private String latestMsgDesc;
    private long latestMsgTime;
    /**
     * A plain int with no lower bound; nothing here stops it going negative if a caller decrements
     * it past zero.
     */
    private int unreadNumber;

    public BusinessMessageConversation() {
    }

    public BusinessMessageConversation(String id) {
        this.id = id;
    }

    /**
     * latestMsgDesc sits between two strings and latestMsgTime is a long beside an int, so an int
     * count in the time slot widens and compiles.
     */
    public BusinessMessageConversation(String id, long rid, int syscode, String name, String latestMsgDesc, long latestMsgTime, int unreadNumber) {
        this.id = id;
        this.rid = rid;
        this.syscode = syscode;
        this.name = name;
        this.latestMsgDesc = latestMsgDesc;
        this.latestMsgTime = latestMsgTime;
        this.unreadNumber = unreadNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getSyscode() {
        return syscode;
    }

    public void setSyscode(int syscode) {
        this.syscode = syscode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatestMsgDesc() {
        return latestMsgDesc;
    }

    public void setLatestMsgDesc(String latestMsgDesc) {
        this.latestMsgDesc = latestMsgDesc;
    }

    public long getLatestMsgTime() {
        return latestMsgTime;
    }

    public void setLatestMsgTime(long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

}
