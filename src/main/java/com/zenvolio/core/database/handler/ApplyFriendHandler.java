/*
 * Stores friend requests and system-friend messages as ApplyFriend rows per logged-in role, and
 * lets screens register for change callbacks. A single instance is obtained through instance() and
 * holds the listener list. Saving and updating never notify on their own; callers must invoke
 * notifyChange themselves. Single-row writes are all routed through updateRead, while the batch
 * methods use updateInTx or a raw SQL update. Exceptions are printed rather than thrown, and
 * elapsed times are logged.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.dao.ApplyFriendDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description  处理好友申请相关
 */
public class ApplyFriendHandler {

    /**
     * setListener adds without a duplicate check, so a listener registered twice receives two
     * callbacks for each notifyChange.
     */
    private List<ApplyFriendChangeListener> listeners = new ArrayList<>();
    private static ApplyFriendHandler mInstance;

    private ApplyFriendHandler() {
    }

    public void setListener(ApplyFriendChangeListener listener) {
        listeners.add(listener);
    }
    public void removeListener(ApplyFriendChangeListener listener) {
        // List.remove(Object) drops only the first occurrence of a listener registered more than
        // once.
        if (listeners!=null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * The instance is created lazily on the first call. The method is synchronized so that
     * concurrent first calls share one instance.
     */
    public static synchronized ApplyFriendHandler instance() {
        if (mInstance == null) {
            mInstance = new ApplyFriendHandler();
        }
        return mInstance;
    }

    /**
     * 获取申请列表
     *
     * @param roleId
     * @return
     */
    public List<ApplyFriend> getApplyFriends(long roleId) {
        long start = System.currentTimeMillis();
        List<ApplyFriend> list = null;
        try {
            // Results are sorted newest first by Updatetime. The method returns null if the query
            // throws.
            list = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder().where(ApplyFriendDao.Properties.Roleid.eq(roleId)).orderDesc(ApplyFriendDao.Properties.Updatetime).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("ApplyFriendHandler", "getApplyFriends() cost time " + (System.currentTimeMillis() - start));
        return list;
    }

    /**
     * 保存申请列表
     *
     * @param friend
     */
    public void saveFriend(ApplyFriend friend) {
        long start = System.currentTimeMillis();
        try {
            // A lookup by id decides between updating the stored entry and inserting the incoming
            // one.
            ApplyFriend applyFriend = BaseApplication.getDaoSession().getApplyFriendDao().load(friend.getId());
            if (applyFriend != null) {
                // A repeated request resets IsUnRead to 0, which is the value getCountUnread
                // counts, and sets status to 1. It also refreshes the verify code and the
                // timestamp so the entry sorts to the top of getApplyFriends.
                applyFriend.setIsUnRead(0);
                applyFriend.setStatus(1);
                // The stored message is replaced only when the incoming syscode equals 30001.
                // Otherwise the old message is kept.
                if (friend.getSyscode() == 30001) {
                    applyFriend.setMessage(friend.getMessage());
                }
                applyFriend.setVerifyCode(friend.getVerifyCode());
                applyFriend.setUpdatetime(new Date().getTime());
                updateRead(applyFriend);
            } else {
                // A new entry is stamped with the current time before insertion, overriding any
                // timestamp it arrived with.
                friend.setUpdatetime(new Date().getTime());
                BaseApplication.getDaoSession().getApplyFriendDao().insert(friend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("ApplyFriendHandler", "saveFriend() cost time " + (System.currentTimeMillis() - start));
    }

    public void notifyChange(ApplyFriend applyFriend) {
        // Listeners are called synchronously, in registration order.
        if (listeners != null && listeners.size() > 0) {
            for (ApplyFriendChangeListener listener : listeners) {
                listener.applyFriendChange(applyFriend);
            }
        }
    }

    /**
     * 更新新朋友申请和系统消息列表的 对方用户头像昵称信息
     *
     * @param rid
     * @param nickName
     * @param headImg
     */
    public void updateNewFriendSenderAvatar(long rid, String nickName, String headImg) {
        try {
            long start = System.currentTimeMillis();
            // Every entry from that sender rid, across all roles, gets the new nickname and
            // avatar, and all of them are written in one transaction.
            List<ApplyFriend> systemFriendList = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder().where(ApplyFriendDao.Properties.Rid.eq(rid)).list();
            for (ApplyFriend systemFriend : systemFriendList) {
                systemFriend.setHeadImg(headImg);
                systemFriend.setNickName(nickName);
            }
            BaseApplication.getDaoSession().getApplyFriendDao().updateInTx(systemFriendList);
            LogUtils.e("ApplyFriendHandler", "updateNewFriendSenderAvatar() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除申请信息
     *
     * @param friend
     */
    public void delete(ApplyFriend friend) {
        long start = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getApplyFriendDao().delete(friend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("ApplyFriendHandler", "delete() cost time " + (System.currentTimeMillis() - start));
    }

    /**
     * 得到未读的新朋友申请条数
     *
     * @return
     */
    public long getCountUnread(long roleId) {
        // Counts rows for the role whose IsUnRead is 0. The method returns 0 if the query fails.
        long len = 0;
        try {
            long start = System.currentTimeMillis();
            len = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder().where(ApplyFriendDao.Properties.IsUnRead.eq(0), ApplyFriendDao.Properties.Roleid.eq(roleId)).count();
            LogUtils.e("ApplyFriendHandler", "getCountUnread() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Writes every column of the entity, not just the read flag, so it serves as the general
     * single-row update for this class.
     */
    public void updateRead(ApplyFriend friend) {
        try {
            long start = System.currentTimeMillis();
            BaseApplication.getDaoSession().getApplyFriendDao().update(friend);
            LogUtils.e("ApplyFriendHandler", "updateRead(ApplyFriend friend) cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新申请列表中对应的申请状态为已同意
     *
     * @param loginRid
     * @param sysCode
     * @param cid
     */
    public void updateApplyFriend(long loginRid, int sysCode, long cid) {
        try {
            // Only entries matching the conversation id, sender, syscode and status 1 move to
            // status 2. Each matching entry is written separately through updateRead.
            List<ApplyFriend> systemFriendList = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder().where(ApplyFriendDao.Properties.Cid.eq(cid), ApplyFriendDao.Properties.Rid.eq(loginRid), ApplyFriendDao.Properties.Syscode.eq(sysCode), ApplyFriendDao.Properties.Status.eq(1)).list();
            if (systemFriendList != null && systemFriendList.size() > 0) {
                for (ApplyFriend systemFriend : systemFriendList) {
                    systemFriend.setStatus(2);
                    updateRead(systemFriend);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses a raw SQL update on the table instead of loading entities. It sets IsUnRead to 1 on
     * every row of the role that currently has 0, so getCountUnread(roleId) returns 0 afterwards.
     */
    public void updateNewFriendStatus(long roleId) {
        try {
            ApplyFriendDao systemFriendDao = BaseApplication.getDaoSession().getApplyFriendDao();
            long start = System.currentTimeMillis();
            ContentValues cv = new ContentValues();
            cv.put(ApplyFriendDao.Properties.IsUnRead.columnName, 1);
            // The role id is a long, and it is concatenated straight into the where clause, which
            // is why no selection arguments are passed.
            String where = ApplyFriendDao.Properties.Roleid.columnName + " = " + roleId + " and " + ApplyFriendDao.Properties.IsUnRead.columnName + " = 0";
            systemFriendDao.getDatabase().update(systemFriendDao.getTablename(), cv, where, null);
            LogUtils.e("ApplyFriendHandler", "updateNewFriendStatus() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据申请或系统id更新与该好友的申请与系统状态
     * @param uid
     * @param rid
     * @param toRid
     */
    public void updateStatus(long uid, long rid, long toRid) {
        long start = System.currentTimeMillis();
        ApplyFriend applyFriend = null;
        try {
            // Candidate ids are a prefix followed by the decimal digits of uid, rid and toRid with
            // no separators. For example, uid 12, rid 3 and toRid 45 produce "APPLYFRIEND12345".
            // The first row matching any of the three prefixes is taken.
            applyFriend = BaseApplication.getDaoSession().getApplyFriendDao().queryBuilder().whereOr(ApplyFriendDao.Properties.Id.eq("SYSTEMFRIEND" + uid + rid + toRid)
                    , ApplyFriendDao.Properties.Id.eq("APPLYFRIEND" + uid + rid + toRid)
                    , ApplyFriendDao.Properties.Id.eq("ADD_PHONE_CONTACT" + uid + rid + toRid))
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no entry matches, nothing is written. A match is moved to status 2.
        if (applyFriend != null) {
            applyFriend.setStatus(2);
            updateRead(applyFriend);
        }
        LogUtils.e("ApplyFriendHandler", "updateStatus(long uid, long rid, long toRid) cost time " + (System.currentTimeMillis() - start));
    }

    /**
     * Implemented by whoever registers through setListener, and called once per notifyChange with
     * the changed entry.
     */
    public interface ApplyFriendChangeListener {

        public void applyFriendChange(ApplyFriend applyFriend);
    }
}
