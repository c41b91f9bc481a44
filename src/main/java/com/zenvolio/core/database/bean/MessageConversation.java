/*
 * Holds one MESSAGE_CONVERSATION row as a mutable record. It stores the two role ids of the
 * conversation, a channel id, display fields and a summary of the latest message. It also keeps
 * unread and ordering counters, flags, an @-message id list, a draft and a channel status. The
 * constructors, getters and setters pass all of it through unchanged. Counts and times are not
 * updated from each other, so callers set every related field themselves. Only id is boxed and may
 * be null; every other number and flag defaults to 0 or false.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "MESSAGE_CONVERSATION".
 */
public class MessageConversation {

    private Long id;
    /**
     * roleId and receiveRoleId are adjacent longs in the full constructor, so a swap compiles
     * without error.
     */
    private long roleId;
    private long receiveRoleId;
    private String channelId;
    private int type;
    private String name;
    private String avatar;
    private String label;
    private String fromInterestName;
    /**
     * latestMsgDesc, latestMsgType and latestMsgTime are separate fields. Setting one leaves the
     * others as they were, so a new latest message needs all three set.
     */
    private String latestMsgDesc;
    private int latestMsgType;
    private long latestMsgTime;
    /**
     * This plain int is stored as given with no bound checks. A count of 0 is also the value that
     * a new object starts with.
     */
    private int unreadNumber;
    private int topOrder;
    /**
     * These primitive booleans default to false. Their accessors use the getIs/setIs naming, for
     * example getIsNotify.
     */
    private boolean isNotify;
    private boolean isMentioned;
    /**
     * This is a single String, not a collection. This class only stores and returns the text, so
     * any ids in it are joined and split by other code.
     */
    private String atMsgIdList;
    /**
     * draft is a String that may be null. An empty draft and a missing one are different values
     * here.
     */
    private String draft;
    private int existInChannelStatus;
    private boolean isGroupSavedToContactList;

    public MessageConversation() {
    }

    public MessageConversation(Long id) {
        this.id = id;
    }

    /**
     * The twenty arguments are positional, in field order. Several neighbours share a type (the
     * Strings name, avatar, label, fromInterestName, latestMsgDesc), so the compiler cannot catch
     * a swap.
     */
    public MessageConversation(Long id, long roleId, long receiveRoleId, String channelId, int type, String name, String avatar, String label, String fromInterestName, String latestMsgDesc, int latestMsgType, long latestMsgTime, int unreadNumber, int topOrder, boolean isNotify, boolean isMentioned, String atMsgIdList, String draft, int existInChannelStatus, boolean isGroupSavedToContactList) {
        this.id = id;
        this.roleId = roleId;
        this.receiveRoleId = receiveRoleId;
        this.channelId = channelId;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.label = label;
        this.fromInterestName = fromInterestName;
        this.latestMsgDesc = latestMsgDesc;
        this.latestMsgType = latestMsgType;
        this.latestMsgTime = latestMsgTime;
        this.unreadNumber = unreadNumber;
        this.topOrder = topOrder;
        this.isNotify = isNotify;
        this.isMentioned = isMentioned;
        this.atMsgIdList = atMsgIdList;
        this.draft = draft;
        this.existInChannelStatus = existInChannelStatus;
        this.isGroupSavedToContactList = isGroupSavedToContactList;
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

    public long getReceiveRoleId() {
        return receiveRoleId;
    }

    public void setReceiveRoleId(long receiveRoleId) {
        this.receiveRoleId = receiveRoleId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFromInterestName() {
        return fromInterestName;
    }

    public void setFromInterestName(String fromInterestName) {
        this.fromInterestName = fromInterestName;
    }

    public String getLatestMsgDesc() {
        return latestMsgDesc;
    }

    public void setLatestMsgDesc(String latestMsgDesc) {
        this.latestMsgDesc = latestMsgDesc;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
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

    public int getTopOrder() {
        return topOrder;
    }

    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }

    public boolean getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public boolean getIsMentioned() {
        return isMentioned;
    }

    public void setIsMentioned(boolean isMentioned) {
        this.isMentioned = isMentioned;
    }

    public String getAtMsgIdList() {
        return atMsgIdList;
    }

    public void setAtMsgIdList(String atMsgIdList) {
        this.atMsgIdList = atMsgIdList;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getExistInChannelStatus() {
        return existInChannelStatus;
    }

    public void setExistInChannelStatus(int existInChannelStatus) {
        this.existInChannelStatus = existInChannelStatus;
    }

    public boolean getIsGroupSavedToContactList() {
        return isGroupSavedToContactList;
    }

    public void setIsGroupSavedToContactList(boolean isGroupSavedToContactList) {
        this.isGroupSavedToContactList = isGroupSavedToContactList;
    }

}
