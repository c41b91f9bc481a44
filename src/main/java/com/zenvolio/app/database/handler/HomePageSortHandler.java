/*
 * Caches category lists as one JSON row per iid and parent id, so lists for different parent ids
 * are stored side by side. Saving deletes the old row for that pair before inserting, and reading
 * decodes the first row back into a list. Exceptions are printed and swallowed, and a failed or
 * empty read returns null.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.shopping.bean.SearchGoodsTypeBean;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomeSortPage;
import com.zenvolio.core.database.dao.HomeSortPageDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomePageSortHandler {


    /**
     * 首页类别
     *
     * @param searchGoodsTypeBeanList
     * @param iid
     */
    public static void saveHomePageSortData(List<SearchGoodsTypeBean> searchGoodsTypeBeanList, long parentId, long iid) {
        try {

            //先删除
            BaseApplication.getDaoSession().getHomeSortPageDao().queryBuilder().where(
                    HomeSortPageDao.Properties.Iid.eq(iid),
                    HomeSortPageDao.Properties.ParentId.eq(parentId)).buildDelete().executeDeleteWithoutDetachingEntities();

            // The delete above runs first so that no more than one row exists for an iid and
            // parent id, which the read relies on when it takes get(0).
            HomeSortPage homeSortPage = new HomeSortPage();
            homeSortPage.setIid(iid);
            homeSortPage.setParentId(parentId);
            homeSortPage.setContent(MyGsonUtils.gson.toJson(searchGoodsTypeBeanList));
            BaseApplication.getDaoSession().getHomeSortPageDao().insertOrReplace(homeSortPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页类别
     *
     * @param iid
     * @return
     */
    public static List<SearchGoodsTypeBean> queryHomePageSortData(long iid, long parentId) {

        try {
            // Arguments come in the order iid then parentId here, the reverse of the save method.
            List<HomeSortPage> homeSortPageList = BaseApplication.getDaoSession().getHomeSortPageDao().queryBuilder().where(
                    HomeSortPageDao.Properties.Iid.eq(iid),
                    HomeSortPageDao.Properties.ParentId.eq(parentId)).list();
            if (null != homeSortPageList && homeSortPageList.size() > 0) {
                HomeSortPage temp = homeSortPageList.get(0);
                // The anonymous subclass records the full generic type, so Gson fills the list
                // with SearchGoodsTypeBean objects.
                TypeToken<List<SearchGoodsTypeBean>> homeTypeContentList = new TypeToken<List<SearchGoodsTypeBean>>() {
                };
                List<SearchGoodsTypeBean> list = MyGsonUtils.gson.fromJson(temp.getContent(), homeTypeContentList.getType()); // 通过Gson直接转换到list
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
