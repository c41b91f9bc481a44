/*
 * Stores and reads profile strings for other roles as seen from one of the user's own roles, keyed
 * by the pair myRoleId and roleId. Saving checks the profile, then updates the row for that pair
 * or inserts the given object. Reading finds the row by roleId or, when roleId is 0, by nickname,
 * and returns only its profile string. Database errors are printed and swallowed.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;
import android.util.Log;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.dao.LocalRoleProfileDao;
import com.zenvolio.core.util.LogUtils;

public class RoleProfileHandler {

    public static void saveRoleProfile(LocalRoleProfile profile) {
        if (profile == null) {
            return;
        }
        // Zero means "no id" here and in getRoleProfile, so a profile with either id equal to 0 is
        // rejected with a log line and never stored.
        if (profile.getMyRoleId() == 0L) {
            Log.e("saveRoleProfile", "currentRoleId should not be 0L.");
            return;
        }
        if(profile.getRoleId() == 0L) {
            Log.e("saveRoleProfile", "roleId should not be 0L.");
            return;
        }
        if(profile.getRoleNickName() == null || profile.getRoleNickName().equals("")) {
            Log.e("saveRoleProfile", "nickName should not be null or \"\".");
            return;
        }
        try {
            //用于测试本地存储耗时情况
            long time = System.currentTimeMillis();

            LocalRoleProfile role = BaseApplication.getDaoSession().getLocalRoleProfileDao().queryBuilder()
                    .where(LocalRoleProfileDao.Properties.MyRoleId.eq(profile.getMyRoleId()),
                            LocalRoleProfileDao.Properties.RoleId.eq(profile.getRoleId()))
                    .limit(1)
                    .unique();

            if (role != null) {
                // Only the nickname and profile string are copied onto the stored row; its ids
                // already match the query.
                role.setRoleNickName(profile.getRoleNickName());
                role.setProfileStr(profile.getProfileStr());
                BaseApplication.getDaoSession().getLocalRoleProfileDao().update(role);
            } else {
                // With no matching row, the caller's profile object is inserted as given,
                // including any other fields it carries.
                BaseApplication.getDaoSession().getLocalRoleProfileDao().insert(profile);
            }
            LogUtils.e("RoleProfileHandler",
                    "saveRoleProfile() cost time " + (System.currentTimeMillis()-time));

        } catch (Exception eu) {
            eu.printStackTrace();
        }
    }

    public static String getRoleProfileByRoleId(long myRoleId, long roleId) {
        return getRoleProfile(myRoleId, roleId, null);
    }

    public static String getRoleProfileByNickname(long myRoleId, String nickName) {
        // Passing 0L as roleId sends getRoleProfile into the nickname branch.
        return getRoleProfile(myRoleId, 0L, nickName);
    }

    private static String getRoleProfile(long myRoleId, long roleId, String nickName) {
        LocalRoleProfile role = null;
        try {
            long time = System.currentTimeMillis();
            // roleId takes precedence, so a non-zero roleId ignores the nickname. With roleId 0
            // and a null or empty nickname, no query runs and null is returned; for example,
            // getRoleProfile(5, 0, "") returns null without touching the database.
            if (roleId != 0L) {
                role = BaseApplication.getDaoSession().getLocalRoleProfileDao().queryBuilder()
                        .where(LocalRoleProfileDao.Properties.MyRoleId.eq(myRoleId),
                                LocalRoleProfileDao.Properties.RoleId.eq(roleId))
                        .limit(1)
                        .unique();
            } else if (!TextUtils.isEmpty(nickName)){
                role = BaseApplication.getDaoSession().getLocalRoleProfileDao().queryBuilder()
                        .where(LocalRoleProfileDao.Properties.MyRoleId.eq(myRoleId),
                                LocalRoleProfileDao.Properties.RoleNickName.eq(nickName))
                        .limit(1)
                        .unique();
            }
            LogUtils.e("RoleProfileHandler",
                    "getRoleProfile() cost tims " + (System.currentTimeMillis()-time));
        } catch (Exception eu) {
            eu.printStackTrace();
        }
        return role == null ? null : role.getProfileStr();
    }

}
