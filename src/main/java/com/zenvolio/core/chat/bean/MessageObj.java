/*
 * One chat message held in public fields; autoID is a boxed Long, so it is null until given a
 * value, unlike the primitive id and date.
 */
package com.zenvolio.core.chat.bean;

/**
 * 一条聊天消息, 字段同推送与发送的 JSON: {id, date, flag, scope, content}
 * myRoleId, isUnRead, autoID 只在本地使用
 */
public class MessageObj {
    public long id;
    public long date;
    public int flag;
    /** 1 单聊, 2 群聊, 3 圈子, 5 跨兴趣单聊 */
    public int scope;
    public MessageContent content;

    public long myRoleId;
    public boolean isUnRead;
    public Long autoID;
}
