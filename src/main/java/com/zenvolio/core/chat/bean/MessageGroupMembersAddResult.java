/*
 * Serializable reply holding a result code and the list of members that were appended.
 */
package com.zenvolio.core.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * addMembersToChannel 的回复
 */
public class MessageGroupMembersAddResult implements Serializable {
    public int code;
    public List<GroupChatMember> append_members;
}
