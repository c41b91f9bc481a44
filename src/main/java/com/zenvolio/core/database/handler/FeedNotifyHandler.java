/*
 * Stores feed notification rows through greenDAO, keyed by the receiving rid, and passes new
 * notifications to registered listeners. The UnRead column uses 0 for unread and 1 for read: the
 * unread queries select 0, and updateMsgRead flips those rows to 1. Lists come back newest first
 * by descending id, and the lastId overload pages below an earlier page. One instance is shared
 * through getInstance, and notify only calls listeners without storing anything.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.dao.FeedNotifyBeanDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyHandler {

    /**
     * Null until the first setListener, so notify before any registration does nothing.
     */
    private List<ReceiveFeedNotifyListener> listeners;
    private static FeedNotifyHandler instance = null;

    private FeedNotifyHandler() {
    }

    /**
     * Creates the list on first use and adds each listener once; a listener already contained, by
     * equals, is ignored.
     */
    public void setListener(ReceiveFeedNotifyListener listener) {
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners = new ArrayList<>();
            listeners.add(listener);
        }
    }

    public void removeListener(ReceiveFeedNotifyListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls receive
     * the same object.
     */
    public static synchronized FeedNotifyHandler getInstance() {
        if (instance == null) {
            instance = new FeedNotifyHandler();
        }
        return instance;
    }

    /**
     * Returns true when the row was inserted. For type 4 only, an existing type-4 row with the
     * same sender and feed id makes this return false without inserting. That check does not
     * include rid, so a match stored under another rid also blocks the insert. Other types are
     * always inserted, and any exception returns false.
     */
    public boolean saveFeedNotify(FeedNotifyBean bean) {
        try {
            long startTime = System.currentTimeMillis();
            if (bean.getType() == 4) {
                FeedNotifyBean beanTemp = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                        .where(FeedNotifyBeanDao.Properties.SenderId.eq(bean.getSenderId()),
                                FeedNotifyBeanDao.Properties.Type.eq(4),
                                FeedNotifyBeanDao.Properties.FeedId.eq(bean.getFeedId()))
                        .limit(1).unique();
                if (beanTemp != null) {
                    return false;
                }
                LogUtils.e("FeedNotifyHandler", "rid=" + bean.getRid() +
                        " type=" + bean.getType() + " feedId=" + bean.getFeedId());
            }
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().insert(bean);
            LogUtils.e("FeedNotifyHandler", "saveFeedNotify() cost time " + (System.currentTimeMillis() - startTime));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the single row with this primary key id.
     */
    public void deleteFeedNotify(long id) {
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("FeedNotifyHandler", "deleteFeedNotify() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every notification of the rid, read or unread.
     */
    public void deleteFeedNotifyAll(long rid) {
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            LogUtils.e("FeedNotifyHandler", "deleteFeedNotifyAll() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages older rows: pass the lowest id of the previous page as lastId. For example, with count
     * 10 and a first page of ids 50 down to 41, lastId 41 returns ids 40 down to 31. Returns null
     * if the query throws.
     */
    public List<FeedNotifyBean> getFeedNotifys(long rid, long lastId, int count) {
        List<FeedNotifyBean> feedNotifyBeans = null;
        try {
            long startTime = System.currentTimeMillis();
            feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.Id.lt(lastId))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(count).list();
            LogUtils.e("FeedNotifyHandler", "getFeedNotifys(1) cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBeans;
    }

    /**
     * First page: the count newest rows of the rid, read or unread.
     */
    public List<FeedNotifyBean> getFeedNotifys(long rid, int count) {
        List<FeedNotifyBean> feedNotifyBeans = null;
        try {
            long startTime = System.currentTimeMillis();
            feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(count).list();
            LogUtils.e("FeedNotifyHandler", "getFeedNotifys(2) cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBeans;
    }

    /**
     * Newest unread rows only; null when the query fails.
     */
    public List<FeedNotifyBean> getUnReadFeedNotifys(long rid, int count) {
        List<FeedNotifyBean> feedNotifyBeans = null;
        try {
            long startTime = System.currentTimeMillis();
            feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(count).list();
            LogUtils.e("FeedNotifyHandler", "getUnReadFeedNotifys() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBeans;
    }

    /**
     * Counts rows still at UnRead 0; stays 0 if the query throws.
     */
    public long getUnReadCount(long rid) {
        long count = 0;
        try {
            long startTime = System.currentTimeMillis();
            count = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .count();
            LogUtils.e("FeedNotifyHandler", "getUnReadCount() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts rows already marked read, with UnRead 1.
     */
    public long getReadCount(long rid) {
        long count = 0;
        try {
            long startTime = System.currentTimeMillis();
            count = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.UnRead.eq(1))
                    .count();
            LogUtils.e("FeedNotifyHandler", "getUnReadCount() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns null when the rid has no unread row or the query fails.
     */
    public FeedNotifyBean getLastUnReadFeedNotify(long rid) {
        FeedNotifyBean feedNotifyBean = null;
        try {
            long startTime = System.currentTimeMillis();
            // Ordered by descending id, so the row returned is the newest unread row.
            feedNotifyBean = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(1).limit(1).unique();
            LogUtils.e("FeedNotifyHandler", "getLastUnReadFeedNotify() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBean;
    }

    /**
     * Marks every unread row of the rid as read and writes them back in one transaction with
     * updateInTx.
     */
    public void updateMsgRead(long rid) {
        try {
            long startTime = System.currentTimeMillis();
            List<FeedNotifyBean> feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .list();
            for (FeedNotifyBean bean : feedNotifyBeans) {
                bean.setUnRead(1);
            }
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().updateInTx(feedNotifyBeans);
            LogUtils.e("FeedNotifyHandler", "updateMsgRead() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls each registered listener in registration order with the notification and role id.
     */
    public void notify(FeedNotifyBean notifyBean, long roleId) {
        if (listeners != null) {
            for (ReceiveFeedNotifyListener listener : listeners) {
                listener.onNotify(notifyBean, roleId);
            }
        }
    }

    /**
     * Callback that receives each notification passed to notify.
     */
    public interface ReceiveFeedNotifyListener {
        void onNotify(FeedNotifyBean bean, long roleId);
    }
}
