/*
 * Serializable reply with a code, channel id, name, logo, master id and member list; members is
 * null until it is set.
 */
package com.zenvolio.core.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * createGroupChannel / getChannelInfo 的回复
 */
public class MessageGroupCreateResult implements Serializable {
    public int code;
    public String id;
    public String channel_name;
    public String logo;
    public long master;
    public List<GroupChatMember> members;
}
