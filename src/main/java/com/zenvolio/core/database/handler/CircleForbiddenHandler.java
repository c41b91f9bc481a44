/*
 * Keeps one local mute record per club and role pair. The save method inserts a record when none
 * exists for that pair; otherwise it merges into the stored row either the single-member mute
 * fields or the whole-club mute flag, depending on type. The getter reads that row back. Both
 * methods find the row by club id plus role id, catch and print database errors, and log how many
 * milliseconds the call took.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.dao.ClubForbiddenDao;
import com.zenvolio.core.util.LogUtils;

public class CircleForbiddenHandler {

    public static void saveOrUpdateClubForbidden(ClubForbidden clubForbidden, int type) {
        long start = System.currentTimeMillis();

        if (clubForbidden != null) {
            try {
                // Looks up the stored row for the same club and role. limit(1) means unique() sees
                // at most one result, and null means the pair has no row yet.
                ClubForbidden dbClubForbidden = BaseApplication.getDaoSession()
                        .getClubForbiddenDao()
                        .queryBuilder()
                        .where(ClubForbiddenDao.Properties.ClubId.eq(clubForbidden.getClubId()),
                                ClubForbiddenDao.Properties.MyRoleId.eq(clubForbidden.getMyRoleId()))
                        .limit(1)
                        .unique();

                // A new pair is inserted exactly as given, with every field it carries, whatever
                // the value of type.
                if (dbClubForbidden == null) {
                    BaseApplication.getDaoSession().getClubForbiddenDao().insert(clubForbidden);
                } else {
                    if (type == 1) { // 单人禁言
                        // Lifting a single mute also resets period and start time to 0, so the
                        // stored row keeps no old duration.
                        if (clubForbidden.getIsSingleForbidden()) {
                            dbClubForbidden.setForbiddenPeriod(clubForbidden.getForbiddenPeriod());
                            dbClubForbidden.setForbiddenStartTime(clubForbidden.getForbiddenStartTime());
                            dbClubForbidden.setIsSingleForbidden(clubForbidden.getIsSingleForbidden());
                        } else {
                            dbClubForbidden.setForbiddenPeriod(0L);
                            dbClubForbidden.setForbiddenStartTime(0L);
                            dbClubForbidden.setIsSingleForbidden(clubForbidden.getIsSingleForbidden());
                        }
                    } else { // 全员禁言
                        // Any type other than 1 changes only the all-member flag and leaves the
                        // single-mute fields as stored.
                        dbClubForbidden.setIsAllForbidden(clubForbidden.getIsAllForbidden());
                    }

                    BaseApplication.getDaoSession().getClubForbiddenDao().update(dbClubForbidden);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when clubForbidden is null or the query threw, so every call logs a timing
        // line.
        LogUtils.e("CircleForbiddenHandler", "saveClubForbidden() cost time "
                + (System.currentTimeMillis() - start));
    }

    /**
     * Returns null when no row matches the club and role, and also when the query throws.
     */
    public static ClubForbidden getClubForbidden(long clubId, long roleid) {
        long start = System.currentTimeMillis();

        ClubForbidden clubForbidden=null;
        try {
            clubForbidden = BaseApplication.getDaoSession().getClubForbiddenDao().queryBuilder()
                    .where(ClubForbiddenDao.Properties.ClubId.eq(clubId),
                            ClubForbiddenDao.Properties.MyRoleId.eq(roleid))
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleForbiddenHandler", "getClubForbidden() cost time "
                + (System.currentTimeMillis() - start));
        return clubForbidden;
    }
}
