/*
 * Keeps home page history entries in the local database, keyed by rid, iid and a numeric type and
 * stamped with the time of saving. Saving deletes an equal entry before inserting, so a repeated
 * text moves to the top of the newest-first reads. Each method catches and prints its own
 * exceptions, so a failure shows only as a missing effect or, for the query, a null result.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.dao.HistoryHomePageDao;

import java.util.List;

public class HistoryHomePageHandler {

    /**
     * 保存历史记录
     *
     * @param contents
     * @param rid
     * @param iid
     * @param type
     */
    public static void saveHistoryRecord(String contents, long rid, long iid, long type) {
        // The record time is the moment of this save, and queryAllRecord sorts on it in descending
        // order, so the entry just saved comes first.
        HistoryHomePage historyHomePage = new HistoryHomePage();
        historyHomePage.setRid(rid);
        historyHomePage.setIid(iid);
        //添加已经存在先删除再插入
        historyHomePage.setHistoryContent(contents);
        historyHomePage.setRecordTime(System.currentTimeMillis());
        historyHomePage.setType(type);
        // Delete then insert keeps each text unique per rid, iid and type: saving "tent" twice
        // with the same keys leaves one row that carries the second timestamp.
        try {
            //先删除
            BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder().where(HistoryHomePageDao.Properties.Rid.eq(rid),
                    HistoryHomePageDao.Properties.Iid.eq(iid),
                    HistoryHomePageDao.Properties.HistoryContent.eq(contents),
                    HistoryHomePageDao.Properties.Type.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            //再插入
            BaseApplication.getDaoSession().getHistoryHomePageDao().insertOrReplace(historyHomePage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除具体某条历史记录
     *
     * @param id
     * @param rid
     * @param iid
     */
    public static void delHistoryRecord(long id, long rid, long iid) {
        try {
            // All three of rid, iid and id must match, so an id that belongs to another role or
            // iid deletes nothing.
            BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder().where(HistoryHomePageDao.Properties.Rid.eq(rid),
                    HistoryHomePageDao.Properties.Iid.eq(iid), HistoryHomePageDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除所有历史记录
     *
     * @param rid
     * @param iid
     */
    public static void delAllRecord(long rid, long iid, long type) {
        try {
            // Type is always part of this filter, so type 0 here removes only rows stored with
            // type 0, unlike the query below.
            BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder().where(HistoryHomePageDao.Properties.Rid.eq(rid),
                    HistoryHomePageDao.Properties.Iid.eq(iid), HistoryHomePageDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取历史记录
     *
     * @param iid
     * @param rid
     * @param type
     * @return
     */
    public static List<HistoryHomePage> queryAllRecord(long rid, long iid, long type) {
        List<HistoryHomePage> historyHomePageList = null;
        try {
            // Type 0 means every type: the type condition is dropped, and rows of all types for
            // this rid and iid come back together.
            if (type == 0) {
                historyHomePageList = BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                        .where(
                                HistoryHomePageDao.Properties.Rid.eq(rid),
                                HistoryHomePageDao.Properties.Iid.eq(iid)
                        ).orderDesc(HistoryHomePageDao.Properties.RecordTime).list();
            } else {
                historyHomePageList = BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                        .where(
                                HistoryHomePageDao.Properties.Rid.eq(rid),
                                HistoryHomePageDao.Properties.Type.eq(type),
                                HistoryHomePageDao.Properties.Iid.eq(iid)
                        ).orderDesc(HistoryHomePageDao.Properties.RecordTime).list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyHomePageList;
    }
}
