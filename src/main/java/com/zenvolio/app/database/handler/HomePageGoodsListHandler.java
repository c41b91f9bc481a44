/*
 * Caches one goods list per iid and type string as a single row whose content is the whole list
 * serialized to JSON with the shared Gson instance. Saving replaces that row and reading parses it
 * back. Both methods swallow exceptions, and a read that fails or finds nothing returns null.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomePageGoodsList;
import com.zenvolio.core.database.dao.HomePageGoodsListDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomePageGoodsListHandler {


    /**
     *  保存首页商品列表
     * @param goodsDetailsList
     * @param rid
     * @param iid
     * @param type
     */
    public static void saveHomePageGoodsListData(List<GoodsDetails> goodsDetailsList, long rid, long iid, String type) {
        // The old row is found by iid and type only, so a save under another rid still replaces
        // it; rid is stored but never used in a lookup.
        try {
            //先删除
            BaseApplication.getDaoSession().getHomePageGoodsListDao().queryBuilder().where(
                    HomePageGoodsListDao.Properties.Iid.eq(iid),
                    HomePageGoodsListDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();

            HomePageGoodsList homePageGoodsList = new HomePageGoodsList();
            homePageGoodsList.setIid(iid);
            homePageGoodsList.setRid(rid);
            homePageGoodsList.setType(type);
            homePageGoodsList.setContent(MyGsonUtils.gson.toJson(goodsDetailsList));
            BaseApplication.getDaoSession().getHomePageGoodsListDao().insertInTx(homePageGoodsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页商品列表数据
     * @param iid
     * @return
     */
    public static List<GoodsDetails> queryHomePageGoodsListData(long iid, String type) {
        try {
            List<HomePageGoodsList> homePageGoodsList = BaseApplication.getDaoSession().getHomePageGoodsListDao().queryBuilder().where(
                    HomePageGoodsListDao.Properties.Iid.eq(iid),
                    HomePageGoodsListDao.Properties.Type.eq(type)).list();

            if (null != homePageGoodsList && homePageGoodsList.size() > 0) {
                // Only the first matching row is read; the delete in the save path keeps it to one
                // row per iid and type.
                HomePageGoodsList temp = homePageGoodsList.get(0);
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // GoodsDetails objects instead of generic maps.
                TypeToken<List<GoodsDetails>> goodsDetailsList = new TypeToken<List<GoodsDetails>>(){};
                List<GoodsDetails> list = MyGsonUtils.gson.fromJson(temp.getContent(), goodsDetailsList.getType()); // 通过Gson直接转换到list
                return list;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
