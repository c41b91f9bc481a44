/*
 * Moves HotRecommend objects to and from the HOT_RECOMMEND table for greenDAO's AbstractDao, which
 * prepares the statements and cursors and calls the methods here. A row holds an id, numeric
 * fields (currentIid, iid, type, senderRid, createTime, praiseNum, readNum), six optional text
 * fields and an isPraise flag. bindValues writes them in schema order, readEntity reads them back
 * in the same order, and updateKeyAfterInsert copies the row id SQLite assigned onto the entity.
 * Property ordinal n is cursor offset n and statement parameter n + 1, so all fifteen positions
 * shift together if a column is added or moved.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HotRecommend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HOT_RECOMMEND".
 */
public class HotRecommendDao extends AbstractDao<HotRecommend, Long> {

    public static final String TABLENAME = "HOT_RECOMMEND";

    /**
     * Properties of entity HotRecommend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Boxed Long: a null id on a new entity leaves parameter 1 unbound, and SQLite then
         * assigns the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CurrentIid = new Property(1, long.class, "currentIid", false, "CURRENT_IID");
        public final static Property Iid = new Property(2, long.class, "iid", false, "IID");
        /**
         * Held as an int but stored in an INTEGER column; bindValues widens it to a long and the
         * readers narrow it back with getInt.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        public final static Property ImgPath = new Property(7, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Iname = new Property(8, String.class, "iname", false, "INAME");
        public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
        public final static Property SenderRid = new Property(10, long.class, "senderRid", false, "SENDER_RID");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property PraiseNum = new Property(12, int.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property ReadNum = new Property(13, int.class, "readNum", false, "READ_NUM");
        /**
         * SQLite has no boolean type, so this flag is kept as INTEGER 1 or 0 in the IS_PRAISE
         * column.
         */
        public final static Property IsPraise = new Property(14, boolean.class, "isPraise", false, "IS_PRAISE");
    };


    public HotRecommendDao(DaoConfig config) {
        super(config);
    }
    
    public HotRecommendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so when no id is bound SQLite picks one
        // more than the largest id present, and the id of a deleted top row can come back; the
        // quotes also let DESC, an SQL keyword, be used as a column name.
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_RECOMMEND\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CURRENT_IID\" INTEGER NOT NULL ," + // 1: currentIid
                "\"IID\" INTEGER NOT NULL ," + // 2: iid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"TITLE\" TEXT," + // 4: title
                "\"DESC\" TEXT," + // 5: desc
                "\"IMG\" TEXT," + // 6: img
                "\"IMG_PATH\" TEXT," + // 7: imgPath
                "\"INAME\" TEXT," + // 8: iname
                "\"NICK_NAME\" TEXT," + // 9: nickName
                "\"SENDER_RID\" INTEGER NOT NULL ," + // 10: senderRid
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: createTime
                "\"PRAISE_NUM\" INTEGER NOT NULL ," + // 12: praiseNum
                "\"READ_NUM\" INTEGER NOT NULL ," + // 13: readNum
                "\"IS_PRAISE\" INTEGER NOT NULL);"); // 14: isPraise
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_RECOMMEND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HotRecommend entity) {
        // Clears the reused statement first, so each text field skipped below because it is null
        // is stored as NULL and never as the previous entity's text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentIid());
        stmt.bindLong(3, entity.getIid());
        // The int type is widened to long for bindLong; any int value fits, so nothing is lost.
        stmt.bindLong(4, entity.getType());
 
        // Each of the six text columns is nullable, so a null value is skipped rather than bound,
        // which stores NULL.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(8, imgPath);
        }
 
        String iname = entity.getIname();
        if (iname != null) {
            stmt.bindString(9, iname);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(10, nickName);
        }
        // The numeric fields after the text columns keep their schema positions, ordinals 10 to 13
        // going to parameters 11 to 14, whether or not the text parameters before them were bound.
        stmt.bindLong(11, entity.getSenderRid());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getPraiseNum());
        stmt.bindLong(14, entity.getReadNum());
        // The flag becomes 1 for true and 0 for false in parameter 15, matching ordinal 14 in
        // Properties.
        stmt.bindLong(15, entity.getIsPraise() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HotRecommend readEntity(Cursor cursor, int offset) {
        // Reads the fifteen columns at offsets relative to where this entity starts in the cursor:
        // with offset 0, title is column 4, nickName column 9 and isPraise column 14; with offset
        // 3, each moves three columns to the right.
        HotRecommend entity = new HotRecommend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // currentIid
            cursor.getLong(offset + 2), // iid
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imgPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickName
            cursor.getLong(offset + 10), // senderRid
            cursor.getLong(offset + 11), // createTime
            cursor.getInt(offset + 12), // praiseNum
            cursor.getInt(offset + 13), // readNum
            cursor.getShort(offset + 14) != 0 // isPraise
        );
        // Every text field reads as null when its column is NULL; the numeric columns are NOT NULL
        // in the schema, so they are read without a null check.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotRecommend entity, int offset) {
        // Refreshes an existing object in place, replacing all fifteen fields so nothing from its
        // earlier state is left behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentIid(cursor.getLong(offset + 1));
        entity.setIid(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImgPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSenderRid(cursor.getLong(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setPraiseNum(cursor.getInt(offset + 12));
        entity.setReadNum(cursor.getInt(offset + 13));
        // Any non-zero value reads as true, so the 1 written by bindValues gives true and 0 gives
        // false.
        entity.setIsPraise(cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HotRecommend entity, long rowId) {
        // ID is INTEGER PRIMARY KEY and so the SQLite row id itself; storing it lets later updates
        // and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HotRecommend entity) {
        // Null for a null entity and for one whose id is still unset because it was never
        // inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because the entity has setters for every field, which the base class needs to
        // refresh it in place.
        return true;
    }
    
}
