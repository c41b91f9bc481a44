/*
 * Stores HistoryAccount objects in HISTORY_ACCOUNT through greenDAO's AbstractDao, keyed by the
 * phone String, so the table holds at most one row per phone value. The key comes from the caller,
 * so updateKeyAfterInsert returns the entity's phone and ignores the rowid. Columns run phone,
 * longTime, userImg, nickName, and that order ties Properties, createTable, bindValues and the
 * readEntity methods together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HistoryAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_ACCOUNT".
 */
public class HistoryAccountDao extends AbstractDao<HistoryAccount, String> {

    public static final String TABLENAME = "HISTORY_ACCOUNT";

    /**
     * Properties of entity HistoryAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Phone is the key, since its fourth argument is true, and its column name PHONE is what
         * queries built from this Property refer to.
         */
        public final static Property Phone = new Property(0, String.class, "phone", true, "PHONE");
        public final static Property LongTime = new Property(1, long.class, "longTime", false, "LONG_TIME");
        public final static Property UserImg = new Property(2, String.class, "userImg", false, "USER_IMG");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
    };


    public HistoryAccountDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE is TEXT PRIMARY KEY NOT NULL. Inserting a second entity with the same phone
        // violates the key, and a null phone violates NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_ACCOUNT\" (" + //
                "\"PHONE\" TEXT PRIMARY KEY NOT NULL ," + // 0: phone
                "\"LONG_TIME\" INTEGER NOT NULL ," + // 1: longTime
                "\"USER_IMG\" TEXT," + // 2: userImg
                "\"NICK_NAME\" TEXT);"); // 3: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_ACCOUNT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryAccount entity) {
        // Resets parameters to NULL so that a null userImg or nickName is stored as NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();
 
        String phone = entity.getPhone();
        // phone is skipped when null, which leaves it NULL and so fails the NOT NULL key on
        // insert.
        if (phone != null) {
            stmt.bindString(1, phone);
        }
        // longTime is a primitive long and is always bound at index 2.
        stmt.bindLong(2, entity.getLongTime());
 
        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(3, userImg);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the phone key, or returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryAccount readEntity(Cursor cursor, int offset) {
        // With offset 0, phone is column 0, longTime column 1, userImg column 2 and nickName
        // column 3. The two optional strings come back null for NULL columns.
        HistoryAccount entity = new HistoryAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // phone
            cursor.getLong(offset + 1), // longTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // nickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryAccount entity, int offset) {
        // Refills an existing instance, key included, from the same column positions as the
        // constructor form.
        entity.setPhone(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLongTime(cursor.getLong(offset + 1));
        entity.setUserImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(HistoryAccount entity, long rowId) {
        // Returns the phone already on the entity, and rowId is not used because the key is not
        // generated.
        return entity.getPhone();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HistoryAccount entity) {
        // Returns null for a null entity, and otherwise returns the entity's phone.
        if(entity != null) {
            return entity.getPhone();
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
