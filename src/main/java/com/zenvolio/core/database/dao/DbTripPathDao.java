/*
 * Maps DbTripPath objects to rows of the DB_TRIP_PATH table through greenDAO's AbstractDao, keyed
 * by a Long id that SQLite assigns on insert. The static createTable and dropTable manage the
 * schema. bindValues writes an entity's fields into an insert or update statement, and readKey and
 * the two readEntity methods turn a cursor row back into a key or an object. All of them depend on
 * one fixed column order, id first and pointContent last, so the Properties ordinals, the CREATE
 * TABLE column list, the bind indices and the cursor offsets must change together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbTripPath;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_TRIP_PATH".
 */
public class DbTripPathDao extends AbstractDao<DbTripPath, Long> {

    /**
     * Must equal the table name written literally in createTable and dropTable, because no code
     * ties the two together.
     */
    public static final String TABLENAME = "DB_TRIP_PATH";

    /**
     * Properties of entity DbTripPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position, so it is the cursor offset readEntity
         * uses and, plus one, the statement index bindValues uses. For example, Lat is ordinal 5,
         * so it is bound at index 6 and read at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Iid = new Property(2, long.class, "iid", false, "IID");
        public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Lat = new Property(5, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(6, double.class, "lng", false, "LNG");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property StayTime = new Property(8, double.class, "stayTime", false, "STAY_TIME");
        public final static Property PointContent = new Property(9, String.class, "pointContent", false, "POINT_CONTENT");
    };


    public DbTripPathDao(DaoConfig config) {
        super(config);
    }
    
    public DbTripPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become NOT NULL columns, while the Long id and the two Strings stay
        // nullable. A null id puts NULL into the INTEGER PRIMARY KEY, which SQLite replaces with a
        // fresh rowid that AUTOINCREMENT never reuses.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TRIP_PATH\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"IID\" INTEGER NOT NULL ," + // 2: iid
                "\"INDEX\" INTEGER NOT NULL ," + // 3: index
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"LAT\" REAL NOT NULL ," + // 5: lat
                "\"LNG\" REAL NOT NULL ," + // 6: lng
                "\"ADDRESS\" TEXT," + // 7: address
                "\"STAY_TIME\" REAL NOT NULL ," + // 8: stayTime
                "\"POINT_CONTENT\" TEXT);"); // 9: pointContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TRIP_PATH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbTripPath entity) {
        // Clearing first matters because the statement is reused. A nullable field skipped below
        // would otherwise keep the value bound for the previous entity, whereas a cleared
        // parameter is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound for a new entity lets SQLite choose the key, which
        // updateKeyAfterInsert then copies back onto the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        stmt.bindLong(3, entity.getIid());
        // The int index is widened to a long for binding and stored as INTEGER.
        stmt.bindLong(4, entity.getIndex());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindDouble(6, entity.getLat());
        stmt.bindDouble(7, entity.getLng());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        stmt.bindDouble(9, entity.getStayTime());
 
        String pointContent = entity.getPointContent();
        if (pointContent != null) {
            stmt.bindString(10, pointContent);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that puts
        // other columns first still finds the id at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbTripPath readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that a NULL becomes a Java null, while
        // primitive columns are read directly in column order.
        DbTripPath entity = new DbTripPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.getLong(offset + 2), // iid
            cursor.getInt(offset + 3), // index
            cursor.getLong(offset + 4), // createTime
            cursor.getDouble(offset + 5), // lat
            cursor.getDouble(offset + 6), // lng
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.getDouble(offset + 8), // stayTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // pointContent
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbTripPath entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form, for callers that reuse an object instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setIid(cursor.getLong(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setLat(cursor.getDouble(offset + 5));
        entity.setLng(cursor.getDouble(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStayTime(cursor.getDouble(offset + 8));
        entity.setPointContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbTripPath entity, long rowId) {
        // rowId is the key SQLite chose for the new row, and storing it on the entity makes getKey
        // return it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbTripPath entity) {
        // Returns null both for a null entity and for one not yet inserted, since such an entity
        // has no id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities can be changed in place, which the setter-based
        // readEntity above supports.
        return true;
    }
    
}
