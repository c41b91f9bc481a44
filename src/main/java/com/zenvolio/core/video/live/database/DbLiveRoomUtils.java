/*
 * Static helpers that read and write LiveRoom rows through the application-wide DAO session:
 * counting and listing by uid, inserting, deleting by roomNo and updating. Each method catches any
 * exception itself, so callers never see a failure, and the read methods fall back to their
 * initial value instead.
 */
package com.zenvolio.core.video.live.database;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.dao.LiveRoomDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DbLiveRoomUtils {

    /**
     * Counts the rows whose Uid equals uid without loading them. It returns 0 when the query
     * throws, so 0 can mean either no rooms or a failed query.
     */
    public static long getCount(long uid) {
        long count = 0;
        try {
            count = BaseApplication.getDaoSession().getLiveRoomDao()
                    .queryBuilder()
                    .where(LiveRoomDao.Properties.Uid.eq(Long.valueOf(uid)))
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "getCount uid="+uid+" exception="+e.getMessage());
        }
        return count;
    }

    /**
     * Returns every room stored for uid, or null if the query throws, so callers must check for
     * null before iterating.
     */
    public static List<LiveRoom> getAllRoom(long uid) {
        List<LiveRoom>  liveRoomList = null;
        try {
            liveRoomList = BaseApplication.getDaoSession().getLiveRoomDao()
                    .queryBuilder()
                    .where(LiveRoomDao.Properties.Uid.eq(Long.valueOf(uid)))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "getAllRoom uid="+uid+" exception="+e.getMessage());
        }
        return liveRoomList;
    }

    public static void addRoom(LiveRoom liveRoom) {
        try {
            BaseApplication.getDaoSession().getLiveRoomDao().insert(liveRoom);
        }catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "addRoom roomNo="+ liveRoom.getRoomNo() +" exception="+e.getMessage());
        }
    }

    /**
     * Runs a delete statement directly on the database, without detaching entity objects already
     * loaded in the session.
     */
    public static void deleteRoom(String roomNo) {
        try {
            BaseApplication.getDaoSession().getLiveRoomDao().queryBuilder().where(
                    LiveRoomDao.Properties.RoomNo.eq(roomNo)).limit(1).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "deleteRoom roomNo="+roomNo+" exception="+e.getMessage());
        }
    }

    /**
     * Writes the fields of liveRoom to its existing row; a failure only prints the stack trace.
     */
    public static void updateRoom(LiveRoom liveRoom) {
        try {
            BaseApplication.getDaoSession().getLiveRoomDao().update(liveRoom);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
