/*
 * Wrappers around NoteDraftDao for adding, updating, fetching and deleting note drafts. Drafts are
 * added with insert, which yields the new row id, and changed with update. They are fetched one at
 * a time by Id, or all together for a role ordered by Time descending. Drafts are removed by Id
 * with a SQL delete. Exceptions are printed and never reach the caller.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.dao.NoteDraftDao;

import java.util.List;

public class NoteDraftHandler {

    /*
    **添加新草稿
     */
    public static long addDraft(NoteDraft noteDraft) {
        // Stays 0 if insert throws; otherwise it holds the row id that insert returns.
        long flag = 0;
        try {
            flag = BaseApplication.getDaoSession().getNoteDraftDao().insert(noteDraft);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /*
    **更新草稿
     */
    public static void updateDraft(NoteDraft noteDraft) {
        try {
            // The draft must already have its key set; exceptions from the update are printed, not
            // thrown.
            BaseApplication.getDaoSession().getNoteDraftDao().update(noteDraft);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    **获取单个草稿
     */
    public static NoteDraft getNoteDraft(long id) {
        NoteDraft draft = null;
        try {
            // Returns null when no draft has this id. unique() also throws if more than one row
            // matches, and that exception is caught here too, which also ends in null.
            draft = BaseApplication.getDaoSession().getNoteDraftDao()
                    .queryBuilder().where(NoteDraftDao.Properties.Id.eq(id))
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draft;
    }


    /*
    **获取所有草稿
     */
    public static List<NoteDraft> getAllDraft(long roleId) {
        List<NoteDraft> drafts = null;
        try {
            // Drafts for the role come back with the highest Time first; the result is null if the
            // query throws.
            drafts = BaseApplication.getDaoSession().getNoteDraftDao()
                    .queryBuilder().where(NoteDraftDao.Properties.Rid.eq(roleId))
                    .orderDesc(NoteDraftDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drafts;
    }


    /*
    ** 删除草稿
     */
    public static void deleteDraft(long id) {
        try {
            // Deletes by Id in SQL without loading the draft first.
            BaseApplication.getDaoSession().getNoteDraftDao()
                    .queryBuilder().where(NoteDraftDao.Properties.Id.eq(id))
                    .limit(1).buildDelete().executeDeleteWithoutDetachingEntities();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
