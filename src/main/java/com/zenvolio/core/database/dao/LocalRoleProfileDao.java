/*
 * Persists LocalRoleProfile objects in the LOCAL_ROLE_PROFILE table, one row per entity, through
 * greenDAO's AbstractDao hooks. Two required numeric ids and two optional text columns follow the
 * key. bindValues writes them in that column order, and both readEntity variants read them back at
 * the same offsets, either into a new object or into an existing one.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalRoleProfile;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_ROLE_PROFILE".
 */
public class LocalRoleProfileDao extends AbstractDao<LocalRoleProfile, Long> {

    public static final String TABLENAME = "LOCAL_ROLE_PROFILE";

    /**
     * Properties of entity LocalRoleProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's 0-based position in the row, which is the number the
         * readEntity methods add to the offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MyRoleId = new Property(1, long.class, "myRoleId", false, "MY_ROLE_ID");
        public final static Property RoleId = new Property(2, long.class, "roleId", false, "ROLE_ID");
        public final static Property RoleNickName = new Property(3, String.class, "roleNickName", false, "ROLE_NICK_NAME");
        public final static Property ProfileStr = new Property(4, String.class, "profileStr", false, "PROFILE_STR");
    };


    public LocalRoleProfileDao(DaoConfig config) {
        super(config);
    }
    
    public LocalRoleProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from ever reusing an id, even after the newest row is
        // deleted. With ifNotExists true, the statement does nothing when the table already
        // exists.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ROLE_PROFILE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 1: myRoleId
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 2: roleId
                "\"ROLE_NICK_NAME\" TEXT," + // 3: roleNickName
                "\"PROFILE_STR\" TEXT);"); // 4: profileStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ROLE_PROFILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalRoleProfile entity) {
        // Clears parameters left from the last entity bound to this reused statement, so null text
        // fields below end up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the column ordinal plus one: MY_ROLE_ID has ordinal 1, so it goes to
        // parameter 2, and ROLE_ID to parameter 3.
        stmt.bindLong(2, entity.getMyRoleId());
        stmt.bindLong(3, entity.getRoleId());
 
        String roleNickName = entity.getRoleNickName();
        if (roleNickName != null) {
            // When the nickname is null, parameter 4 stays unbound, so the row stores NULL and it
            // reads back as null.
            stmt.bindString(4, roleNickName);
        }
 
        String profileStr = entity.getProfileStr();
        if (profileStr != null) {
            stmt.bindString(5, profileStr);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose ID is SQL NULL rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalRoleProfile readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; with offset 3,
        // ROLE_NICK_NAME is read from column 6 and PROFILE_STR from column 7.
        LocalRoleProfile entity = new LocalRoleProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // myRoleId
            cursor.getLong(offset + 2), // roleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roleNickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // profileStr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalRoleProfile entity, int offset) {
        // Overwrites every field of the given instance, including the id, from the same column
        // layout, so the object keeps its identity while taking the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyRoleId(cursor.getLong(offset + 1));
        entity.setRoleId(cursor.getLong(offset + 2));
        entity.setRoleNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfileStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalRoleProfile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalRoleProfile entity) {
        // A null entity yields a null key rather than an exception.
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
