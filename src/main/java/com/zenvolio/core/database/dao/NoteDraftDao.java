/*
 * Keeps NoteDraft objects in the NOTE_DRAFT table through greenDAO's AbstractDao hooks. The
 * required RID and TIME columns bracket optional text fields and an optional DAYS count.
 * bindValues writes the fields at bind index ordinal plus one, skipping nulls, and the readEntity
 * pair reads them back at offset plus ordinal, either into a new NoteDraft or into an existing
 * one.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.NoteDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTE_DRAFT".
 */
public class NoteDraftDao extends AbstractDao<NoteDraft, Long> {

    public static final String TABLENAME = "NOTE_DRAFT";

    /**
     * Properties of entity NoteDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Intro = new Property(3, String.class, "intro", false, "INTRO");
        /**
         * Days is the only nullable number in this table, hence Integer rather than int; it maps
         * to a plain INTEGER column without NOT NULL.
         */
        public final static Property Days = new Property(4, Integer.class, "days", false, "DAYS");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Tags = new Property(6, String.class, "tags", false, "TAGS");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        /**
         * TIME is NOT NULL and held as a primitive long.
         */
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
    };


    public NoteDraftDao(DaoConfig config) {
        super(config);
    }
    
    public NoteDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT ensures draft ids are never reused. DAYS is the one numeric column that
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_DRAFT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"TITLE\" TEXT," + // 2: title
                "\"INTRO\" TEXT," + // 3: intro
                "\"DAYS\" INTEGER," + // 4: days
                "\"IMAGE\" TEXT," + // 5: image
                "\"TAGS\" TEXT," + // 6: tags
                "\"CONTENT\" TEXT," + // 7: content
                "\"TIME\" INTEGER NOT NULL);"); // 8: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_DRAFT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoteDraft entity) {
        // Clears earlier parameters on the reused statement, so each optional field skipped below
        // is stored as NULL rather than as a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A draft without an id leaves parameter 1 NULL, so SQLite picks the next id on
            // insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(4, intro);
        }
 
        // Unboxing happens only after the null check, so a null days leaves parameter 5 as NULL
        // instead of throwing NullPointerException.
        Integer days = entity.getDays();
        if (days != null) {
            stmt.bindLong(5, days);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(7, tags);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        // TIME is last, with ordinal 8, so it binds at parameter 9 and is always set.
        stmt.bindLong(9, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the ID column at the offset is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteDraft readEntity(Cursor cursor, int offset) {
        // DAYS checks isNull before getInt, so an absent count stays null rather than turning into
        // 0. With offset 0, title comes from column 2 and time from column 8.
        NoteDraft entity = new NoteDraft( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // intro
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // days
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tags
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getLong(offset + 8) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteDraft entity, int offset) {
        // Fills an existing draft from the row, replacing every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Keeps the null-versus-zero distinction for DAYS when refreshing an existing object as
        // well.
        entity.setDays(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTags(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoteDraft entity, long rowId) {
        // Copies the inserted row id into the draft so that it is tied to its row from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteDraft entity) {
        // Returns null for a null draft instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to set generated keys on drafts and refresh them in
        // place.
        return true;
    }
    
}
