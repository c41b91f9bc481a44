/*
 * Maps LiveRoom objects to the LIVE_ROOM table through greenDAO's AbstractDao, keyed by the roomNo
 * text instead of a generated number. bindValues writes the thirteen columns in schema order,
 * readKey and readEntity read them back, and updateKeyAfterInsert keeps the entity's own roomNo as
 * its key, since SQLite's row id plays no part here. Along with the text fields, a row holds three
 * required ids, a creation time, a required pair of REAL coordinates and two flags stored as 1 or
 * 0. Property ordinal n is cursor offset n and statement parameter n + 1 throughout.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LiveRoom;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIVE_ROOM".
 */
public class LiveRoomDao extends AbstractDao<LiveRoom, String> {

    public static final String TABLENAME = "LIVE_ROOM";

    /**
     * Properties of entity LiveRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is the roomNo string, so the caller must set it before insert; SQLite
         * does not generate it.
         */
        public final static Property RoomNo = new Property(0, String.class, "roomNo", true, "ROOM_NO");
        public final static Property CoverPath = new Property(1, String.class, "coverPath", false, "COVER_PATH");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Uid = new Property(3, long.class, "uid", false, "UID");
        public final static Property Rid = new Property(4, long.class, "rid", false, "RID");
        public final static Property Iid = new Property(5, long.class, "iid", false, "IID");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        /**
         * The coordinates are doubles in REAL columns, written with bindDouble and read with
         * getDouble.
         */
        public final static Property Longitude = new Property(8, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(9, double.class, "latitude", false, "LATITUDE");
        public final static Property VideoSize = new Property(10, String.class, "videoSize", false, "VIDEO_SIZE");
        /**
         * Both flags are stored as INTEGER 1 or 0, because SQLite has no boolean column type.
         */
        public final static Property OfflineMode = new Property(11, boolean.class, "offlineMode", false, "OFFLINE_MODE");
        public final static Property RoomCreated = new Property(12, boolean.class, "roomCreated", false, "ROOM_CREATED");
    };


    public LiveRoomDao(DaoConfig config) {
        super(config);
    }
    
    public LiveRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ROOM_NO is a TEXT PRIMARY KEY NOT NULL, so it is not a row id alias and two rows can
        // never share a room number; the other NOT NULL columns are the numbers and flags that the
        // readers fetch without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_ROOM\" (" + //
                "\"ROOM_NO\" TEXT PRIMARY KEY NOT NULL ," + // 0: roomNo
                "\"COVER_PATH\" TEXT," + // 1: coverPath
                "\"TITLE\" TEXT," + // 2: title
                "\"UID\" INTEGER NOT NULL ," + // 3: uid
                "\"RID\" INTEGER NOT NULL ," + // 4: rid
                "\"IID\" INTEGER NOT NULL ," + // 5: iid
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"LOCATION\" TEXT," + // 7: location
                "\"LONGITUDE\" REAL NOT NULL ," + // 8: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 9: latitude
                "\"VIDEO_SIZE\" TEXT," + // 10: videoSize
                "\"OFFLINE_MODE\" INTEGER NOT NULL ," + // 11: offlineMode
                "\"ROOM_CREATED\" INTEGER NOT NULL);"); // 12: roomCreated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_ROOM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiveRoom entity) {
        // Clearing first stops a reused statement from carrying text from the previous entity into
        // a parameter that is skipped below.
        stmt.clearBindings();
 
        // A null roomNo leaves parameter 1 as NULL, which the NOT NULL primary key rejects, so the
        // row is not inserted.
        String roomNo = entity.getRoomNo();
        if (roomNo != null) {
            stmt.bindString(1, roomNo);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(2, coverPath);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // These four longs take parameters 4 to 7, right after the three text columns, matching
        // ordinals 3 to 6.
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getRid());
        stmt.bindLong(6, entity.getIid());
        stmt.bindLong(7, entity.getCreateTime());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
        // Longitude and latitude are always bound, as the schema makes them NOT NULL.
        stmt.bindDouble(9, entity.getLongitude());
        stmt.bindDouble(10, entity.getLatitude());
 
        String videoSize = entity.getVideoSize();
        if (videoSize != null) {
            stmt.bindString(11, videoSize);
        }
        // The two flags become 1 or 0 in parameters 12 and 13.
        stmt.bindLong(12, entity.getOfflineMode() ? 1L: 0L);
        stmt.bindLong(13, entity.getRoomCreated() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at the start of this entity's columns; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiveRoom readEntity(Cursor cursor, int offset) {
        // With offset 0, roomNo is column 0, the coordinates columns 8 and 9 and the flags columns
        // 11 and 12; a larger offset shifts every read by the same amount, as when the row is part
        // of a join.
        LiveRoom entity = new LiveRoom( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // roomNo
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // coverPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // uid
            cursor.getLong(offset + 4), // rid
            cursor.getLong(offset + 5), // iid
            cursor.getLong(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // location
            cursor.getDouble(offset + 8), // longitude
            cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoSize
            cursor.getShort(offset + 11) != 0, // offlineMode
            cursor.getShort(offset + 12) != 0 // roomCreated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveRoom entity, int offset) {
        // Refreshes an existing object in place, overwriting the key and every other field from
        // the row.
        entity.setRoomNo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoverPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.getLong(offset + 3));
        entity.setRid(cursor.getLong(offset + 4));
        entity.setIid(cursor.getLong(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLongitude(cursor.getDouble(offset + 8));
        entity.setLatitude(cursor.getDouble(offset + 9));
        entity.setVideoSize(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any non-zero stored value reads as true, so the 1 that bindValues writes comes back as
        // true.
        entity.setOfflineMode(cursor.getShort(offset + 11) != 0);
        entity.setRoomCreated(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LiveRoom entity, long rowId) {
        // The insert's row id is ignored, because the key is the roomNo the entity already
        // carries.
        return entity.getRoomNo();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LiveRoom entity) {
        // Null for a null entity or for one whose roomNo was never set.
        if(entity != null) {
            return entity.getRoomNo();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
