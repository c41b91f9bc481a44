/*
 * Stores HistoryHomePage objects in HISTORY_HOME_PAGE through greenDAO's AbstractDao, with a Long
 * id that SQLite assigns when the entity's id is null. Six columns run id, rid, iid, type,
 * historyContent, recordTime, and that order governs the Properties ordinals, the CREATE TABLE
 * list, the bind indices and the cursor offsets alike. bindValues feeds inserts and updates,
 * updateKeyAfterInsert copies the new rowid back, and readKey and the two readEntity forms rebuild
 * objects from query rows.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HistoryHomePage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_HOME_PAGE".
 */
public class HistoryHomePageDao extends AbstractDao<HistoryHomePage, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "HISTORY_HOME_PAGE";

    /**
     * Properties of entity HistoryHomePage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Iid = new Property(2, long.class, "iid", false, "IID");
        /**
         * Type is a long here, stored as INTEGER, bound with bindLong and read with getLong.
         */
        public final static Property Type = new Property(3, long.class, "type", false, "TYPE");
        public final static Property HistoryContent = new Property(4, String.class, "historyContent", false, "HISTORY_CONTENT");
        public final static Property RecordTime = new Property(5, long.class, "recordTime", false, "RECORD_TIME");
    };


    public HistoryHomePageDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryHomePageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the id and historyContent columns accept NULL. A NULL id is replaced by a new
        // AUTOINCREMENT rowid, and all other numeric columns are NOT NULL to match their primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_HOME_PAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"IID\" INTEGER NOT NULL ," + // 2: iid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"HISTORY_CONTENT\" TEXT," + // 4: historyContent
                "\"RECORD_TIME\" INTEGER NOT NULL);"); // 5: recordTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_HOME_PAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryHomePage entity) {
        // Resets all parameters to NULL so that a null id or historyContent is not filled with the
        // previous entity's binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding a non-null id writes that exact key, and leaving it unbound lets SQLite
            // assign one.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getIid());
        stmt.bindLong(4, entity.getType());
 
        String historyContent = entity.getHistoryContent();
        if (historyContent != null) {
            // historyContent is the only optional text, bound at index 5 only when present.
            stmt.bindString(5, historyContent);
        }
        // recordTime is the last column, ordinal 5, so its statement index is 6.
        stmt.bindLong(6, entity.getRecordTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the id at offset + 0, or null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryHomePage readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. For offset 0, type is read from column 3
        // and historyContent from column 4, becoming null when that column is NULL.
        HistoryHomePage entity = new HistoryHomePage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getLong(offset + 2), // iid
            cursor.getLong(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // historyContent
            cursor.getLong(offset + 5) // recordTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryHomePage entity, int offset) {
        // Writes the same six values into an existing instance, so every field is replaced,
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setIid(cursor.getLong(offset + 2));
        entity.setType(cursor.getLong(offset + 3));
        entity.setHistoryContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecordTime(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HistoryHomePage entity, long rowId) {
        // Puts the rowid that SQLite chose onto the entity so that getKey and later updates use
        // it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryHomePage entity) {
        // Returns null for a null entity or for one not yet inserted.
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
