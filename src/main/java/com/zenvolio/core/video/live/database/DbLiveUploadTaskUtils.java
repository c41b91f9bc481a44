/*
 * Static persistence helpers for upload tasks, each row tied to a room number and a local file
 * path, read and written through the application-wide DAO session. Tasks can be listed, fetched
 * one at a time from either end, counted, added, and deleted either singly by room and path or all
 * at once for a room. Every method catches and logs its own exceptions, so lookups return null or
 * 0 instead of throwing.
 */
package com.zenvolio.core.video.live.database;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.database.dao.LiveUploadTaskDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DbLiveUploadTaskUtils {

    /**
     * Lists every task for roomNo, or returns null when the query throws.
     */
    public static List<LiveUploadTask> getTask(String roomNo) {
        List<LiveUploadTask>  liveUploadTasks = null;
        try {
            liveUploadTasks = BaseApplication.getDaoSession().getLiveUploadTaskDao()
                    .queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo))
                    .list();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getTask roomNo="+roomNo+" exception="+e.getMessage());
        }
        return liveUploadTasks;
    }

    /**
     * Returns one task for roomNo with no ordering applied, so the database decides which row
     * comes back. It returns null when no row matches or the query throws.
     */
    public static LiveUploadTask getFirstTaskByRoomNo(String roomNo) {
        LiveUploadTask liveUploadTasks = null;
        try {
            liveUploadTasks = BaseApplication.getDaoSession().getLiveUploadTaskDao()
                    .queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo))
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getFirstTaskByRoomNo roomNo="+roomNo+" exception="+e.getMessage());
        }
        return liveUploadTasks;
    }

    /**
     * Sorting by Id descending before taking one row yields the task with the highest Id; for
     * example, Ids 4, 7 and 9 give 9.
     */
    public static LiveUploadTask getLastTaskByRoomNo(String roomNo) {
        LiveUploadTask liveUploadTasks = null;
        try {
            liveUploadTasks = BaseApplication.getDaoSession().getLiveUploadTaskDao()
                    .queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo))
                    .orderDesc(LiveUploadTaskDao.Properties.Id)
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getLastTaskByRoomNo roomNo="+roomNo+" exception="+e.getMessage());
        }
        return liveUploadTasks;
    }

    /**
     * Counts tasks across all rooms, not just one room, and returns 0 on failure.
     */
    public static long getCount() {
        long count = 0;
        try {
            count =BaseApplication.getDaoSession().getLiveUploadTaskDao().count();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getCount exception="+e.getMessage());
        }
        return count;
    }

    public static void addTask(LiveUploadTask liveUploadTask) {
        try {
            BaseApplication.getDaoSession().getLiveUploadTaskDao().insert(liveUploadTask);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "addTask filePath="+liveUploadTask.getFilePath() +" exception="+e.getMessage());
        }
    }

    /**
     * A null filePath is rejected before the database is touched, so the delete only runs when a
     * path is given.
     */
    public static void deleteTask(final String roomNo, final String filePath) {
        if (filePath == null) {
            LogUtils.e("DbLiveUploadTaskUtils", "deleteTask, filePath is null");
            return;
        }
        try {
            BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder().where(
                    LiveUploadTaskDao.Properties.RoomNo.eq(roomNo),
                    LiveUploadTaskDao.Properties.FilePath.eq(filePath))
                    .limit(1).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "deleteTask roomNo="+roomNo+" filePath="+filePath+" exception="+e.getMessage());
        }
    }

    /**
     * Removes every task for roomNo in a single delete statement. Entity objects already loaded in
     * the session stay attached.
     */
    public static void deleteTask(String roomNo) {
        LogUtils.e("DbLiveUploadTaskUtils", "deleteTask, roomNo="+roomNo);
        try {
            BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder().where(
                    LiveUploadTaskDao.Properties.RoomNo.eq(roomNo))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "deleteTask roomNo="+roomNo+" exception="+e.getMessage());
        }
    }
}
