/*
 * Stores GroupChatListItem objects in GROUP_CHAT_LIST_ITEM through greenDAO's AbstractDao, keyed
 * by the String cid rather than a numeric id. Because the key is a value the caller supplies,
 * nothing is assigned on insert: updateKeyAfterInsert just returns the cid already on the entity,
 * and getKey reads the same field. The five columns keep one order, cid first, which Properties,
 * createTable, bindValues and both readEntity methods share.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.GroupChatListItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GROUP_CHAT_LIST_ITEM".
 */
public class GroupChatListItemDao extends AbstractDao<GroupChatListItem, String> {

    public static final String TABLENAME = "GROUP_CHAT_LIST_ITEM";

    /**
     * Properties of entity GroupChatListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Cid is the primary key property at ordinal 0, so it is bound at index 1 and read from
         * offset + 0.
         */
        public final static Property Cid = new Property(0, String.class, "cid", true, "CID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupImgPath = new Property(3, String.class, "groupImgPath", false, "GROUP_IMG_PATH");
        public final static Property GroupDefaultName = new Property(4, String.class, "groupDefaultName", false, "GROUP_DEFAULT_NAME");
    };


    public GroupChatListItemDao(DaoConfig config) {
        super(config);
    }
    
    public GroupChatListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CID is TEXT PRIMARY KEY NOT NULL, so every row must carry a non-null cid and no two rows
        // can share one. There is no AUTOINCREMENT column, so SQLite never fills in the key.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_LIST_ITEM\" (" + //
                "\"CID\" TEXT PRIMARY KEY NOT NULL ," + // 0: cid
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"GROUP_IMG_PATH\" TEXT," + // 3: groupImgPath
                "\"GROUP_DEFAULT_NAME\" TEXT);"); // 4: groupDefaultName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_LIST_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupChatListItem entity) {
        // Resets all parameters to NULL so that a null group string below does not inherit the
        // previous entity's value.
        stmt.clearBindings();
 
        String cid = entity.getCid();
        // A null cid is left unbound, which means NULL after clearBindings, and the NOT NULL
        // constraint makes that insert fail, so callers must set cid first.
        if (cid != null) {
            stmt.bindString(1, cid);
        }
        // rid is the only numeric column and, being a primitive long, is always bound.
        stmt.bindLong(2, entity.getRid());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String groupImgPath = entity.getGroupImgPath();
        if (groupImgPath != null) {
            stmt.bindString(4, groupImgPath);
        }
 
        String groupDefaultName = entity.getGroupDefaultName();
        if (groupDefaultName != null) {
            stmt.bindString(5, groupDefaultName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the String key, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupChatListItem readEntity(Cursor cursor, int offset) {
        // Three optional display strings follow rid, and each NULL column becomes a Java null.
        GroupChatListItem entity = new GroupChatListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cid
            cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupImgPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // groupDefaultName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupChatListItem entity, int offset) {
        // Overwrites all five fields of an existing instance, including its key, from the row at
        // the given offset.
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupImgPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupDefaultName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GroupChatListItem entity, long rowId) {
        // rowId is ignored because the key is the cid the caller supplied, which is already on the
        // entity.
        return entity.getCid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GroupChatListItem entity) {
        // Returns null for a null entity, and otherwise returns whatever cid the entity holds,
        // which may itself be null.
        if(entity != null) {
            return entity.getCid();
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
