/*
 * Caches Avatar objects as Gson JSON in LocalAvatar rows tagged with the user id from
 * BaseApplication.getUserId_2(), and parses them back into Avatar objects on read. saveAvatars
 * builds all the rows first, then empties the whole table, then inserts the new rows in one
 * transaction. After a successful save, the table therefore holds only the rows from that save.
 * Errors are logged by message, and getAvatars returns null when anything fails.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalAvatar;
import com.zenvolio.core.database.dao.LocalAvatarDao;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAvatarHandler {

    public static void saveAvatars(List<Avatar> avatars) {
        long startTime = System.currentTimeMillis();
        // The rows are built outside any try, so an exception here reaches the caller before
        // anything is deleted.
        List<LocalAvatar> list = new ArrayList<>();
        for (Avatar avatar : avatars) {
            LocalAvatar localAvatar = new LocalAvatar();
            // The avatar's own id becomes the row id.
            localAvatar.setId(avatar.getId());
            localAvatar.setUid(BaseApplication.getUserId_2());
            localAvatar.setContent(MyGsonUtils.gson.toJson(avatar));
            list.add(localAvatar);
        }
        // Clears rows for every uid, not just the current user's, before inserting.
        deleteAll();
        try {
            BaseApplication.getDaoSession().getLocalAvatarDao().insertInTx(list);
        } catch (Exception e) {
            LogUtils.e("LocalAvatarHandler", "message = " + e.getMessage());
        }
        LogUtils.e("LocalAvatarHandler", "saveAvatars() cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns an empty list when no rows match uid. It returns null when the query or any JSON
     * parse throws, so one malformed row makes the whole call return null.
     */
    public static List<Avatar> getAvatars(long uid) {
        long startTime = System.currentTimeMillis();
        try {
            List<LocalAvatar> localAvatars = BaseApplication.getDaoSession().getLocalAvatarDao()
                    .queryBuilder().where(LocalAvatarDao.Properties.Uid.eq(uid)).list();
            List<Avatar> avatars = new ArrayList<>();
            for (LocalAvatar localAvatar : localAvatars) {
                Avatar avatar = MyGsonUtils.gson.fromJson(localAvatar.getContent(), Avatar.class);
                avatars.add(avatar);
            }
            LogUtils.e("LocalAvatarHandler", "getAvatars() cost time " + (System.currentTimeMillis() - startTime));
            return avatars;
        } catch (Exception e) {
            LogUtils.e("LocalAvatarHandler", "message = " + e.getMessage());
            return null;
        }
    }

    /**
     * Removes every LocalAvatar row regardless of uid, and swallows any failure after logging it.
     */
    public static void deleteAll() {
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getLocalAvatarDao().deleteAll();
            LogUtils.e("LocalAvatarHandler", "deleteAll() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            LogUtils.e("LocalAvatarHandler", "message = " + e.getMessage());
        }
    }
}
