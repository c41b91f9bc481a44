/*
 * Stores DbCouponNotifyBean entities in a four-column SQLite table through greenDAO: an
 * auto-incremented id, a toRid value, an integer type and optional text content. bindValues
 * supplies statement positions 1 to 4 for inserts and updates, and the readEntity overloads read
 * cursor offsets 0 to 3 in the same order. After an insert, the assigned row id is written back to
 * the entity, which getKey then returns.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbCouponNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_COUPON_NOTIFY_BEAN".
 */
public class DbCouponNotifyBeanDao extends AbstractDao<DbCouponNotifyBean, Long> {

    public static final String TABLENAME = "DB_COUPON_NOTIFY_BEAN";

    /**
     * Properties of entity DbCouponNotifyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * A primitive long matching the NOT NULL TO_RID column, bound at position 2 and read at
         * offset + 1.
         */
        public final static Property ToRid = new Property(1, long.class, "toRid", false, "TO_RID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };


    public DbCouponNotifyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DbCouponNotifyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT is the only nullable column besides the id, so it is the only value field
        // bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_COUPON_NOTIFY_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TO_RID\" INTEGER NOT NULL ," + // 1: toRid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_COUPON_NOTIFY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbCouponNotifyBean entity) {
        // Clears every position so that a skipped null id or null content binds as NULL, not as a
        // stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getToRid());
        stmt.bindLong(3, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            // Null content is left unbound, so the column stores NULL and readEntity restores
            // null.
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
    public DbCouponNotifyBean readEntity(Cursor cursor, int offset) {
        // offset shifts all reads; with offset 2, toRid comes from column 3 and content from
        // column 5.
        DbCouponNotifyBean entity = new DbCouponNotifyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // toRid
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbCouponNotifyBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToRid(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbCouponNotifyBean entity, long rowId) {
        // Returning rowId hands the new key back to the insert caller, after it has been stored on
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbCouponNotifyBean entity) {
        // A null entity returns a null key rather than failing.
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
