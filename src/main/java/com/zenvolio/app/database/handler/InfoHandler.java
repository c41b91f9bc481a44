/*
 * Stores feed lists of several kinds (notes, mates, bnb, camp and activity entries) in the shared
 * LocalArticle table. Each item gets one row that holds its Gson JSON, keyed by myroleid and a
 * module id. Each save clears the old rows for that pair, then inserts the new items in one
 * transaction. The five save methods differ only in the element type and in how they clear the old
 * rows.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.app.module.camp.bean.CampListBean;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.dao.LocalArticleDao;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the core InfoHandler of the same simple name, so the unqualified deleteArticleById calls
 * below come from that base class.
 */
public class InfoHandler extends com.zenvolio.core.database.handler.InfoHandler{

    public static String TAG = "InfoHandler";


    /**
     * @param list
     * @param myroleid
     * @param moduleId
     */
    public static void saveNotes(final List<NoteInfo> list, final long myroleid, final long moduleId) {
        try {
            // Start time for the log of elapsed milliseconds, which is written only after the
            // insert succeeds.
            long start = System.currentTimeMillis();
            // The delete runs before the list is walked, so a null list throws in the loop, the
            // catch swallows it, and the pair is left with no rows.
            BaseApplication.getDaoSession().getLocalArticleDao().queryBuilder().where(LocalArticleDao.Properties.Myroleid.eq(myroleid), LocalArticleDao.Properties.ModuleId.eq(moduleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            List<LocalArticle> dbArticles = new ArrayList<LocalArticle>();
            // Each note becomes its own row with its full JSON as content; no class name is
            // stored, so only the module id tells which type a row was made from.
            for (NoteInfo article : list) {
                LocalArticle localArticle = new LocalArticle();
                localArticle.setMyroleid(myroleid);
                localArticle.setContent(MyGsonUtils.gson.toJson(article));
                localArticle.setModuleId(moduleId);
                dbArticles.add(localArticle);
            }
            // insertInTx writes all rows in one transaction, so a failure rolls back the batch,
            // while the earlier delete lies outside it and stays done.
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(dbArticles);
            LogUtils.e(TAG, "saveArticles() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @param list
     * @param myroleid
     * @param moduleId
     */
    public static void saveMates(final List<MateInfo> list, final long myroleid, final long moduleId) {
        try {
            long start = System.currentTimeMillis();
            // Same inline delete as saveNotes; saveMates follows it step for step and differs only
            // in the MateInfo element type.
            BaseApplication.getDaoSession().getLocalArticleDao().queryBuilder().where(LocalArticleDao.Properties.Myroleid.eq(myroleid), LocalArticleDao.Properties.ModuleId.eq(moduleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            List<LocalArticle> dbArticles = new ArrayList<LocalArticle>();
            for (MateInfo article : list) {
                LocalArticle localArticle = new LocalArticle();
                localArticle.setMyroleid(myroleid);
                localArticle.setContent(MyGsonUtils.gson.toJson(article));
                localArticle.setModuleId(moduleId);
                dbArticles.add(localArticle);
            }
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(dbArticles);
            LogUtils.e(TAG, "saveArticles() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void saveBnbList(final List<BnbListBean> list, final long myroleid, final long moduleId) {
        try {
            long start = System.currentTimeMillis();

            // The bnb, camp and event saves clear old rows through the inherited
            // deleteArticleById, with the same role and module ids, instead of the inline query
            // used by the notes and mates saves.
            deleteArticleById(myroleid, moduleId);

            List<LocalArticle> dbArticles = new ArrayList<LocalArticle>();
            for (BnbListBean article : list) {
                LocalArticle localArticle = new LocalArticle();
                localArticle.setMyroleid(myroleid);
                localArticle.setContent(MyGsonUtils.gson.toJson(article));
                localArticle.setModuleId(moduleId);
                dbArticles.add(localArticle);
            }
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(dbArticles);
            LogUtils.e(TAG, "saveInformations() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void saveCampList(final List<CampListBean> list, final long myroleid, final long moduleId) {
        try {
            long start = System.currentTimeMillis();

            // As in saveBnbList, the inherited clear runs before the list is walked, so a null
            // list throws only after that call.
            deleteArticleById(myroleid, moduleId);

            List<LocalArticle> dbArticles = new ArrayList<LocalArticle>();
            for (CampListBean article : list) {
                LocalArticle localArticle = new LocalArticle();
                localArticle.setMyroleid(myroleid);
                localArticle.setContent(MyGsonUtils.gson.toJson(article));
                localArticle.setModuleId(moduleId);
                dbArticles.add(localArticle);
            }
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(dbArticles);
            LogUtils.e(TAG, "saveInformations() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void saveEvents(final List<ActivityInfo> list, final long myroleid, final long moduleId) {
        try {
            long start = System.currentTimeMillis();

            deleteArticleById(myroleid, moduleId);

            List<LocalArticle> dbArticles = new ArrayList<LocalArticle>();
            // Activity entries share the table with every other kind, and only myroleid and
            // moduleId keep them apart, so reusing a module id across kinds would put different
            // JSON shapes in one set.
            for (ActivityInfo article : list) {
                LocalArticle localArticle = new LocalArticle();
                localArticle.setMyroleid(myroleid);
                localArticle.setContent(MyGsonUtils.gson.toJson(article));
                localArticle.setModuleId(moduleId);
                dbArticles.add(localArticle);
            }
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(dbArticles);
            LogUtils.e(TAG, "saveArticles() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
