/*
 * Builds one greenDAO database session over a single SQLiteDatabase and owns a DAO for each of 49
 * entity types, most of which it also exposes through getters. The constructor runs three passes
 * in a fixed order. First it copies each DAO's DaoConfig out of the supplied map and gives the
 * copy an identity scope of the requested type. Then it builds each DAO from its copy, with this
 * session as owner. Last it registers each DAO under its entity class with the base session. The
 * copies and DAOs sit in final fields and do not change for the session's lifetime, while clear()
 * empties the identity scope held by all 49 configs.
 */
package com.zenvolio.core.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.database.bean.CloudFileInfo;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.bean.DbAudioInfo;
import com.zenvolio.core.database.bean.DbCouponNotifyBean;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.bean.DocumentInfo;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.bean.HomePage;
import com.zenvolio.core.database.bean.HomePageGoodsList;
import com.zenvolio.core.database.bean.HomeSortPage;
import com.zenvolio.core.database.bean.HotRecommend;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.database.bean.LocalActivityInfo;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.bean.LocalArticleBanner;
import com.zenvolio.core.database.bean.LocalAvatar;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalClubMember;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.bean.LocalFeed;
import com.zenvolio.core.database.bean.LocalGroupChatInfo;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.bean.LocalUserRole;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.bean.OutDoorHomePage;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.bean.ProductSearchHistory;
import com.zenvolio.core.database.bean.Remarks;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.core.database.bean.TopicList;
import com.zenvolio.core.database.bean.TopicNotify;
import com.zenvolio.core.database.bean.UploadVideoTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a private clone of the caller's map entry carrying this session's
     * identity scope. They are kept as fields so that clear() can reach every scope later. Each
     * DAO is handed the same object, so the scope emptied through these fields is the one that DAO
     * consults.
     */
    private final DaoConfig localArticleDaoConfig;
    private final DaoConfig localClubDaoConfig;
    private final DaoConfig localClubMemberDaoConfig;
    private final DaoConfig localCollectDaoConfig;
    private final DaoConfig localFeedDaoConfig;
    private final DaoConfig localGroupChatInfoDaoConfig;
    private final DaoConfig localMessageObjDaoConfig;
    private final DaoConfig localRoleProfileDaoConfig;
    private final DaoConfig localUserRoleDaoConfig;
    private final DaoConfig messageConversationDaoConfig;
    private final DaoConfig applyFriendDaoConfig;
    private final DaoConfig serverUrlLocalPathRelationshipDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig feedNotifyBeanDaoConfig;
    private final DaoConfig groupChatListItemDaoConfig;
    private final DaoConfig phoneContactDaoConfig;
    private final DaoConfig localArticleBannerDaoConfig;
    private final DaoConfig localAvatarDaoConfig;
    private final DaoConfig commentCacheDaoConfig;
    private final DaoConfig articleCommentNotifyDaoConfig;
    private final DaoConfig uploadVideoTaskDaoConfig;
    private final DaoConfig documentInfoDaoConfig;
    private final DaoConfig cloudFileInfoDaoConfig;
    private final DaoConfig roleNewsCountDaoConfig;
    private final DaoConfig cycRecordInfoDaoConfig;
    private final DaoConfig localActivityInfoDaoConfig;
    private final DaoConfig cycHistoryInfoDaoConfig;
    private final DaoConfig liveUploadTaskDaoConfig;
    private final DaoConfig liveRoomDaoConfig;
    private final DaoConfig topicListDaoConfig;
    private final DaoConfig historyAccountDaoConfig;
    private final DaoConfig topicNotifyDaoConfig;
    private final DaoConfig clubForbiddenDaoConfig;
    private final DaoConfig businessMessageConversationDaoConfig;
    private final DaoConfig businessMessageDaoConfig;
    private final DaoConfig homePageDaoConfig;
    private final DaoConfig outDoorHomePageDaoConfig;
    private final DaoConfig historyHomePageDaoConfig;
    private final DaoConfig homePageGoodsListDaoConfig;
    private final DaoConfig homeSortPageDaoConfig;
    private final DaoConfig noteDraftDaoConfig;
    private final DaoConfig hotRecommendDaoConfig;
    private final DaoConfig remarksDaoConfig;
    private final DaoConfig productSearchHistoryDaoConfig;
    private final DaoConfig dbAudioInfoDaoConfig;
    private final DaoConfig pathMarksDaoConfig;
    private final DaoConfig dbTripPathDaoConfig;
    private final DaoConfig dbNotifyBeanDaoConfig;
    private final DaoConfig dbCouponNotifyBeanDaoConfig;

    /**
     * Each DAO field is assigned exactly once in the constructor from a new-expression, so none of
     * them is null once construction returns. Each one is bound to the config field with the same
     * prefix and to this session.
     */
    private final LocalArticleDao localArticleDao;
    private final LocalClubDao localClubDao;
    private final LocalClubMemberDao localClubMemberDao;
    private final LocalCollectDao localCollectDao;
    private final LocalFeedDao localFeedDao;
    private final LocalGroupChatInfoDao localGroupChatInfoDao;
    private final LocalMessageObjDao localMessageObjDao;
    private final LocalRoleProfileDao localRoleProfileDao;
    private final LocalUserRoleDao localUserRoleDao;
    private final MessageConversationDao messageConversationDao;
    private final ApplyFriendDao applyFriendDao;
    private final ServerUrlLocalPathRelationshipDao serverUrlLocalPathRelationshipDao;
    private final ContactDao contactDao;
    private final FeedNotifyBeanDao feedNotifyBeanDao;
    private final GroupChatListItemDao groupChatListItemDao;
    private final PhoneContactDao phoneContactDao;
    private final LocalArticleBannerDao localArticleBannerDao;
    private final LocalAvatarDao localAvatarDao;
    private final CommentCacheDao commentCacheDao;
    private final ArticleCommentNotifyDao articleCommentNotifyDao;
    private final UploadVideoTaskDao uploadVideoTaskDao;
    private final DocumentInfoDao documentInfoDao;
    private final CloudFileInfoDao cloudFileInfoDao;
    private final RoleNewsCountDao roleNewsCountDao;
    private final CycRecordInfoDao cycRecordInfoDao;
    private final LocalActivityInfoDao localActivityInfoDao;
    private final CycHistoryInfoDao cycHistoryInfoDao;
    private final LiveUploadTaskDao liveUploadTaskDao;
    private final LiveRoomDao liveRoomDao;
    private final TopicListDao topicListDao;
    private final HistoryAccountDao historyAccountDao;
    private final TopicNotifyDao topicNotifyDao;
    private final ClubForbiddenDao clubForbiddenDao;
    private final BusinessMessageConversationDao businessMessageConversationDao;
    private final BusinessMessageDao businessMessageDao;
    private final HomePageDao homePageDao;
    private final OutDoorHomePageDao outDoorHomePageDao;
    private final HistoryHomePageDao historyHomePageDao;
    private final HomePageGoodsListDao homePageGoodsListDao;
    private final HomeSortPageDao homeSortPageDao;
    private final NoteDraftDao noteDraftDao;
    private final HotRecommendDao hotRecommendDao;
    private final RemarksDao remarksDao;
    private final ProductSearchHistoryDao productSearchHistoryDao;
    private final DbAudioInfoDao dbAudioInfoDao;
    private final PathMarksDao pathMarksDao;
    private final DbTripPathDao dbTripPathDao;
    private final DbNotifyBeanDao dbNotifyBeanDao;
    private final DbCouponNotifyBeanDao dbCouponNotifyBeanDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every one of the 49 DAO classes used
     * below. If a key is missing, get returns null and the chained clone() throws
     * NullPointerException, which aborts construction before any DAO is built. The map is only
     * read, never written, and the single type argument applies to all configs alike. Nothing in
     * this class closes db, so its lifetime stays with the caller.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands db to AbstractDaoSession, which keeps it for session-wide work such as running
        // transactions. Under Java rules this super call has to come before every other statement.
        super(db);

        // Clones before initializing the scope so the scope is attached to this session's own copy
        // and the map's entry is left as it was. The same map can then seed further sessions, each
        // getting its own scope. For example, two sessions built from one map with a caching type
        // keep separate LocalArticle caches, so an object cached by one is not what the other
        // returns.
        localArticleDaoConfig = daoConfigMap.get(LocalArticleDao.class).clone();
        // The DAO takes its identity scope from the config when it is constructed, so this call
        // must happen before new LocalArticleDao runs further down. The type decides which scope
        // kind the copy receives, and the same value is used for all 49 copies.
        localArticleDaoConfig.initIdentityScope(type);

        // The clone-then-scope pair repeats for every DAO class. The order among pairs does not
        // matter, because each pair reads only its own map entry and writes only its own field.
        localClubDaoConfig = daoConfigMap.get(LocalClubDao.class).clone();
        localClubDaoConfig.initIdentityScope(type);

        localClubMemberDaoConfig = daoConfigMap.get(LocalClubMemberDao.class).clone();
        localClubMemberDaoConfig.initIdentityScope(type);

        localCollectDaoConfig = daoConfigMap.get(LocalCollectDao.class).clone();
        localCollectDaoConfig.initIdentityScope(type);

        localFeedDaoConfig = daoConfigMap.get(LocalFeedDao.class).clone();
        localFeedDaoConfig.initIdentityScope(type);

        localGroupChatInfoDaoConfig = daoConfigMap.get(LocalGroupChatInfoDao.class).clone();
        localGroupChatInfoDaoConfig.initIdentityScope(type);

        localMessageObjDaoConfig = daoConfigMap.get(LocalMessageObjDao.class).clone();
        localMessageObjDaoConfig.initIdentityScope(type);

        localRoleProfileDaoConfig = daoConfigMap.get(LocalRoleProfileDao.class).clone();
        localRoleProfileDaoConfig.initIdentityScope(type);

        localUserRoleDaoConfig = daoConfigMap.get(LocalUserRoleDao.class).clone();
        localUserRoleDaoConfig.initIdentityScope(type);

        messageConversationDaoConfig = daoConfigMap.get(MessageConversationDao.class).clone();
        messageConversationDaoConfig.initIdentityScope(type);

        applyFriendDaoConfig = daoConfigMap.get(ApplyFriendDao.class).clone();
        applyFriendDaoConfig.initIdentityScope(type);

        serverUrlLocalPathRelationshipDaoConfig = daoConfigMap.get(ServerUrlLocalPathRelationshipDao.class).clone();
        serverUrlLocalPathRelationshipDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        feedNotifyBeanDaoConfig = daoConfigMap.get(FeedNotifyBeanDao.class).clone();
        feedNotifyBeanDaoConfig.initIdentityScope(type);

        groupChatListItemDaoConfig = daoConfigMap.get(GroupChatListItemDao.class).clone();
        groupChatListItemDaoConfig.initIdentityScope(type);

        phoneContactDaoConfig = daoConfigMap.get(PhoneContactDao.class).clone();
        phoneContactDaoConfig.initIdentityScope(type);

        localArticleBannerDaoConfig = daoConfigMap.get(LocalArticleBannerDao.class).clone();
        localArticleBannerDaoConfig.initIdentityScope(type);

        localAvatarDaoConfig = daoConfigMap.get(LocalAvatarDao.class).clone();
        localAvatarDaoConfig.initIdentityScope(type);

        commentCacheDaoConfig = daoConfigMap.get(CommentCacheDao.class).clone();
        commentCacheDaoConfig.initIdentityScope(type);

        articleCommentNotifyDaoConfig = daoConfigMap.get(ArticleCommentNotifyDao.class).clone();
        articleCommentNotifyDaoConfig.initIdentityScope(type);

        uploadVideoTaskDaoConfig = daoConfigMap.get(UploadVideoTaskDao.class).clone();
        uploadVideoTaskDaoConfig.initIdentityScope(type);

        documentInfoDaoConfig = daoConfigMap.get(DocumentInfoDao.class).clone();
        documentInfoDaoConfig.initIdentityScope(type);

        cloudFileInfoDaoConfig = daoConfigMap.get(CloudFileInfoDao.class).clone();
        cloudFileInfoDaoConfig.initIdentityScope(type);

        roleNewsCountDaoConfig = daoConfigMap.get(RoleNewsCountDao.class).clone();
        roleNewsCountDaoConfig.initIdentityScope(type);

        cycRecordInfoDaoConfig = daoConfigMap.get(CycRecordInfoDao.class).clone();
        cycRecordInfoDaoConfig.initIdentityScope(type);

        localActivityInfoDaoConfig = daoConfigMap.get(LocalActivityInfoDao.class).clone();
        localActivityInfoDaoConfig.initIdentityScope(type);

        cycHistoryInfoDaoConfig = daoConfigMap.get(CycHistoryInfoDao.class).clone();
        cycHistoryInfoDaoConfig.initIdentityScope(type);

        liveUploadTaskDaoConfig = daoConfigMap.get(LiveUploadTaskDao.class).clone();
        liveUploadTaskDaoConfig.initIdentityScope(type);

        liveRoomDaoConfig = daoConfigMap.get(LiveRoomDao.class).clone();
        liveRoomDaoConfig.initIdentityScope(type);

        topicListDaoConfig = daoConfigMap.get(TopicListDao.class).clone();
        topicListDaoConfig.initIdentityScope(type);

        historyAccountDaoConfig = daoConfigMap.get(HistoryAccountDao.class).clone();
        historyAccountDaoConfig.initIdentityScope(type);

        topicNotifyDaoConfig = daoConfigMap.get(TopicNotifyDao.class).clone();
        topicNotifyDaoConfig.initIdentityScope(type);

        clubForbiddenDaoConfig = daoConfigMap.get(ClubForbiddenDao.class).clone();
        clubForbiddenDaoConfig.initIdentityScope(type);

        businessMessageConversationDaoConfig = daoConfigMap.get(BusinessMessageConversationDao.class).clone();
        businessMessageConversationDaoConfig.initIdentityScope(type);

        businessMessageDaoConfig = daoConfigMap.get(BusinessMessageDao.class).clone();
        businessMessageDaoConfig.initIdentityScope(type);

        homePageDaoConfig = daoConfigMap.get(HomePageDao.class).clone();
        homePageDaoConfig.initIdentityScope(type);

        outDoorHomePageDaoConfig = daoConfigMap.get(OutDoorHomePageDao.class).clone();
        outDoorHomePageDaoConfig.initIdentityScope(type);

        historyHomePageDaoConfig = daoConfigMap.get(HistoryHomePageDao.class).clone();
        historyHomePageDaoConfig.initIdentityScope(type);

        homePageGoodsListDaoConfig = daoConfigMap.get(HomePageGoodsListDao.class).clone();
        homePageGoodsListDaoConfig.initIdentityScope(type);

        homeSortPageDaoConfig = daoConfigMap.get(HomeSortPageDao.class).clone();
        homeSortPageDaoConfig.initIdentityScope(type);

        noteDraftDaoConfig = daoConfigMap.get(NoteDraftDao.class).clone();
        noteDraftDaoConfig.initIdentityScope(type);

        hotRecommendDaoConfig = daoConfigMap.get(HotRecommendDao.class).clone();
        hotRecommendDaoConfig.initIdentityScope(type);

        remarksDaoConfig = daoConfigMap.get(RemarksDao.class).clone();
        remarksDaoConfig.initIdentityScope(type);

        productSearchHistoryDaoConfig = daoConfigMap.get(ProductSearchHistoryDao.class).clone();
        productSearchHistoryDaoConfig.initIdentityScope(type);

        dbAudioInfoDaoConfig = daoConfigMap.get(DbAudioInfoDao.class).clone();
        dbAudioInfoDaoConfig.initIdentityScope(type);

        pathMarksDaoConfig = daoConfigMap.get(PathMarksDao.class).clone();
        pathMarksDaoConfig.initIdentityScope(type);

        dbTripPathDaoConfig = daoConfigMap.get(DbTripPathDao.class).clone();
        dbTripPathDaoConfig.initIdentityScope(type);

        dbNotifyBeanDaoConfig = daoConfigMap.get(DbNotifyBeanDao.class).clone();
        dbNotifyBeanDaoConfig.initIdentityScope(type);

        // Last of the 49 pairs. A new entity type needs several matching pieces to be handled like
        // the others: a pair here, a config field, a DAO field, a construction, a registration and
        // a clear() line. Leaving one out means that type misses its scope, its registration or
        // its cache reset.
        dbCouponNotifyBeanDaoConfig = daoConfigMap.get(DbCouponNotifyBeanDao.class).clone();
        dbCouponNotifyBeanDaoConfig.initIdentityScope(type);

        // DAO construction begins only after every config has its scope, since each DAO reads the
        // scope from its config. This session is passed as owner before the registrations below
        // have run, so at this point the session's class-to-DAO lookup is still empty.
        localArticleDao = new LocalArticleDao(localArticleDaoConfig, this);
        localClubDao = new LocalClubDao(localClubDaoConfig, this);
        localClubMemberDao = new LocalClubMemberDao(localClubMemberDaoConfig, this);
        localCollectDao = new LocalCollectDao(localCollectDaoConfig, this);
        localFeedDao = new LocalFeedDao(localFeedDaoConfig, this);
        localGroupChatInfoDao = new LocalGroupChatInfoDao(localGroupChatInfoDaoConfig, this);
        localMessageObjDao = new LocalMessageObjDao(localMessageObjDaoConfig, this);
        localRoleProfileDao = new LocalRoleProfileDao(localRoleProfileDaoConfig, this);
        localUserRoleDao = new LocalUserRoleDao(localUserRoleDaoConfig, this);
        messageConversationDao = new MessageConversationDao(messageConversationDaoConfig, this);
        applyFriendDao = new ApplyFriendDao(applyFriendDaoConfig, this);
        serverUrlLocalPathRelationshipDao = new ServerUrlLocalPathRelationshipDao(serverUrlLocalPathRelationshipDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        feedNotifyBeanDao = new FeedNotifyBeanDao(feedNotifyBeanDaoConfig, this);
        groupChatListItemDao = new GroupChatListItemDao(groupChatListItemDaoConfig, this);
        phoneContactDao = new PhoneContactDao(phoneContactDaoConfig, this);
        localArticleBannerDao = new LocalArticleBannerDao(localArticleBannerDaoConfig, this);
        localAvatarDao = new LocalAvatarDao(localAvatarDaoConfig, this);
        commentCacheDao = new CommentCacheDao(commentCacheDaoConfig, this);
        articleCommentNotifyDao = new ArticleCommentNotifyDao(articleCommentNotifyDaoConfig, this);
        uploadVideoTaskDao = new UploadVideoTaskDao(uploadVideoTaskDaoConfig, this);
        documentInfoDao = new DocumentInfoDao(documentInfoDaoConfig, this);
        cloudFileInfoDao = new CloudFileInfoDao(cloudFileInfoDaoConfig, this);
        roleNewsCountDao = new RoleNewsCountDao(roleNewsCountDaoConfig, this);
        cycRecordInfoDao = new CycRecordInfoDao(cycRecordInfoDaoConfig, this);
        localActivityInfoDao = new LocalActivityInfoDao(localActivityInfoDaoConfig, this);
        cycHistoryInfoDao = new CycHistoryInfoDao(cycHistoryInfoDaoConfig, this);
        liveUploadTaskDao = new LiveUploadTaskDao(liveUploadTaskDaoConfig, this);
        liveRoomDao = new LiveRoomDao(liveRoomDaoConfig, this);
        topicListDao = new TopicListDao(topicListDaoConfig, this);
        historyAccountDao = new HistoryAccountDao(historyAccountDaoConfig, this);
        topicNotifyDao = new TopicNotifyDao(topicNotifyDaoConfig, this);
        clubForbiddenDao = new ClubForbiddenDao(clubForbiddenDaoConfig, this);
        businessMessageConversationDao = new BusinessMessageConversationDao(businessMessageConversationDaoConfig, this);
        businessMessageDao = new BusinessMessageDao(businessMessageDaoConfig, this);
        homePageDao = new HomePageDao(homePageDaoConfig, this);
        outDoorHomePageDao = new OutDoorHomePageDao(outDoorHomePageDaoConfig, this);
        historyHomePageDao = new HistoryHomePageDao(historyHomePageDaoConfig, this);
        homePageGoodsListDao = new HomePageGoodsListDao(homePageGoodsListDaoConfig, this);
        homeSortPageDao = new HomeSortPageDao(homeSortPageDaoConfig, this);
        noteDraftDao = new NoteDraftDao(noteDraftDaoConfig, this);
        hotRecommendDao = new HotRecommendDao(hotRecommendDaoConfig, this);
        remarksDao = new RemarksDao(remarksDaoConfig, this);
        productSearchHistoryDao = new ProductSearchHistoryDao(productSearchHistoryDaoConfig, this);
        dbAudioInfoDao = new DbAudioInfoDao(dbAudioInfoDaoConfig, this);
        pathMarksDao = new PathMarksDao(pathMarksDaoConfig, this);
        dbTripPathDao = new DbTripPathDao(dbTripPathDaoConfig, this);
        dbNotifyBeanDao = new DbNotifyBeanDao(dbNotifyBeanDaoConfig, this);
        dbCouponNotifyBeanDao = new DbCouponNotifyBeanDao(dbCouponNotifyBeanDaoConfig, this);

        // Registering stores each entity class with its DAO inside AbstractDaoSession. This is how
        // session-wide calls such as insert(entity) or load(Class, key) find the DAO from the
        // entity's class. An entity class left unregistered makes those session-level calls fail
        // for it, even though its DAO exists and its getter still works.
        registerDao(LocalArticle.class, localArticleDao);
        registerDao(LocalClub.class, localClubDao);
        registerDao(LocalClubMember.class, localClubMemberDao);
        registerDao(LocalCollect.class, localCollectDao);
        registerDao(LocalFeed.class, localFeedDao);
        registerDao(LocalGroupChatInfo.class, localGroupChatInfoDao);
        registerDao(LocalMessageObj.class, localMessageObjDao);
        registerDao(LocalRoleProfile.class, localRoleProfileDao);
        registerDao(LocalUserRole.class, localUserRoleDao);
        registerDao(MessageConversation.class, messageConversationDao);
        registerDao(ApplyFriend.class, applyFriendDao);
        registerDao(ServerUrlLocalPathRelationship.class, serverUrlLocalPathRelationshipDao);
        registerDao(Contact.class, contactDao);
        registerDao(FeedNotifyBean.class, feedNotifyBeanDao);
        registerDao(GroupChatListItem.class, groupChatListItemDao);
        registerDao(PhoneContact.class, phoneContactDao);
        registerDao(LocalArticleBanner.class, localArticleBannerDao);
        registerDao(LocalAvatar.class, localAvatarDao);
        registerDao(CommentCache.class, commentCacheDao);
        registerDao(ArticleCommentNotify.class, articleCommentNotifyDao);
        registerDao(UploadVideoTask.class, uploadVideoTaskDao);
        registerDao(DocumentInfo.class, documentInfoDao);
        registerDao(CloudFileInfo.class, cloudFileInfoDao);
        registerDao(RoleNewsCount.class, roleNewsCountDao);
        registerDao(CycRecordInfo.class, cycRecordInfoDao);
        registerDao(LocalActivityInfo.class, localActivityInfoDao);
        registerDao(CycHistoryInfo.class, cycHistoryInfoDao);
        registerDao(LiveUploadTask.class, liveUploadTaskDao);
        registerDao(LiveRoom.class, liveRoomDao);
        registerDao(TopicList.class, topicListDao);
        registerDao(HistoryAccount.class, historyAccountDao);
        registerDao(TopicNotify.class, topicNotifyDao);
        registerDao(ClubForbidden.class, clubForbiddenDao);
        registerDao(BusinessMessageConversation.class, businessMessageConversationDao);
        registerDao(BusinessMessage.class, businessMessageDao);
        registerDao(HomePage.class, homePageDao);
        registerDao(OutDoorHomePage.class, outDoorHomePageDao);
        registerDao(HistoryHomePage.class, historyHomePageDao);
        registerDao(HomePageGoodsList.class, homePageGoodsListDao);
        registerDao(HomeSortPage.class, homeSortPageDao);
        registerDao(NoteDraft.class, noteDraftDao);
        registerDao(HotRecommend.class, hotRecommendDao);
        registerDao(Remarks.class, remarksDao);
        registerDao(ProductSearchHistory.class, productSearchHistoryDao);
        registerDao(DbAudioInfo.class, dbAudioInfoDao);
        registerDao(PathMarks.class, pathMarksDao);
        registerDao(DbTripPath.class, dbTripPathDao);
        registerDao(DbNotifyBean.class, dbNotifyBeanDao);
        // Each registration stores a single class-to-DAO pair, so the order of these calls has no
        // effect on later lookups.
        registerDao(DbCouponNotifyBean.class, dbCouponNotifyBeanDao);
    }
    
    /**
     * Empties the identity scope of every config and leaves the DAOs, the database and all stored
     * rows untouched, so the session remains usable afterwards. With a caching scope type, loading
     * LocalClub with key 7 twice returns one object; after clear(), a third load reads the row
     * again and builds a fresh instance. Objects handed out earlier keep their field values but
     * are no longer the ones the session returns for that key.
     */
    public void clear() {
        // Clearing through the config is enough, because the matching DAO took this same scope
        // object from the config when it was built. No separate call on the DAO is needed.
        localArticleDaoConfig.getIdentityScope().clear();
        localClubDaoConfig.getIdentityScope().clear();
        localClubMemberDaoConfig.getIdentityScope().clear();
        localCollectDaoConfig.getIdentityScope().clear();
        localFeedDaoConfig.getIdentityScope().clear();
        localGroupChatInfoDaoConfig.getIdentityScope().clear();
        localMessageObjDaoConfig.getIdentityScope().clear();
        localRoleProfileDaoConfig.getIdentityScope().clear();
        localUserRoleDaoConfig.getIdentityScope().clear();
        messageConversationDaoConfig.getIdentityScope().clear();
        applyFriendDaoConfig.getIdentityScope().clear();
        serverUrlLocalPathRelationshipDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        feedNotifyBeanDaoConfig.getIdentityScope().clear();
        groupChatListItemDaoConfig.getIdentityScope().clear();
        phoneContactDaoConfig.getIdentityScope().clear();
        localArticleBannerDaoConfig.getIdentityScope().clear();
        localAvatarDaoConfig.getIdentityScope().clear();
        commentCacheDaoConfig.getIdentityScope().clear();
        articleCommentNotifyDaoConfig.getIdentityScope().clear();
        uploadVideoTaskDaoConfig.getIdentityScope().clear();
        documentInfoDaoConfig.getIdentityScope().clear();
        cloudFileInfoDaoConfig.getIdentityScope().clear();
        roleNewsCountDaoConfig.getIdentityScope().clear();
        cycRecordInfoDaoConfig.getIdentityScope().clear();
        localActivityInfoDaoConfig.getIdentityScope().clear();
        cycHistoryInfoDaoConfig.getIdentityScope().clear();
        liveUploadTaskDaoConfig.getIdentityScope().clear();
        liveRoomDaoConfig.getIdentityScope().clear();
        topicListDaoConfig.getIdentityScope().clear();
        historyAccountDaoConfig.getIdentityScope().clear();
        topicNotifyDaoConfig.getIdentityScope().clear();
        clubForbiddenDaoConfig.getIdentityScope().clear();
        businessMessageConversationDaoConfig.getIdentityScope().clear();
        businessMessageDaoConfig.getIdentityScope().clear();
        homePageDaoConfig.getIdentityScope().clear();
        outDoorHomePageDaoConfig.getIdentityScope().clear();
        historyHomePageDaoConfig.getIdentityScope().clear();
        homePageGoodsListDaoConfig.getIdentityScope().clear();
        homeSortPageDaoConfig.getIdentityScope().clear();
        noteDraftDaoConfig.getIdentityScope().clear();
        hotRecommendDaoConfig.getIdentityScope().clear();
        remarksDaoConfig.getIdentityScope().clear();
        productSearchHistoryDaoConfig.getIdentityScope().clear();
        dbAudioInfoDaoConfig.getIdentityScope().clear();
        pathMarksDaoConfig.getIdentityScope().clear();
        dbTripPathDaoConfig.getIdentityScope().clear();
        dbNotifyBeanDaoConfig.getIdentityScope().clear();
        dbCouponNotifyBeanDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the field directly, with no lazy creation or lookup. Every call during this session
     * yields the same instance, and that instance is also the one that session-level calls on
     * LocalArticle entities reach through the registration.
     */
    public LocalArticleDao getLocalArticleDao() {
        return localArticleDao;
    }

    public LocalClubDao getLocalClubDao() {
        return localClubDao;
    }

    public LocalClubMemberDao getLocalClubMemberDao() {
        return localClubMemberDao;
    }

    public LocalCollectDao getLocalCollectDao() {
        return localCollectDao;
    }

    public LocalFeedDao getLocalFeedDao() {
        return localFeedDao;
    }

    public LocalGroupChatInfoDao getLocalGroupChatInfoDao() {
        return localGroupChatInfoDao;
    }

    public LocalMessageObjDao getLocalMessageObjDao() {
        return localMessageObjDao;
    }

    public LocalRoleProfileDao getLocalRoleProfileDao() {
        return localRoleProfileDao;
    }

    public LocalUserRoleDao getLocalUserRoleDao() {
        return localUserRoleDao;
    }

    /**
     * Because one shared instance is returned, any state the DAO keeps, such as its identity
     * scope, is seen by every caller of this getter and by session-wide calls on the same entity
     * type.
     */
    public MessageConversationDao getMessageConversationDao() {
        return messageConversationDao;
    }

    public ApplyFriendDao getApplyFriendDao() {
        return applyFriendDao;
    }

    public ServerUrlLocalPathRelationshipDao getServerUrlLocalPathRelationshipDao() {
        return serverUrlLocalPathRelationshipDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public FeedNotifyBeanDao getFeedNotifyBeanDao() {
        return feedNotifyBeanDao;
    }

    public GroupChatListItemDao getGroupChatListItemDao() {
        return groupChatListItemDao;
    }

    public PhoneContactDao getPhoneContactDao() {
        return phoneContactDao;
    }

    public LocalArticleBannerDao getLocalArticleBannerDao() {
        return localArticleBannerDao;
    }

    public LocalAvatarDao getLocalAvatarDao() {
        return localAvatarDao;
    }

    public CommentCacheDao getCommentCacheDao() {
        return commentCacheDao;
    }

    public ArticleCommentNotifyDao getArticleCommentNotifyDao() {
        return articleCommentNotifyDao;
    }

    /**
     * Like the other getters, this only reads a final field. It is cheap to call repeatedly, and
     * its result needs no caching by callers.
     */
    public RoleNewsCountDao getRoleNewsCountDao() {
        return roleNewsCountDao;
    }

    public CycRecordInfoDao getCycRecordInfoDao() {
        return cycRecordInfoDao;
    }

    public CycHistoryInfoDao getCycHistoryInfoDao() {
        return cycHistoryInfoDao;
    }

    public LiveUploadTaskDao getLiveUploadTaskDao() {
        return liveUploadTaskDao;
    }

    public LiveRoomDao getLiveRoomDao() {
        return liveRoomDao;
    }

    public HistoryAccountDao getHistoryAccountDao() {
        return historyAccountDao;
    }

    public ClubForbiddenDao getClubForbiddenDao() {
        return clubForbiddenDao;
    }

    public BusinessMessageConversationDao getBusinessMessageConversationDao() {
        return businessMessageConversationDao;
    }

    public BusinessMessageDao getBusinessMessageDao() {
        return businessMessageDao;
    }

    /**
     * The returned DAO works through the scope on the HomePage config. clear() empties that scope
     * together with all the others, never on its own.
     */
    public HomePageDao getHomePageDao() {
        return homePageDao;
    }

    public OutDoorHomePageDao getOutDoorHomePageDao() {
        return outDoorHomePageDao;
    }

    public HistoryHomePageDao getHistoryHomePageDao() {
        return historyHomePageDao;
    }

    public HomePageGoodsListDao getHomePageGoodsListDao() {
        return homePageGoodsListDao;
    }

    public HomeSortPageDao getHomeSortPageDao() {
        return homeSortPageDao;
    }

    public NoteDraftDao getNoteDraftDao() {
        return noteDraftDao;
    }

    public HotRecommendDao getHotRecommendDao() {
        return hotRecommendDao;
    }

    public RemarksDao getRemarksDao() {
        return remarksDao;
    }

    public DbAudioInfoDao getDbAudioInfoDao() {
        return dbAudioInfoDao;
    }

    public PathMarksDao getPathMarksDao() {
        return pathMarksDao;
    }

    public DbTripPathDao getDbTripPathDao() {
        return dbTripPathDao;
    }

    public DbNotifyBeanDao getDbNotifyBeanDao() {
        return dbNotifyBeanDao;
    }

    /**
     * The value was fixed by a new-expression in the constructor, so this getter cannot return
     * null on a fully constructed session and callers need no null check.
     */
    public DbCouponNotifyBeanDao getDbCouponNotifyBeanDao() {
        return dbCouponNotifyBeanDao;
    }

}
