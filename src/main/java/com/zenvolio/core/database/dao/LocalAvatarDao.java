/*
 * Keeps LocalAvatar objects in a three-column table: an integer key, a required UID number and
 * optional CONTENT text. greenDAO's base class calls bindValues to fill an insert statement and
 * updateKeyAfterInsert to put the new row id into the entity. It calls readEntity or readKey to
 * rebuild data from a cursor at a column offset. Ordinals in Properties, the CREATE TABLE order,
 * bind indexes (ordinal plus one) and cursor offsets are one shared layout.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalAvatar;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_AVATAR".
 */
public class LocalAvatarDao extends AbstractDao<LocalAvatar, Long> {

    public static final String TABLENAME = "LOCAL_AVATAR";

    /**
     * Properties of entity LocalAvatar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    };


    public LocalAvatarDao(DaoConfig config) {
        super(config);
    }
    
    public LocalAvatarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID lacks AUTOINCREMENT, so when an insert leaves it NULL, SQLite picks a rowid one above
        // the current maximum; an id freed by deleting the top row can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_AVATAR\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_AVATAR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalAvatar entity) {
        // An entity with a preset id binds it at position 1, so the insert writes that exact key
        // instead of letting SQLite choose one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalAvatar readEntity(Cursor cursor, int offset) {
        LocalAvatar entity = new LocalAvatar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalAvatar entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting content back
        // to null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalAvatar entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalAvatar entity) {
        // A null entity and an entity without an id both give null.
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
