/*
 * Public-field reply holding a result code, channel id, channel name and logo.
 */
package com.zenvolio.core.chat.bean;

/**
 * 圈子频道 getChannelInfo 的回复
 */
public class MessageClubInfo {
    public int code;
    public String id;
    public String channel_name;
    public String logo;
}
