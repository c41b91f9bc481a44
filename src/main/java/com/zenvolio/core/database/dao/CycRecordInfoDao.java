/*
 * Maps CycRecordInfo entities to the ten-column CYC_RECORD_INFO table through greenDAO's
 * AbstractDao, which calls these hooks on insert, load and refresh. Compared with the history
 * table, it adds a nullable uid text at ordinal 1, which shifts every later column by one, and a
 * minTime long at the end. RECORD_ID is an INTEGER PRIMARY KEY: a null recordId lets SQLite assign
 * it, and updateKeyAfterInsert writes it back. Floats are stored as REAL and upLoad as 0 or 1.
 * Properties, createTable, bindValues and both readEntity methods must keep one column order.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CycRecordInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * <b>DAO for table "CYC_RECORD_INFO".</b>
 */
public class CycRecordInfoDao extends AbstractDao<CycRecordInfo, Long> {

    public static final String TABLENAME = "CYC_RECORD_INFO";

    /**
     * Properties of entity CycRecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "RECORD_ID");
        /**
         * Uid is the only nullable non-key column. Placing it at ordinal 1 puts rid at ordinal 2
         * and parameter 3 here.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        public final static Property TDist = new Property(3, float.class, "tDist", false, "T_DIST");
        public final static Property MaxSpeed = new Property(4, float.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property AveSpeed = new Property(5, float.class, "aveSpeed", false, "AVE_SPEED");
        public final static Property TTime = new Property(6, long.class, "tTime", false, "T_TIME");
        public final static Property EndTime = new Property(7, long.class, "endTime", false, "END_TIME");
        public final static Property UpLoad = new Property(8, boolean.class, "upLoad", false, "UP_LOAD");
        /**
         * minTime is ordinal 9, so it is bound at parameter 10 and read at offset + 9.
         */
        public final static Property MinTime = new Property(9, long.class, "minTime", false, "MIN_TIME");
    }


    public CycRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UID and the key may hold NULL. A plain INTEGER PRIMARY KEY without AUTOINCREMENT
        // lets SQLite reuse freed ids.
        db.execSQL("CREATE TABLE " + constraint + "\"CYC_RECORD_INFO\" (" +
                "\"RECORD_ID\" INTEGER PRIMARY KEY ," + // 0: recordId
                "\"UID\" TEXT," + // 1: uid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"T_DIST\" REAL NOT NULL ," + // 3: tDist
                "\"MAX_SPEED\" REAL NOT NULL ," + // 4: maxSpeed
                "\"AVE_SPEED\" REAL NOT NULL ," + // 5: aveSpeed
                "\"T_TIME\" INTEGER NOT NULL ," + // 6: tTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 7: endTime
                "\"UP_LOAD\" INTEGER NOT NULL ," + // 8: upLoad
                "\"MIN_TIME\" INTEGER NOT NULL );"); // 9: minTime
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CycRecordInfo entity) {
        // Bindings are cleared because the statement is reused. A null recordId or uid is then
        // skipped and stays NULL, rather than carrying over the last entity's value.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        // A null uid leaves parameter 2 NULL, and that reads back as null.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getRid());
        // Floats bind as doubles into REAL columns, and getFloat narrows them back on read.
        stmt.bindDouble(4, entity.getTDist());
        stmt.bindDouble(5, entity.getMaxSpeed());
        stmt.bindDouble(6, entity.getAveSpeed());
        stmt.bindLong(7, entity.getTTime());
        stmt.bindLong(8, entity.getEndTime());
        // upLoad is stored as 1 or 0, and any nonzero value reads back as true.
        stmt.bindLong(9, entity.getUpLoad() ? 1L: 0L);
        stmt.bindLong(10, entity.getMinTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CycRecordInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. Only uid and the key are null-checked,
        // because the other columns are declared NOT NULL.
        CycRecordInfo entity = new CycRecordInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2), // rid
            cursor.getFloat(offset + 3), // tDist
            cursor.getFloat(offset + 4), // maxSpeed
            cursor.getFloat(offset + 5), // aveSpeed
            cursor.getLong(offset + 6), // tTime
            cursor.getLong(offset + 7), // endTime
            cursor.getShort(offset + 8) != 0, // upLoad
            cursor.getLong(offset + 9) // minTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CycRecordInfo entity, int offset) {
        // Refreshes an existing entity in place, reading the same offsets as the constructor-based
        // readEntity above.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setTDist(cursor.getFloat(offset + 3));
        entity.setMaxSpeed(cursor.getFloat(offset + 4));
        entity.setAveSpeed(cursor.getFloat(offset + 5));
        entity.setTTime(cursor.getLong(offset + 6));
        entity.setEndTime(cursor.getLong(offset + 7));
        entity.setUpLoad(cursor.getShort(offset + 8) != 0);
        entity.setMinTime(cursor.getLong(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(CycRecordInfo entity, long rowId) {
        // After an insert, the generated row id becomes recordId so the entity can be updated or
        // deleted by key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CycRecordInfo entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class set recordId after inserts and update the entity's
        // fields on refresh.
        return true;
    }
    
}
