/*
 * Maps Contact objects to rows of the CONTACT SQLite table through greenDAO's AbstractDao base
 * class, which calls these hooks when it inserts, loads and refreshes entities. The table has 22
 * columns. Properties, createTable, bindValues and both readEntity methods must list them in the
 * same order, with each statement parameter index one higher than the matching cursor offset.
 * AUTO_ID is the primary key: a null autoID lets SQLite assign a row id, which
 * updateKeyAfterInsert then writes back into the entity. Text columns allow NULL and round-trip as
 * null, while numeric columns are NOT NULL and map to primitives.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.Contact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * <b>DAO for table "CONTACT".</b>
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * DaoMaster's upgrade SQL uses this name to alter the table, so it must match the name in
     * createTable.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which readEntity uses as the cursor
         * offset. Only AutoID sets the primary-key flag, and its Long type lets it be null before
         * the first insert.
         */
        public final static Property AutoID = new Property(0, Long.class, "autoID", true, "AUTO_ID");
        public final static Property IsChecked = new Property(1, int.class, "isChecked", false, "IS_CHECKED");
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
        public final static Property X = new Property(4, int.class, "x", false, "X");
        public final static Property Y = new Property(5, int.class, "y", false, "Y");
        public final static Property Addtime = new Property(6, long.class, "addtime", false, "ADDTIME");
        public final static Property Source = new Property(7, int.class, "source", false, "SOURCE");
        public final static Property InterestId = new Property(8, long.class, "interestId", false, "INTEREST_ID");
        public final static Property Level = new Property(9, int.class, "level", false, "LEVEL");
        public final static Property Nickename = new Property(10, String.class, "nickename", false, "NICKENAME");
        public final static Property ImgPath = new Property(11, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Sex = new Property(12, int.class, "sex", false, "SEX");
        public final static Property Birthdate = new Property(13, long.class, "birthdate", false, "BIRTHDATE");
        public final static Property MyRoleId = new Property(14, long.class, "myRoleId", false, "MY_ROLE_ID");
        public final static Property Title = new Property(15, String.class, "title", false, "TITLE");
        public final static Property Label = new Property(16, String.class, "label", false, "LABEL");
        /**
         * DepartmentId through LoginName (ordinals 17 to 21) are the columns DaoMaster adds by
         * ALTER TABLE when upgrading from below version 5. Their columnName values are spliced
         * into that SQL.
         */
        public final static Property DepartmentId = new Property(17, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property DepartmentName = new Property(18, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property DepartmentRole = new Property(19, int.class, "departmentRole", false, "DEPARTMENT_ROLE");
        public final static Property DepartmentRoleName = new Property(20, String.class, "departmentRoleName", false, "DEPARTMENT_ROLE_NAME");
        public final static Property LoginName = new Property(21, String.class, "loginName", false, "LOGIN_NAME");
    }


    /**
     * The DaoSession calls this with the config that DaoMaster registered for this class. That
     * config carries the database and the table metadata that the hooks below rely on.
     */
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table. With false, as
        // DaoMaster's onCreate and upgrade steps pass, SQLite raises an error if CONTACT already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. AUTOINCREMENT stops SQLite from
        // reusing the row id of a deleted contact, and only the TEXT columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" +
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoID
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 1: isChecked
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"X\" INTEGER NOT NULL ," + // 4: x
                "\"Y\" INTEGER NOT NULL ," + // 5: y
                "\"ADDTIME\" INTEGER NOT NULL ," + // 6: addtime
                "\"SOURCE\" INTEGER NOT NULL ," + // 7: source
                "\"INTEREST_ID\" INTEGER NOT NULL ," + // 8: interestId
                "\"LEVEL\" INTEGER NOT NULL ," + // 9: level
                "\"NICKENAME\" TEXT," + // 10: nickename
                "\"IMG_PATH\" TEXT," + // 11: imgPath
                "\"SEX\" INTEGER NOT NULL ," + // 12: sex
                "\"BIRTHDATE\" INTEGER NOT NULL ," + // 13: birthdate
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 14: myRoleId
                "\"TITLE\" TEXT," + // 15: title
                "\"LABEL\" TEXT," + // 16: label
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 17: departmentId
                "\"DEPARTMENT_NAME\" TEXT," + // 18: departmentName
                "\"DEPARTMENT_ROLE\" INTEGER NOT NULL ," + // 19: departmentRole
                "\"DEPARTMENT_ROLE_NAME\" TEXT," + // 20: departmentRoleName
                "\"LOGIN_NAME\" TEXT);"); // 21: loginName
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The base class reuses one compiled statement, so the bindings are cleared first. A null
        // field below is then skipped and its parameter stays NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null autoID leaves parameter 1 NULL, so SQLite generates the key on insert. A non-null
        // value inserts the row under exactly that key.
        Long autoID = entity.getAutoID();
        if (autoID != null) {
            stmt.bindLong(1, autoID);
        }
        // Parameter indexes are 1-based, one more than the column ordinal. For example, isChecked
        // is ordinal 1, is bound at parameter 2 and is read back at offset + 1.
        stmt.bindLong(2, entity.getIsChecked());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getX());
        stmt.bindLong(6, entity.getY());
        stmt.bindLong(7, entity.getAddtime());
        stmt.bindLong(8, entity.getSource());
        stmt.bindLong(9, entity.getInterestId());
        stmt.bindLong(10, entity.getLevel());
 
        // Each nullable text field is bound only when present. A Contact with nickename "Ann"
        // binds parameter 11, while a null nickename leaves it NULL, and that reads back as null.
        String nickename = entity.getNickename();
        if (nickename != null) {
            stmt.bindString(11, nickename);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(12, imgPath);
        }
        stmt.bindLong(13, entity.getSex());
        stmt.bindLong(14, entity.getBirthdate());
        stmt.bindLong(15, entity.getMyRoleId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(16, title);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, label);
        }
        stmt.bindLong(18, entity.getDepartmentId());
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(19, departmentName);
        }
        stmt.bindLong(20, entity.getDepartmentRole());
 
        String departmentRoleName = entity.getDepartmentRoleName();
        if (departmentRoleName != null) {
            stmt.bindString(21, departmentRoleName);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            // loginName is the last column (ordinal 21), so it takes the highest parameter, 22. A
            // new column would need parameter 23 and matching entries in Properties, createTable
            // and both readEntity methods.
            stmt.bindString(22, loginName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first of this entity's columns and returns null for a
        // NULL key. offset is where those columns start in the cursor; it is nonzero when they
        // follow other columns, as in joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Builds a new Contact through its constructor, so the argument order must match both the
        // constructor's parameters and the column ordinals. Numeric columns are read with getInt
        // or getLong without a null check because the schema declares them NOT NULL.
        Contact entity = new Contact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoID
            cursor.getInt(offset + 1), // isChecked
            cursor.getLong(offset + 2), // id
            cursor.getLong(offset + 3), // userId
            cursor.getInt(offset + 4), // x
            cursor.getInt(offset + 5), // y
            cursor.getLong(offset + 6), // addtime
            cursor.getInt(offset + 7), // source
            cursor.getLong(offset + 8), // interestId
            cursor.getInt(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickename
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imgPath
            cursor.getInt(offset + 12), // sex
            cursor.getLong(offset + 13), // birthdate
            cursor.getLong(offset + 14), // myRoleId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // title
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // label
            cursor.getLong(offset + 17), // departmentId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // departmentName
            cursor.getInt(offset + 19), // departmentRole
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // departmentRoleName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // loginName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setAutoID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsChecked(cursor.getInt(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
        entity.setX(cursor.getInt(offset + 4));
        entity.setY(cursor.getInt(offset + 5));
        entity.setAddtime(cursor.getLong(offset + 6));
        entity.setSource(cursor.getInt(offset + 7));
        entity.setInterestId(cursor.getLong(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        entity.setNickename(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImgPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSex(cursor.getInt(offset + 12));
        entity.setBirthdate(cursor.getLong(offset + 13));
        entity.setMyRoleId(cursor.getLong(offset + 14));
        entity.setTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLabel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDepartmentId(cursor.getLong(offset + 17));
        entity.setDepartmentName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDepartmentRole(cursor.getInt(offset + 19));
        entity.setDepartmentRoleName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLoginName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Called after an insert with the row id SQLite returned. Because AUTO_ID is an INTEGER
        // PRIMARY KEY, the row id is the key, and storing it lets later updates and deletes find
        // the row. Example: inserting with autoID null, when the largest id ever used is 41,
        // yields 42, which is stored here.
        entity.setAutoID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Contact entity) {
        // Returns null both for a null entity and for one never inserted or loaded, since only
        // those operations set autoID.
        if(entity != null) {
            return entity.getAutoID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares Contact mutable. That lets the base class write generated keys
        // into it after inserts and update its fields from cursors.
        return true;
    }
    
}
