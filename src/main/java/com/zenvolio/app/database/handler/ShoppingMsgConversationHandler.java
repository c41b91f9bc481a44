/*
 * Reads and writes business message conversations, one per role id and syscode, with their unread
 * counts, and sends the local broadcast that tells listeners to refresh a conversation's unread
 * state. ShoppingMsgHandler raises a count through saveOrReplace and then sends that broadcast,
 * while clearing resets the count to zero by the same read-modify-write path. Errors are swallowed
 * throughout: writes fail silently, and reads return null or false.
 */
package com.zenvolio.app.database.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.database.dao.BusinessMessageConversationDao;

import java.util.List;

public class ShoppingMsgConversationHandler {
    public static void saveOrReplace(BusinessMessageConversation businessMessageConversation) {
        try {
            BaseApplication.getDaoSession().getBusinessMessageConversationDao().insertOrReplace(businessMessageConversation);
        } catch (Exception e) {

        }
    }

    public static BusinessMessageConversation getBusinessMessageConversationByTypeAndRid(int type, long rid) {
        try {
          // limit(1) keeps unique() from failing on several matches, so the first matching row or
          // null comes back; the int type is compared with the Syscode column.
          return BaseApplication.getDaoSession().getBusinessMessageConversationDao().queryBuilder().where(
                  BusinessMessageConversationDao.Properties.Syscode.eq(type), BusinessMessageConversationDao.Properties.Rid.eq(rid)).limit(1).unique();
        } catch (Exception e) {
            return null;
        }
    }

    public static List<BusinessMessageConversation> getBusinessMessageConversationByRid(long roleId) {
        try {
            return BaseApplication.getDaoSession().getBusinessMessageConversationDao().queryBuilder().where(BusinessMessageConversationDao.Properties.Rid.eq(roleId)).list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断当前角色是否有未读消息
     *
     * @return
     */
    public static boolean isHasUnReadMessage(long rid) {
        try {
            List<BusinessMessageConversation> list = getBusinessMessageConversationByRid(rid);
            // A null list means the lookup threw, and that case is reported as no unread messages.
            if (list == null) return false;
            for (BusinessMessageConversation conversation : list) {
                if (conversation.getUnreadNumber() > 0) return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void clearBusinessMessageConversationUnReadMessage(int type, long rid) {
        try {
            // The zeroed count is written back through saveOrReplace, and no broadcast is sent
            // here.
            BusinessMessageConversation businessMessageConversation = getBusinessMessageConversationByTypeAndRid(type, rid);
            if (businessMessageConversation != null) {
                businessMessageConversation.setUnreadNumber(0);
                saveOrReplace(businessMessageConversation);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发送清空当前角色会话未读消息的广播
     *
     * @param type
     * @param roleId
     * @param context
     */
    public static void sendClearBusinessMessageConversationUnReadMessage(int type, long roleId, Context context) {
        // Receivers must match this action string and read role_id as a long and type as an int,
        // which are the types putExtra stores here.
        Intent intent = new Intent("action_clear_business_conversation_unread_msg");
        intent.putExtra("role_id", roleId);
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
