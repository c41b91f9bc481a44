/*
 * Persists DocumentInfo objects in the DOCUMENT_INFO table through greenDAO's AbstractDao, where
 * the only column is the Long primary key, so each row carries nothing but its identity.
 * createTable and dropTable manage the schema. bindValues and the readEntity methods convert
 * between entity and row, and updateKeyAfterInsert copies the rowid that SQLite assigns back onto
 * the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DocumentInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOCUMENT_INFO".
 */
public class DocumentInfoDao extends AbstractDao<DocumentInfo, Long> {

    public static final String TABLENAME = "DOCUMENT_INFO";

    /**
     * Properties of entity DocumentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
    };


    public DocumentInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DocumentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With a single AUTOINCREMENT key column, inserting an entity whose id is null creates a
        // row with the next unused id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCUMENT_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCUMENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DocumentInfo entity) {
        // After clearBindings, a skipped id is written as NULL, which SQLite turns into a new key,
        // while a set id is written exactly as given.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the id is column 0, and a larger offset skips columns that belong to other
        // tables in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DocumentInfo readEntity(Cursor cursor, int offset) {
        DocumentInfo entity = new DocumentInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentInfo entity, int offset) {
        // Overwrites the id of an existing instance, setting it to null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DocumentInfo entity, long rowId) {
        // Copies the assigned rowid onto the entity so that a later update or delete can find the
        // row by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DocumentInfo entity) {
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
