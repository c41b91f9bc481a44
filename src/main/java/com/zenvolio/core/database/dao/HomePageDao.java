/*
 * Maps HomePage objects to rows of the HOME_PAGE SQLite table through greenDAO's AbstractDao,
 * which prepares and reuses the statements and cursors and calls back into the methods here.
 * createTable and dropTable manage the schema. bindValues copies an entity into an insert or
 * update statement, the readKey and readEntity methods turn a cursor row back into a key or an
 * entity, and updateKeyAfterInsert stores the new row id on the entity. Four orders must agree:
 * the columns in createTable, the ordinals in Properties, the cursor offsets (equal to the
 * ordinal) and the bind indexes (the ordinal plus one).
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HomePage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HOME_PAGE".
 */
public class HomePageDao extends AbstractDao<HomePage, Long> {

    public static final String TABLENAME = "HOME_PAGE";

    /**
     * Properties of entity HomePage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a boxed Long, so an entity not yet saved can hold null and leave the id to
         * SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Iid = new Property(2, long.class, "iid", false, "IID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };


    public HomePageDao(DaoConfig config) {
        super(config);
    }
    
    public HomePageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RID and IID are NOT NULL, which is why the readers fetch them with getLong and no null
        // check; AUTOINCREMENT keeps SQLite from ever handing out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_PAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"IID\" INTEGER NOT NULL ," + // 2: iid
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_PAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HomePage entity) {
        // The base class reuses this statement for every entity, so old bindings are cleared
        // first; a parameter skipped below, such as a null id or content, then goes in as NULL
        // rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getIid());
 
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
    public HomePage readEntity(Cursor cursor, int offset) {
        // Offsets are relative so the row can sit inside a wider joined cursor: with offset 2, id
        // is read from column 2 and content from column 5.
        HomePage entity = new HomePage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getLong(offset + 2), // iid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomePage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setIid(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HomePage entity, long rowId) {
        // ID is declared INTEGER PRIMARY KEY, which SQLite makes the row id itself, so the
        // returned row id becomes the entity's key for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HomePage entity) {
        // Gives null for a null entity and for one never inserted, whose id is still null.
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
