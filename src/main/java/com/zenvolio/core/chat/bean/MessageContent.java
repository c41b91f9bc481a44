/*
 * Content of one chat message: its tempID, cid, sender and body.
 */
package com.zenvolio.core.chat.bean;

public class MessageContent {
    public long tempID;
    public String cid;
    public MessageSender sender;
    public MessageBody body;
}
