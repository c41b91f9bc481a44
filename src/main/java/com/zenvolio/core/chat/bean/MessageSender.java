/*
 * Public-field sender of a message: user, role and interest ids, with the interest name, nickname,
 * avatar and label.
 */
package com.zenvolio.core.chat.bean;

public class MessageSender {
    public long uid;
    public long roleID;
    public long interestID;
    public String interestName;
    public String nick_name;
    public String avatar;
    public String label;
}
