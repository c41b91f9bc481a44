/*
 * Keeps one cached channel detail string per channel id and role in a local greenDAO table.
 * saveOrUpdateGroupChannelInfo writes it and getGroupChannelInfo reads it back. The delete methods
 * remove one pair or every row, and all exceptions are printed and swallowed.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalGroupChatInfo;
import com.zenvolio.core.database.dao.LocalGroupChatInfoDao;
import com.zenvolio.core.util.LogUtils;

public class GroupChatHandler {

    /**
     * Updates the detail of the existing row for the channel and role, or inserts a new row when
     * none exists, so repeated saves keep one row per pair. limit(1) keeps unique() from failing
     * if duplicates already exist, and only the first of them is updated.
     */
    public static void saveOrUpdateGroupChannelInfo(
            long myRoleId, String channelId, String channelDetail) {
        try {
            long startTime = System.currentTimeMillis();
            LocalGroupChatInfo localGroupChatInfo = BaseApplication.getDaoSession()
                    .getLocalGroupChatInfoDao().queryBuilder()
                    .where(LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                            LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId))
                    .limit(1).unique();
            if (localGroupChatInfo != null) {
                localGroupChatInfo.setChannelDetail(channelDetail);
                BaseApplication.getDaoSession().getLocalGroupChatInfoDao().update(localGroupChatInfo);
            } else {
                localGroupChatInfo = new LocalGroupChatInfo();
                localGroupChatInfo.setMyRoleId(myRoleId);
                localGroupChatInfo.setChannelId(channelId);
                localGroupChatInfo.setChannelDetail(channelDetail);
                BaseApplication.getDaoSession().getLocalGroupChatInfoDao().insert(localGroupChatInfo);
            }
            LogUtils.e("GroupChatHandler", "saveOrUpdateGroupChannelInfo() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored detail, or null when no row matches or the query throws, so callers
     * cannot tell those two cases apart.
     */
    public static String getGroupChannelInfo(long myRoleId, String channelId) {
        LocalGroupChatInfo localGroupChatInfo = null;
        try {
            long startTime = System.currentTimeMillis();
            localGroupChatInfo = BaseApplication.getDaoSession().getLocalGroupChatInfoDao()
                    .queryBuilder()
                    .where(LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                            LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId))
                    .limit(1).unique();
            LogUtils.e("GroupChatHandler", "getGroupChannelInfo() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localGroupChatInfo != null ? localGroupChatInfo.getChannelDetail() : null;
    }

    /**
     * 删除群聊
     *
     * @param myRoleId  myRoleId
     * @param channelId 会话id
     */
    public static void deleteGourpChannelInfo(long myRoleId, String channelId) {
        // Removes the row for this channel and role only; rows of other roles for the same channel
        // stay.
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalGroupChatInfoDao().queryBuilder()
                    .where(LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                            LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("GroupChatHandler", "deleteGourpChannelInfo() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row for every role through deleteAll.
     */
    public static void clearGroupChannelInfo() {
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalGroupChatInfoDao().deleteAll();
            LogUtils.e("GroupChatHandler", "clearGroupChannelInfo() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
