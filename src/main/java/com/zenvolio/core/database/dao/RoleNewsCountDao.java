/*
 * Maps RoleNewsCount objects to the ROLE_NEWS_COUNT table, keeping two int counters, COUNT and
 * CHAT_COUNT, per ROLE_ID. Unlike the tables that generate their keys, ROLE_ID is normally
 * supplied by the caller. greenDAO binds it on insert and reads it back through readKey and
 * getKey. The counters are NOT NULL, so every insert carries both.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.RoleNewsCount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ROLE_NEWS_COUNT".
 */
public class RoleNewsCountDao extends AbstractDao<RoleNewsCount, Long> {

    public static final String TABLENAME = "ROLE_NEWS_COUNT";

    /**
     * Properties of entity RoleNewsCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is ROLE_ID, not a separate ID, so lookups by key use the role id directly.
         */
        public final static Property RoleId = new Property(0, Long.class, "roleId", true, "ROLE_ID");
        public final static Property Count = new Property(1, int.class, "count", false, "COUNT");
        public final static Property ChatCount = new Property(2, int.class, "chatCount", false, "CHAT_COUNT");
    };


    public RoleNewsCountDao(DaoConfig config) {
        super(config);
    }
    
    public RoleNewsCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Plain INTEGER PRIMARY KEY without AUTOINCREMENT still aliases the rowid. If the key is
        // left NULL, SQLite picks one itself and may reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"ROLE_NEWS_COUNT\" (" + //
                "\"ROLE_ID\" INTEGER PRIMARY KEY ," + // 0: roleId
                "\"COUNT\" INTEGER NOT NULL ," + // 1: count
                "\"CHAT_COUNT\" INTEGER NOT NULL);"); // 2: chatCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROLE_NEWS_COUNT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RoleNewsCount entity) {
        stmt.clearBindings();
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            // A supplied role id becomes the rowid. A second insert with the same role id fails on
            // the primary key unless a replacing insert is used.
            stmt.bindLong(1, roleId);
        }
        stmt.bindLong(2, entity.getCount());
        stmt.bindLong(3, entity.getChatCount());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RoleNewsCount readEntity(Cursor cursor, int offset) {
        RoleNewsCount entity = new RoleNewsCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // roleId
            cursor.getInt(offset + 1), // count
            cursor.getInt(offset + 2) // chatCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoleNewsCount entity, int offset) {
        entity.setRoleId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setChatCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RoleNewsCount entity, long rowId) {
        // The rowid here equals the bound role id. For example, inserting roleId 42 returns rowId
        // 42, so this only changes the entity when roleId was null.
        entity.setRoleId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RoleNewsCount entity) {
        if(entity != null) {
            // Null for a null entity or one with no role id yet.
            return entity.getRoleId();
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
