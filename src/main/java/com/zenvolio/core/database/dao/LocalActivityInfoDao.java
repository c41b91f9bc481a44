/*
 * Maps LocalActivityInfo objects to a one-column SQLite table that holds only an auto-assigned ID,
 * and gives the greenDAO base class the table DDL and the conversions it calls between entity,
 * statement and cursor. On insert, bindValues fills the statement, SQLite assigns the row id, and
 * updateKeyAfterInsert writes it back into the entity. On load, readEntity and readKey read
 * columns from a cursor starting at a given offset. Property ordinals, the CREATE TABLE column
 * order, bind indexes (ordinal plus one) and cursor offsets describe one layout and must change
 * together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalActivityInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_ACTIVITY_INFO".
 */
public class LocalActivityInfoDao extends AbstractDao<LocalActivityInfo, Long> {

    public static final String TABLENAME = "LOCAL_ACTIVITY_INFO";

    /**
     * Properties of entity LocalActivityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
    };


    public LocalActivityInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LocalActivityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted; because ID is INTEGER PRIMARY KEY it is the table's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ACTIVITY_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ACTIVITY_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalActivityInfo entity) {
        // Clearing first matters because a prepared statement keeps its earlier bindings; an
        // entity whose id is null then inserts NULL, and SQLite picks the next id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalActivityInfo readEntity(Cursor cursor, int offset) {
        LocalActivityInfo entity = new LocalActivityInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalActivityInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalActivityInfo entity, long rowId) {
        // rowId equals ID here because ID is the rowid, so the entity ends up carrying its stored
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalActivityInfo entity) {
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
