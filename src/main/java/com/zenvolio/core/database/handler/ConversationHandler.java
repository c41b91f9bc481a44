/*
 * Reads and writes the per-role conversation rows in the greenDAO MessageConversation table, keyed
 * by role id plus channel id. Most updaters load the row through getConversationByChannelId,
 * change fields and then call update, so they depend on that lookup. Database errors are mostly
 * caught and printed rather than thrown. Deleting conversations also clears related message and
 * group-channel data and the role's chat count through other handlers, and updateRoleNewsCount
 * ties unread totals back to that count. A single static listener is told only when every
 * conversation is wiped.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.dao.MessageConversationDao;
import com.zenvolio.core.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Collections;
import java.util.List;

public class ConversationHandler {

    //按照最近消息时间排序
    public static List<MessageConversation> getConversationListOrderByLatestTime(long roleId) {
        // Stays null when the query throws, so callers get null rather than an empty list.
        List<MessageConversation> list = null;
        try {
            long startTime = System.currentTimeMillis();
            QueryBuilder<MessageConversation> queryBuilder = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            // Keeps only this role's rows, leaves out rows whose Type is 5, and puts the newest
            // LatestMsgTime first.
            queryBuilder.where(MessageConversationDao.Properties.RoleId.eq(roleId),MessageConversationDao.Properties.Type.notEq(5));
            queryBuilder.orderDesc(MessageConversationDao.Properties.LatestMsgTime);
            list = queryBuilder.list();
            LogUtils.e("ConversationHandler","getConversationListOrderByLatestTime() cost time "+(System.currentTimeMillis()-startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //按照置顶排序
    public static List<MessageConversation> getConversationListOrderByTopOrder(long roleId) {
        // Builds the list in two queries and then reverses it. If the second query throws, the
        // first query's list is returned unreversed, and if the first throws, null is returned.
        List<MessageConversation> list = null;
        try {
            long startTime = System.currentTimeMillis();
            QueryBuilder<MessageConversation> queryBuilder = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            // First pass: unpinned rows (TopOrder 0), oldest message first.
            queryBuilder.where(MessageConversationDao.Properties.TopOrder.eq(0),MessageConversationDao.Properties.RoleId.eq(roleId));
            queryBuilder.orderAsc(MessageConversationDao.Properties.LatestMsgTime );
            list =  queryBuilder.list();

            queryBuilder= BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            // Second pass: pinned rows in ascending TopOrder, appended after the unpinned ones.
            queryBuilder.where(MessageConversationDao.Properties.TopOrder.gt(0),MessageConversationDao.Properties.RoleId.eq(roleId));
            queryBuilder.orderAsc(MessageConversationDao.Properties.TopOrder );
            List<MessageConversation> list1 = queryBuilder.list();
            if(list1!=null&&list1.size()>0)
            list.addAll(list1);
            // Reversing puts the highest TopOrder first, then the other pinned rows, then unpinned
            // rows newest first. For example, unpinned times 100 and 300 with pinned orders 1 and
            // 2 become [order 2, order 1, time 300, time 100].
            Collections.reverse(list);
            LogUtils.e("ConversationHandler","getConversationListOrderByTopOrder() cost time "+(System.currentTimeMillis()-startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 根据sessionId 删除会话
     * @param sessionId
     */
    public static void deleteConversationByChannelId(long roleId,String sessionId)  {
        try{
            long startTime = System.currentTimeMillis();
            // The bulk delete removes the rows in SQL but leaves any copies already held in the
            // session's identity scope in place.
            BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(MessageConversationDao.
                    Properties.ChannelId.eq(sessionId),MessageConversationDao.Properties.RoleId.eq(roleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // Messages and group-channel data are cleared after the conversation row. The count
            // refresh runs last, so getUnreadMessageCount no longer sees the deleted row.
            MessageHandler.clearMessageChatByChannelId(roleId,sessionId);
            GroupChatHandler.deleteGourpChannelInfo(roleId,sessionId);
            updateRoleNewsCount(roleId);
            LogUtils.e("ConversationHandler","deleteConversationByChannelId() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //删除所有会话，同时清除群聊标记
    public static void deleteConversation() {
        try{
            long startTime = System.currentTimeMillis();
            // Wipes the table for every role, not just one, then clears all group-channel info and
            // resets the chat message count.
            BaseApplication.getDaoSession().getMessageConversationDao().deleteAll();
            GroupChatHandler.clearGroupChannelInfo();
            AccountHandler.resetRoleNewsChatMsgCount();
            LogUtils.e("ConversationHandler","deleteConversation() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The listener is called outside the try block, so it fires even when one of the deletions
        // threw.
        if (listener != null) listener.change();
    }

    private static void updateRoleNewsCount(long roleId) {
        RoleNewsCount count = new RoleNewsCount();
        count.setRoleId(roleId);
        long unreadMessageCount = ConversationHandler.getUnreadMessageCount(roleId);
        // Writes a chat count of 0 only when the role's summed unread number is zero or less.
        // While unread messages remain, nothing is written and the stored count is left unchanged.
        if (unreadMessageCount <= 0){
            count.setChatCount(0);
            AccountHandler.saveOrUpdateRoleNewsCount(count);
        }
    }

    //设置置顶
    public static void setTopConversation(long roleId,String channelId, int topOrder) {
        try{
            long startTime = System.currentTimeMillis();
            // Stores the caller's topOrder as given. 0 means unpinned, and larger values sort
            // earlier in getConversationListOrderByTopOrder.
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setTopOrder(topOrder);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","setTopConversation(1) cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    //设置置顶
    public static void setTopConversation(long roleId,String channelId, boolean top) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            if (top){
                // The next pin number is one above the highest TopOrder in the whole table; this
                // query has no RoleId filter, so it spans all roles. With a current maximum of 3
                // the row gets 4, and with no pinned rows it gets 1.
                MessageConversation messageConversation1 = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(MessageConversationDao.
                        Properties.TopOrder.gt(0)).orderDesc(MessageConversationDao.Properties.TopOrder).limit(1).unique();
                if (messageConversation1 == null){
                    messageConversation.setTopOrder(1);
                }else{
                    messageConversation.setTopOrder(messageConversation1.getTopOrder() + 1);
                }

            }else{
                // Unpinning resets the value to 0, which returns the row to the time-ordered
                // unpinned group.
                messageConversation.setTopOrder(0);
            }
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","setTopConversation(2) cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static MessageConversation getConversationByChannelId(long roleId,String channelId) {
        long startTime = System.currentTimeMillis();
        MessageConversation messageConversation = null;
        try{
            // limit(1) before unique() keeps unique() from throwing when duplicate rows exist for
            // the pair. No match yields null, and so does a caught exception.
            messageConversation = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().
                    where(MessageConversationDao.Properties.RoleId.eq(roleId),
                            MessageConversationDao.Properties.ChannelId.eq(channelId)).limit(1).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("ConversationHandler","getConversationByChannelId() cost time "+(System.currentTimeMillis()-startTime));
        return messageConversation;
    }

    public static boolean isChannelNotify(long roleId,String channelId) {
        MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
        // A missing conversation counts as notifying, so channels without a row notify by default.
        return messageConversation==null||messageConversation.getIsNotify() ;
    }

    public static void updateConversationExistStatus(long roleId, String channelId, int existStatus) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setExistInChannelStatus(existStatus);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","updateConversationExistStatus() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //更改群组是否保存到通讯录里
    public static void updateConversationIsSaved(long roleId,String channelId, boolean isGroupSavedToContactList) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setIsGroupSavedToContactList(isGroupSavedToContactList);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","updateConversationIsSaved() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //更改会话新消息是否通知
    public static void updateConversationNotify(long roleId,String channelId, boolean isNotify) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setIsNotify(isNotify);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","updateConversationNotify() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationNameAndAvatar(long roleId,String channelId, String name, String avatar,String label) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            // When no row exists, nothing is written but the timing is still logged.
            if (messageConversation!=null){
                messageConversation.setName(name);
                messageConversation.setAvatar(avatar);
                messageConversation.setLabel(label);

                BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            }
            LogUtils.e("ConversationHandler","updateConversationNameAndAvatar() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void updateConversationName(long roleId,String channelId, String name) {
        try {
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            if (messageConversation!=null) {
                messageConversation.setName(name);
                BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            }
            LogUtils.e("ConversationHandler","updateConversationName() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void updateConversationLogo(long roleId,String channelId, String url) {
        try {
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            if (messageConversation!=null) {
                messageConversation.setAvatar(url);
                BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            }
            LogUtils.e("ConversationHandler",
                    "updateConversationLogo() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //更新会话最新消息的描述和类型，不改动消息时间
    public static void updateConversationLatestInfo(long roleId,String channelId, String msgDesc, int msgType) {
        // Passing 0 as the time tells the five-argument overload to keep the stored LatestMsgTime.
        updateConversationLatestInfo(roleId,channelId, msgDesc, msgType, 0);
    }

    //更新会话最新消息的描述和类型，latestMsgTime 不为 0 时同时更新消息时间
    public static void updateConversationLatestInfo(long roleId,String channelId, String msgDesc, int msgType, long latestMsgTime) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setLatestMsgDesc(msgDesc);
            messageConversation.setLatestMsgType(msgType);
            // Because 0 means keep the current time, a message time of 0 can never be stored
            // through this method.
            if (latestMsgTime != 0) messageConversation.setLatestMsgTime(latestMsgTime);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler",
                    "updateConversationLatestInfo() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //设置未读消息数，并清除@提醒
    public static void updateConversationLatestUnreadNumber(long roleId,String channelId, int msgUnreadNumber) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            if (messageConversation !=null){
                // Setting the unread count also drops any @ mention flag and the list of mentioned
                // message ids.
                messageConversation.setUnreadNumber(msgUnreadNumber);
                messageConversation.setIsMentioned(false);
                messageConversation.setAtMsgIdList(null);
                BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            }
            // The role's chat count is refreshed even when no row was found.
            updateRoleNewsCount(roleId);
            LogUtils.e("ConversationHandler",
                    "updateConversationLatestUnreadNumber() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    //更新本条消息的详情，未读数量，以及是否被提醒@
    public static void updateConversationLatestInfo(long roleId,String channelId, long latestMsgTime, String msgDesc, int msgType, int unreadNumber, boolean isMentioned, String atMsgIdList,long receiveRoleId) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setLatestMsgDesc(msgDesc);
            messageConversation.setLatestMsgTime(latestMsgTime);
            messageConversation.setLatestMsgType(msgType);
            messageConversation.setReceiveRoleId(receiveRoleId);

            // Mention state is only set here, never cleared. A false isMentioned keeps any earlier
            // mention and id list until updateConversationLatestUnreadNumber clears them.
            if (isMentioned){
                messageConversation.setIsMentioned(true);
                messageConversation.setAtMsgIdList(atMsgIdList);
            }

            // A zero or negative unreadNumber leaves the stored count as it was, so this call
            // never sets it to zero; updateConversationLatestUnreadNumber does that.
            if (unreadNumber > 0){
                messageConversation.setUnreadNumber(unreadNumber);
            }
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler",
                    "updateConversationLatestInfo() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //保存会话草稿
    public static void updateConversationDraft(long roleId,String channelId, String draft) {
        try{
            long startTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setDraft(draft);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler",
                    "updateConversationDraft() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //将会话的收信者重置为会话所属角色
    public static void resetConversationReceiveId() {
        try{
            long startTime = System.currentTimeMillis();
            List<MessageConversation> messageConversations = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(
                    MessageConversationDao.Properties.RoleId.notEq(MessageConversationDao.Properties.ReceiveRoleId)).list();
            // Each fetched row gets its own RoleId as its ReceiveRoleId, and updateInTx then
            // writes them all in one transaction.
            for (MessageConversation messageConversation : messageConversations) {
                messageConversation.setReceiveRoleId(messageConversation.getRoleId());
            }
            BaseApplication.getDaoSession().getMessageConversationDao().updateInTx(messageConversations);

            LogUtils.e("ConversationHandler",
                    "resetConversationReceiveId() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

     //获取当前用户的新消息总数
    public static long getUnreadMessageCount(long giId) {
        // Counts only rows owned by the role, not rows where it is only the receiver.
        return getUnreadMessageCount(giId, false);
    }

    //获取新消息总数，allReceiver 为 true 时包含收信者为当前用户的会话
    public static long getUnreadMessageCount(long giId,boolean allReceiver) {
        List<MessageConversation> messageConversations = null;
        try{
            long startTime = System.currentTimeMillis();
            QueryBuilder<MessageConversation> queryBuilder = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            if (allReceiver){
                // Matches rows owned by giId or received by giId, combined with the
                // positive-unread filter. A row that matches both ways is still a single row and
                // is counted once.
                WhereCondition logicCombinator = queryBuilder.or(MessageConversationDao.Properties.RoleId.eq(giId),
                        MessageConversationDao.Properties.ReceiveRoleId.eq(giId));
                queryBuilder.where(logicCombinator,
                        MessageConversationDao.Properties.UnreadNumber.gt(0));
                messageConversations  = queryBuilder.list();
            }else{
                messageConversations = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(MessageConversationDao.Properties.RoleId.eq(giId),
                        MessageConversationDao.Properties.UnreadNumber.gt(0)).list();
            }
            LogUtils.e("ConversationHandler",
                    "getUnreadMessageCount() cost time "+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Sums UnreadNumber over the matched rows, so rows with 2 and 5 unread give 7. If the
        // query failed, the list stays null and the result is 0.
        long unreadMsgNumber = 0;
        if (messageConversations!=null){
            for (MessageConversation messageConversation : messageConversations) {
                unreadMsgNumber += messageConversation.getUnreadNumber();
            }
        }
        return unreadMsgNumber;
    }

    //会话不存在时才插入
    public static void saveConversation(MessageConversation messageConversation) {
        long startTime = System.currentTimeMillis();
        long roleId = messageConversation.getRoleId();
        String channelId = messageConversation.getChannelId();
        // Inserts only when no row exists for this role and channel. If a row exists, the passed
        // object is not saved at all, so changes to an existing conversation must go through the
        // update methods.
        if (getConversationByChannelId(roleId,channelId) == null){
            try{
                BaseApplication.getDaoSession().getMessageConversationDao().insert(messageConversation);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        LogUtils.e("ConversationHandler","saveConversation() cost time "+(System.currentTimeMillis()-startTime));
    }

    /**
     * A single static slot: setting a new listener replaces the old one, and only
     * deleteConversation calls change().
     */
    public static Listener listener;

    public static void setListener(Listener listener) {
        ConversationHandler.listener = listener;
    }

    /**
     * Callback whose change() is invoked after all conversations have been deleted.
     */
    public interface Listener{
        void change();
    }



}
