/*
 * Static helpers over the DAO session's GroupChatListItemDao that read, replace, insert and delete
 * group-chat list rows filtered by role id. saveGroupList first clears every row whose Rid equals
 * the role id and then bulk-inserts the new list, so a role's stored list is replaced rather than
 * merged. Each method catches and prints its own exceptions instead of throwing, and logs its
 * elapsed milliseconds through LogUtils at error level.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.dao.GroupChatListItemDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class GroupListHandler {

    /**
     * Returns every row whose Rid equals roleId. If the query throws, the result stays null rather
     * than an empty list, so callers must check for null as well as for empty.
     */
    public static List<GroupChatListItem> getGroupListByMyRoleId(long roleId) {
        List<GroupChatListItem> list = null;
        long startTime = System.currentTimeMillis();
        try {
            list = BaseApplication.getDaoSession().getGroupChatListItemDao().queryBuilder()
                    .where(GroupChatListItemDao.Properties.Rid.eq(roleId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timing is logged whether or not the query succeeded.
        LogUtils.e("GroupListHandler", "getGroupListByMyRoleId() cost time " + (System.currentTimeMillis() - startTime));
        return list;
    }

    public static void saveGroupList(List<GroupChatListItem> list, long roleId) {
        long startTime = System.currentTimeMillis();
        // The old rows for roleId are removed before the insert so the new list replaces them. The
        // delete and the insert are two separate database operations, not one transaction.
        deleteGroupListByRoleId(roleId);
        try {
            // Items are inserted with whatever Rid they already carry; this method does not set
            // Rid to roleId.
            BaseApplication.getDaoSession().getGroupChatListItemDao().insertInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("GroupListHandler", "saveGroupList() cost time " + (System.currentTimeMillis() - startTime));
    }

    public static void deleteGroupListByRoleId(long roleId) {
        long startTime = System.currentTimeMillis();
        try {
            // Issues one SQL delete for all rows matching Rid instead of loading and deleting them
            // one by one. Entities already loaded in the session are left attached.
            BaseApplication.getDaoSession().getGroupChatListItemDao().queryBuilder()
                    .where(GroupChatListItemDao.Properties.Rid.eq(roleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("GroupListHandler", "deleteGroupListByRoleId() cost time " + (System.currentTimeMillis() - startTime));
    }

    public static void saveGroup(GroupChatListItem item) {
        long startTime = System.currentTimeMillis();
        try {
            // A row with the same primary key is overwritten, otherwise a new row is added.
            BaseApplication.getDaoSession().getGroupChatListItemDao().insertOrReplace(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("GroupListHandler", "saveGroup() cost time " + (System.currentTimeMillis() - startTime));
    }

    public static void deleteGroup(String key) {
        long startTime = System.currentTimeMillis();
        try {
            // Deletes by primary key, which for this DAO is passed as a String.
            BaseApplication.getDaoSession().getGroupChatListItemDao().deleteByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("GroupListHandler", "deleteGroup() cost time " + (System.currentTimeMillis() - startTime));
    }
}
