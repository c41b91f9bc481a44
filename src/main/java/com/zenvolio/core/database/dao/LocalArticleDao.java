/*
 * Persists LocalArticle objects in a table keyed by an auto-incrementing ID, with required
 * MYROLEID and MODULE_ID numbers and optional CONTENT text. It gives greenDAO's base class the DDL
 * and the conversion hooks that class calls. The base class inserts by calling bindValues on a
 * prepared statement and then updateKeyAfterInsert with the new row id. It loads by calling
 * readEntity or readKey with the column offset where this entity's columns begin in the cursor.
 * Property ordinals, CREATE TABLE order, bind indexes and cursor offsets describe one layout.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalArticle;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_ARTICLE".
 */
public class LocalArticleDao extends AbstractDao<LocalArticle, Long> {

    public static final String TABLENAME = "LOCAL_ARTICLE";

    /**
     * Properties of entity LocalArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Myroleid = new Property(1, long.class, "myroleid", false, "MYROLEID");
        /**
         * Field moduleId is stored in column MODULE_ID; the Property carries that column name for
         * query building.
         */
        public final static Property ModuleId = new Property(2, long.class, "moduleId", false, "MODULE_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };


    public LocalArticleDao(DaoConfig config) {
        super(config);
    }
    
    public LocalArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists, since execSQL
        // raises an SQLException on any SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ARTICLE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MYROLEID\" INTEGER NOT NULL ," + // 1: myroleid
                "\"MODULE_ID\" INTEGER NOT NULL ," + // 2: moduleId
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ARTICLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalArticle entity) {
        // Each bind index is the property ordinal plus one, so content at ordinal 3 binds at 4; a
        // null content is skipped and the cleared slot inserts NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMyroleid());
        stmt.bindLong(3, entity.getModuleId());
 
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
    public LocalArticle readEntity(Cursor cursor, int offset) {
        LocalArticle entity = new LocalArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // myroleid
            cursor.getLong(offset + 2), // moduleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalArticle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyroleid(cursor.getLong(offset + 1));
        entity.setModuleId(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalArticle entity, long rowId) {
        // Because ID is INTEGER PRIMARY KEY AUTOINCREMENT, the rowId that SQLite returns is the ID
        // value. For example, the first insert into a new table yields 1, and the entity's id
        // becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalArticle entity) {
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
