/*
 * Mirrors the home page hot recommendation list into local rows and back. On save, each HotObj is
 * copied field by field into a HotRecommend row tagged with the currentIid it was fetched for, and
 * on read the copy runs in reverse. A save replaces the whole set for that currentIid: it deletes
 * the old rows, then inserts the new ones in a transaction. Both copy loops must list the same
 * fields, or a field on only one side is lost in the round trip.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.network.restful.api.request.outdoors.HotObj;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HotRecommend;
import com.zenvolio.core.database.dao.HotRecommendDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendHandler {

    private static String TAG = "HotRecommendHandler";

    /**
     * 首页热门推荐
     *
     * @param mHotObjList
     * @param currentIid
     */
    public static void saveHotRecommend(List<HotObj> mHotObjList, long currentIid) {

        // A null list does nothing, but an empty list still runs the delete and inserts nothing,
        // which leaves the cache for this currentIid empty.
        if (null != mHotObjList) {
            List<HotRecommend> hotRecommend = new ArrayList<HotRecommend>();
            for (HotObj hotObj : mHotObjList) {
                HotRecommend temp = new HotRecommend();
                temp.setId(hotObj.getId());
                temp.setCreateTime(hotObj.getCreateTime());
                temp.setDesc(hotObj.getDesc());
                // currentIid is the cache key; the item's own iid is stored separately and
                // restored on read, while currentIid is not put back on the HotObj.
                temp.setCurrentIid(currentIid);
                temp.setIid(hotObj.getIid());
                temp.setImg(hotObj.getImg());
                temp.setImgPath(hotObj.getImgPath());
                temp.setIname(hotObj.getIname());
                temp.setIsPraise(hotObj.isPraise());
                temp.setNickName(hotObj.getNickName());
                temp.setPraiseNum(hotObj.getPraiseNum());
                temp.setReadNum(hotObj.getReadNum());
                temp.setTitle(hotObj.getTitle());
                temp.setType(hotObj.getType());
                temp.setSenderRid(hotObj.getSenderRid());
                hotRecommend.add(temp);
            }

            try {
                //先删除
                BaseApplication.getDaoSession().getHotRecommendDao().queryBuilder().where(
                        HotRecommendDao.Properties.CurrentIid.eq(currentIid)).buildDelete().executeDeleteWithoutDetachingEntities();

                //在添加
                BaseApplication.getDaoSession().getHotRecommendDao().insertOrReplaceInTx(hotRecommend);
            }catch (Exception e) {
                // Failures are only logged with their message, and the caller gets no sign that
                // the cache was not updated.
                LogUtils.e(TAG, "message = " + e.getMessage());
            }

        }
    }


    /**
     * 首页热门推荐
     *
     * @param currentIid
     * @return
     */
    public static List<HotObj> queryHotRecommend(long currentIid) {
        // There is no try block here, so a database error reaches the caller instead of becoming
        // null.
        List<HotRecommend> hotRecommendList = BaseApplication.getDaoSession().getHotRecommendDao().queryBuilder().where(
                HotRecommendDao.Properties.CurrentIid.eq(currentIid)).list();
        // An empty result gives null, not an empty list, and rows come back in the query's default
        // order with no sorting.
        if (null != hotRecommendList && hotRecommendList.size() > 0) {

            List<HotObj> hotObjList = new ArrayList<HotObj>();

            for (HotRecommend hotRecommend : hotRecommendList) {
                HotObj hotObj = new HotObj();
                hotObj.setId(hotRecommend.getId());
                hotObj.setCreateTime(hotRecommend.getCreateTime());
                hotObj.setDesc(hotRecommend.getDesc());
                hotObj.setIid(hotRecommend.getIid());
                hotObj.setImg(hotRecommend.getImg());
                hotObj.setImgPath(hotRecommend.getImgPath());
                hotObj.setIname(hotRecommend.getIname());
                hotObj.setPraise(hotRecommend.getIsPraise());
                hotObj.setNickName(hotRecommend.getNickName());
                hotObj.setPraiseNum(hotRecommend.getPraiseNum());
                hotObj.setReadNum(hotRecommend.getReadNum());
                hotObj.setTitle(hotRecommend.getTitle());
                hotObj.setType(hotRecommend.getType());
                hotObj.setSenderRid(hotRecommend.getSenderRid());
                hotObjList.add(hotObj);
            }
            return hotObjList;
        }
        return null;
    }
}
