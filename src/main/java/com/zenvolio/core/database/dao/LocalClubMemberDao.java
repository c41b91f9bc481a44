/*
 * Stores LocalClubMember objects as rows holding an integer key, a required CID number and
 * optional CONTENT text. It provides greenDAO's base class with the DDL and the conversions
 * between entities, statements and cursors. Inserts run bindValues on a prepared statement and
 * then updateKeyAfterInsert with the new row id. Reads run readEntity or readKey from a cursor
 * offset. Property ordinals, CREATE TABLE order, bind indexes and cursor offsets share one layout.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalClubMember;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_CLUB_MEMBER".
 */
public class LocalClubMemberDao extends AbstractDao<LocalClubMember, Long> {

    public static final String TABLENAME = "LOCAL_CLUB_MEMBER";

    /**
     * Properties of entity LocalClubMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Cid = new Property(1, long.class, "cid", false, "CID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    };


    public LocalClubMemberDao(DaoConfig config) {
        super(config);
    }
    
    public LocalClubMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid, and a NULL id on
        // insert gets the current maximum plus one.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CLUB_MEMBER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CID\" INTEGER NOT NULL ," + // 1: cid
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_CLUB_MEMBER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalClubMember entity) {
        // Example: id 7, cid 3 and content null bind 7 at parameter 1 and 3 at parameter 2, while
        // parameter 3 stays NULL after clearing. A plain insert of an id 7 that already exists
        // violates the primary key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalClubMember readEntity(Cursor cursor, int offset) {
        // CID is read without an isNull check because the column is NOT NULL, while content maps a
        // NULL column to null.
        LocalClubMember entity = new LocalClubMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalClubMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalClubMember entity, long rowId) {
        // Writes the assigned rowid back so that later updates and deletes by key reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalClubMember entity) {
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
