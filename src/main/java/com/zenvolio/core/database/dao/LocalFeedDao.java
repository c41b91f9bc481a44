/*
 * Maps LocalFeed objects to rows of the LOCAL_FEED SQLite table for the greenDAO base class, which
 * calls these methods during inserts, loads and refreshes. The Properties ordinals, the column
 * order in createTable, the 1-based bind indexes in bindValues and the cursor offsets in both
 * readEntity methods all describe the same six columns in the same order. A column that is added
 * or moved must therefore change in every one of those places together. The id is the table key:
 * it may be null before insert and is filled from the SQLite row id afterwards.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalFeed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_FEED".
 */
public class LocalFeedDao extends AbstractDao<LocalFeed, Long> {

    /**
     * Table name for this entity; it has to match the literal used in createTable, since the two
     * are not tied together in code.
     */
    public static final String TABLENAME = "LOCAL_FEED";

    /**
     * Properties of entity LocalFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only key property, and each ordinal equals its column's position in
         * createTable, its bind index minus one and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RoleId = new Property(1, long.class, "roleId", false, "ROLE_ID");
        public final static Property FeedString = new Property(2, String.class, "feedString", false, "FEED_STRING");
        public final static Property FromType = new Property(3, int.class, "fromType", false, "FROM_TYPE");
        public final static Property SendingStatus = new Property(4, int.class, "sendingStatus", false, "SENDING_STATUS");
        public final static Property FeedId = new Property(5, long.class, "feedId", false, "FEED_ID");
    };


    public LocalFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the SQLite rowid and a
        // freed highest id can be handed out again; FEED_STRING is the only column that accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FEED\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 1: roleId
                "\"FEED_STRING\" TEXT," + // 2: feedString
                "\"FROM_TYPE\" INTEGER NOT NULL ," + // 3: fromType
                "\"SENDING_STATUS\" INTEGER NOT NULL ," + // 4: sendingStatus
                "\"FEED_ID\" INTEGER NOT NULL );"); // 5: feedId
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalFeed entity) {
        // The same statement may be reused for several entities, so clearing first makes any
        // parameter not bound below NULL rather than a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite choose a new rowid; a non-null id
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoleId());
 
        String feedString = entity.getFeedString();
        if (feedString != null) {
            stmt.bindString(3, feedString);
        }
        stmt.bindLong(4, entity.getFromType());
        stmt.bindLong(5, entity.getSendingStatus());
        stmt.bindLong(6, entity.getFeedId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets an entity start part way through a wider cursor; with offset 0 the key
        // is read from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalFeed readEntity(Cursor cursor, int offset) {
        LocalFeed entity = new LocalFeed(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // feedString
            cursor.getInt(offset + 3), // fromType
            cursor.getInt(offset + 4), // sendingStatus
            cursor.getLong(offset + 5) // feedId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalFeed entity, int offset) {
        // Uses the same column-to-field mapping as the constructing overload, but fills an entity
        // that already exists instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleId(cursor.getLong(offset + 1));
        entity.setFeedString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromType(cursor.getInt(offset + 3));
        entity.setSendingStatus(cursor.getInt(offset + 4));
        entity.setFeedId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalFeed entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes can find
        // the same row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalFeed entity) {
        // A null entity yields a null key instead of throwing.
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
