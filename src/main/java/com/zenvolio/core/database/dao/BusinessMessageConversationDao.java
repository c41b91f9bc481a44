/*
 * Maps BusinessMessageConversation objects, keyed by a caller-chosen text id, to a seven-column
 * SQLite table for the greenDAO base class. Properties gives each field an ordinal that fixes its
 * column, its bind index (ordinal + 1) and its cursor offset (offset + ordinal), and createTable,
 * bindValues and the readEntity pair must keep that order in step. Because the key is text, the
 * SQLite row id plays no part in identifying rows.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.BusinessMessageConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESS_MESSAGE_CONVERSATION".
 */
public class BusinessMessageConversationDao extends AbstractDao<BusinessMessageConversation, String> {

    public static final String TABLENAME = "BUSINESS_MESSAGE_CONVERSATION";

    /**
     * Properties of entity BusinessMessageConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The text primary key is at ordinal 0; Name and LatestMsgDesc are the only nullable
         * columns.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Syscode = new Property(2, int.class, "syscode", false, "SYSCODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property LatestMsgDesc = new Property(4, String.class, "latestMsgDesc", false, "LATEST_MSG_DESC");
        public final static Property LatestMsgTime = new Property(5, long.class, "latestMsgTime", false, "LATEST_MSG_TIME");
        public final static Property UnreadNumber = new Property(6, int.class, "unreadNumber", false, "UNREAD_NUMBER");
    };


    public BusinessMessageConversationDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessMessageConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_MESSAGE_CONVERSATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"SYSCODE\" INTEGER NOT NULL ," + // 2: syscode
                "\"NAME\" TEXT," + // 3: name
                "\"LATEST_MSG_DESC\" TEXT," + // 4: latestMsgDesc
                "\"LATEST_MSG_TIME\" INTEGER NOT NULL ," + // 5: latestMsgTime
                "\"UNREAD_NUMBER\" INTEGER NOT NULL);"); // 6: unreadNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true tolerates a missing table; with false, execSQL throws when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_MESSAGE_CONVERSATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessMessageConversation entity) {
        // Resets all parameters so that a null name or description is stored as NULL, not left
        // over from an earlier bind.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves index 1 unbound, and the NOT NULL text key then rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getSyscode());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String latestMsgDesc = entity.getLatestMsgDesc();
        if (latestMsgDesc != null) {
            stmt.bindString(5, latestMsgDesc);
        }
        // latestMsgTime and unreadNumber sit after the two optional strings, at indexes 6 and 7,
        // matching ordinals 5 and 6.
        stmt.bindLong(6, entity.getLatestMsgTime());
        stmt.bindLong(7, entity.getUnreadNumber());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BusinessMessageConversation readEntity(Cursor cursor, int offset) {
        // Reads offset through offset+6 in ordinal order; only the key and the two optional
        // strings check for NULL, since the rest are NOT NULL columns.
        BusinessMessageConversation entity = new BusinessMessageConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getInt(offset + 2), // syscode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latestMsgDesc
            cursor.getLong(offset + 5), // latestMsgTime
            cursor.getInt(offset + 6) // unreadNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessMessageConversation entity, int offset) {
        // Overwrites each field of the given instance from the same columns, keeping the caller's
        // object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setSyscode(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatestMsgDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatestMsgTime(cursor.getLong(offset + 5));
        entity.setUnreadNumber(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BusinessMessageConversation entity, long rowId) {
        // The row id SQLite returns is not this table's key, so the entity's own text id is handed
        // back and the entity is left as it was.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BusinessMessageConversation entity) {
        // Returns null for a null entity rather than throwing.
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
