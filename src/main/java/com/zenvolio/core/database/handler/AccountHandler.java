/*
 * Keeps the user's roles on the device as LocalUserRole rows, each holding one UserRole serialized
 * to JSON with Gson and keyed by role id, and keeps one RoleNewsCount row per role.
 * saveUserRoleList replaces the whole role table. updateUserRole and updateUserRoleConfig instead
 * rewrite the JSON of rows they find by role id. Every method goes through BaseApplication's DAO
 * session and prints any exception instead of rethrowing it, so callers only see null, empty or
 * unchanged results. Each method also logs its elapsed milliseconds, and the two count writers
 * send a sliding-menu broadcast before touching the database.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.InterestConfig;
import com.zenvolio.core.database.bean.LocalUserRole;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.dao.LocalUserRoleDao;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountHandler {

    /**
     * Returns null rather than an empty list when loadAll throws, so only getUserRoleList should
     * be relied on to hide that case.
     */
    private static List<LocalUserRole> getLocalRoleList() {
        long start = System.currentTimeMillis();
        List<LocalUserRole> list = null;
        try {
            list = BaseApplication.getDaoSession().getLocalUserRoleDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "getLocalRoleList() cost time " + (System.currentTimeMillis() - start));
        return list;
    }

    public static List<UserRole> getUserRoleList() {
        List<LocalUserRole> localRoleList = getLocalRoleList();
        List<UserRole> userRoleList = new ArrayList<>();
        // A null or empty table gives back an empty list, never null.
        if (localRoleList != null && localRoleList.size() > 0) {
            for (LocalUserRole localUserRole : localRoleList) {
                userRoleList.add(MyGsonUtils.fromJson(localUserRole.getUserRoleJson(), UserRole.class));
            }
        }
        return userRoleList;
    }

    public static void clearUserRoleList() {
        try {
            long start = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalUserRoleDao().deleteAll();
            LogUtils.e("AccountHandler", "clearUserRoleList() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveUserRoleList(List<UserRole> urList) {
        long start = System.currentTimeMillis();
        // The table is cleared before inserting so the call replaces rather than merges. It is
        // cleared even when urList is null or empty, so saving an empty list leaves no roles
        // stored. For example, 5 stored roles followed by a save of 3 leaves exactly 3 rows.
        clearUserRoleList();
        if (urList != null && urList.size() > 0) {
            List<LocalUserRole> list = new ArrayList<>();
            for (UserRole userRole : urList) {
                LocalUserRole localUserRole = new LocalUserRole();
                localUserRole.setRoleId(userRole.getId());
                localUserRole.setUserRoleJson(MyGsonUtils.toJson(userRole));
                list.add(localUserRole);
            }
            try {
                // All new rows are written in one transaction rather than one insert per role.
                BaseApplication.getDaoSession().getLocalUserRoleDao().insertInTx(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("AccountHandler", "saveUserRoleList() cost time " + (System.currentTimeMillis() - start));
    }

    public static void updateUserRole(UserRole userRole) {
        try {
            long startTime = System.currentTimeMillis();
            // limit(1).unique() takes the first row with this role id. If no row matches, the next
            // line throws inside the try, so an unknown role id leaves the table unchanged.
            LocalUserRole localUserRole = BaseApplication.getDaoSession().getLocalUserRoleDao().queryBuilder().where(LocalUserRoleDao.Properties.RoleId.eq(userRole.getId())).limit(1).unique();
            localUserRole.setUserRoleJson(MyGsonUtils.toJson(userRole));
            BaseApplication.getDaoSession().getLocalUserRoleDao().update(localUserRole);
            LogUtils.e("AccountHandler", "updateUserRole() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map keys are interest ids, not role ids, and each one is turned into a role id through
     * BaseApplication. Rows are changed in memory inside the loop and written together once the
     * loop ends.
     */
    public static void updateUserRoleConfig(Map<Long, InterestConfig> map) {
        long start = System.currentTimeMillis();
        if (map != null && map.size() > 0) {
            try {
                Iterator<Long> it = map.keySet().iterator();
                List<LocalUserRole> list = new ArrayList<>();
                while (it.hasNext()) {
                    long key = it.next();
                    long roleId = BaseApplication.getRoleIdByInterestId(key);
                    LocalUserRole localUserRole = BaseApplication.getDaoSession().getLocalUserRoleDao().queryBuilder().where(LocalUserRoleDao.Properties.RoleId.eq(roleId)).limit(1).unique();
                    if (localUserRole != null) {
                        list.add(localUserRole);
                        UserRole userRole = MyGsonUtils.gson.fromJson(localUserRole.getUserRoleJson(), UserRole.class);
                        InterestConfig interestConfig = map.get(key);
                        // When the config carries an interest, it replaces the role's interest but
                        // inherits the role's current modules. For example, a stored interest with
                        // modules [A,B] and a config interest with no modules ends up as the new
                        // interest with [A,B]. This step depends on the stored role already having
                        // an interest.
                        if (interestConfig.getInterest() != null) {
                            List<ArticleModule> modules = userRole.getInterest().getModules();
                            interestConfig.getInterest().setModules(modules);
                            userRole.setInterest(interestConfig.getInterest());
                        }
                        // Non-empty module or product-type lists in the config then override the
                        // merged interest's lists. Empty or null lists keep what is already there.
                        if (interestConfig.getModules() != null && interestConfig.getModules().size() > 0) {
                            userRole.getInterest().setModules(interestConfig.getModules());
                        }
                        if (interestConfig.getProductTypes() != null && interestConfig.getProductTypes().size() > 0) {
                            userRole.getInterest().setProductTypes(interestConfig.getProductTypes());
                        }
                        localUserRole.setUserRoleJson(MyGsonUtils.toJson(userRole));
                        // The merged role is handed to BaseApplication as each key is processed,
                        // before the batch write below.
                        BaseApplication.updateUserRoleOfRoleList(userRole);
                    }
                }
                // One transactional update covers every matched row. Any exception earlier in the
                // loop skips this write, so no rows change.
                BaseApplication.getDaoSession().getLocalUserRoleDao().updateInTx(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("AccountHandler", "updateUserRoleConfig() cost time " + (System.currentTimeMillis() - start));
    }

    /**
     * Adds a single row without clearing the table, unlike saveUserRoleList.
     */
    public static void saveUserRole(UserRole userRole) {
        long start = System.currentTimeMillis();
        LocalUserRole localUserRole = new LocalUserRole();
        localUserRole.setRoleId(userRole.getId());
        localUserRole.setUserRoleJson(MyGsonUtils.toJson(userRole));
        try {
            BaseApplication.getDaoSession().getLocalUserRoleDao().insert(localUserRole);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "saveUserRole() cost time " + (System.currentTimeMillis() - start));
    }

    /**
     * insertOrReplace overwrites any stored count with the same key. getRoleNewsCount loads these
     * rows by role id, so there is one count per role.
     */
    public static void saveOrUpdateRoleNewsCount(RoleNewsCount newsCount) {
        long start = System.currentTimeMillis();
        try {
            LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
            BaseApplication.getDaoSession().getRoleNewsCountDao().insertOrReplace(newsCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "saveOrUpdateRoleNewsCount() cost time " + (System.currentTimeMillis() - start));
    }

    /**
     * Only the chat count is zeroed, on every stored row, and the other counts are left as they
     * are. All rows are written back in one transaction.
     */
    public static void resetRoleNewsChatMsgCount() {
        long start = System.currentTimeMillis();
        try {
            LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
            List<RoleNewsCount> list = BaseApplication.getDaoSession().getRoleNewsCountDao().queryBuilder().list();
            for (RoleNewsCount roleNewsCount : list) {
                roleNewsCount.setChatCount(0);
            }
            BaseApplication.getDaoSession().getRoleNewsCountDao().updateInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "setRoleNewsChatMsgCount() cost time " + (System.currentTimeMillis() - start));
    }

    /**
     * Returns null both when the role has no stored count and when loading fails.
     */
    public static RoleNewsCount getRoleNewsCount(long roleId) {
        long start = System.currentTimeMillis();
        RoleNewsCount newsCount = null;
        try {
            newsCount = BaseApplication.getDaoSession().getRoleNewsCountDao().load(roleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AccountHandler", "getNewsCountByRoleId() cost time " + (System.currentTimeMillis() - start));
        return newsCount;
    }
}
