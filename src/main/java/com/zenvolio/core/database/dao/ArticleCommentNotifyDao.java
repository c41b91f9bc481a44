/*
 * Maps ArticleCommentNotify objects to an SQLite table whose Long key SQLite generates, for the
 * greenDAO base class that runs inserts and loads. The Properties ordinals set the column order
 * that createTable, bindValues and both readEntity methods share. On insert a null id lets SQLite
 * pick the key, and updateKeyAfterInsert then copies that row id back into the entity, so the
 * object and its row stay linked. The boolean isRead is the one field stored through a 1/0
 * encoding.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ArticleCommentNotify;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ARTICLE_COMMENT_NOTIFY".
 */
public class ArticleCommentNotifyDao extends AbstractDao<ArticleCommentNotify, Long> {

    public static final String TABLENAME = "ARTICLE_COMMENT_NOTIFY";

    /**
     * Properties of entity ArticleCommentNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property uses the boxed Long so an unsaved entity can carry null; all other
         * numeric fields are primitives.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ToRid = new Property(1, long.class, "toRid", false, "TO_RID");
        public final static Property CommentId = new Property(2, long.class, "commentId", false, "COMMENT_ID");
        public final static Property CommentTime = new Property(3, long.class, "commentTime", false, "COMMENT_TIME");
        public final static Property SenderId = new Property(4, long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderName = new Property(5, String.class, "senderName", false, "SENDER_NAME");
        public final static Property SenderImg = new Property(6, String.class, "senderImg", false, "SENDER_IMG");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property KeyPoint = new Property(9, String.class, "keyPoint", false, "KEY_POINT");
        public final static Property NotifyDesc = new Property(10, String.class, "notifyDesc", false, "NOTIFY_DESC");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        /**
         * Declared boolean here but kept in an INTEGER column; bindValues and readEntity do the
         * conversion.
         */
        public final static Property IsRead = new Property(12, boolean.class, "isRead", false, "IS_READ");
    };


    public ArticleCommentNotifyDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleCommentNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeat calls harmless; without it a second call throws because the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ID the SQLite row id, and AUTOINCREMENT also keeps SQLite from
        // reusing ids of deleted rows. All non-key numbers are NOT NULL, matching their primitive
        // Java types.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_COMMENT_NOTIFY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TO_RID\" INTEGER NOT NULL ," + // 1: toRid
                "\"COMMENT_ID\" INTEGER NOT NULL ," + // 2: commentId
                "\"COMMENT_TIME\" INTEGER NOT NULL ," + // 3: commentTime
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 4: senderId
                "\"SENDER_NAME\" TEXT," + // 5: senderName
                "\"SENDER_IMG\" TEXT," + // 6: senderImg
                "\"TITLE\" TEXT," + // 7: title
                "\"CONTENT\" TEXT," + // 8: content
                "\"KEY_POINT\" TEXT," + // 9: keyPoint
                "\"NOTIFY_DESC\" TEXT," + // 10: notifyDesc
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"IS_READ\" INTEGER NOT NULL);"); // 12: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The quoted name matches createTable; with ifExists false a missing table raises an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_COMMENT_NOTIFY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ArticleCommentNotify entity) {
        // Clearing first means any field not bound below is NULL rather than the last entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null nothing is bound at index 1, so the INTEGER PRIMARY KEY column gets a
        // fresh row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getToRid());
        stmt.bindLong(3, entity.getCommentId());
        stmt.bindLong(4, entity.getCommentTime());
        stmt.bindLong(5, entity.getSenderId());
 
        // Text fields with ordinals 5 to 10 go to indexes 6 to 11, and only when non-null; null
        // ones stay NULL.
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(6, senderName);
        }
 
        String senderImg = entity.getSenderImg();
        if (senderImg != null) {
            stmt.bindString(7, senderImg);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String keyPoint = entity.getKeyPoint();
        if (keyPoint != null) {
            stmt.bindString(10, keyPoint);
        }
 
        String notifyDesc = entity.getNotifyDesc();
        if (notifyDesc != null) {
            stmt.bindString(11, notifyDesc);
        }
        stmt.bindLong(12, entity.getType());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0 as a Long, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ArticleCommentNotify readEntity(Cursor cursor, int offset) {
        // Column offset+k feeds field k of the constructor; with offset 0, title comes from column
        // 7. isRead is rebuilt as getShort(...) != 0, so any non-zero stored value, 2 included,
        // reads as true.
        ArticleCommentNotify entity = new ArticleCommentNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // toRid
            cursor.getLong(offset + 2), // commentId
            cursor.getLong(offset + 3), // commentTime
            cursor.getLong(offset + 4), // senderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // keyPoint
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // notifyDesc
            cursor.getInt(offset + 11), // type
            cursor.getShort(offset + 12) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ArticleCommentNotify entity, int offset) {
        // Refreshes an existing instance from the same columns, with the same isRead decoding,
        // without allocating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToRid(cursor.getLong(offset + 1));
        entity.setCommentId(cursor.getLong(offset + 2));
        entity.setCommentTime(cursor.getLong(offset + 3));
        entity.setSenderId(cursor.getLong(offset + 4));
        entity.setSenderName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSenderImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setKeyPoint(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNotifyDesc(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setIsRead(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ArticleCommentNotify entity, long rowId) {
        // Because ID aliases the SQLite row id, rowId is the key just assigned; writing it back
        // lets a later update or delete find the row. Example: an insert with a null id that gets
        // rowId 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ArticleCommentNotify entity) {
        // A null entity, or an unsaved one with a null id, yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class these entities can be modified and written back after loading.
        return true;
    }
    
}
