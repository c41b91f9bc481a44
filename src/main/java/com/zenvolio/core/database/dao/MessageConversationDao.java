/*
 * Maps MessageConversation objects to the twenty-column MESSAGE_CONVERSATION table through
 * greenDAO's AbstractDao hooks. Text fields are nullable and skipped when null, numeric fields are
 * NOT NULL and always bound, and the three boolean fields are stored as INTEGER 0 or 1. bindValues
 * writes each column at bind index ordinal plus one, and both readEntity variants read it back at
 * offset plus ordinal. The CREATE TABLE text, Properties, bindValues and readEntity must therefore
 * stay in step whenever a column is added, removed or reordered.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.MessageConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_CONVERSATION".
 */
public class MessageConversationDao extends AbstractDao<MessageConversation, Long> {

    public static final String TABLENAME = "MESSAGE_CONVERSATION";

    /**
     * Properties of entity MessageConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 through 19 follow the column order in createTable, and the last argument is
         * the column name that query conditions built from these properties refer to.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RoleId = new Property(1, long.class, "roleId", false, "ROLE_ID");
        public final static Property ReceiveRoleId = new Property(2, long.class, "receiveRoleId", false, "RECEIVE_ROLE_ID");
        public final static Property ChannelId = new Property(3, String.class, "channelId", false, "CHANNEL_ID");
        /**
         * Primitive types here mark the NOT NULL columns, and String marks the nullable text ones.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Label = new Property(7, String.class, "label", false, "LABEL");
        public final static Property FromInterestName = new Property(8, String.class, "fromInterestName", false, "FROM_INTEREST_NAME");
        public final static Property LatestMsgDesc = new Property(9, String.class, "latestMsgDesc", false, "LATEST_MSG_DESC");
        public final static Property LatestMsgType = new Property(10, int.class, "latestMsgType", false, "LATEST_MSG_TYPE");
        public final static Property LatestMsgTime = new Property(11, long.class, "latestMsgTime", false, "LATEST_MSG_TIME");
        public final static Property UnreadNumber = new Property(12, int.class, "unreadNumber", false, "UNREAD_NUMBER");
        public final static Property TopOrder = new Property(13, int.class, "topOrder", false, "TOP_ORDER");
        /**
         * Declared as boolean but kept in an INTEGER column; bindValues and readEntity do the 0/1
         * conversion.
         */
        public final static Property IsNotify = new Property(14, boolean.class, "isNotify", false, "IS_NOTIFY");
        public final static Property IsMentioned = new Property(15, boolean.class, "isMentioned", false, "IS_MENTIONED");
        public final static Property AtMsgIdList = new Property(16, String.class, "atMsgIdList", false, "AT_MSG_ID_LIST");
        public final static Property Draft = new Property(17, String.class, "draft", false, "DRAFT");
        public final static Property ExistInChannelStatus = new Property(18, int.class, "existInChannelStatus", false, "EXIST_IN_CHANNEL_STATUS");
        public final static Property IsGroupSavedToContactList = new Property(19, boolean.class, "isGroupSavedToContactList", false, "IS_GROUP_SAVED_TO_CONTACT_LIST");
    };


    public MessageConversationDao(DaoConfig config) {
        super(config);
    }
    
    public MessageConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means the id of a deleted conversation is never given to a later row.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_CONVERSATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 1: roleId
                "\"RECEIVE_ROLE_ID\" INTEGER NOT NULL ," + // 2: receiveRoleId
                "\"CHANNEL_ID\" TEXT," + // 3: channelId
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"NAME\" TEXT," + // 5: name
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"LABEL\" TEXT," + // 7: label
                "\"FROM_INTEREST_NAME\" TEXT," + // 8: fromInterestName
                "\"LATEST_MSG_DESC\" TEXT," + // 9: latestMsgDesc
                "\"LATEST_MSG_TYPE\" INTEGER NOT NULL ," + // 10: latestMsgType
                "\"LATEST_MSG_TIME\" INTEGER NOT NULL ," + // 11: latestMsgTime
                "\"UNREAD_NUMBER\" INTEGER NOT NULL ," + // 12: unreadNumber
                "\"TOP_ORDER\" INTEGER NOT NULL ," + // 13: topOrder
                "\"IS_NOTIFY\" INTEGER NOT NULL ," + // 14: isNotify
                "\"IS_MENTIONED\" INTEGER NOT NULL ," + // 15: isMentioned
                "\"AT_MSG_ID_LIST\" TEXT," + // 16: atMsgIdList
                "\"DRAFT\" TEXT," + // 17: draft
                "\"EXIST_IN_CHANNEL_STATUS\" INTEGER NOT NULL ," + // 18: existInChannelStatus
                "\"IS_GROUP_SAVED_TO_CONTACT_LIST\" INTEGER NOT NULL);"); // 19: isGroupSavedToContactList
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_CONVERSATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageConversation entity) {
        // Without this reset, a null text field such as draft would keep whatever the previous
        // conversation bound at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoleId());
        stmt.bindLong(3, entity.getReceiveRoleId());
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(4, channelId);
        }
        // TYPE has ordinal 4, so it binds at parameter 5, between CHANNEL_ID and NAME.
        stmt.bindLong(5, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String fromInterestName = entity.getFromInterestName();
        if (fromInterestName != null) {
            stmt.bindString(9, fromInterestName);
        }
 
        String latestMsgDesc = entity.getLatestMsgDesc();
        if (latestMsgDesc != null) {
            stmt.bindString(10, latestMsgDesc);
        }
        stmt.bindLong(11, entity.getLatestMsgType());
        // LATEST_MSG_TIME is bound as a full long, so no part of the stored value is cut off.
        stmt.bindLong(12, entity.getLatestMsgTime());
        stmt.bindLong(13, entity.getUnreadNumber());
        stmt.bindLong(14, entity.getTopOrder());
        // Booleans become 1 or 0 because SQLite has no boolean type; for example, isNotify true
        // stores 1 in IS_NOTIFY.
        stmt.bindLong(15, entity.getIsNotify() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsMentioned() ? 1L: 0L);
 
        String atMsgIdList = entity.getAtMsgIdList();
        if (atMsgIdList != null) {
            stmt.bindString(17, atMsgIdList);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(18, draft);
        }
        stmt.bindLong(19, entity.getExistInChannelStatus());
        // The last parameter, 20, matches ordinal 19, the final column.
        stmt.bindLong(20, entity.getIsGroupSavedToContactList() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the ID column at the offset and gives null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageConversation readEntity(Cursor cursor, int offset) {
        // Nullable text columns go through isNull first, so SQL NULL becomes a null String, while
        // NOT NULL numeric columns are read directly. For the flag columns, any non-zero value
        // reads as true, so a stored 2 also gives true.
        MessageConversation entity = new MessageConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleId
            cursor.getLong(offset + 2), // receiveRoleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // channelId
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fromInterestName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // latestMsgDesc
            cursor.getInt(offset + 10), // latestMsgType
            cursor.getLong(offset + 11), // latestMsgTime
            cursor.getInt(offset + 12), // unreadNumber
            cursor.getInt(offset + 13), // topOrder
            cursor.getShort(offset + 14) != 0, // isNotify
            cursor.getShort(offset + 15) != 0, // isMentioned
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // atMsgIdList
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // draft
            cursor.getInt(offset + 18), // existInChannelStatus
            cursor.getShort(offset + 19) != 0 // isGroupSavedToContactList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageConversation entity, int offset) {
        // Refreshes an existing instance field by field in the same order, so the object is kept
        // while every value, including the id, is replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleId(cursor.getLong(offset + 1));
        entity.setReceiveRoleId(cursor.getLong(offset + 2));
        entity.setChannelId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromInterestName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestMsgDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLatestMsgType(cursor.getInt(offset + 10));
        entity.setLatestMsgTime(cursor.getLong(offset + 11));
        entity.setUnreadNumber(cursor.getInt(offset + 12));
        entity.setTopOrder(cursor.getInt(offset + 13));
        // Uses the same 0/1 decoding as the constructor path: a non-zero value means true.
        entity.setIsNotify(cursor.getShort(offset + 14) != 0);
        entity.setIsMentioned(cursor.getShort(offset + 15) != 0);
        entity.setAtMsgIdList(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDraft(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExistInChannelStatus(cursor.getInt(offset + 18));
        entity.setIsGroupSavedToContactList(cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageConversation entity, long rowId) {
        // Stores the row id SQLite generated as the entity's id, so the entity can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageConversation entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that it may set keys on these entities and refresh them
        // in place.
        return true;
    }
    
}
