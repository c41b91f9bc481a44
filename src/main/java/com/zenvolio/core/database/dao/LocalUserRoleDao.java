/*
 * Stores LocalUserRole objects in LOCAL_USER_ROLE through greenDAO's AbstractDao hooks, pairing a
 * required numeric ROLE_ID with optional text in USER_ROLE_JSON. Writes go through bindValues and
 * reads through the readEntity pair, and both follow the column order that the Properties ordinals
 * define.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalUserRole;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_USER_ROLE".
 */
public class LocalUserRoleDao extends AbstractDao<LocalUserRole, Long> {

    public static final String TABLENAME = "LOCAL_USER_ROLE";

    /**
     * Properties of entity LocalUserRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RoleId = new Property(1, long.class, "roleId", false, "ROLE_ID");
        public final static Property UserRoleJson = new Property(2, String.class, "userRoleJson", false, "USER_ROLE_JSON");
    };


    public LocalUserRoleDao(DaoConfig config) {
        super(config);
    }
    
    public LocalUserRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ROLE_ID is NOT NULL, which matches the entity holding it as a primitive long that is
        // always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_USER_ROLE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 1: roleId
                "\"USER_ROLE_JSON\" TEXT);"); // 2: userRoleJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER_ROLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalUserRole entity) {
        // The reset is needed because the same statement serves many entities; any parameter not
        // bound below is then NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, because a primitive cannot be null and the column rejects NULL.
        stmt.bindLong(2, entity.getRoleId());
 
        String userRoleJson = entity.getUserRoleJson();
        // Left unbound when null, so the text column stores NULL and reads back as null.
        if (userRoleJson != null) {
            stmt.bindString(3, userRoleJson);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalUserRole readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row; the text is passed through unchanged, with no JSON
        // parsing at this layer.
        LocalUserRole entity = new LocalUserRole( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userRoleJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalUserRole entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleId(cursor.getLong(offset + 1));
        entity.setUserRoleJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalUserRole entity, long rowId) {
        // Called after an insert with the row id SQLite generated, which the entity then takes as
        // its id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalUserRole entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao assign generated ids to these entities after inserts,
        // including bulk inserts.
        return true;
    }
    
}
