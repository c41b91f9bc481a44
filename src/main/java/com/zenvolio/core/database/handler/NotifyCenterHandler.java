/*
 * A singleton that stores notification rows in DbNotifyBeanDao, pages through and counts the
 * unread ones per recipient role, marks them read, and passes incoming notifications to registered
 * listeners. Read state lives in the IsUnRead column, where 0 means unread and 1 means read.
 * Storing a bean and notifying listeners are separate calls, so a caller that wants both must make
 * both. Database failures are printed and turn into null, 0 or false results rather than
 * exceptions.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.dao.DbNotifyBeanDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenterHandler {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NotifyCenterHandler instance;
    /**
     * Stays null until the first setListener call; notify and removeListener treat null as having
     * no listeners.
     */
    private List<ReceiveNotifyListener> listeners;

    private NotifyCenterHandler() {
    }

    /**
     * Creates the list on first use and ignores a listener that is already present by equals, so
     * registering twice does not double notifications.
     */
    public void setListener(ReceiveNotifyListener listener) {
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners = new ArrayList<>();
            listeners.add(listener);
        }
    }

    /**
     * Does nothing when the list was never created or the listener is absent.
     */
    public void removeListener(ReceiveNotifyListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The synchronized static method means two threads calling together cannot create two
     * instances.
     */
    public synchronized static NotifyCenterHandler getInstance() {
        if (instance == null) {
            instance = new NotifyCenterHandler();
        }
        return instance;
    }

    /**
     * Uses plain insert, so a bean whose key already exists fails. In that case the method returns
     * false instead of replacing the row.
     */
    public boolean saveNotifyBean(DbNotifyBean notifyBean) {
        try {
            long st = System.currentTimeMillis();
            BaseApplication.getDaoSession().getDbNotifyBeanDao().insert(notifyBean);
            LogUtils.e("NotifyCenterHandler", "saveNotifyBean() cost time " + (System.currentTimeMillis() - st));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // isUnRead: 0 = unread, 1 = read
    public List<DbNotifyBean> getUnReadNotifys(long toRid, int page) {
        List<DbNotifyBean> list = null;
        try {
            long st = System.currentTimeMillis();
            DbNotifyBeanDao dao = BaseApplication.getDaoSession().getDbNotifyBeanDao();
            // page is passed to limit, so it caps the number of rows rather than choosing an
            // offset. For example, page 20 returns the 20 unread rows with the highest Id for
            // toRid. The result is null if the query throws.
            list = dao.queryBuilder().where(DbNotifyBeanDao.Properties.ToRid.eq(toRid),
                            DbNotifyBeanDao.Properties.IsUnRead.eq(0))
                    .orderDesc(DbNotifyBeanDao.Properties.Id).limit(page).list();
            LogUtils.e("NotifyCenterHandler", "getUnReadNotifys() cost time " + (System.currentTimeMillis() - st));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public long getUnReadCount(long toRid) {
        long count = 0;
        try {
            long st = System.currentTimeMillis();
            // Counts rows with IsUnRead 0 for toRid in SQL. A failure returns 0, which looks the
            // same as having no unread notifications.
            count = BaseApplication.getDaoSession().getDbNotifyBeanDao().queryBuilder().where(DbNotifyBeanDao.Properties.ToRid.eq(toRid),
                    DbNotifyBeanDao.Properties.IsUnRead.eq(0)).count();
            LogUtils.e("NotifyCenterHandler", "getUnReadCount() cost time " + (System.currentTimeMillis() - st));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void updateMsgRead(long toRid) {
        try {
            long st = System.currentTimeMillis();
            // Loads every unread row for toRid, flips each one to 1 in memory, then writes them
            // all back in one transaction. If the load throws, nothing is changed.
            List<DbNotifyBean> list = BaseApplication.getDaoSession().getDbNotifyBeanDao().queryBuilder().where(DbNotifyBeanDao.Properties.ToRid.eq(toRid),
                    DbNotifyBeanDao.Properties.IsUnRead.eq(0)).list();
            for (DbNotifyBean dbNotifyBean : list) {
                dbNotifyBean.setIsUnRead(1);
            }
            BaseApplication.getDaoSession().getDbNotifyBeanDao().updateInTx(list);
            LogUtils.e("NotifyCenterHandler", "updateMsgRead() cost time " + (System.currentTimeMillis() - st));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls each listener in registration order on the caller's thread and does nothing if none
     * were ever added. Listeners must not add or remove listeners from inside onNotify, because
     * the loop is iterating the same list.
     */
    public void notify(DbNotifyBean bean, long toRid) {
        if (listeners != null) {
            for (ReceiveNotifyListener listener : listeners) {
                listener.onNotify(bean, toRid);
            }
        }
    }

    /**
     * Receives each bean passed to notify together with its recipient role id.
     */
    public interface ReceiveNotifyListener {
        public void onNotify(DbNotifyBean bean, long toRid);
    }

}
