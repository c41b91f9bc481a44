/*
 * Static helpers that keep chat messages in the local greenDAO table of LocalMessageObj rows,
 * reached through the DaoSession held by BaseApplication, and convert rows to and from MessageObj
 * through ObjectTransHandler. Most lookups are scoped by the pair myRoleId and cid, so the same
 * channel id stored under another local role never matches. An outgoing message is first stored
 * with a tempID; later calls find it again by that tempID, either to copy in the server id and
 * date on success or to set the failure flags. Paging queries fetch newest-first with a limit and
 * then reverse, so callers get rows oldest-first. Most methods catch exceptions and only print
 * them, so callers see null, an empty list or 0 rather than an exception.
 */
package com.zenvolio.core.database.handler;

import android.database.Cursor;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.dao.LocalMessageObjDao;
import com.zenvolio.core.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MessageHandler {

    /**
     * 大于三分钟显示
     */
    public static boolean isShowMessageSendTimeByDb(long messageDate, String cid, long myRoleId) {
        // Looks up the newest stored message in the channel; a null result is treated as "no
        // earlier message", so the time label is shown.
        MessageObj messageObj = getLatestMessageObjByChannelId(myRoleId, cid);
        if (messageObj == null) {
            return true;
        }
        // The threshold is 3 * 60 * 1000 = 180000 ms. For example, a new date of 1000000 against a
        // latest date of 800000 gives 200000, which is above 180000, so the method returns true; a
        // gap of exactly 180000 returns false.
        if (messageDate - messageObj.date > 3 * 60 * 1000) {
            return true;
        } else
            return false;
    }

    /**
     * @param messageIds：要查询的消息id
     * @return：数据库中存在messageIds的id
     */
    public static List<Long> getMessageIdList(List<Long> messageIds) {
        long startTime = System.currentTimeMillis();
        List<Long> messageIdList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Builds a raw IN clause from the numeric ids instead of using bound arguments;
            // argsArrayToString supplies the parenthesised list.
            String selection = LocalMessageObjDao.Properties.Id.columnName+" IN " + argsArrayToString(messageIds);
            // Runs a DISTINCT query that reads only the Id column, so each id comes back at most
            // once no matter how many rows share it.
            cursor = BaseApplication.getDaoSession().getDatabase().query(true, BaseApplication.getDaoSession().getLocalMessageObjDao().getTablename(), new String[]{LocalMessageObjDao.Properties.Id.columnName}, selection, null, null, null, null, null);
            // moveToFirst returns false on an empty result, which skips the loop and leaves the
            // returned list empty.
            if (cursor.moveToFirst()) {
                do {
                    long messageId = cursor.getLong(cursor.getColumnIndex(LocalMessageObjDao.Properties.Id.columnName));
                    messageIdList.add(messageId);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            // Any failure, including a null messageIds list, is only printed; the method still
            // returns whatever ids it collected before the failure.
            e.printStackTrace();
        }finally {
            // The cursor is closed in finally, so it is released on both the normal path and the
            // exception path.
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        LogUtils.e("MessageHandler", "getMessageIdList() cost time -->" + (System.currentTimeMillis() - startTime));
        LogUtils.e("MessageHandler", "getMessageIdList() size is  -->" + messageIdList.size());
        return messageIdList;
    }

    /**
     * Joins the ids into a list such as "(3,8,15)", with commas only between elements; an empty
     * list gives "()" and a null list throws from size().
     */
    private static String argsArrayToString(List<Long> messageIds) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        final int size = messageIds.size();
        for (int i = 0; i < size; i++) {
            builder.append(messageIds.get(i));
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Converts every MessageObj before storing them all in a single batch; null or empty input
     * does nothing.
     */
    public static void saveMessageList(List<MessageObj> messageObjs) {
        if (messageObjs != null && messageObjs.size() > 0) {
            List<LocalMessageObj> localMessageObjs = new ArrayList<>();
            for (MessageObj messageObj : messageObjs) {
                LocalMessageObj nativeMsg = ObjectTransHandler.convertMessageObjToNative(messageObj);
                localMessageObjs.add(nativeMsg);
            }
            saveLocalMessageList(localMessageObjs);
        }
    }

    /**
     * Removes entries that repeat an id already seen, then inserts the remaining entries in one
     * transaction.
     */
    public static void saveLocalMessageList(List<LocalMessageObj> localMessageObjs) {
        try {
            long startTime = System.currentTimeMillis();
            if (localMessageObjs != null && localMessageObjs.size() > 0) {
                // Holds the ids seen so far; ArrayList.contains is a linear scan, so this
                // de-duplication costs time quadratic in the list size.
                List<Long> tempList = new ArrayList<Long>();
                Iterator<LocalMessageObj> it = localMessageObjs.iterator();
                while (it.hasNext()) {
                    LocalMessageObj obj = it.next();
                    if (obj != null) {
                        // Keeps the first entry for each id. For ids [5, 7, 5], the second 5 is
                        // dropped and [5, 7] is inserted.
                        if (tempList.contains(obj.getId())) {
                            // Iterator.remove edits the caller's list in place, so the caller sees
                            // the shortened list after the call. Null entries are skipped by the
                            // check and stay in the list.
                            it.remove();
                        } else {
                            tempList.add(obj.getId());
                        }
                    }
                }
                // Any exception from the batch insert is caught below, so the caller gets no
                // signal that nothing was saved.
                BaseApplication.getDaoSession().getLocalMessageObjDao().insertInTx(localMessageObjs);
            }
            LogUtils.e("MessageHandler", "saveMessageList() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新发送成功消息状态，及本地id和服务器id保持一致
     */
    public static void updateMessageStateToSendSuccess(MessageObj messageObj) {
        long startTime = System.currentTimeMillis();
        try {
            // isSendingSuccess is a Boolean; the null check comes first so that unboxing cannot
            // throw. A null content or body still throws here, and that exception is caught below.
            if (messageObj.content.body.isSendingSuccess != null && messageObj.content.body.isSendingSuccess) {
                // Finds the pending local row by its tempID within the same channel; unique()
                // after limit(1) returns at most one row, or null when none matches.
                LocalMessageObj localMessageObj = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.TempID.eq(messageObj.content.tempID), LocalMessageObjDao.Properties.Cid.eq(messageObj.content.cid)).limit(1).unique();
                if (localMessageObj != null) {
                    //更新id为服务器id
                    localMessageObj.setId(messageObj.id);
                    // The server date replaces the local one, so date-based ordering and the
                    // time-label check now use server time.
                    localMessageObj.setDate(messageObj.date);
                    //发送成功，隐藏失败图标
                    localMessageObj.setIsSendingSuccess(true);
                    localMessageObj.setIsShowFailureIcon(false);
                    // Writes back the changed row with update; the id set above is stored as a
                    // normal column value.
                    BaseApplication.getDaoSession().getLocalMessageObjDao().update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler", "updateMessageStateToSendSuccess()--> localMessageObj is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("MessageHandler", "updateMessageStateToSendSuccess() cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 更新消息发送失败
     */
    public static void updateMessageSendFailure(long tempId) {
        long startTime = System.currentTimeMillis();
        // A tempId of 0 is skipped, so the lookup is never run for it.
        if (tempId != 0) {
            try {
                // This lookup matches on tempID alone, without the channel filter used when
                // marking success.
                LocalMessageObj localMessageObj = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.TempID.eq(tempId)).limit(1).unique();
                // The row is marked failed only when its stored date still equals the tempId, that
                // is, while the date has not been replaced by a server date. Otherwise, the same
                // "is null" line is logged even if a row was found.
                if (localMessageObj != null && tempId == localMessageObj.getDate()) {
                    localMessageObj.setIsShowFailureIcon(true);
                    localMessageObj.setIsSendingSuccess(false);
                    BaseApplication.getDaoSession().getLocalMessageObjDao().update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler", "updateMessageSendFailure()--> localMessageObj is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("MessageHandler", "updateMessageSendFailure() cost time " + (System.currentTimeMillis() - startTime));
    }


    /**
     * Converts to the stored form and delegates to the LocalMessageObj overload; the logged time
     * includes the conversion.
     */
    public static void saveMessage(MessageObj messageObj) {
        long startTime = System.currentTimeMillis();
        if (messageObj != null) {
            LocalMessageObj nativeMsg = ObjectTransHandler.convertMessageObjToNative(messageObj);
            try {
                saveMessage(nativeMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("MessageHandler", "saveMessage(MessageObj) cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Inserts one row with a plain insert; a null message is ignored and any insert error is only
     * printed.
     */
    public static void saveMessage(LocalMessageObj nativeMsg) {
        try {
            long startTime = System.currentTimeMillis();
            if (nativeMsg != null) {
                BaseApplication.getDaoSession().getLocalMessageObjDao().insert(nativeMsg);
            }
            LogUtils.e("MessageHandler", "saveMessage(LocalMessageObj) cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新某个用户的头像和昵称
     */
    public static void updateMsgSenderAvatar(long roleId, String nickName, String avatar) {
        try {
            long startTime = System.currentTimeMillis();
            // Only the 100 rows with the highest Id sent by this role are loaded. The query has no
            // channel or myRoleId filter, so it covers all channels, and older rows keep their
            // previous avatar and nickname.
            List<LocalMessageObj> localMessageObjs = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.RoleID.eq(roleId)).limit(100).orderDesc(LocalMessageObjDao.Properties.Id).list();
            for (LocalMessageObj localMessageObj : localMessageObjs) {
                localMessageObj.setAvatar(avatar);
                localMessageObj.setNick_name(nickName);
            }
            // Writes the edited rows back in one transaction; an empty list just leads to an empty
            // update.
            BaseApplication.getDaoSession().getLocalMessageObjDao().updateInTx(localMessageObjs);
            LogUtils.e("MessageHandler", "updateMsgSenderAvatar() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息未读状态
     */
    public static void updateMessageRead(MessageObj messageObj) {
        if (messageObj != null) {
            try {
                long startTime = System.currentTimeMillis();
                // Matches the row on tempID alone, with no channel filter; a null content throws
                // and is caught below.
                LocalMessageObj localMessageObj = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.TempID.eq(messageObj.content.tempID)).limit(1).unique();
                if (localMessageObj != null) {
                    localMessageObj.setIsUnRead(false);
                    BaseApplication.getDaoSession().getLocalMessageObjDao().update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler", "updateMessageRead()--> localMessageObj is null");
                }
                LogUtils.e("MessageHandler", "updateMessageRead() cost time " + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新消息的下载地址
     */
    public static void updateMessageUrl(MessageObj messageObj) {
        if (messageObj != null) {
            try {
                long startTime = System.currentTimeMillis();
                // Finds the row by tempID, like updateMessageRead, then copies in the four media
                // URLs.
                LocalMessageObj localMessageObj = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.TempID.eq(messageObj.content.tempID)).limit(1).unique();
                if (localMessageObj != null) {
                    // All four URLs are copied as they are, so a null URL in the body replaces any
                    // stored value with null.
                    localMessageObj.setImageUrl(messageObj.content.body.imageUrl);
                    localMessageObj.setVoiceUrl(messageObj.content.body.voiceUrl);
                    localMessageObj.setVideoImageUrl(messageObj.content.body.videoImageUrl);
                    localMessageObj.setVideoUrl(messageObj.content.body.videoUrl);
                    BaseApplication.getDaoSession().getLocalMessageObjDao().update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler", "updateMessageUrl()--> localMessageObj is null");
                }
                LogUtils.e("MessageHandler", "updateMessageUrl() cost time " + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新消息为发送失败状态
     */
    public static void updateMessageStateByMessageDate(long messageDate) {
        try {
            long startTime = System.currentTimeMillis();
            // Matches the tempID against the given value. Unlike updateMessageSendFailure, it has
            // no zero guard and no date check, so any matching row is marked failed.
            LocalMessageObj localMessageObj = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.TempID.eq(messageDate)).limit(1).unique();
            if (localMessageObj != null) {
                localMessageObj.setIsShowFailureIcon(true);
                localMessageObj.setIsSendingSuccess(false);
                BaseApplication.getDaoSession().getLocalMessageObjDao().update(localMessageObj);
            } else {
                LogUtils.e("MessageHandler", "updateMessageStateByMessageDate()--> localMessageObj is null");
            }
            LogUtils.e("MessageHandler", "updateMessageStateByMessageDate() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息，若删除的是最新消息则同时更新会话的最新信息
     */
    public static void deleteMessageObjById(long myRoleId, String cid, long messageDate, long roleId) {
        try {
            long startTime = System.currentTimeMillis();
            // Loads the two newest messages of the channel, ordered by Id and then AutoID, leaving
            // out type 9. That is enough to know whether the target is the latest and, if so,
            // which message comes before it.
            List<LocalMessageObj> localMessageObjList = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().orderDesc(LocalMessageObjDao.Properties.Id, LocalMessageObjDao.Properties.AutoID).where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId), LocalMessageObjDao.Properties.Type.notEq(9)).limit(2).list();
            if (localMessageObjList != null && localMessageObjList.size() > 0) {
                LocalMessageObj messageObj = localMessageObjList.get(0);
                // The conversation preview changes only when the message being deleted is the
                // newest one; deleting an older message leaves the preview as it is.
                if (messageObj.getTempID() == messageDate) {
                    // With a second message available, the conversation preview switches to that
                    // message's time, text and type.
                    if (localMessageObjList.size() == 2) {
                        LocalMessageObj newObj = localMessageObjList.get(1);
                        MessageObj messageObj1 = ObjectTransHandler.convertNativeMsgToNormal(newObj);
                        // The preview text comes from ChatUtils.getConversationText applied to the
                        // converted MessageObj.
                        ConversationHandler.updateConversationLatestInfo(myRoleId, cid, newObj.getTime(), ChatUtils.getConversationText(messageObj1), newObj.getType(), 0, false, null, roleId);
                    } else {
                        //clear conversation latest info
                        ConversationHandler.updateConversationLatestInfo(roleId, cid, "", 1);
                    }
                }
            }
            // The delete runs after the preview update, because the lookup above needs the target
            // row to still be in the table. It removes every row with this tempID in the channel;
            // entities already loaded in memory stay attached to the session.
            BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.TempID.eq(messageDate), LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("MessageHandler", "deleteMessageObjById() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteMessages() {
        try {
            long startTime = System.currentTimeMillis();
            // Clears the whole message table for every role and channel.
            BaseApplication.getDaoSession().getLocalMessageObjDao().deleteAll();
            LogUtils.e("MessageHandler", "deleteMessages() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LocalMessageObj getLatestLocalMessageObjByChannelId(long myRoleId, String cid) {
        LocalMessageObj newObj = null;
        try {
            long startTime = System.currentTimeMillis();
            // Picks the row with the highest Id in the channel. Unlike deleteMessageObjById, type
            // 9 rows are not excluded here, so such a row can be returned as the latest.
            newObj = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId)).orderDesc(LocalMessageObjDao.Properties.Id).limit(1).unique();
            LogUtils.e("MessageHandler", "getLatestLocalMessageObjByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is null both when the channel has no rows and when the query failed.
        return newObj;
    }

    /**
     * clear the chat messages by cid
     */
    public static void clearMessageChatByChannelId(long myRoleId, String cid) {
        try {
            long startTime = System.currentTimeMillis();
            // Deletes every row for this channel and role in one statement; entities already
            // loaded in memory are not detached.
            BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("MessageHandler", "clearMessageChatByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新某条消息为已读
     */
    public static void readMessageObj(MessageObj messageObj) {
        if (messageObj != null) {
            try {
                long startTime = System.currentTimeMillis();
                // Loads the row by primary key using the message's autoID, unlike
                // updateMessageRead, which matches on tempID.
                LocalMessageObj localMessageObj = BaseApplication.getDaoSession().getLocalMessageObjDao().load(messageObj.autoID);
                if (localMessageObj != null) {
                    localMessageObj.setIsUnRead(false);
                    BaseApplication.getDaoSession().getLocalMessageObjDao().update(localMessageObj);
                }
                LogUtils.e("MessageHandler", "readMessageObj() cost time " + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载更多消息
     */
    public static List<LocalMessageObj> getNativeMessageObjListByChannelId(long myRoleId, String cid, long messageDate, int gapCount, List<Long> messageIdList) {
        List<LocalMessageObj> localMessageObjs = null;
        try {
            long startTime = System.currentTimeMillis();
            // Orders newest-first by Id, with AutoID breaking ties, and caps the page at gapCount
            // rows.
            QueryBuilder<LocalMessageObj> query = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().limit(gapCount).orderDesc(LocalMessageObjDao.Properties.Id, LocalMessageObjDao.Properties.AutoID);

            // A messageDate of -1 means the first page, which is the newest gapCount rows of the
            // channel.
            if (messageDate == -1) {
                query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId));
            } else {
                // Later pages keep rows with Id up to messageDate and leave out the AutoIDs in
                // messageIdList, so rows that share the boundary Id and were already shown are not
                // returned again.
                query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId), LocalMessageObjDao.Properties.Id.le(messageDate), LocalMessageObjDao.Properties.AutoID.notIn(messageIdList));
            }
            localMessageObjs = query.list();
            // Reverses the newest-first page so the caller gets it oldest-first, ready to place
            // above the messages already shown.
            Collections.reverse(localMessageObjs);
            LogUtils.e("MessageHandler", "size is " + localMessageObjs.size());
            LogUtils.e("MessageHandler", "getNativeMessageObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if the query threw; otherwise a list, which may be empty.
        return localMessageObjs;
    }

    /**
     * 全文搜索
     */
    public static List<LocalMessageObj> getNativeMessgeObjListByChannelIdAndKeyWords(long myRoleId, String cid, String keyWords) {
        List<LocalMessageObj> localMessageObjs = null;
        try {
            long startTime = System.currentTimeMillis();
            // Substring match on the Text column, excluding type 9 rows, with no ORDER BY, so the
            // result order is left to the database.
            localMessageObjs = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId),
                    LocalMessageObjDao.Properties.Text.like("%" + keyWords + "%"), LocalMessageObjDao.Properties.Type.notEq(9)).list();
            LogUtils.e("MessageHandler", "getNativeMessgeObjListByChannelIdAndKeyWords() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localMessageObjs;
    }

    /**
     * 加载更多消息
     */
    public static List<MessageObj> getMessageObjListByChannelId(long myRoleId, String cid, long messageDate, int gapCount, List<Long> messageIdList) {
        long startTime = System.currentTimeMillis();
        // Fetches one page of stored rows and then converts them; the page keeps the oldest-first
        // order.
        List<LocalMessageObj> localMessageObjs = getNativeMessageObjListByChannelId(myRoleId, cid, messageDate, gapCount, messageIdList);
        List<MessageObj> messageList = new ArrayList<>();
        if (localMessageObjs != null && localMessageObjs.size() > 0) {
            for (LocalMessageObj localMessageObj : localMessageObjs) {
                MessageObj messageObj = ObjectTransHandler.convertNativeMsgToNormal(localMessageObj);
                //说明数据错误
                if (messageObj != null) {
                    messageList.add(messageObj);
                }
            }
        }
        LogUtils.e("MessageHandler", "getMessageObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        return messageList;
    }

    /**
     * 获取频道全部消息
     */
    public static List<MessageObj> getAllMessageObjListByChannelId(long myRoleId, String cid) {
        long startTime = System.currentTimeMillis();
        // Reads the whole channel in AutoID order with no limit, then converts it the same way as
        // the paged methods.
        List<LocalMessageObj> localMessageObjs = searchNativeMessgeObjListByChannelId(myRoleId, cid);
        List<MessageObj> messageList = new ArrayList<>();
        if (localMessageObjs != null && localMessageObjs.size() > 0) {
            for (LocalMessageObj localMessageObj : localMessageObjs) {
                MessageObj messageObj = ObjectTransHandler.convertNativeMsgToNormal(localMessageObj);
                //说明数据错误
                if (messageObj != null) {
                    messageList.add(messageObj);
                }
            }
        }
        LogUtils.e("MessageHandler", "searchMessageObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        return messageList;
    }

    /**
     * 获取频道全部本地消息
     */
    public static List<LocalMessageObj> searchNativeMessgeObjListByChannelId(long myRoleId, String cid) {
        List<LocalMessageObj> localMessageObjs = null;
        try {
            long startTime = System.currentTimeMillis();
            // Ascending AutoID gives insertion order for the whole channel; there is no limit, so
            // large channels are loaded in full.
            QueryBuilder<LocalMessageObj> query = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().orderAsc(LocalMessageObjDao.Properties.AutoID);
            query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId));
            localMessageObjs = query.list();
            LogUtils.e("MessageHandler", "searchNativeMessgeObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localMessageObjs;
    }

    /**
     * 加载更多消息
     */
    public static List<MessageObj> searchMessageObjListByChannelId(long myRoleId, String cid, long messageDate) {
        long startTime = System.currentTimeMillis();
        // Delegates to the three-argument overload, which returns up to 10 rows from messageDate
        // onward.
        List<LocalMessageObj> localMessageObjs = searchNativeMessgeObjListByChannelId(myRoleId, cid, messageDate);
        List<MessageObj> messageList = new ArrayList<>();
        if (localMessageObjs != null && localMessageObjs.size() > 0) {
            for (LocalMessageObj localMessageObj : localMessageObjs) {
                MessageObj messageObj = ObjectTransHandler.convertNativeMsgToNormal(localMessageObj);
                //说明数据错误
                if (messageObj != null) {
                    messageList.add(messageObj);
                }
            }
        }
        LogUtils.e("MessageHandler", "searchMessageObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        return messageList;
    }

    /**
     * 加载更多消息
     */
    public static List<LocalMessageObj> searchNativeMessgeObjListByChannelId(long myRoleId, String cid, long messageDate) {
        List<LocalMessageObj> localMessageObjs = null;
        try {
            long startTime = System.currentTimeMillis();
            // Fixed pages of 10 in ascending AutoID order. Here messageDate is compared with
            // AutoID, not with a date.
            QueryBuilder<LocalMessageObj> query = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().limit(10).orderAsc(LocalMessageObjDao.Properties.AutoID);
            if (messageDate == -1) {
                query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId));
            } else {
                // The bound is inclusive, so the row at messageDate is the first one returned. For
                // a search hit at AutoID 50, with no gaps, this gives 50 to 59.
                query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId), LocalMessageObjDao.Properties.AutoID.ge(messageDate));
            }
            localMessageObjs = query.list();
            LogUtils.e("MessageHandler", "searchNativeMessgeObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localMessageObjs;
    }

    /**
     * 加载更多消息
     */
    public static List<MessageObj> searchUpMessageObjListByChannelId(long myRoleId, String cid, long messageDate) {
        List<MessageObj> messageObjs = new ArrayList<MessageObj>();
        try {
            long startTime = System.currentTimeMillis();
            // Gets up to 10 rows that come just before messageDate, already sorted oldest-first.
            List<LocalMessageObj> localMessageObjs = searchUpNativeMessgeObjListByChannelId(myRoleId, cid, messageDate);
            if (localMessageObjs != null && localMessageObjs.size() > 0) {
                for (LocalMessageObj localMessageObj : localMessageObjs) {
                    MessageObj messageObj = ObjectTransHandler.convertNativeMsgToNormal(localMessageObj);
                    // Rows that fail conversion are dropped; a failure anywhere leaves the list
                    // with what was converted so far.
                    if (messageObj != null) {
                        messageObjs.add(messageObj);
                    }
                }
            }
            LogUtils.e("MessageHandler", "searchUpMessageObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageObjs;
    }

    /**
     * 加载搜索上面的消息
     */
    public static List<LocalMessageObj> searchUpNativeMessgeObjListByChannelId(long myRoleId, String cid, long messageDate) {
        List<LocalMessageObj> localMessageObjs = null;
        try {
            long startTime = System.currentTimeMillis();
            // Sorts descending so that limit(10) keeps the rows closest to the boundary and not
            // the oldest ones.
            QueryBuilder<LocalMessageObj> query = BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().limit(10).orderDesc(LocalMessageObjDao.Properties.AutoID);
            if (messageDate == -1) {
                query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId));
            } else {
                // The bound is strict, so the boundary row is not repeated. For a hit at AutoID
                // 50, this gives 49 down to 40, which the reverse below turns into 40 to 49. With
                // the downward search from 50, that covers both sides of the hit.
                query.where(LocalMessageObjDao.Properties.Cid.eq(cid), LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId), LocalMessageObjDao.Properties.AutoID.lt(messageDate));
            }
            localMessageObjs = query.list();
            Collections.reverse(localMessageObjs);
            LogUtils.e("MessageHandler", "searchUpNativeMessgeObjListByChannelId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localMessageObjs;
    }


    public static MessageObj getLatestMessageObjByChannelId(long myRoleId, String cid) {
        // Converts the latest stored row; the stored row is null when the channel is empty or the
        // query failed, and isShowMessageSendTimeByDb checks for a null result.
        return ObjectTransHandler.convertNativeMsgToNormal(getLatestLocalMessageObjByChannelId(myRoleId, cid));
    }

    public static List<MessageObj> getMessageObjListByChannelIdAndKeyWords(long myRoleId, String cid, String keyWords) {
        long startTime = System.currentTimeMillis();
        // Converts the keyword matches, dropping rows that convert to null; the result is never
        // null.
        List<LocalMessageObj> localMessageObjs = getNativeMessgeObjListByChannelIdAndKeyWords(myRoleId, cid, keyWords);
        List<MessageObj> messageList = new ArrayList<MessageObj>();
        if (localMessageObjs != null && localMessageObjs.size() > 0) {
            for (LocalMessageObj localMessageObj : localMessageObjs) {
                MessageObj messageObj = ObjectTransHandler.convertNativeMsgToNormal(localMessageObj);
                //说明数据错误
                if (messageObj != null) {
                    messageList.add(messageObj);
                }
            }
        }
        LogUtils.e("MessageHandler", "getMessageObjListByChannelIdAndKeyWords() cost time " + (System.currentTimeMillis() - startTime));
        return messageList;
    }

    /**
     * 获取未读的消息数量
     */
    public static int getUnReadMessageCount(long myRoleId, String cid) {
        int unReadMessageCount = 0;
        try {
            long startTime = System.currentTimeMillis();
            // Counts the channel's messages whose sender RoleID is not the local role, leaving out
            // type 9. The filter does not include the isUnRead flag, and the long count is cast to
            // int.
            unReadMessageCount = (int) BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder().where(LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId), LocalMessageObjDao.Properties.Cid.eq(cid),
                    LocalMessageObjDao.Properties.Type.notEq(9), LocalMessageObjDao.Properties.RoleID.notEq(myRoleId)).count();
            LogUtils.e("MessageHandler", "getUnReadMessageCount() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when the count query throws.
        return unReadMessageCount;
    }
}
