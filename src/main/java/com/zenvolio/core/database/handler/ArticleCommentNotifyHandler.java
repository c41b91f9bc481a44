/*
 * Stores incoming article comment notifications and reads the unread ones for a recipient role id.
 * A static listener list lets screens be told of new comments. Saving does not notify: callers
 * invoke onNotify separately, and it calls each listener in registration order. Database failures
 * are printed, leaving null or 0 as the result.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.dao.ArticleCommentNotifyDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentNotifyHandler {

    public interface CommentNotifyListener {
        void onAddComment(ArticleCommentNotify notify);
    }

    /**
     * Null until the first addListener call, so onNotify and removeListener do nothing before
     * that.
     */
    private static List<CommentNotifyListener> listeners;

    public static void addListener(CommentNotifyListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A listener already in the list is not added again, so each one is called at most once
        // per onNotify.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(CommentNotifyListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void onNotify(ArticleCommentNotify notify) {
        if (listeners != null) {
            for (CommentNotifyListener listener : listeners) {
                listener.onAddComment(notify);
            }
        }
    }

    public static void saveCommentNotify(ArticleCommentNotify articleCommentNotify) {
        long start = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getArticleCommentNotifyDao().insert(articleCommentNotify);
            LogUtils.e("ArticleCommentNotifyHandler", "saveCommentNotify() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArticleCommentNotify getCommentNotify(long rid) {
        long start = System.currentTimeMillis();
        ArticleCommentNotify commentNotify = null;
        try {
            // Picks the unread notification with the highest id for the recipient. It returns null
            // if there is none or the query fails.
            commentNotify = BaseApplication.getDaoSession().getArticleCommentNotifyDao().queryBuilder().where(ArticleCommentNotifyDao.Properties.ToRid.eq(rid), ArticleCommentNotifyDao.Properties.IsRead.eq(false)).orderDesc(ArticleCommentNotifyDao.Properties.Id).limit(1).unique();
            LogUtils.e("ArticleCommentNotifyHandler", "getCommentNotify() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentNotify;
    }


    public static long getUnreadCount(long rid) {
        long start = System.currentTimeMillis();
        long count = 0;
        try {
            // Uses the same recipient and unread filter as getCommentNotify, but counts the rows.
            // It returns 0 on failure.
            count = BaseApplication.getDaoSession().getArticleCommentNotifyDao().queryBuilder().where(ArticleCommentNotifyDao.Properties.ToRid.eq(rid), ArticleCommentNotifyDao.Properties.IsRead.eq(false)).count();
            LogUtils.e("ArticleCommentNotifyHandler", "getUnreadCount() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
