/*
 * Stores comment text in a cache with one row per role, target and type. saveOrUpdate writes the
 * text, or deletes the row when the text is empty, so empty content is never stored.
 * getCommentContent and getCommentCache read the row back by the same three keys. Errors are
 * caught and printed, and most calls log their duration.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.dao.CommentCacheDao;
import com.zenvolio.core.util.LogUtils;

public class CommentCacheHandler {

    public static void saveOrUpdate(CommentCache cache) {
        try {
            long start = System.currentTimeMillis();

            // Null or empty content clears the cache for this key set instead of storing an empty
            // row.
            if (TextUtils.isEmpty(cache.getContent())) {
                deleteCommentCache(cache.getRoleId(), cache.getTargetId(), cache.getType());
            } else {
                // Reuses the lookup below. An existing row gets only its content replaced and
                // keeps its id.
                CommentCache cacheDB = getCommentCache(cache.getRoleId(), cache.getTargetId(), cache.getType());
                if (cacheDB == null) {
                    BaseApplication.getDaoSession().getCommentCacheDao().insert(cache);
                } else {
                    cacheDB.setContent(cache.getContent());
                    BaseApplication.getDaoSession().getCommentCacheDao().update(cacheDB);
                }
            }
            LogUtils.e("CommentCacheHandler", "saveOrUpdate() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCommentContent(long roleId, long targetId, int type) {
        // Stays null when no row exists for the three keys or when the lookup fails.
        String content = null;
        try {
            CommentCache commentCache = getCommentCache(roleId, targetId, type);
            if (commentCache != null) {
                content = commentCache.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static CommentCache getCommentCache(long roleId, long targetId, int type) {
        try {
            long start = System.currentTimeMillis();

            // All three keys must match. limit(1) means unique() sees at most one row.
            CommentCache cache = BaseApplication.getDaoSession().getCommentCacheDao().queryBuilder()
                    .where(CommentCacheDao.Properties.RoleId.eq(roleId),
                            CommentCacheDao.Properties.TargetId.eq(targetId),
                            CommentCacheDao.Properties.Type.eq(type))
                    .limit(1)
                    .unique();

            LogUtils.e("CommentCacheHandler", "getCommentCache() cost time " + (System.currentTimeMillis() - start));

            if (cache != null) {
                return cache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteCommentCache(long roleId, long targetId, int type) {
        try {
            long start = System.currentTimeMillis();
            // Deletes every row with these three keys, not only the first.
            BaseApplication.getDaoSession().getCommentCacheDao().queryBuilder()
                    .where(CommentCacheDao.Properties.RoleId.eq(roleId),
                            CommentCacheDao.Properties.TargetId.eq(targetId),
                            CommentCacheDao.Properties.Type.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CommentCacheHandler", "deleteCommentCache() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
