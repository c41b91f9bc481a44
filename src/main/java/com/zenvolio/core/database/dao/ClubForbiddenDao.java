/*
 * Persists ClubForbidden entities in a seven-column SQLite table through greenDAO. The columns are
 * an auto-incremented id, a club id, the own role id, two boolean flags, a start time and a
 * period, and all except the id are NOT NULL. Writes go through bindValues and reads through the
 * two readEntity overloads. Both depend on the same column order, where each property's ordinal is
 * its cursor offset and the ordinal plus one is its statement position. After an insert, the
 * generated row id is copied back onto the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ClubForbidden;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CLUB_FORBIDDEN".
 */
public class ClubForbiddenDao extends AbstractDao<ClubForbidden, Long> {

    public static final String TABLENAME = "CLUB_FORBIDDEN";

    /**
     * Properties of entity ClubForbidden.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * The primitive long type mirrors the NOT NULL column; only the id is a nullable Long.
         */
        public final static Property ClubId = new Property(1, long.class, "clubId", false, "CLUB_ID");
        public final static Property MyRoleId = new Property(2, long.class, "myRoleId", false, "MY_ROLE_ID");
        /**
         * SQLite has no boolean type, so this flag is stored as INTEGER 1 or 0.
         */
        public final static Property IsAllForbidden = new Property(3, boolean.class, "isAllForbidden", false, "IS_ALL_FORBIDDEN");
        public final static Property IsSingleForbidden = new Property(4, boolean.class, "isSingleForbidden", false, "IS_SINGLE_FORBIDDEN");
        public final static Property ForbiddenStartTime = new Property(5, long.class, "forbiddenStartTime", false, "FORBIDDEN_START_TIME");
        public final static Property ForbiddenPeriod = new Property(6, long.class, "forbiddenPeriod", false, "FORBIDDEN_PERIOD");
    };


    public ClubForbiddenDao(DaoConfig config) {
        super(config);
    }
    
    public ClubForbiddenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, because bindValues and readEntity
        // address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"CLUB_FORBIDDEN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLUB_ID\" INTEGER NOT NULL ," + // 1: clubId
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 2: myRoleId
                "\"IS_ALL_FORBIDDEN\" INTEGER NOT NULL ," + // 3: isAllForbidden
                "\"IS_SINGLE_FORBIDDEN\" INTEGER NOT NULL ," + // 4: isSingleForbidden
                "\"FORBIDDEN_START_TIME\" INTEGER NOT NULL ," + // 5: forbiddenStartTime
                "\"FORBIDDEN_PERIOD\" INTEGER NOT NULL);"); // 6: forbiddenPeriod
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUB_FORBIDDEN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClubForbidden entity) {
        // Resets every position so nothing from a previous entity survives. A null id then binds
        // as NULL and gets a new key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClubId());
        stmt.bindLong(3, entity.getMyRoleId());
        // true binds 1 and false binds 0, matching the read side, which treats any nonzero value
        // as true.
        stmt.bindLong(4, entity.getIsAllForbidden() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSingleForbidden() ? 1L: 0L);
        stmt.bindLong(6, entity.getForbiddenStartTime());
        // Example: forbiddenPeriod has ordinal 6, so it is bound at position 7 and read back at
        // offset + 6.
        stmt.bindLong(7, entity.getForbiddenPeriod());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClubForbidden readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 3, clubId is
        // read from column 4 and forbiddenPeriod from column 9. Each boolean is true for any
        // nonzero stored value, for example 2.
        ClubForbidden entity = new ClubForbidden( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // clubId
            cursor.getLong(offset + 2), // myRoleId
            cursor.getShort(offset + 3) != 0, // isAllForbidden
            cursor.getShort(offset + 4) != 0, // isSingleForbidden
            cursor.getLong(offset + 5), // forbiddenStartTime
            cursor.getLong(offset + 6) // forbiddenPeriod
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClubForbidden entity, int offset) {
        // Fills an existing instance in place using the same column mapping as the constructor
        // form, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClubId(cursor.getLong(offset + 1));
        entity.setMyRoleId(cursor.getLong(offset + 2));
        entity.setIsAllForbidden(cursor.getShort(offset + 3) != 0);
        entity.setIsSingleForbidden(cursor.getShort(offset + 4) != 0);
        entity.setForbiddenStartTime(cursor.getLong(offset + 5));
        entity.setForbiddenPeriod(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ClubForbidden entity, long rowId) {
        // Copies the SQLite row id into the entity so that it now carries its primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClubForbidden entity) {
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
