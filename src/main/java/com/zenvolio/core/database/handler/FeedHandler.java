/*
 * Caches feeds per role and source type in a local greenDAO table, each row holding the feed as
 * Gson JSON plus a sending status. saveFeedList writes status 0, saveFeed writes status 2, and a
 * failed send sets status 1. The readers decode the JSON and move status-1 and stale status-2
 * feeds to the front. updateFeedSendingStatus later turns a row into status 1, or into status 0
 * under a new feed id. Each database call prints and swallows its exception and logs its elapsed
 * time.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalFeed;
import com.zenvolio.core.database.dao.LocalFeedDao;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedHandler {

    /**
     * Returns every cached feed for the role and source type, decoded from JSON; if the query
     * throws, the list is just empty. Status-0 rows stay in query order, while status-1 rows and
     * stale status-2 rows are inserted at index 0. So if failures A then B come in query order,
     * the result begins B, A. Every status-1 and status-2 feed is flagged local.
     */
    public static List<MyFeed> getFeedListByRoleId(long roleId, int fromType) {
        long startTime = System.currentTimeMillis();
        List<MyFeed> feeds = new ArrayList<>();
        List<LocalFeed> localFeeds = null;
        try {
            localFeeds = BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localFeeds != null && localFeeds.size() > 0) {
            for (LocalFeed localFeed : localFeeds) {
                MyFeed myFeed = MyGsonUtils.gson.fromJson(localFeed.getFeedString(), MyFeed.class);
                if (localFeed.getSendingStatus() == 1) {
                    myFeed.setSendingFailure(true);
                    myFeed.setLocalFeed(true);
                    feeds.add(0, myFeed);
                } else if (localFeed.getSendingStatus() == 2) {
                    myFeed.setLocalFeed(true);
                    // A status-2 feed counts as failed when its publish time is more than 6 * 100
                    // * 600 = 360000 ms (six minutes) old, or lies in the future. For example, a
                    // feed published 400000 ms ago is flagged and moved to the front, while one
                    // published 100000 ms ago is appended unflagged. A publish time of 0 is never
                    // flagged.
                    if (myFeed.getPublishTime() != 0
                            && (System.currentTimeMillis() - myFeed.getPublishTime() > 6 * 100 * 600
                            || System.currentTimeMillis() - myFeed.getPublishTime() < 0)) {
                        myFeed.setSendingFailure(true);
                        feeds.add(0, myFeed);
                    } else {
                        feeds.add(myFeed);
                    }
                } else {
                    feeds.add(myFeed);
                }
            }
        }
        LogUtils.e("FeedHandler", "getFeedListByRoleId() cost time " + (System.currentTimeMillis() - startTime));
        return feeds;
    }

    /**
     * Returns one feed, not a list: the first row with status 1 or 2, flagged local. It is also
     * flagged failed for status 1, or when it fails the same six-minute or future-time test.
     * Because the query yields only those statuses, the loop returns on its first row. Null comes
     * back only when no such row exists or the query threw.
     */
    public static MyFeed getFailureFeedListByRoleId(long roleId, int fromType) {
        List<LocalFeed> localFeeds = null;
        try {
            // greenDAO joins the whereOr group to the where conditions with AND, so the query
            // matches role, type and (status 1 or status 2).
            localFeeds = BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType))
                    .whereOr(LocalFeedDao.Properties.SendingStatus.eq(1),
                            LocalFeedDao.Properties.SendingStatus.eq(2)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localFeeds != null && localFeeds.size() > 0) {
            for (LocalFeed localFeed : localFeeds) {
                MyFeed myFeed = MyGsonUtils.gson.fromJson(localFeed.getFeedString(), MyFeed.class);
                if (localFeed.getSendingStatus() == 1) {
                    myFeed.setSendingFailure(true);
                    myFeed.setLocalFeed(true);
                    return myFeed;
                } else if (localFeed.getSendingStatus() == 2) {
                    myFeed.setLocalFeed(true);
                    if (myFeed.getPublishTime() != 0
                            && (System.currentTimeMillis() - myFeed.getPublishTime() > 6 * 100 * 600
                            || System.currentTimeMillis() - myFeed.getPublishTime() < 0)) {
                        myFeed.setSendingFailure(true);
                        return myFeed;
                    } else {
                        return myFeed;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same as getFeedListByRoleId, but keeps only feeds whose decoded feedBelongId equals
     * circleId. The filter runs in memory after decoding, so every row for the role and type is
     * parsed even when few match.
     */
    public static List<MyFeed> getFeedListByCircleId(long roleId, int fromType, long circleId) {
        long startTime = System.currentTimeMillis();
        List<MyFeed> feeds = new ArrayList<>();
        List<LocalFeed> localFeeds = null;
        try {
            localFeeds = BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localFeeds != null && localFeeds.size() > 0) {
            for (LocalFeed localFeed : localFeeds) {
                MyFeed myFeed = MyGsonUtils.gson.fromJson(localFeed.getFeedString(), MyFeed.class);
                if (myFeed.getFeedBelongId() == circleId) {
                    if (localFeed.getSendingStatus() == 1) {
                        myFeed.setSendingFailure(true);
                        myFeed.setLocalFeed(true);
                        feeds.add(0, myFeed);
                    } else if (localFeed.getSendingStatus() == 2) {
                        myFeed.setLocalFeed(true);
                        if (myFeed.getPublishTime() != 0
                                && (System.currentTimeMillis() - myFeed.getPublishTime() > 6 * 100 * 600
                                || System.currentTimeMillis() - myFeed.getPublishTime() < 0)) {
                            myFeed.setSendingFailure(true);
                            feeds.add(0, myFeed);
                        } else {
                            feeds.add(myFeed);
                        }
                    } else {
                        feeds.add(myFeed);
                    }
                }
            }
        }
        LogUtils.e("FeedHandler", "getFeedListByRoleId() cost time " + (System.currentTimeMillis() - startTime));
        return feeds;
    }

    /**
     * 缓存动态流到本地
     */
    public static void saveFeedList(List<MyFeed> feeds, long roleId, int fromType) {
        long startTime = System.currentTimeMillis();
        // Only status-0 rows are removed, so the new list replaces the previous cache without
        // duplicates while status-1 and status-2 posts stay. A null list still clears those rows.
        // The delete and the insert are separate calls, not one transaction.
        deleteFeedList(roleId, fromType);
        List<LocalFeed> localFeeds = new ArrayList<>();
        if (feeds != null) {
            for (MyFeed feed : feeds) {
                LocalFeed localFeed = new LocalFeed();
                localFeed.setRoleId(roleId);
                localFeed.setFromType(fromType);
                localFeed.setFeedString(MyGsonUtils.toJson(feed));
                localFeed.setFeedId(feed.getFeedId());
                localFeed.setSendingStatus(0);
                localFeeds.add(localFeed);
            }
            saveFeedList(localFeeds);
        }
        LogUtils.e("FeedHandler", "saveFeedList() cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Deletes the matching rows whatever their sending status.
     */
    public static void deleteFeedByFeedId(long feedId, long roleId, int fromType) {
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.FeedId.eq(feedId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "deleteFeedByFeedId() cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Finishes a send tracked by the row stored under beforeLocalFeedId. If the given feed still
     * reports itself local, the row becomes status 1 and keeps its old JSON. Otherwise it becomes
     * status 0 with the feed's new id and JSON, so the next saveFeedList deletes it with the other
     * cached rows. Nothing happens when no row matches.
     */
    public static void updateFeedSendingStatus(long beforeLocalFeedId, MyFeed feed,
                                               long roleId, int fromType) {
        long startTime = System.currentTimeMillis();
        try {
            // limit(1) keeps unique() from failing when several rows share the old id; only the
            // first one is updated.
            LocalFeed localFeed = BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.FeedId.eq(beforeLocalFeedId))
                    .limit(1).unique();
            if (localFeed != null) {
                if (feed.isLocalFeed()) {
                    localFeed.setSendingStatus(1);
                } else {
                    localFeed.setSendingStatus(0);
                    localFeed.setFeedId(feed.getFeedId());
                    localFeed.setFeedString(MyGsonUtils.toJson(feed));
                }
                BaseApplication.getDaoSession().getLocalFeedDao().update(localFeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "updateFeedSendingStatus(1) cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * On failure the row becomes status 1. On success it becomes status 0 under feedId, and its
     * stored JSON is decoded, given the new id with the local and failure flags cleared, and
     * written back.
     */
    public static void updateFeedSendingStatus(boolean isSuccess, long beforeLocalFeedId, long feedId, long roleId) {
        long startTime = System.currentTimeMillis();
        try {
            // This lookup ignores fromType and takes the first row of the role with that old id in
            // any source type.
            LocalFeed localFeed = BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FeedId.eq(beforeLocalFeedId))
                    .limit(1).unique();
            if (localFeed != null) {
                if (!isSuccess) {//失败
                    localFeed.setSendingStatus(1);
                } else {//成功
                    localFeed.setSendingStatus(0);
                    localFeed.setFeedId(feedId);
                    MyFeed myFeed = MyGsonUtils.gson.fromJson(localFeed.getFeedString(), MyFeed.class);
                    myFeed.setLocalFeed(false);
                    myFeed.setFeedId(feedId);
                    myFeed.setSendingFailure(false);
                    localFeed.setFeedString(MyGsonUtils.toJson(myFeed));
                }
                BaseApplication.getDaoSession().getLocalFeedDao().update(localFeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "updateFeedSendingStatus(2) cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Inserts one feed as status 2 under its current feed id; readers list it as local until an
     * updateFeedSendingStatus call rewrites it.
     */
    public static void saveFeed(MyFeed feed, long roleId, int fromType) {
        LocalFeed localFeed = new LocalFeed();
        localFeed.setRoleId(roleId);
        localFeed.setFromType(fromType);
        localFeed.setFeedString(MyGsonUtils.toJson(feed));
        localFeed.setFeedId(feed.getFeedId());
        localFeed.setSendingStatus(2);
        saveFeed(localFeed);
    }

    /**
     * A failed insert is only printed, so the caller cannot tell whether the row was stored.
     */
    private static void saveFeed(LocalFeed localFeed) {
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getLocalFeedDao().insert(localFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "saveFeed() cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Inserts all rows in one transaction via insertInTx, keeping whatever status each row already
     * carries.
     */
    public static void saveFeedList(List<LocalFeed> localMessages) {
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getLocalFeedDao().insertInTx(localMessages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "saveFeedList() cost time " + (System.currentTimeMillis() - startTime));
    }

    public static void deleteFeedList(long roleId, int fromType) {
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(roleId),
                            LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.SendingStatus.eq(0))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("FeedHandler", "deleteFeedList() cost time " + (System.currentTimeMillis() - startTime));
    }
}
