/*
 * Persists DbNotifyBean entities in a thirteen-column SQLite table through greenDAO. The columns
 * are an auto-incremented id, toRid, type, sender id, seven optional text fields, a time and an
 * int isUnRead value. bindValues writes fields to statement positions 1 to 13, and the readEntity
 * overloads read offsets 0 to 12. Both are tied to the Property ordinals and the column order in
 * createTable. After an insert, the generated row id is copied onto the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_NOTIFY_BEAN".
 */
public class DbNotifyBeanDao extends AbstractDao<DbNotifyBean, Long> {

    public static final String TABLENAME = "DB_NOTIFY_BEAN";

    /**
     * Properties of entity DbNotifyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ToRid = new Property(1, long.class, "toRid", false, "TO_RID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property SenderId = new Property(3, long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderName = new Property(4, String.class, "senderName", false, "SENDER_NAME");
        public final static Property SenderImg = new Property(5, String.class, "senderImg", false, "SENDER_IMG");
        public final static Property SourceSenderName = new Property(6, String.class, "sourceSenderName", false, "SOURCE_SENDER_NAME");
        public final static Property TargetTitle = new Property(7, String.class, "targetTitle", false, "TARGET_TITLE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Image = new Property(9, String.class, "image", false, "IMAGE");
        public final static Property ActionId = new Property(10, String.class, "actionId", false, "ACTION_ID");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        /**
         * isUnRead is an int, not a boolean, so it is bound and read as a plain number with no 1/0
         * conversion.
         */
        public final static Property IsUnRead = new Property(12, int.class, "isUnRead", false, "IS_UN_READ");
    };


    public DbNotifyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DbNotifyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The seven TEXT columns are nullable and every numeric column is NOT NULL, so the
        // primitive getters always supply a value for those.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_NOTIFY_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TO_RID\" INTEGER NOT NULL ," + // 1: toRid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 3: senderId
                "\"SENDER_NAME\" TEXT," + // 4: senderName
                "\"SENDER_IMG\" TEXT," + // 5: senderImg
                "\"SOURCE_SENDER_NAME\" TEXT," + // 6: sourceSenderName
                "\"TARGET_TITLE\" TEXT," + // 7: targetTitle
                "\"CONTENT\" TEXT," + // 8: content
                "\"IMAGE\" TEXT," + // 9: image
                "\"ACTION_ID\" TEXT," + // 10: actionId
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"IS_UN_READ\" INTEGER NOT NULL);"); // 12: isUnRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_NOTIFY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbNotifyBean entity) {
        // Seven string fields may be skipped when null. Clearing ensures each skipped position
        // stores NULL instead of a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getToRid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getSenderId());
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            // senderName has ordinal 4 and so binds at position 5, and the same ordinal-plus-one
            // rule holds for every field.
            stmt.bindString(5, senderName);
        }
 
        String senderImg = entity.getSenderImg();
        if (senderImg != null) {
            stmt.bindString(6, senderImg);
        }
 
        String sourceSenderName = entity.getSourceSenderName();
        if (sourceSenderName != null) {
            stmt.bindString(7, sourceSenderName);
        }
 
        String targetTitle = entity.getTargetTitle();
        if (targetTitle != null) {
            stmt.bindString(8, targetTitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(10, image);
        }
 
        String actionId = entity.getActionId();
        if (actionId != null) {
            // Example: an entity with a non-null id and only actionId null binds positions 1 to
            // 10, 12 and 13, and leaves position 11 NULL.
            stmt.bindString(11, actionId);
        }
        stmt.bindLong(12, entity.getTime());
        // Bound directly as a number, so any int value, not only 0 or 1, round-trips unchanged.
        stmt.bindLong(13, entity.getIsUnRead());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbNotifyBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start; with offset 0, time comes from column 11
        // and isUnRead from column 12. Every nullable text column is checked with isNull first, so
        // a NULL column yields null on the entity.
        DbNotifyBean entity = new DbNotifyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // toRid
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // senderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderImg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sourceSenderName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // targetTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // image
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // actionId
            cursor.getLong(offset + 11), // time
            cursor.getInt(offset + 12) // isUnRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbNotifyBean entity, int offset) {
        // Reuses an existing instance and overwrites all thirteen fields in the same order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToRid(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setSenderId(cursor.getLong(offset + 3));
        entity.setSenderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSenderImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSourceSenderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTargetTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setActionId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setIsUnRead(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbNotifyBean entity, long rowId) {
        // Storing rowId makes the entity carry the key of the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbNotifyBean entity) {
        // Returns null for a null entity; otherwise it returns whatever id the entity holds, which
        // is still null before its first insert.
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
