/*
 * Caches the home page section list as one JSON string per iid, in one of two tables chosen by an
 * int type: 1 uses the outdoor table and any other value uses the plain home page table. The save
 * and the query must be called with the same type to reach the same table. Both catch exceptions,
 * and the query returns null when no row is found or on failure.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomePage;
import com.zenvolio.core.database.bean.OutDoorHomePage;
import com.zenvolio.core.database.dao.HomePageDao;
import com.zenvolio.core.database.dao.OutDoorHomePageDao;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 首页
 */
public class HomePageHandler {

    /**
     * 保存首页数据
     * @param homeTypeContentList
     */
    public static void saveHomePageData(List<HomeTypeContent> homeTypeContentList, long rid, long iid, int type) {
        try {
            if (1 == type) {
                OutDoorHomePage outDoorHomePage = new OutDoorHomePage();
                outDoorHomePage.setIid(iid);
                outDoorHomePage.setRid(rid);
                outDoorHomePage.setContent(MyGsonUtils.gson.toJson(homeTypeContentList));
                // Nothing is deleted first here, so whether an older row for this iid is
                // overwritten depends only on insertOrReplace.
                BaseApplication.getDaoSession().getOutDoorHomePageDao().insertOrReplace(outDoorHomePage);
            }else {
                HomePage homePage = new HomePage();
                homePage.setIid(iid);
                homePage.setRid(rid);
                homePage.setContent(MyGsonUtils.gson.toJson(homeTypeContentList));
                BaseApplication.getDaoSession().getHomePageDao().insertOrReplace(homePage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页数据
     * @param iid
     * @return
     */
    public static List<HomeTypeContent> queryHomePageData(long iid, int type) {
        try {
            if (1 == type) {
                // Rows are matched by iid alone; the rid saved with them takes no part in the
                // lookup.
                List<OutDoorHomePage> outDoorHomePageList = BaseApplication.getDaoSession().getOutDoorHomePageDao().queryBuilder().where(OutDoorHomePageDao.Properties.Iid.eq(iid)).list();
                if (null != outDoorHomePageList && outDoorHomePageList.size() > 0) {
                    // Only the first row is decoded, and the query sets no order, so if several
                    // rows share the iid the one returned is not fixed.
                    OutDoorHomePage temp = outDoorHomePageList.get(0);
                    // The TypeToken carries the List<HomeTypeContent> element type to Gson, which
                    // a plain List class would lose.
                    TypeToken<List<HomeTypeContent>> homeTypeContentList = new TypeToken<List<HomeTypeContent>>(){};
                    List<HomeTypeContent> list = MyGsonUtils.gson.fromJson(temp.getContent(), homeTypeContentList.getType()); // 通过Gson直接转换到list
                    return list;
                }
            } else {
                List<HomePage> homePageList = BaseApplication.getDaoSession().getHomePageDao().queryBuilder().where(HomePageDao.Properties.Iid.eq(iid)).list();
                if (null != homePageList && homePageList.size() > 0) {
                    HomePage temp = homePageList.get(0);
                    TypeToken<List<HomeTypeContent>> homeTypeContentList = new TypeToken<List<HomeTypeContent>>(){};
                    List<HomeTypeContent> list = MyGsonUtils.gson.fromJson(temp.getContent(), homeTypeContentList.getType()); // 通过Gson直接转换到list
                    return list;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
