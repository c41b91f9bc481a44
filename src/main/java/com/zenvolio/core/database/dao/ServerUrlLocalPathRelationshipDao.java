/*
 * Maps ServerUrlLocalPathRelationship objects to a table that pairs a SERVER_URL with a LOCAL_PATH
 * and a FILE_LENGTH. greenDAO's AbstractDao calls bindValues to write a row and readEntity to
 * rebuild one. Both follow the shared column order ID, SERVER_URL, LOCAL_PATH, FILE_LENGTH. The
 * key is a generated ID, not the URL, so nothing in the schema prevents two rows for the same URL
 * or path.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SERVER_URL_LOCAL_PATH_RELATIONSHIP".
 */
public class ServerUrlLocalPathRelationshipDao extends AbstractDao<ServerUrlLocalPathRelationship, Long> {

    public static final String TABLENAME = "SERVER_URL_LOCAL_PATH_RELATIONSHIP";

    /**
     * Properties of entity ServerUrlLocalPathRelationship.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ServerUrl = new Property(1, String.class, "serverUrl", false, "SERVER_URL");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * FileLength is a primitive long, so it is always present, matching the NOT NULL column.
         */
        public final static Property FileLength = new Property(3, long.class, "fileLength", false, "FILE_LENGTH");
    };


    public ServerUrlLocalPathRelationshipDao(DaoConfig config) {
        super(config);
    }
    
    public ServerUrlLocalPathRelationshipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SERVER_URL and LOCAL_PATH are nullable TEXT with no unique constraint. Lookups by URL
        // must cope with several or zero matching rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_URL_LOCAL_PATH_RELATIONSHIP\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_URL\" TEXT," + // 1: serverUrl
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"FILE_LENGTH\" INTEGER NOT NULL);"); // 3: fileLength
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_URL_LOCAL_PATH_RELATIONSHIP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ServerUrlLocalPathRelationship entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each string is bound only when present. A missing URL or path is stored as NULL, since
        // clearBindings emptied the parameter.
        String serverUrl = entity.getServerUrl();
        if (serverUrl != null) {
            stmt.bindString(2, serverUrl);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        // FILE_LENGTH is always bound because a primitive field cannot be null.
        stmt.bindLong(4, entity.getFileLength());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServerUrlLocalPathRelationship readEntity(Cursor cursor, int offset) {
        // The two strings keep NULL as null, while FILE_LENGTH is read with no null check, relying
        // on the NOT NULL column.
        ServerUrlLocalPathRelationship entity = new ServerUrlLocalPathRelationship( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.getLong(offset + 3) // fileLength
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServerUrlLocalPathRelationship entity, int offset) {
        // Refreshes every field of an existing instance from the row at this offset, including the
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileLength(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ServerUrlLocalPathRelationship entity, long rowId) {
        // ID is an AUTOINCREMENT rowid alias, so the new row id is the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServerUrlLocalPathRelationship entity) {
        // Null both for a null argument and for an entity not yet inserted.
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
