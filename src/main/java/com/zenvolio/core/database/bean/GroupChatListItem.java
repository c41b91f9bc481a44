/*
 * Holds one group chat list entry keyed by a String cid rather than a number, with a rid value, a
 * group name, an image path and a default name. All fields are set through the constructors or
 * setters and read back unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "GROUP_CHAT_LIST_ITEM".
 */
public class GroupChatListItem {

    /**
     * The key; the one-argument constructor sets only this, leaving rid at zero and the three name
     * and path strings null.
     */
    private String cid;
    private long rid;
    private String groupName;
    private String groupImgPath;
    private String groupDefaultName;

    public GroupChatListItem() {
    }

    public GroupChatListItem(String cid) {
        this.cid = cid;
    }

    /**
     * The String arguments come in the order groupName, groupImgPath, groupDefaultName after rid,
     * so mixing two of them up still compiles.
     */
    public GroupChatListItem(String cid, long rid, String groupName, String groupImgPath, String groupDefaultName) {
        this.cid = cid;
        this.rid = rid;
        this.groupName = groupName;
        this.groupImgPath = groupImgPath;
        this.groupDefaultName = groupDefaultName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImgPath() {
        return groupImgPath;
    }

    public void setGroupImgPath(String groupImgPath) {
        this.groupImgPath = groupImgPath;
    }

    public String getGroupDefaultName() {
        return groupDefaultName;
    }

    public void setGroupDefaultName(String groupDefaultName) {
        this.groupDefaultName = groupDefaultName;
    }

}
