/*
 * Defines schema version 9 of the app's greenDAO database and ties all of its DAO classes to one
 * SQLiteDatabase. createAllTables issues each DAO's CREATE TABLE. The OpenHelper classes plug that
 * into Android's SQLiteOpenHelper, which creates new databases and steps older ones forward. The
 * constructor registers every DAO class so that newSession can hand their configs to a DaoSession.
 * Adding a table or column means editing that DAO's createTable, adding a register call, a
 * createAllTables call and an upgrade step, and raising SCHEMA_VERSION.
 */
package com.zenvolio.core.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper stores this as the database's user version. Opening a file with a lower
     * version runs onUpgrade, and a new file runs onCreate.
     */
    public static final int SCHEMA_VERSION = 9;


    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Creates the 49 tables one after another. When called from onCreate, SQLiteOpenHelper
        // runs this inside a transaction, so a failure part-way leaves none of the tables behind.
        // With ifNotExists false, any table that already exists causes an error.
        LocalArticleDao.createTable(db, ifNotExists);
        LocalClubDao.createTable(db, ifNotExists);
        LocalClubMemberDao.createTable(db, ifNotExists);
        LocalCollectDao.createTable(db, ifNotExists);
        LocalFeedDao.createTable(db, ifNotExists);
        LocalGroupChatInfoDao.createTable(db, ifNotExists);
        LocalMessageObjDao.createTable(db, ifNotExists);
        LocalRoleProfileDao.createTable(db, ifNotExists);
        LocalUserRoleDao.createTable(db, ifNotExists);
        MessageConversationDao.createTable(db, ifNotExists);
        ApplyFriendDao.createTable(db, ifNotExists);
        ServerUrlLocalPathRelationshipDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        FeedNotifyBeanDao.createTable(db, ifNotExists);
        GroupChatListItemDao.createTable(db, ifNotExists);
        PhoneContactDao.createTable(db, ifNotExists);
        LocalArticleBannerDao.createTable(db, ifNotExists);
        LocalAvatarDao.createTable(db, ifNotExists);
        CommentCacheDao.createTable(db, ifNotExists);
        ArticleCommentNotifyDao.createTable(db, ifNotExists);
        UploadVideoTaskDao.createTable(db, ifNotExists);
        DocumentInfoDao.createTable(db, ifNotExists);
        CloudFileInfoDao.createTable(db, ifNotExists);
        RoleNewsCountDao.createTable(db, ifNotExists);
        CycRecordInfoDao.createTable(db, ifNotExists);
        LocalActivityInfoDao.createTable(db, ifNotExists);
        CycHistoryInfoDao.createTable(db, ifNotExists);
        LiveUploadTaskDao.createTable(db,ifNotExists);
        LiveRoomDao.createTable(db,ifNotExists);
        TopicListDao.createTable(db,ifNotExists);
        HistoryAccountDao.createTable(db,ifNotExists);
        TopicNotifyDao.createTable(db, ifNotExists);
        ClubForbiddenDao.createTable(db, ifNotExists);
        BusinessMessageConversationDao.createTable(db, ifNotExists);
        BusinessMessageDao.createTable(db, ifNotExists);
        HomePageDao.createTable(db, ifNotExists);
        OutDoorHomePageDao.createTable(db, ifNotExists);
        HistoryHomePageDao.createTable(db, ifNotExists);
        HomePageGoodsListDao.createTable(db, ifNotExists);
        HomeSortPageDao.createTable(db, ifNotExists);
        NoteDraftDao.createTable(db, ifNotExists);
        HotRecommendDao.createTable(db, ifNotExists);
        RemarksDao.createTable(db, ifNotExists);
        ProductSearchHistoryDao.createTable(db, ifNotExists);
        DbAudioInfoDao.createTable(db, ifNotExists);
        PathMarksDao.createTable(db, ifNotExists);
        DbTripPathDao.createTable(db, ifNotExists);
        DbNotifyBeanDao.createTable(db, ifNotExists);
        DbCouponNotifyBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Declared abstract because it does not implement onUpgrade, which SQLiteOpenHelper requires;
     * DevOpenHelper supplies it.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION here makes SQLiteOpenHelper compare it with the version
            // stored in the file and choose onCreate or onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because the database is new, so no table should exist yet.
            createAllTables(db, false);
        }
    }

    /** Migrates the schema step by step from the old version. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Each block runs when the stored version is below the block's number, so a database
            // goes through every missing step in order. Example: from version 6, the blocks for 7,
            // 8 and 9 run, creating the PathMarksDao, DbTripPathDao, DbNotifyBeanDao and
            // DbCouponNotifyBeanDao tables.
            if (oldVersion < 2) {
                OutDoorHomePageDao.createTable(db,false);
            }
            if (oldVersion < 3) {
                RemarksDao.createTable(db, false);
                // Takes the Emoticon column name from LocalMessageObjDao's Properties, so the SQL
                // matches that DAO's mapping.
                String sql="alter table LOCAL_MESSAGE_OBJ add "+LocalMessageObjDao.Properties.Emoticon.columnName+" TEXT";
                db.execSQL(sql);
            }
            if (oldVersion < 4) {
                // DROP TABLE without IF EXISTS raises an error when the table is missing, so this
                // step requires both tables to exist in any database older than version 4.
                db.execSQL("DROP TABLE \"HLSROOM\"");
                db.execSQL("DROP TABLE \"HLSUPLOAD_TASK\"");
                LiveRoomDao.createTable(db,false);
                LiveUploadTaskDao.createTable(db,false);
            }

            if (oldVersion < 5) {
                //Contact
                String sql = "alter table " + ContactDao.TABLENAME + " add " + ContactDao.Properties.DepartmentName.columnName + " TEXT";
                db.execSQL(sql);
                sql = "alter table " + ContactDao.TABLENAME + " add " + ContactDao.Properties.DepartmentRoleName.columnName + " TEXT";
                db.execSQL(sql);
                // The default 0 fills DEPARTMENT_ID, and on the next statement DEPARTMENT_ROLE,
                // for existing contacts. ContactDao reads both with getLong and getInt without a
                // null check, so they come back as 0.
                sql = "alter table " + ContactDao.TABLENAME + " add " + ContactDao.Properties.DepartmentId.columnName + " LONG default 0";
                db.execSQL(sql);
                sql = "alter table " + ContactDao.TABLENAME + " add " + ContactDao.Properties.DepartmentRole.columnName + " INTEGER default 0";
                db.execSQL(sql);
                sql = "alter table " + ContactDao.TABLENAME + " add " + ContactDao.Properties.LoginName.columnName + " TEXT";
                db.execSQL(sql);
                // Sits in the same block as the Contact changes, so every database below version 5
                // receives all of them together.
                ProductSearchHistoryDao.createTable(db,false);
            }

            if (oldVersion < 6) {
                DbAudioInfoDao.createTable(db,false);
            }

            if (oldVersion < 7) {
                PathMarksDao.createTable(db,false);
            }

            if (oldVersion < 8) {
                DbTripPathDao.createTable(db,false);
                DbNotifyBeanDao.createTable(db,false);
            }

            // This is the highest step and equals SCHEMA_VERSION. Raising the version to 10 would
            // need a block for oldVersion < 10 after it.
            if (oldVersion < 9) {
                DbCouponNotifyBeanDao.createTable(db,false);
            }
        }
    }

    /**
     * Each registerDaoClass call builds a DaoConfig for that class in daoConfigMap, which both
     * newSession methods pass on. A DAO class must be registered here for sessions to get its
     * config.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LocalArticleDao.class);
        registerDaoClass(LocalClubDao.class);
        registerDaoClass(LocalClubMemberDao.class);
        registerDaoClass(LocalCollectDao.class);
        registerDaoClass(LocalFeedDao.class);
        registerDaoClass(LocalGroupChatInfoDao.class);
        registerDaoClass(LocalMessageObjDao.class);
        registerDaoClass(LocalRoleProfileDao.class);
        registerDaoClass(LocalUserRoleDao.class);
        registerDaoClass(MessageConversationDao.class);
        registerDaoClass(ApplyFriendDao.class);
        registerDaoClass(ServerUrlLocalPathRelationshipDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(FeedNotifyBeanDao.class);
        registerDaoClass(GroupChatListItemDao.class);
        registerDaoClass(PhoneContactDao.class);
        registerDaoClass(LocalArticleBannerDao.class);
        registerDaoClass(LocalAvatarDao.class);
        registerDaoClass(CommentCacheDao.class);
        registerDaoClass(ArticleCommentNotifyDao.class);
        registerDaoClass(UploadVideoTaskDao.class);
        registerDaoClass(DocumentInfoDao.class);
        registerDaoClass(CloudFileInfoDao.class);
        registerDaoClass(RoleNewsCountDao.class);
        registerDaoClass(CycRecordInfoDao.class);
        registerDaoClass(LocalActivityInfoDao.class);
        registerDaoClass(CycHistoryInfoDao.class);
        registerDaoClass(LiveUploadTaskDao.class);
        registerDaoClass(LiveRoomDao.class);
        registerDaoClass(TopicListDao.class);
        registerDaoClass(HistoryAccountDao.class);
        registerDaoClass(TopicNotifyDao.class);
        registerDaoClass(ClubForbiddenDao.class);
        registerDaoClass(BusinessMessageConversationDao.class);
        registerDaoClass(BusinessMessageDao.class);
        registerDaoClass(HomePageDao.class);
        registerDaoClass(OutDoorHomePageDao.class);
        registerDaoClass(HistoryHomePageDao.class);
        registerDaoClass(HomePageGoodsListDao.class);
        registerDaoClass(HomeSortPageDao.class);
        registerDaoClass(NoteDraftDao.class);
        registerDaoClass(HotRecommendDao.class);
        registerDaoClass(RemarksDao.class);
        registerDaoClass(ProductSearchHistoryDao.class);
        registerDaoClass(DbAudioInfoDao.class);
        registerDaoClass(PathMarksDao.class);
        registerDaoClass(DbTripPathDao.class);
        registerDaoClass(DbNotifyBeanDao.class);
        registerDaoClass(DbCouponNotifyBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes the session keep one object per key, so loading the same row twice
        // returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to get a
        // fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

}
