/*
 * Persists LiveUploadTask objects in the LIVE_UPLOAD_TASK table for greenDAO's AbstractDao, which
 * calls bindValues on inserts and updates, readKey and readEntity when it reads rows, and
 * updateKeyAfterInsert to store the new id on the entity. Each row holds three ids, a file type,
 * an index, an optional roomNo and filePath, and four numbers: duration,
 * currentTotalVideoDuration, fileLength and currentTotalVideoFileLength. Every column keeps one
 * order: Property ordinal n is cursor offset n and statement parameter n + 1, so a change to one
 * method's order needs the same change in all of them.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LiveUploadTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIVE_UPLOAD_TASK".
 */
public class LiveUploadTaskDao extends AbstractDao<LiveUploadTask, Long> {

    public static final String TABLENAME = "LIVE_UPLOAD_TASK";

    /**
     * Properties of entity LiveUploadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Boxed Long so a new task can hold a null id, which leaves SQLite to assign it on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        public final static Property Iid = new Property(3, long.class, "iid", false, "IID");
        public final static Property FileType = new Property(4, int.class, "fileType", false, "FILE_TYPE");
        /**
         * INDEX is an SQL keyword, so the column only works as a name because createTable wraps it
         * in double quotes.
         */
        public final static Property Index = new Property(5, int.class, "index", false, "INDEX");
        public final static Property RoomNo = new Property(6, String.class, "roomNo", false, "ROOM_NO");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        /**
         * The two duration fields are ints and the two length fields are longs; the readers use
         * getInt and getLong to match.
         */
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        public final static Property CurrentTotalVideoDuration = new Property(9, int.class, "currentTotalVideoDuration", false, "CURRENT_TOTAL_VIDEO_DURATION");
        public final static Property FileLength = new Property(10, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property CurrentTotalVideoFileLength = new Property(11, long.class, "currentTotalVideoFileLength", false, "CURRENT_TOTAL_VIDEO_FILE_LENGTH");
    };


    public LiveUploadTaskDao(DaoConfig config) {
        super(config);
    }
    
    public LiveUploadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns except ROOM_NO and FILE_PATH are NOT NULL, so only those two may be skipped
        // in bindValues or tested with isNull; AUTOINCREMENT keeps ids of deleted tasks from being
        // given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_UPLOAD_TASK\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"IID\" INTEGER NOT NULL ," + // 3: iid
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 4: fileType
                "\"INDEX\" INTEGER NOT NULL ," + // 5: index
                "\"ROOM_NO\" TEXT," + // 6: roomNo
                "\"FILE_PATH\" TEXT," + // 7: filePath
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"CURRENT_TOTAL_VIDEO_DURATION\" INTEGER NOT NULL ," + // 9: currentTotalVideoDuration
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 10: fileLength
                "\"CURRENT_TOTAL_VIDEO_FILE_LENGTH\" INTEGER NOT NULL);"); // 11: currentTotalVideoFileLength
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_UPLOAD_TASK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiveUploadTask entity) {
        // The statement is reused for every task, so bindings are cleared first and any text left
        // unbound below is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getRid());
        stmt.bindLong(4, entity.getIid());
        // fileType and index are ints widened to long for bindLong, taking parameters 5 and 6 for
        // ordinals 4 and 5.
        stmt.bindLong(5, entity.getFileType());
        stmt.bindLong(6, entity.getIndex());
 
        // roomNo and filePath are the only optional fields; a null one is not bound and is stored
        // as NULL.
        String roomNo = entity.getRoomNo();
        if (roomNo != null) {
            stmt.bindString(7, roomNo);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        // The four numbers take parameters 9 to 12 in schema order, after the two text columns.
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getCurrentTotalVideoDuration());
        stmt.bindLong(11, entity.getFileLength());
        stmt.bindLong(12, entity.getCurrentTotalVideoFileLength());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at the start of this entity's columns; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiveUploadTask readEntity(Cursor cursor, int offset) {
        // With offset 0, roomNo is read from column 6, filePath from column 7 and fileLength from
        // column 10; with offset 2 each read moves two columns to the right.
        LiveUploadTask entity = new LiveUploadTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // rid
            cursor.getLong(offset + 3), // iid
            cursor.getInt(offset + 4), // fileType
            cursor.getInt(offset + 5), // index
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // roomNo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePath
            cursor.getInt(offset + 8), // duration
            cursor.getInt(offset + 9), // currentTotalVideoDuration
            cursor.getLong(offset + 10), // fileLength
            cursor.getLong(offset + 11) // currentTotalVideoFileLength
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveUploadTask entity, int offset) {
        // Refreshes an existing task in place, setting all twelve fields from the row so no stale
        // value remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setIid(cursor.getLong(offset + 3));
        entity.setFileType(cursor.getInt(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setRoomNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.getInt(offset + 8));
        entity.setCurrentTotalVideoDuration(cursor.getInt(offset + 9));
        entity.setFileLength(cursor.getLong(offset + 10));
        entity.setCurrentTotalVideoFileLength(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiveUploadTask entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so it is the SQLite row id itself, and the id returned by the
        // insert becomes the task's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LiveUploadTask entity) {
        // Null for a null task and for one that was never inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because every field has a setter, which the base class needs to refresh a task in
        // place.
        return true;
    }
    
}
