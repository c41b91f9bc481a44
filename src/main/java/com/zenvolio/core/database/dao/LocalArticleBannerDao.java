/*
 * Stores LocalArticleBanner objects as rows with a key, two required numbers and optional CONTENT
 * text, and supplies greenDAO's base class with the DDL and the entity-statement-cursor
 * conversions it drives. Inserts go through bindValues, and then updateKeyAfterInsert copies the
 * SQLite row id into the entity. Reads go through readEntity or readKey, starting at a cursor
 * offset. The ordinal in each Property, the CREATE TABLE column order, the bind index (ordinal
 * plus one) and the cursor offset all describe the same layout and must be kept in step.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalArticleBanner;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_ARTICLE_BANNER".
 */
public class LocalArticleBannerDao extends AbstractDao<LocalArticleBanner, Long> {

    public static final String TABLENAME = "LOCAL_ARTICLE_BANNER";

    /**
     * Properties of entity LocalArticleBanner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Roleid and Moduleid use primitive long to match their NOT NULL columns, while Id and
         * Content are nullable.
         */
        public final static Property Roleid = new Property(1, long.class, "roleid", false, "ROLEID");
        public final static Property Moduleid = new Property(2, long.class, "moduleid", false, "MODULEID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };


    public LocalArticleBannerDao(DaoConfig config) {
        super(config);
    }
    
    public LocalArticleBannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike LOCAL_ARTICLE, ID here is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite
        // may reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ARTICLE_BANNER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLEID\" INTEGER NOT NULL ," + // 1: roleid
                "\"MODULEID\" INTEGER NOT NULL ," + // 2: moduleid
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ARTICLE_BANNER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalArticleBanner entity) {
        // Example: id null, roleid 5, moduleid 9 and content null bind only parameters 2 and 3.
        // After clearBindings, parameters 1 and 4 stay NULL, so SQLite assigns the ID and CONTENT
        // is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoleid());
        stmt.bindLong(3, entity.getModuleid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalArticleBanner readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read without an isNull check, relying on the NOT NULL constraints;
        // with offset 4, content comes from cursor column 7.
        LocalArticleBanner entity = new LocalArticleBanner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleid
            cursor.getLong(offset + 2), // moduleid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalArticleBanner entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleid(cursor.getLong(offset + 1));
        entity.setModuleid(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalArticleBanner entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalArticleBanner entity) {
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
