/*
 * Lets greenDAO's AbstractDao store UploadVideoTask entities in the UPLOAD_VIDEO_TASK table, whose
 * only column is an auto-incremented ID. The static createTable and dropTable manage the schema
 * without an instance. The overridden callbacks bind the id into insert statements, build or
 * refill entities from a cursor starting at a given offset, and write the generated row id back
 * into the entity once an insert succeeds.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.UploadVideoTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD_VIDEO_TASK".
 */
public class UploadVideoTaskDao extends AbstractDao<UploadVideoTask, Long> {

    public static final String TABLENAME = "UPLOAD_VIDEO_TASK";

    /**
     * Properties of entity UploadVideoTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0, Java type Long, property "id", primary key, column "ID"; query builders
         * refer to the column through this constant.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
    };


    public UploadVideoTaskDao(DaoConfig config) {
        super(config);
    }
    
    public UploadVideoTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_VIDEO_TASK\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_VIDEO_TASK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UploadVideoTask entity) {
        // Bindings are cleared so a value left from a previous bind does not leak into this
        // insert. A null id leaves the slot NULL so SQLite generates the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // An SQL NULL in the id column gives null, not 0. The offset lets this DAO read its
        // columns from a cursor that also holds other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadVideoTask readEntity(Cursor cursor, int offset) {
        UploadVideoTask entity = new UploadVideoTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadVideoTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UploadVideoTask entity, long rowId) {
        // Writes SQLite's generated row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UploadVideoTask entity) {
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
