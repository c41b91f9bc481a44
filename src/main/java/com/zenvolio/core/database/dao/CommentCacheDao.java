/*
 * Stores CommentCache entities in one SQLite table through greenDAO: an auto-incremented id, a
 * role id, a target id, an integer type and optional text content. bindValues turns an entity into
 * statement parameters for inserts and updates, and readEntity rebuilds entities from cursor rows.
 * Both rely on the Property ordinals matching the column order in createTable. Each inserted row
 * has its generated id written back to the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CommentCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_CACHE".
 */
public class CommentCacheDao extends AbstractDao<CommentCache, Long> {

    public static final String TABLENAME = "COMMENT_CACHE";

    /**
     * Properties of entity CommentCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RoleId = new Property(1, long.class, "roleId", false, "ROLE_ID");
        public final static Property TargetId = new Property(2, long.class, "targetId", false, "TARGET_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        /**
         * String maps to a nullable TEXT column, and this is the only field besides the id that
         * may hold null.
         */
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    };


    public CommentCacheDao(DaoConfig config) {
        super(config);
    }
    
    public CommentCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CONTENT lacks NOT NULL, so a missing content value is allowed while every other
        // column requires a value.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_CACHE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 1: roleId
                "\"TARGET_ID\" INTEGER NOT NULL ," + // 2: targetId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CONTENT\" TEXT);"); // 4: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentCache entity) {
        // Null content and a null id are skipped rather than bound. Clearing first makes those
        // positions NULL instead of values left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoleId());
        stmt.bindLong(3, entity.getTargetId());
        // The int type widens to long for binding and is read back with getInt.
        stmt.bindLong(4, entity.getType());
 
        String content = entity.getContent();
        // Null content is left unbound, so the row stores NULL and reads back as null, not as an
        // empty string.
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentCache readEntity(Cursor cursor, int offset) {
        // Builds a new instance from one row starting at offset. CONTENT is checked with isNull
        // first so that an absent value becomes null on the entity.
        CommentCache entity = new CommentCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleId
            cursor.getLong(offset + 2), // targetId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleId(cursor.getLong(offset + 1));
        entity.setTargetId(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentCache entity, long rowId) {
        // rowId comes from the insert, and returning it also hands the new key to the caller.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CommentCache entity) {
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
