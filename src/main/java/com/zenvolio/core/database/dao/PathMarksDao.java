/*
 * Maps PathMarks objects to the PATH_MARKS table for greenDAO's AbstractDao. Each row holds three
 * required long fields, PATH_ID, INDEX_ID and RID, plus an optional MAKER_TYPE. The base class
 * calls bindValues when writing, and readKey or readEntity when loading. The constructor
 * arguments, Property ordinals, table columns and cursor offsets follow one order, so they must
 * change together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.PathMarks;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PATH_MARKS".
 */
public class PathMarksDao extends AbstractDao<PathMarks, Long> {

    public static final String TABLENAME = "PATH_MARKS";

    /**
     * Properties of entity PathMarks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PathId = new Property(1, long.class, "pathId", false, "PATH_ID");
        public final static Property IndexId = new Property(2, long.class, "indexId", false, "INDEX_ID");
        public final static Property Rid = new Property(3, long.class, "rid", false, "RID");
        /**
         * MakerType is the only boxed non-key field, so it is the only one besides ID that can be
         * absent. Its column is the only non-key column without NOT NULL.
         */
        public final static Property MakerType = new Property(4, Integer.class, "makerType", false, "MAKER_TYPE");
    };


    public PathMarksDao(DaoConfig config) {
        super(config);
    }
    
    public PathMarksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PATH_MARKS\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH_ID\" INTEGER NOT NULL ," + // 1: pathId
                "\"INDEX_ID\" INTEGER NOT NULL ," + // 2: indexId
                "\"RID\" INTEGER NOT NULL ," + // 3: rid
                "\"MAKER_TYPE\" INTEGER);"); // 4: makerType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATH_MARKS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PathMarks entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three primitive fields are bound unconditionally, since their columns reject NULL.
        // Each uses its ordinal plus one: PATH_ID has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getPathId());
        stmt.bindLong(3, entity.getIndexId());
        stmt.bindLong(4, entity.getRid());
 
        Integer makerType = entity.getMakerType();
        if (makerType != null) {
            // The Integer unboxes and widens to long for bindLong. Reading it back narrows with
            // getInt.
            stmt.bindLong(5, makerType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PathMarks readEntity(Cursor cursor, int offset) {
        // The constructor takes values positionally in column order. Swapping two long arguments
        // here would compile but silently exchange PATH_ID, INDEX_ID or RID.
        PathMarks entity = new PathMarks( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // pathId
            cursor.getLong(offset + 2), // indexId
            cursor.getLong(offset + 3), // rid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // makerType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PathMarks entity, int offset) {
        // Refreshes an existing instance in place instead of allocating one. It must read the same
        // offsets as the constructor variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPathId(cursor.getLong(offset + 1));
        entity.setIndexId(cursor.getLong(offset + 2));
        entity.setRid(cursor.getLong(offset + 3));
        entity.setMakerType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PathMarks entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PathMarks entity) {
        // Returns null for a null entity and also for one that has not been inserted yet.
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
