/*
 * Caches lists of Information objects per role and module by serializing each one to JSON with
 * Gson and storing it as a LocalArticle row. saveInformations deletes the rows for the same rid
 * and moduleId pair first, so a successful save leaves that pair holding only the latest list.
 * getArticlesByRoleId returns the stored rows with content still as JSON and leaves parsing to the
 * caller.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.dao.LocalArticleDao;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoHandler {
    public static String TAG = "InfoHandler";
    /**
     * The whole body is inside one try, so any exception, including one from a null list, is
     * printed and the method returns quietly. In that case the delete for the pair may already
     * have run.
     */
    public static void saveInformations(List<Information> informations,long rid,long moduleId) {
        try {
            long startTime = System.currentTimeMillis();
            deleteArticleById(rid,moduleId);
            List<LocalArticle> list = new ArrayList<>();
            for (Information information : informations) {
                LocalArticle Articles = new LocalArticle();
                Articles.setMyroleid(rid);
                // The whole Information object becomes the row's content string; no individual
                // fields are stored as columns.
                Articles.setContent(MyGsonUtils.gson.toJson(information));
                Articles.setModuleId(moduleId);
                list.add(Articles);
            }
            // All rows go in within one transaction.
            BaseApplication.getDaoSession().getLocalArticleDao().insertInTx(list);
            LogUtils.e(TAG, "saveInformations() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void deleteArticleById(long rid,long moduleId) {
        try {
            // The two conditions are combined, so only rows matching both rid and moduleId are
            // removed.
            BaseApplication.getDaoSession().getLocalArticleDao().queryBuilder().where(LocalArticleDao.Properties.Myroleid.eq(rid),LocalArticleDao.Properties.ModuleId.eq(moduleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            // Failures here are logged by message only, with no stack trace.
            LogUtils.e(TAG, "message = " + e.getMessage());
        }
    }
    /**
     * Returns the rows for the rid and moduleId pair, or null if the query throws.
     */
    public static List<LocalArticle> getArticlesByRoleId(long rid,long moduleId) {
        List<LocalArticle> informations = null;
        try {
            long startTime = System.currentTimeMillis();
            informations = BaseApplication.getDaoSession().getLocalArticleDao().queryBuilder()
                    .where(LocalArticleDao.Properties.Myroleid.eq(rid),LocalArticleDao.Properties.ModuleId.eq(moduleId)).list();
            LogUtils.e(TAG, "getArticlesByRoleId() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return informations;
    }
}
