/*
 * Caches clubs and club members in the local database. Clubs are rows keyed by club id plus role
 * id, so each role has its own club list. Members are stored per club as Gson JSON text of the
 * network ClubMember object: saveMembers writes that text and getMembersByName parses it back.
 * Every method catches and prints database errors and logs its duration in milliseconds.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalClubMember;
import com.zenvolio.core.database.dao.LocalClubDao;
import com.zenvolio.core.database.dao.LocalClubMemberDao;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleHandler {

    public static void saveClub(LocalClub club) {
        long start = System.currentTimeMillis();
        try {
            // Existence check on club id plus role id, so the same club can be stored once for
            // each role.
            LocalClub dbClub = BaseApplication.getDaoSession()
                    .getLocalClubDao()
                    .queryBuilder()
                    .where(LocalClubDao.Properties.Id.eq(club.getId()),
                            LocalClubDao.Properties.Roleid.eq(club.getRoleid()))
                    .limit(1)
                    .unique();
            // An existing row is left as it is, so saving a club that is already stored does not
            // refresh its fields.
            if (dbClub == null) {
                BaseApplication.getDaoSession().getLocalClubDao().insert(club);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "saveClub() cost time " + (System.currentTimeMillis() - start));
    }

    public static void deleteClubsByRid(long rid) {
        long start = System.currentTimeMillis();
        try {
            // Deletes all clubs of one role in a single SQL delete. Entities already loaded into
            // the session cache are not detached by this call.
            BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Roleid.eq(rid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "deleteClubsByRid() cost time " + (System.currentTimeMillis() - start));
    }

    public static void deleteClub(long clubId, long rid) {
        long start = System.currentTimeMillis();

        try {
            // Removes only the row matching both role and club id; the same club stored under
            // other roles stays.
            BaseApplication.getDaoSession().getLocalClubDao().queryBuilder()
                    .where(LocalClubDao.Properties.Roleid.eq(rid),
                            LocalClubDao.Properties.Id.eq(clubId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "deleteClub() cost time " + (System.currentTimeMillis() - start));
    }

    public static List<LocalClub> getClubs(long rid) {
        long start = System.currentTimeMillis();

        // Stays null if the query throws; an empty list means the role has no stored clubs.
        List<LocalClub> localClubList = null;
        try {
            localClubList = BaseApplication.getDaoSession().getLocalClubDao()
                    .queryBuilder()
                    .where(LocalClubDao.Properties.Roleid.eq(rid))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "getClubs() cost time " + (System.currentTimeMillis() - start));
        return localClubList;
    }

    /**
     * Matches on club id alone, so the list holds one row for each role that has stored this club.
     */
    public static List<LocalClub> getClubById(long id) {
        long start = System.currentTimeMillis();

        List<LocalClub> localClubList = null;
        try {
            localClubList = BaseApplication.getDaoSession().getLocalClubDao()
                    .queryBuilder()
                    .where(LocalClubDao.Properties.Id.eq(id))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "getClubById() cost time " + (System.currentTimeMillis() - start));
        return localClubList;
    }

    public static ArrayList<ClubMember> getMembersByName(long cid, String name) {
        long start = System.currentTimeMillis();
        ArrayList<ClubMember> clubMembers = new ArrayList<ClubMember>();
        List<LocalClubMember> localClubMemberList = null;
        try {
            // The LIKE runs over the stored JSON text, not a name column, so a match can come from
            // any field of the serialized member. For name "an" the pattern is %an%.
            localClubMemberList = BaseApplication.getDaoSession().getLocalClubMemberDao()
                    .queryBuilder()
                    .where(LocalClubMemberDao.Properties.Cid.eq(cid),
                            LocalClubMemberDao.Properties.Content.like("%" + name + "%"))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null comes back only when the query threw, and that early return skips the timing log.
        // No matches give an empty list.
        if (localClubMemberList != null) {
            for (LocalClubMember member : localClubMemberList) {
                // Each row's content is parsed back into a ClubMember with the shared Gson
                // instance.
                ClubMember clubMember = MyGsonUtils.gson.fromJson(member.getContent(), ClubMember.class);
                clubMembers.add(clubMember);
            }

        } else {
            return null;
        }

        LogUtils.e("CircleHandler", "getMembers() cost time " + (System.currentTimeMillis() - start));
        return clubMembers;
    }

    public static void saveMembers(List<ClubMember> members, long clubId) {
        long start = System.currentTimeMillis();
        List<LocalClubMember> localMembers = new ArrayList<LocalClubMember>();
        // members must not be null, and each entry must have a non-null role, because the loop
        // reads its id.
        for (ClubMember member : members) {
            LocalClubMember localMember = new LocalClubMember();
            localMember.setCid(clubId);
            // The member's role id becomes the row id, which is the value deleteMembers later
            // matches against rid.
            localMember.setId(member.getRole().getId());
            localMember.setContent(MyGsonUtils.gson.toJson(member));
            localMembers.add(localMember);
        }

        try {
            // Writes every row in one transaction. insertOrReplace replaces rows with an existing
            // key instead of failing on them.
            BaseApplication.getDaoSession().getLocalClubMemberDao().insertOrReplaceInTx(localMembers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CircleHandler", "saveMembers() cost time " + (System.currentTimeMillis() - start));
    }

    public static void deleteMembers(long cid, long rid) {
        try {
            long start = System.currentTimeMillis();
            // Removes one member from one club. rid is compared with the row id, which saveMembers
            // set to the member's role id.
            BaseApplication.getDaoSession().getLocalClubMemberDao().queryBuilder()
                    .where(LocalClubMemberDao.Properties.Cid.eq(cid),
                            LocalClubMemberDao.Properties.Id.eq(rid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CircleHandler", "deleteMembers() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateClubImg(LocalClub club) {
        try {
            long start = System.currentTimeMillis();
            // Found by club id alone, so the first matching row of any role is used. If no row has
            // this id, dbClub is null, the next line throws, and the catch prints the error.
            LocalClub dbClub = BaseApplication.getDaoSession().getLocalClubDao()
                    .queryBuilder()
                    .where(LocalClubDao.Properties.Id.eq(club.getId()))
                    .limit(1)
                    .unique();

            dbClub.setImgPath(club.getImgPath());

            BaseApplication.getDaoSession().getLocalClubDao().update(club);
            LogUtils.e("CircleHandler", "updateClubImg() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
