package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.database.dao.BusinessMessageDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * Stores the shop messages. AppApplication sets an instance as ChatService's shopping interface.
 */
public class ShoppingMsgHandler implements ChatService.ShoppingInterface {

    /**
     * A business push (syscodes 40010 to 40013) whose arguments are the message, named as the
     * BusinessMessage fields. It is stored unread, its conversation counts it, and the screens
     * with the unread dot are told to read it again.
     */
    @Override
    public void onAccpetMessage(int syscode, JSONObject content, List<ShoppingSysMsgCallback> handlers) {
        JSONObject arguments = content.optJSONObject("arguments");
        if (arguments == null) {
            return;
        }
        BusinessMessage message = MyGsonUtils.fromJson(arguments.toString(), BusinessMessage.class);
        message.setSyscode(syscode);
        message.setIsRead(0);
        if (message.getTime() == 0) {
            message.setTime(System.currentTimeMillis());
        }
        save(message);
        BusinessMessageConversation conversation = ShoppingMsgConversationHandler
                .getBusinessMessageConversationByTypeAndRid(syscode, message.getRid());
        if (conversation == null) {
            // The id that ShoppingSessionActivity gives the conversation: role id and type.
            conversation = new BusinessMessageConversation(message.getRid() + "_" + syscode);
            conversation.setRid(message.getRid());
            conversation.setSyscode(syscode);
        }
        conversation.setUnreadNumber(conversation.getUnreadNumber() + 1);
        conversation.setLatestMsgDesc(message.getTitle());
        conversation.setLatestMsgTime(message.getTime());
        ShoppingMsgConversationHandler.saveOrReplace(conversation);
        ShoppingMsgConversationHandler.sendClearBusinessMessageConversationUnReadMessage(syscode, message.getRid(),
                BaseApplication.getContext());
    }

    public static void save(BusinessMessage businessMessage) {
        try {
            BaseApplication.getDaoSession().getBusinessMessageDao().insertOrReplace(businessMessage);
        } catch (Exception e) {
        }
    }

    /**
     * offset is a time cursor. To page, pass the oldest Time from the previous page; Time must be
     * strictly less, so rows at exactly that time are not returned again.
     */
    public static List<BusinessMessage> getBusinessMessageByRidAndTypeOrderDescLimit(long rid, int type, int limit, long offset) {
        try {
            // Zero or a negative value means the first page. Long.MAX_VALUE lets every message
            // pass the Time filter.
            if (offset <= 0) {
                offset = Long.MAX_VALUE;
            }
            return BaseApplication.getDaoSession().getBusinessMessageDao().queryBuilder().where(
                    BusinessMessageDao.Properties.Rid.eq(rid), BusinessMessageDao.Properties.Syscode.eq(type),
                    BusinessMessageDao.Properties.Time.lt(offset)).orderDesc(BusinessMessageDao.Properties.Time).limit(limit).list();
        } catch (Exception e) {
            // Null on failure; an empty list means no messages before the cursor.
            return null;
        }
    }

}
