/*
 * Maps LocalCollect objects to rows of the LOCAL_COLLECT table through greenDAO's AbstractDao,
 * which calls these hooks for every insert, update and load. The Properties ordinals, the CREATE
 * TABLE text, the 1-based bind indexes in bindValues and the 0-based cursor offsets in readEntity
 * all share one column order, so a column change must touch all four. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalCollect;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_COLLECT".
 */
public class LocalCollectDao extends AbstractDao<LocalCollect, Long> {

    public static final String TABLENAME = "LOCAL_COLLECT";

    /**
     * Properties of entity LocalCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Collect = new Property(2, String.class, "collect", false, "COLLECT");
    };


    public LocalCollectDao(DaoConfig config) {
        super(config);
    }
    
    public LocalCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out again the id of
        // a deleted row that held the largest id.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_COLLECT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"COLLECT\" TEXT);"); // 2: collect
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_COLLECT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalCollect entity) {
        // The compiled statement is reused across entities, so clearing it first makes every
        // parameter skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the key column gets NULL and SQLite assigns a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
 
        String collect = entity.getCollect();
        if (collect != null) {
            stmt.bindString(3, collect);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when that column is SQL
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalCollect readEntity(Cursor cursor, int offset) {
        // RID is NOT NULL, so it is read without a null check, while COLLECT maps SQL NULL back to
        // a null String.
        LocalCollect entity = new LocalCollect( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // collect
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalCollect entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setCollect(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalCollect entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalCollect entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks the entity as settable, so AbstractDao may write keys into it and
        // refresh it in place.
        return true;
    }
    
}
