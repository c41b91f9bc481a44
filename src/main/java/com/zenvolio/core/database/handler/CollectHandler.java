/*
 * Stores a role's collected items locally. saveAll inserts a batch, getCollects lists one role's
 * items in reverse of the order the query returns them, and the two delete methods remove either a
 * single item by id or every item of a role. Errors are caught and printed, and each call logs its
 * duration.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.dao.LocalCollectDao;
import com.zenvolio.core.util.LogUtils;

import java.util.Collections;
import java.util.List;

public class CollectHandler {

    public static List<LocalCollect> getCollects(long mRole) {
        long start = System.currentTimeMillis();
        List<LocalCollect> localCollects = null;
        try {
            // No order clause is set, so rows arrive in the table's default order before being
            // reversed.
            localCollects = BaseApplication.getDaoSession().getLocalCollectDao()
                    .queryBuilder()
                    .where(LocalCollectDao.Properties.Rid.eq(mRole))
                    .list();

            // Reverses the returned list in place. The list stays null when the query throws.
            if (localCollects!=null)
                Collections.reverse(localCollects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CollectHandler", "getCollects() cost time " + (System.currentTimeMillis() - start));
        return localCollects;
    }

    public static void saveAll(List<LocalCollect> localCollects) {
        try {
            long start = System.currentTimeMillis();
            // Plain inserts in one transaction. If any row fails, such as one whose key already
            // exists, the catch prints the error and no rows from the batch are saved.
            BaseApplication.getDaoSession().getLocalCollectDao().insertInTx(localCollects);
            LogUtils.e("CollectHandler", "saveAll() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(long rid) {
        try {
            long start = System.currentTimeMillis();
            // Removes every collected item of the role, matching the same Rid column that
            // getCollects reads.
            BaseApplication.getDaoSession().getLocalCollectDao().queryBuilder()
                    .where(LocalCollectDao.Properties.Rid.eq(rid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CollectHandler", "deleteAll() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(long fid) {
        try {
            long start = System.currentTimeMillis();
            // Deletes by row id alone, with no role check.
            BaseApplication.getDaoSession().getLocalCollectDao().queryBuilder()
                    .where(LocalCollectDao.Properties.Id.eq(fid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CollectHandler", "delete() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
