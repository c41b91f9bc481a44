/*
 * Persists HomeSortPage objects in the HOME_SORT_PAGE table under greenDAO's AbstractDao, which
 * calls bindValues to write rows, readKey and readEntity to read them, and updateKeyAfterInsert to
 * store the new id on the entity. Each row has an auto-assigned ID, two required numbers, iid and
 * parentId, and optional content text. The column order fixed in createTable governs the Property
 * ordinals, the cursor offsets (the same as the ordinal) and the statement parameters (the ordinal
 * plus one).
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HomeSortPage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HOME_SORT_PAGE".
 */
public class HomeSortPageDao extends AbstractDao<HomeSortPage, Long> {

    public static final String TABLENAME = "HOME_SORT_PAGE";

    /**
     * Properties of entity HomeSortPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Boxed Long so an entity that has not been inserted can hold null until SQLite assigns
         * the id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Iid = new Property(1, long.class, "iid", false, "IID");
        public final static Property ParentId = new Property(2, long.class, "parentId", false, "PARENT_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };


    public HomeSortPageDao(DaoConfig config) {
        super(config);
    }
    
    public HomeSortPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and CONTENT may be NULL; IID and PARENT_ID are NOT NULL, so a row always has
        // both numbers, and AUTOINCREMENT keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_SORT_PAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IID\" INTEGER NOT NULL ," + // 1: iid
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parentId
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_SORT_PAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HomeSortPage entity) {
        // The statement is shared between calls, so earlier bindings are cleared; an id or content
        // left unbound below is then written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 and 3 follow the schema order, iid before parentId; changing the order here
        // without changing the schema would store each value in the other's column.
        stmt.bindLong(2, entity.getIid());
        stmt.bindLong(3, entity.getParentId());
 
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
    public HomeSortPage readEntity(Cursor cursor, int offset) {
        // Reads at offsets relative to where this entity's columns start: for offset 4, iid comes
        // from cursor column 5 and parentId from column 6.
        HomeSortPage entity = new HomeSortPage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // iid
            cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeSortPage entity, int offset) {
        // Used to refresh an object already held, overwriting all four fields from the row,
        // including a null content.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIid(cursor.getLong(offset + 1));
        entity.setParentId(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HomeSortPage entity, long rowId) {
        // ID is INTEGER PRIMARY KEY and so the SQLite row id itself; writing it back ties this
        // object to the inserted row for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HomeSortPage entity) {
        // Null both for a null entity and for an entity never inserted, since its id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True since every field has a setter, letting the base class refresh an entity in place
        // instead of building a new one.
        return true;
    }
    
}
