/*
 * Maps ProductSearchHistory objects to a PRODUCT_SEARCH_HISTORY table whose only column is the
 * generated key. Every greenDAO hook here therefore deals with ID alone. Inserting an entity with
 * a null id creates a row whose new key is written back by updateKeyAfterInsert.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ProductSearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_SEARCH_HISTORY".
 */
public class ProductSearchHistoryDao extends AbstractDao<ProductSearchHistory, Long> {

    public static final String TABLENAME = "PRODUCT_SEARCH_HISTORY";

    /**
     * Properties of entity ProductSearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The single Property is the key. Queries on this table can only filter or sort by ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
    };


    public ProductSearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ProductSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ever larger ids and never reuse one from a deleted
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_SEARCH_HISTORY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProductSearchHistory entity) {
        stmt.clearBindings();
 
        // With a null id nothing is bound, so the insert supplies only NULL for ID, and SQLite
        // fills it with the next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProductSearchHistory readEntity(Cursor cursor, int offset) {
        // The entity is built from the key column alone; any other columns a query returns are
        // ignored.
        ProductSearchHistory entity = new ProductSearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProductSearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProductSearchHistory entity, long rowId) {
        // This is the only way a new entity learns its id, since no other field is written back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProductSearchHistory entity) {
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
