/*
 * Maps Remarks objects to the REMARKS table for greenDAO's AbstractDao. A row links two long ids,
 * RID and UID, with an int TYPE, optional KEY and REMARK text, and a long TIME. The Property
 * ordinals 0 to 6 are the cursor offsets, and ordinal plus one is the bind index. All four places
 * must keep that order, because the readers and the binder work purely by position.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.Remarks;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REMARKS".
 */
public class RemarksDao extends AbstractDao<Remarks, Long> {

    public static final String TABLENAME = "REMARKS";

    /**
     * Properties of entity Remarks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        /**
         * TYPE is a primitive int, so an entity always has a value for it, and the column is NOT
         * NULL.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    };


    public RemarksDao(DaoConfig config) {
        super(config);
    }
    
    public RemarksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only KEY and REMARK may hold NULL. The other non-key columns reject an insert that
        // leaves them unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"REMARKS\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"KEY\" TEXT," + // 4: key
                "\"REMARK\" TEXT," + // 5: remark
                "\"TIME\" INTEGER NOT NULL);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMARKS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Remarks entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without checks. For example, TIME has ordinal 6 and binds at
        // index 7, the last parameter.
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getUid());
        // The int type widens to long for bindLong; the statement has no int-specific bind.
        stmt.bindLong(4, entity.getType());
 
        // Skipped when null, leaving parameter 5 NULL after clearBindings.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Remarks readEntity(Cursor cursor, int offset) {
        // TYPE is read with getInt and TIME with getLong, mirroring the entity's field types. A
        // mismatch would narrow or widen values.
        Remarks entity = new Remarks( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getLong(offset + 2), // uid
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // key
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.getLong(offset + 6) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Remarks entity, int offset) {
        // Must stay in step with the constructor variant above; the base class uses this one to
        // refresh an instance already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Remarks entity, long rowId) {
        // ID is an AUTOINCREMENT rowid alias, so the insert's row id is the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Remarks entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as mutable, which both
        // updateKeyAfterInsert and the in-place readEntity depend on.
        return true;
    }
    
}
