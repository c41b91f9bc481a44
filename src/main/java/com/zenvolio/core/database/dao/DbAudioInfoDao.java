/*
 * Persists DbAudioInfo entities in a sixteen-column SQLite table through greenDAO. The columns
 * cover a type, descriptive texts, a content flag, url and thumbnail text, a nickname, duration,
 * size, tags, an update time, album id and name, and a play count. bindValues writes an entity to
 * statement positions 1 to 16, and the readEntity overloads read the same fields from cursor
 * offsets 0 to 15. The column order in createTable, the Property ordinals and both mappings must
 * therefore stay in step. The id is nullable and auto-incremented, and after an insert the
 * generated row id is stored back on the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbAudioInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_AUDIO_INFO".
 */
public class DbAudioInfoDao extends AbstractDao<DbAudioInfo, Long> {

    public static final String TABLENAME = "DB_AUDIO_INFO";

    /**
     * Properties of entity DbAudioInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * SQLite has no boolean type, so this value is stored as INTEGER 1 or 0.
         */
        public final static Property HasContent = new Property(5, boolean.class, "hasContent", false, "HAS_CONTENT");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Thumb = new Property(7, String.class, "thumb", false, "THUMB");
        public final static Property Nickname = new Property(8, String.class, "nickname", false, "NICKNAME");
        /**
         * An int column read with getInt, unlike size, which is a long read with getLong.
         */
        public final static Property Dur = new Property(9, int.class, "dur", false, "DUR");
        public final static Property Size = new Property(10, long.class, "size", false, "SIZE");
        public final static Property Tags = new Property(11, String.class, "tags", false, "TAGS");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property AlbumId = new Property(13, long.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumName = new Property(14, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property PlayTimes = new Property(15, int.class, "playTimes", false, "PLAY_TIMES");
    };


    public DbAudioInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbAudioInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text columns are nullable, while numeric and boolean columns are NOT NULL, matching
        // which fields bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_AUDIO_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"DESC\" TEXT," + // 3: desc
                "\"CONTENT\" TEXT," + // 4: content
                "\"HAS_CONTENT\" INTEGER NOT NULL ," + // 5: hasContent
                "\"URL\" TEXT," + // 6: url
                "\"THUMB\" TEXT," + // 7: thumb
                "\"NICKNAME\" TEXT," + // 8: nickname
                "\"DUR\" INTEGER NOT NULL ," + // 9: dur
                "\"SIZE\" INTEGER NOT NULL ," + // 10: size
                "\"TAGS\" TEXT," + // 11: tags
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 12: updateTime
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 13: albumId
                "\"ALBUM_NAME\" TEXT," + // 14: albumName
                "\"PLAY_TIMES\" INTEGER NOT NULL);"); // 15: playTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_AUDIO_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbAudioInfo entity) {
        // Many text fields are skipped when null. Clearing is what makes them NULL in the row
        // rather than leftovers from an earlier bind of a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            // Each nullable string is bound only when present. For example, an entity with a null
            // desc leaves position 4 NULL while name and content are still bound at 3 and 5.
            stmt.bindString(3, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // true becomes 1 and false becomes 0 in the NOT NULL HAS_CONTENT column.
        stmt.bindLong(6, entity.getHasContent() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(8, thumb);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(9, nickname);
        }
        stmt.bindLong(10, entity.getDur());
        // Positions follow ordinal plus one: dur (ordinal 9) goes to position 10, and size
        // (ordinal 10) goes to position 11.
        stmt.bindLong(11, entity.getSize());
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(12, tags);
        }
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getAlbumId());
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(15, albumName);
        }
        // playTimes has ordinal 15 and takes the last position, 16. A new column would need
        // ordinal 16, position 17 and offset + 16 in every mapping.
        stmt.bindLong(16, entity.getPlayTimes());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset alone locates it even when
        // other columns come before it in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbAudioInfo readEntity(Cursor cursor, int offset) {
        // Builds a new instance from one cursor row; with offset 0, column 6 becomes url and
        // column 15 becomes playTimes. hasContent is true for any nonzero stored value.
        DbAudioInfo entity = new DbAudioInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getShort(offset + 5) != 0, // hasContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumb
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nickname
            cursor.getInt(offset + 9), // dur
            cursor.getLong(offset + 10), // size
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tags
            cursor.getLong(offset + 12), // updateTime
            cursor.getLong(offset + 13), // albumId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // albumName
            cursor.getInt(offset + 15) // playTimes
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbAudioInfo entity, int offset) {
        // Overwrites every field of the given instance, including id, so nothing from its previous
        // state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHasContent(cursor.getShort(offset + 5) != 0);
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumb(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNickname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDur(cursor.getInt(offset + 9));
        entity.setSize(cursor.getLong(offset + 10));
        entity.setTags(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
        entity.setAlbumId(cursor.getLong(offset + 13));
        entity.setAlbumName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPlayTimes(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbAudioInfo entity, long rowId) {
        // Sets the SQLite-assigned row id so that later updates and deletes of this instance
        // address the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbAudioInfo entity) {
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
