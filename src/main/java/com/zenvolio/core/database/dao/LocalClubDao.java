/*
 * Maps LocalClub objects to a seventeen-column table whose primary key is a separate AUTO_ID. ID,
 * ROLEID and the type, status, role and time numbers are required values, while the text fields,
 * MEMBER_NUM and FEED_NUM may be null. greenDAO's base class calls bindValues to fill insert
 * statements, updateKeyAfterInsert to store the assigned AUTO_ID, and readEntity or readKey to
 * rebuild objects from cursor columns starting at an offset. Every Property ordinal, CREATE TABLE
 * column, bind index (ordinal plus one) and cursor offset must stay aligned, so adding a column
 * means changing all four.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalClub;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_CLUB".
 */
public class LocalClubDao extends AbstractDao<LocalClub, Long> {

    public static final String TABLENAME = "LOCAL_CLUB";

    /**
     * Properties of entity LocalClub.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is AUTO_ID, not ID: ID is an ordinary required column with no uniqueness
         * constraint, so several rows may share an ID value, while load and delete by key use
         * AUTO_ID.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "AUTO_ID");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Roleid = new Property(2, long.class, "roleid", false, "ROLEID");
        public final static Property ClubName = new Property(3, String.class, "clubName", false, "CLUB_NAME");
        public final static Property ClubDesc = new Property(4, String.class, "clubDesc", false, "CLUB_DESC");
        public final static Property ClubCode = new Property(5, String.class, "clubCode", false, "CLUB_CODE");
        public final static Property ImgPath = new Property(6, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Loc = new Property(7, String.class, "loc", false, "LOC");
        public final static Property Announcement = new Property(8, String.class, "announcement", false, "ANNOUNCEMENT");
        /**
         * MemberNum and FeedNum are boxed Integer so they can hold null, unlike the primitive int
         * columns that follow.
         */
        public final static Property MemberNum = new Property(9, Integer.class, "memberNum", false, "MEMBER_NUM");
        public final static Property FeedNum = new Property(10, Integer.class, "feedNum", false, "FEED_NUM");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property ClubRole = new Property(13, int.class, "clubRole", false, "CLUB_ROLE");
        public final static Property UseRoleClubRole = new Property(14, int.class, "useRoleClubRole", false, "USE_ROLE_CLUB_ROLE");
        public final static Property AddTime = new Property(15, long.class, "addTime", false, "ADD_TIME");
        public final static Property CreateDate = new Property(16, long.class, "createDate", false, "CREATE_DATE");
    };


    public LocalClubDao(DaoConfig config) {
        super(config);
    }
    
    public LocalClubDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only AUTO_ID may be left NULL on insert. bindValues always binds the primitive fields,
        // so the NOT NULL columns always receive a value from this DAO.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CLUB\" (" + //
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"ROLEID\" INTEGER NOT NULL ," + // 2: roleid
                "\"CLUB_NAME\" TEXT," + // 3: clubName
                "\"CLUB_DESC\" TEXT," + // 4: clubDesc
                "\"CLUB_CODE\" TEXT," + // 5: clubCode
                "\"IMG_PATH\" TEXT," + // 6: imgPath
                "\"LOC\" TEXT," + // 7: loc
                "\"ANNOUNCEMENT\" TEXT," + // 8: announcement
                "\"MEMBER_NUM\" INTEGER," + // 9: memberNum
                "\"FEED_NUM\" INTEGER," + // 10: feedNum
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"CLUB_ROLE\" INTEGER NOT NULL ," + // 13: clubRole
                "\"USE_ROLE_CLUB_ROLE\" INTEGER NOT NULL ," + // 14: useRoleClubRole
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 15: addTime
                "\"CREATE_DATE\" INTEGER NOT NULL);"); // 16: createDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLException from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_CLUB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalClub entity) {
        // Clearing is required because the text and Integer fields are bound only when non-null.
        // Without it, a reused statement would keep the previous club's value, such as an old
        // announcement, for a club whose announcement is null.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getRoleid());
 
        String clubName = entity.getClubName();
        if (clubName != null) {
            stmt.bindString(4, clubName);
        }
 
        String clubDesc = entity.getClubDesc();
        if (clubDesc != null) {
            stmt.bindString(5, clubDesc);
        }
 
        String clubCode = entity.getClubCode();
        if (clubCode != null) {
            stmt.bindString(6, clubCode);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(7, imgPath);
        }
 
        String loc = entity.getLoc();
        if (loc != null) {
            stmt.bindString(8, loc);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(9, announcement);
        }
 
        // The Integer is widened to long for binding; SQLite stores it in the INTEGER column, and
        // readEntity reads it back with getInt.
        Integer memberNum = entity.getMemberNum();
        if (memberNum != null) {
            stmt.bindLong(10, memberNum);
        }
 
        Integer feedNum = entity.getFeedNum();
        if (feedNum != null) {
            stmt.bindLong(11, feedNum);
        }
        // From here on, each bind index is the ordinal plus one: type at ordinal 11 goes to
        // parameter 12, and createDate at ordinal 16 goes to parameter 17.
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getClubRole());
        stmt.bindLong(15, entity.getUseRoleClubRole());
        stmt.bindLong(16, entity.getAddTime());
        stmt.bindLong(17, entity.getCreateDate());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads AUTO_ID, not ID, because position 0 holds the primary key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalClub readEntity(Cursor cursor, int offset) {
        // Nullable columns yield null when isNull is true, while the required columns at offsets
        // 1, 2 and 11 to 16 are read directly, relying on NOT NULL. With offset 0 and a NULL
        // MEMBER_NUM, memberNum becomes null rather than a number.
        LocalClub entity = new LocalClub( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // roleid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clubName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // clubDesc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // clubCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // loc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // announcement
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // memberNum
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // feedNum
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // status
            cursor.getInt(offset + 13), // clubRole
            cursor.getInt(offset + 14), // useRoleClubRole
            cursor.getLong(offset + 15), // addTime
            cursor.getLong(offset + 16) // createDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalClub entity, int offset) {
        // Refreshes an existing instance from the cursor in the same column order, replacing every
        // field including the key.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setRoleid(cursor.getLong(offset + 2));
        entity.setClubName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClubDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClubCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLoc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAnnouncement(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMemberNum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFeedNum(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setClubRole(cursor.getInt(offset + 13));
        entity.setUseRoleClubRole(cursor.getInt(offset + 14));
        entity.setAddTime(cursor.getLong(offset + 15));
        entity.setCreateDate(cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalClub entity, long rowId) {
        // The row id SQLite returns equals AUTO_ID, since AUTO_ID is the INTEGER PRIMARY KEY and
        // so the rowid; the ID field keeps the value that was bound.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalClub entity) {
        if(entity != null) {
            // Returns AUTO_ID so the base class identifies clubs by the table key; two clubs with
            // equal ID but different AUTO_ID are distinct entities.
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Entities here have setters, so the key can be written back after insert and a row can be
        // reloaded into an existing instance.
        return true;
    }
    
}
