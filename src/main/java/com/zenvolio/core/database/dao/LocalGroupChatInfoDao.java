/*
 * Maps LocalGroupChatInfo objects to the LOCAL_GROUP_CHAT_INFO table for greenDAO. bindValues
 * writes the four fields into insert and update statements, readKey and the readEntity overloads
 * rebuild them from a cursor row, and updateKeyAfterInsert stores the new row id back in the
 * entity. The Properties ordinals, the createTable column order, the bind indexes and the cursor
 * offsets have to stay aligned for all four columns. Only MY_ROLE_ID is declared NOT NULL; channel
 * id and channel detail round-trip a null field as SQL NULL.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalGroupChatInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_GROUP_CHAT_INFO".
 */
public class LocalGroupChatInfoDao extends AbstractDao<LocalGroupChatInfo, Long> {

    public static final String TABLENAME = "LOCAL_GROUP_CHAT_INFO";

    /**
     * Properties of entity LocalGroupChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, the name Android's CursorAdapter looks for, so queries must
         * use _id here and not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyRoleId = new Property(1, long.class, "myRoleId", false, "MY_ROLE_ID");
        public final static Property ChannelId = new Property(2, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property ChannelDetail = new Property(3, String.class, "channelDetail", false, "CHANNEL_DETAIL");
    };


    public LocalGroupChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse a row id, even after the highest row is deleted,
        // unlike a plain INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_GROUP_CHAT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 1: myRoleId
                "\"CHANNEL_ID\" TEXT," + // 2: channelId
                "\"CHANNEL_DETAIL\" TEXT);"); // 3: channelDetail
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalGroupChatInfo entity) {
        // Clearing first makes the nullable columns skipped below go in as NULL instead of values
        // left from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMyRoleId());
 
        // Bind index is ordinal plus one: channelId has ordinal 2 and binds to parameter 3.
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(3, channelId);
        }
 
        String channelDetail = entity.getChannelDetail();
        if (channelDetail != null) {
            stmt.bindString(4, channelDetail);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalGroupChatInfo readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset; for a row starting at column 5 of a joined cursor,
        // channelDetail comes from column 8.
        LocalGroupChatInfo entity = new LocalGroupChatInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // myRoleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // channelDetail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalGroupChatInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyRoleId(cursor.getLong(offset + 1));
        entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannelDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalGroupChatInfo entity, long rowId) {
        // The row id returned by SQLite becomes the entity key, so the same object can be updated
        // or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalGroupChatInfo entity) {
        // Returns null for a null entity, and also for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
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
