/*
 * Caches article banners on the device per role and module, storing each ArticleBanner as Gson
 * JSON in a LocalArticleBanner row together with its id, module id and role id. Saving inserts
 * rows, reading parses them back, and deleting removes every banner of one role and module pair.
 * Failures are logged or printed instead of thrown.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticleBanner;
import com.zenvolio.core.database.dao.LocalArticleBannerDao;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleBannerHandler {
    private static String TAG = "ArticleBannerHandler";

    /**
     * 获取数据
     *
     * @param roleId
     * @param moduleId
     * @return
     */
    public static List<ArticleBanner> getArticleBanners(long roleId, int moduleId) {
        long start = System.currentTimeMillis();
        List<ArticleBanner> articleBannerList = null;
        try {
            // Both role and module must match. Banners of other modules for the same role are
            // ignored.
            List<LocalArticleBanner> list = BaseApplication.getDaoSession().getLocalArticleBannerDao().queryBuilder().where(
                    LocalArticleBannerDao.Properties.Roleid.eq(roleId),
                    LocalArticleBannerDao.Properties.Moduleid.eq(moduleId)).list();
            articleBannerList = new ArrayList<>();
            for (LocalArticleBanner localArticleBanner : list) {
                articleBannerList.add(MyGsonUtils.gson.fromJson(
                        localArticleBanner.getContent(), ArticleBanner.class));
            }
            LogUtils.e(TAG, "getArticleBanners() cost time " + (System.currentTimeMillis() - start));
            // Gives back an empty list when nothing is cached, and null when the query or JSON
            // parsing throws.
            return articleBannerList;
        } catch (Exception e) {
            LogUtils.e(TAG, "message = " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存数据
     *
     * @param articleBannerList
     * @param roleId
     */
    public static void saveArticleBanners(List<ArticleBanner> articleBannerList, long roleId) {
        long start = System.currentTimeMillis();
        List<LocalArticleBanner> list = new ArrayList<>();
        LocalArticleBanner localArticleBanner = null;
        // The loop sits outside the try, so a null list or a banner with a null id throws straight
        // to the caller. The Integer id is widened to long to serve as the row key.
        for (ArticleBanner articleBanner : articleBannerList) {
            localArticleBanner = new LocalArticleBanner();
            localArticleBanner.setId((long) articleBanner.getId().intValue());
            localArticleBanner.setModuleid(articleBanner.getModuleid());
            localArticleBanner.setRoleid(roleId);
            localArticleBanner.setContent(MyGsonUtils.gson.toJson(articleBanner));
            list.add(localArticleBanner);
        }
        try {
            // This is a plain insert. Calling deleteArticleBannerById for the same role and module
            // first keeps re-saved banners from colliding with stored ids; any failure is only
            // logged.
            BaseApplication.getDaoSession().getLocalArticleBannerDao().insertInTx(list);
            LogUtils.e(TAG, "saveArticleBanners() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            LogUtils.e(TAG, "message = " + e.getMessage());
        }
    }

    /**
     * 删除数据
     *
     * @param roleId
     * @param moduleId
     */
    public static void deleteArticleBannerById(long roleId, int moduleId) {
        try {
            long start = System.currentTimeMillis();
            // Builds a bulk DELETE from the query instead of loading the rows, so no entity
            // objects are fetched.
            BaseApplication.getDaoSession().getLocalArticleBannerDao().queryBuilder()
                    .where(LocalArticleBannerDao.Properties.Roleid.eq(roleId), LocalArticleBannerDao.Properties.Moduleid.eq(moduleId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            LogUtils.e(TAG, "saveArticleBanners() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
