/*
 * Manages stored trip path points, each belonging to a trip identified by iid and rid. Points are
 * read back ordered by their index field and removed either by index or as a whole trip. For
 * edits, a point is located by createTime within its trip, which identifies it even when its index
 * changes. Database errors are printed and swallowed, so a failed read returns null and a failed
 * write is silent.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.dao.DbTripPathDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class TripPathHandler {

    public static List<DbTripPath> queryDbTripPath(long iid, long rid) {
        long time = System.currentTimeMillis();

        List<DbTripPath> dbTripPathList = null;
        try {
            // Both rid and iid must match, and orderAsc on Index returns the points in path order:
            // a trip stored with indices 2, 0, 1 comes back as 0, 1, 2.
            dbTripPathList = BaseApplication.getDaoSession().getDbTripPathDao().queryBuilder().where(
                    DbTripPathDao.Properties.Rid.eq(rid),DbTripPathDao.Properties.Iid.eq(iid)).orderAsc(DbTripPathDao.Properties.Index).list();
        } catch (Exception eu) {
            eu.printStackTrace();
        }
        //查询行程路径耗时测试
        LogUtils.e("TripPathHandler",
                "getPhoneContactList() cost time " + (System.currentTimeMillis()-time));
        return dbTripPathList;
    }

    public static void saveTripPoint(DbTripPath dbTripPath) {
        try {
            //存储数据
            BaseApplication.getDaoSession().getDbTripPathDao().insertInTx(dbTripPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delTripPoint(long iid,long rid,int index) {
        try {
            // Every row of the trip with this index is deleted, so duplicate indices go together,
            // and the remaining points keep their indices. executeDeleteWithoutDetachingEntities
            // removes rows in SQL without clearing entities already cached in the session.
            BaseApplication.getDaoSession().getDbTripPathDao().queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid),DbTripPathDao.Properties.Iid.eq(iid),DbTripPathDao.Properties.Index.eq(index))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearTripPath(long iid,long rid) {
        try {
            // Deletes every point of the trip in one statement; rows that match only iid or only
            // rid are untouched.
            BaseApplication.getDaoSession().getDbTripPathDao().queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid),DbTripPathDao.Properties.Iid.eq(iid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTripPointIndex(long iid,long rid,long createTime,int index) {
        try {
            // createTime, not index, picks the point, so it can be found while indices are being
            // rearranged; if no row matches, nothing changes.
            DbTripPath dbTripPath = BaseApplication.getDaoSession().getDbTripPathDao().queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid),DbTripPathDao.Properties.Iid.eq(iid),DbTripPathDao.Properties.CreateTime.eq(createTime))
                    .limit(1).unique();
            if (dbTripPath != null) {
                dbTripPath.setIndex(index);
                BaseApplication.getDaoSession().getDbTripPathDao().update(dbTripPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTripPoint(DbTripPath dbTripPath) {
        try {
            DbTripPath old = BaseApplication.getDaoSession().getDbTripPathDao().queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(dbTripPath.getRid()),
                            DbTripPathDao.Properties.Iid.eq(dbTripPath.getIid()),
                            DbTripPathDao.Properties.CreateTime.eq(dbTripPath.getCreateTime()))
                    .limit(1).unique();
            if (old != null) {
                // Only content, stay time and address are copied; the stored point keeps its index
                // and createTime.
                old.setPointContent(dbTripPath.getPointContent());
                old.setStayTime(dbTripPath.getStayTime());
                old.setAddress(dbTripPath.getAddress());
                BaseApplication.getDaoSession().getDbTripPathDao().update(old);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTripAddress(long iid,long rid, long createTime, String address){
        try {
            DbTripPath dbTripPath = BaseApplication.getDaoSession().getDbTripPathDao().queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid),DbTripPathDao.Properties.Iid.eq(iid),DbTripPathDao.Properties.CreateTime.eq(createTime))
                    .limit(1).unique();
            if (dbTripPath != null) {
                dbTripPath.setAddress(address);
                BaseApplication.getDaoSession().getDbTripPathDao().update(dbTripPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
