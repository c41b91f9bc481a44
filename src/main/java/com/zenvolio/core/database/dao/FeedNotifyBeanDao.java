/*
 * Stores FeedNotifyBean objects in FEED_NOTIFY_BEAN through greenDAO's AbstractDao, with a Long
 * key that SQLite assigns on insert. Twelve columns run in one fixed order from id to unRead. The
 * Properties ordinals, the CREATE TABLE list, the 1-based bind indices in bindValues and the
 * cursor offsets in readEntity all follow that order, so adding or moving a field means changing
 * all four. Writing goes through bindValues and then updateKeyAfterInsert, and reading goes
 * through readKey and the two readEntity forms.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.FeedNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FEED_NOTIFY_BEAN".
 */
public class FeedNotifyBeanDao extends AbstractDao<FeedNotifyBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FEED_NOTIFY_BEAN";

    /**
     * Properties of entity FeedNotifyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The boolean argument marks the key property, and only Id has it set here. The last
         * argument is the column name used in SQL and in query conditions built from these
         * Properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property FeedId = new Property(2, long.class, "feedId", false, "FEED_ID");
        public final static Property FeedType = new Property(3, int.class, "feedType", false, "FEED_TYPE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property SenderId = new Property(5, long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderName = new Property(6, String.class, "senderName", false, "SENDER_NAME");
        public final static Property SenderImg = new Property(7, String.class, "senderImg", false, "SENDER_IMG");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property NotifyDesc = new Property(9, String.class, "notifyDesc", false, "NOTIFY_DESC");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
        /**
         * UnRead is the last column, ordinal 11, so it is bound at index 12 and read at offset +
         * 11.
         */
        public final static Property UnRead = new Property(11, int.class, "unRead", false, "UN_READ");
    };


    public FeedNotifyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FeedNotifyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four Strings are the only nullable text columns. Every numeric field except id is
        // NOT NULL, matching the primitive Java types that can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_NOTIFY_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"FEED_ID\" INTEGER NOT NULL ," + // 2: feedId
                "\"FEED_TYPE\" INTEGER NOT NULL ," + // 3: feedType
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 5: senderId
                "\"SENDER_NAME\" TEXT," + // 6: senderName
                "\"SENDER_IMG\" TEXT," + // 7: senderImg
                "\"CONTENT\" TEXT," + // 8: content
                "\"NOTIFY_DESC\" TEXT," + // 9: notifyDesc
                "\"TIME\" INTEGER NOT NULL ," + // 10: time
                "\"UN_READ\" INTEGER NOT NULL);"); // 11: unRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEED_NOTIFY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FeedNotifyBean entity) {
        // Resets every parameter to NULL, so a string skipped below for being null cannot carry
        // over a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getFeedId());
        // feedType and type are ints, widened through bindLong and stored as INTEGER.
        stmt.bindLong(4, entity.getFeedType());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getSenderId());
 
        // Each String is bound only when it is non-null. An unbound one is stored as NULL, which
        // its nullable TEXT column accepts.
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(7, senderName);
        }
 
        String senderImg = entity.getSenderImg();
        if (senderImg != null) {
            stmt.bindString(8, senderImg);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String notifyDesc = entity.getNotifyDesc();
        if (notifyDesc != null) {
            stmt.bindString(10, notifyDesc);
        }
        // time and unRead come after the string block, so their indices 11 and 12 depend on the
        // four strings keeping positions 7 to 10.
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getUnRead());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns, returning null for a NULL id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FeedNotifyBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. With offset 0, senderName is read from
        // column 6 and comes back null when that column holds NULL.
        FeedNotifyBean entity = new FeedNotifyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getLong(offset + 2), // feedId
            cursor.getInt(offset + 3), // feedType
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5), // senderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // senderImg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // notifyDesc
            cursor.getLong(offset + 10), // time
            cursor.getInt(offset + 11) // unRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedNotifyBean entity, int offset) {
        // Uses the same mapping as the constructor form but writes into an existing instance, so
        // every field is overwritten, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setFeedId(cursor.getLong(offset + 2));
        entity.setFeedType(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setSenderId(cursor.getLong(offset + 5));
        entity.setSenderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNotifyDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
        entity.setUnRead(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FeedNotifyBean entity, long rowId) {
        // Stores the rowid that SQLite chose, so the in-memory object and the row share the same
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedNotifyBean entity) {
        // Returns null for a null entity as well as for one whose id has not yet been assigned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows entities to be refreshed in place through the setter-based readEntity.
        return true;
    }
    
}
