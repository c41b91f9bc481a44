/*
 * Maps BusinessMessage objects to an SQLite table with a generated Long key, for the greenDAO base
 * class that drives inserts, loads and updates. The ordinals in Properties set one shared column
 * order for createTable, bindValues and both readEntity methods. An insert with a null id lets
 * SQLite assign the key, which updateKeyAfterInsert then stores in the entity. Unlike a boolean
 * flag, isRead here is a plain int kept as it is, so any integer round-trips unchanged.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.BusinessMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESS_MESSAGE".
 */
public class BusinessMessageDao extends AbstractDao<BusinessMessage, Long> {

    public static final String TABLENAME = "BUSINESS_MESSAGE";

    /**
     * Properties of entity BusinessMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Syscode = new Property(2, int.class, "syscode", false, "SYSCODE");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        /**
         * isRead is typed int, not boolean, so values other than 0 and 1 are stored and read back
         * exactly.
         */
        public final static Property IsRead = new Property(5, int.class, "isRead", false, "IS_READ");
        public final static Property BusinessDetailId = new Property(6, String.class, "businessDetailId", false, "BUSINESS_DETAIL_ID");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        /**
         * The column name DESC is also an SQL keyword; it works in createTable only because every
         * identifier there is quoted.
         */
        public final static Property Desc = new Property(8, String.class, "desc", false, "DESC");
        public final static Property GoodImg = new Property(9, String.class, "goodImg", false, "GOOD_IMG");
        public final static Property Extra = new Property(10, String.class, "extra", false, "EXTRA");
        public final static Property TransportCompany = new Property(11, String.class, "transportCompany", false, "TRANSPORT_COMPANY");
        public final static Property TransportNumber = new Property(12, String.class, "transportNumber", false, "TRANSPORT_NUMBER");
    };


    public BusinessMessageDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses between plain CREATE TABLE and CREATE TABLE IF NOT EXISTS; only the latter can
        // run twice without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY AUTOINCREMENT aliases the row id, and its values are never
        // reused after deletes; the five numeric fields after it are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_MESSAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"SYSCODE\" INTEGER NOT NULL ," + // 2: syscode
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"IS_READ\" INTEGER NOT NULL ," + // 5: isRead
                "\"BUSINESS_DETAIL_ID\" TEXT," + // 6: businessDetailId
                "\"TITLE\" TEXT," + // 7: title
                "\"DESC\" TEXT," + // 8: desc
                "\"GOOD_IMG\" TEXT," + // 9: goodImg
                "\"EXTRA\" TEXT," + // 10: extra
                "\"TRANSPORT_COMPANY\" TEXT," + // 11: transportCompany
                "\"TRANSPORT_NUMBER\" TEXT);"); // 12: transportNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Uses the same quoted name as createTable; without IF EXISTS a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessMessage entity) {
        // Clears leftover parameters so that any null field skipped below is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Binding nothing for a null id lets SQLite pick the next key at insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getSyscode());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getTime());
        // isRead goes in as its int value, widened to long, with no 0/1 mapping.
        stmt.bindLong(6, entity.getIsRead());
 
        // The seven optional strings, ordinals 6 to 12, bind at indexes 7 to 13, and only when
        // non-null.
        String businessDetailId = entity.getBusinessDetailId();
        if (businessDetailId != null) {
            stmt.bindString(7, businessDetailId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }
 
        String goodImg = entity.getGoodImg();
        if (goodImg != null) {
            stmt.bindString(10, goodImg);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }
 
        String transportCompany = entity.getTransportCompany();
        if (transportCompany != null) {
            stmt.bindString(12, transportCompany);
        }
 
        String transportNumber = entity.getTransportNumber();
        if (transportNumber != null) {
            stmt.bindString(13, transportNumber);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BusinessMessage readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from offset through offset+12; with offset 2, desc is read from
        // column 10. Primitive columns skip the NULL check because createTable declares them NOT
        // NULL.
        BusinessMessage entity = new BusinessMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getInt(offset + 2), // syscode
            cursor.getInt(offset + 3), // type
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // businessDetailId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // desc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // goodImg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extra
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // transportCompany
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // transportNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessMessage entity, int offset) {
        // Refills an existing entity from the same column layout instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setSyscode(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setIsRead(cursor.getInt(offset + 5));
        entity.setBusinessDetailId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGoodImg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtra(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTransportCompany(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTransportNumber(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BusinessMessage entity, long rowId) {
        // ID aliases the SQLite row id, so rowId is the new key; an entity inserted with a null id
        // and given rowId 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BusinessMessage entity) {
        // A null entity yields a null key; an unsaved entity yields its null id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class treat loaded entities as changeable and write them back.
        return true;
    }
    
}
