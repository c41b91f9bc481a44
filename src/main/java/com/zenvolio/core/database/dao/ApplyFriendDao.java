/*
 * Maps ApplyFriend objects to rows of one SQLite table with a TEXT primary key, for the greenDAO
 * base class that drives inserts, loads and updates. Properties fixes each field's ordinal, and
 * createTable, bindValues and both readEntity methods all follow it: column k holds ordinal k,
 * binds go to index k+1, and reads use cursor offset+k. createTable must run before any other call
 * touches the table. The key is a caller-supplied string, so the SQLite row id is never used as
 * the key.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ApplyFriend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APPLY_FRIEND".
 */
public class ApplyFriendDao extends AbstractDao<ApplyFriend, String> {

    /**
     * The table name without quotes; the SQL in this class writes the name out again in quoted
     * form, so a rename must change both places.
     */
    public static final String TABLENAME = "APPLY_FRIEND";

    /**
     * Properties of entity ApplyFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key; every ordinal here must match the
         * column position in createTable and the offset used when reading, or values land in the
         * wrong field.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        public final static Property Roleid = new Property(3, long.class, "roleid", false, "ROLEID");
        public final static Property Cid = new Property(4, long.class, "cid", false, "CID");
        public final static Property Updatetime = new Property(5, long.class, "updatetime", false, "UPDATETIME");
        public final static Property Sex = new Property(6, int.class, "sex", false, "SEX");
        public final static Property Level = new Property(7, int.class, "level", false, "LEVEL");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Syscode = new Property(9, int.class, "syscode", false, "SYSCODE");
        public final static Property IsUnRead = new Property(10, int.class, "isUnRead", false, "IS_UN_READ");
        /**
         * From ordinal 11 on, fields are String and their columns allow NULL; ordinals 1 to 10 are
         * primitives stored in NOT NULL columns.
         */
        public final static Property HeadImg = new Property(11, String.class, "headImg", false, "HEAD_IMG");
        public final static Property NickName = new Property(12, String.class, "nickName", false, "NICK_NAME");
        public final static Property Message = new Property(13, String.class, "message", false, "MESSAGE");
        public final static Property Label = new Property(14, String.class, "label", false, "LABEL");
        public final static Property VerifyCode = new Property(15, String.class, "verifyCode", false, "VERIFY_CODE");
        public final static Property ClubName = new Property(16, String.class, "clubName", false, "CLUB_NAME");
    };


    public ApplyFriendDao(DaoConfig config) {
        super(config);
    }
    
    public ApplyFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is quoted. ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row
        // with no id rather than generating a key.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_FRIEND\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"ROLEID\" INTEGER NOT NULL ," + // 3: roleid
                "\"CID\" INTEGER NOT NULL ," + // 4: cid
                "\"UPDATETIME\" INTEGER NOT NULL ," + // 5: updatetime
                "\"SEX\" INTEGER NOT NULL ," + // 6: sex
                "\"LEVEL\" INTEGER NOT NULL ," + // 7: level
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"SYSCODE\" INTEGER NOT NULL ," + // 9: syscode
                "\"IS_UN_READ\" INTEGER NOT NULL ," + // 10: isUnRead
                "\"HEAD_IMG\" TEXT," + // 11: headImg
                "\"NICK_NAME\" TEXT," + // 12: nickName
                "\"MESSAGE\" TEXT," + // 13: message
                "\"LABEL\" TEXT," + // 14: label
                "\"VERIFY_CODE\" TEXT," + // 15: verifyCode
                "\"CLUB_NAME\" TEXT);"); // 16: clubName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLY_FRIEND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ApplyFriend entity) {
        // The statement may be reused across entities; clearing it first makes every field left
        // unbound below read as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id is left unbound and so inserted as NULL, which the NOT NULL key column
        // refuses; the id must be set before inserting.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Primitive fields are bound unconditionally; the int fields from sex onward widen to long
        // for bindLong.
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getRid());
        stmt.bindLong(4, entity.getRoleid());
        stmt.bindLong(5, entity.getCid());
        stmt.bindLong(6, entity.getUpdatetime());
        stmt.bindLong(7, entity.getSex());
        stmt.bindLong(8, entity.getLevel());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getSyscode());
        stmt.bindLong(11, entity.getIsUnRead());
 
        // Each optional string is bound only when non-null; a null stays NULL in the row because
        // of clearBindings above.
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(12, headImg);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(14, message);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(15, label);
        }
 
        String verifyCode = entity.getVerifyCode();
        if (verifyCode != null) {
            stmt.bindString(16, verifyCode);
        }
 
        String clubName = entity.getClubName();
        if (clubName != null) {
            // The bind index is the ordinal plus one because SQLite parameters count from 1:
            // clubName has ordinal 16 and binds at 17.
            stmt.bindString(17, clubName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at column offset + 0 of the row; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ApplyFriend readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+16; with offset 3, for example,
        // nickName is read from column 15. Primitive columns use getLong or getInt directly, since
        // NOT NULL guarantees a value.
        ApplyFriend entity = new ApplyFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // rid
            cursor.getLong(offset + 3), // roleid
            cursor.getLong(offset + 4), // cid
            cursor.getLong(offset + 5), // updatetime
            cursor.getInt(offset + 6), // sex
            cursor.getInt(offset + 7), // level
            cursor.getInt(offset + 8), // status
            cursor.getInt(offset + 9), // syscode
            cursor.getInt(offset + 10), // isUnRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headImg
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // message
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // label
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // verifyCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // clubName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplyFriend entity, int offset) {
        // Uses the same column mapping as the constructor form, but overwrites an existing
        // instance field by field, so the caller keeps its object reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setRoleid(cursor.getLong(offset + 3));
        entity.setCid(cursor.getLong(offset + 4));
        entity.setUpdatetime(cursor.getLong(offset + 5));
        entity.setSex(cursor.getInt(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setSyscode(cursor.getInt(offset + 9));
        entity.setIsUnRead(cursor.getInt(offset + 10));
        entity.setHeadImg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLabel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVerifyCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setClubName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ApplyFriend entity, long rowId) {
        // For a text key the SQLite row id is an internal counter, not the key, so it is ignored
        // and the entity's own id is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ApplyFriend entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that entities of this type are updatable; readEntity into an
        // existing instance above supports that.
        return true;
    }
    
}
