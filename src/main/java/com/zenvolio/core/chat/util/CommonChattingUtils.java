/*
 * Works out the other party's role id from a conversation id whose third underscore-separated
 * field holds two role ids joined by "-". Whichever id does not equal the given one is returned.
 * getMessageObjMyRoleId uses the sender's id this way for scope 5 and otherwise maps the sender's
 * interest id to a role id.
 */
package com.zenvolio.core.chat.util;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageObj;

public class CommonChattingUtils {

    private static long getToRid(MessageObj messageObj){
        String cid = messageObj.content.cid;
        String[] chats = cid.split("_");
        long rid = messageObj.content.sender.roleID;
        long rr;
        // Example: for cid "a_b_5-9", rid 5 gives 9 and rid 9 gives 5, and a rid matching neither
        // id also gives 5.
        if (Long.parseLong(chats[2].split("-")[0]) == rid) {
            rr = (Long.parseLong(chats[2].split("-")[1]));
        } else {
            rr = (Long.parseLong(chats[2].split("-")[0]));
        }
        return rr;
    }

    public static long getToRid(long myId,String cid){
        String[] chats = cid.split("_");
        long rid = myId;
        long rr;
        if (Long.parseLong(chats[2].split("-")[0]) == rid) {
            rr = (Long.parseLong(chats[2].split("-")[1]));
        } else {
            rr = (Long.parseLong(chats[2].split("-")[0]));
        }
        return rr;
    }

    public static long getMessageObjMyRoleId(MessageObj messageObj){
        if (messageObj.scope == 5) {
            return getToRid(messageObj);
        }
        return BaseApplication.getRoleIdByInterestId(messageObj.content.sender.interestID);
    }

}
