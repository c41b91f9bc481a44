/*
 * Stores and reads footprint history rows (CycHistoryInfo) through a lazily created shared
 * instance. Reads are limited to the current role, while deletes go by record id or wipe all
 * history together with all path marks.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.dao.CycHistoryInfoDao;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DBCycHistoryManager {
    private static DBCycHistoryManager manager;

    private DBCycHistoryManager(){

    }

    /**
     * Created on the first call with no locking; later calls return the same instance.
     */
    public static DBCycHistoryManager getInstance(){
        if (manager == null){
            manager = new DBCycHistoryManager();
        }

        return manager;
    }

    /**
     * 保存记录
     * @param cycHistoryInfo
     * @return
     */
    public long saveHistory( CycHistoryInfo cycHistoryInfo ) {
        long index = -1;
        try{
            // insertOrReplace returns the row id; any failure is swallowed and -1 is returned.
            index = BaseApplication.getDaoSession().getCycHistoryInfoDao().insertOrReplace(cycHistoryInfo);
        }catch (Exception e){

        }

        return index;
    }

    /**
     * 查询记录
     * @return
     */
    public CycHistoryInfo queryHistory(){
        // Returns null when there is no current role, when no row has its id, or when the query
        // fails.
        UserRole currentUserRole = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());
        CycHistoryInfo info = null;
        if (currentUserRole != null){
            try{
                long rid = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId();
                LogUtils.e("DBCycHistoryManager","" + rid);
                List<CycHistoryInfo> infos = BaseApplication.getDaoSession().getCycHistoryInfoDao().queryBuilder().where(CycHistoryInfoDao.Properties.Rid.eq(rid)).list();
                if (infos != null && infos.size() > 0){
                    // No sort order is set, so the last element is simply the last row in the
                    // database's return order.
                    info = infos.get(infos.size() - 1);//获取用户最后一条足迹
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return info;
    }

    public void delTrackHistory(long recordId){
        // Unlike the other methods here, exceptions from this delete are not caught.
        BaseApplication.getDaoSession().getCycHistoryInfoDao().queryBuilder().where(CycHistoryInfoDao.Properties.RecordId.eq(recordId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delHistory(){
        try {
            // Wipes path marks and history for every role, not only the current one.
            BaseApplication.getDaoSession().getPathMarksDao().deleteAll();
            BaseApplication.getDaoSession().getCycHistoryInfoDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
