/*
 * Keeps a local copy of remark entries, each matched by type, rid and key, by copying network
 * Remark objects into stored Remarks rows. A full list replaces the table: everything is deleted,
 * then the new rows are bulk inserted. Single entries are looked up by type, key and rid and
 * either updated in place or inserted. Lookups return null when nothing matches or a caught error
 * occurs, and each call logs its elapsed time.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.Remarks;
import com.zenvolio.core.database.dao.RemarksDao;
import com.zenvolio.core.network.restful.api.request.profile.Remark;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RemarksHandler {

    /**
     * 用新的备注列表替换数据库中的备注
     *
     * @param list
     */
    public static void addRemarkList(List<Remark> list) {
        long time = System.currentTimeMillis();
        // A null or empty list returns at once without clearing, so the stored remarks are kept
        // and no timing line is logged.
        if (list != null && list.size() > 0) {
            try {
                //清除原先列表
                clearRemarks();

                //填充数据库bean类，插入数据库
                List<Remarks> lm = new ArrayList<Remarks>();
                // Each network Remark is copied field by field with no duplicate check, so two
                // entries with the same type, rid and key are both stored.
                for (Remark i : list) {
                    Remarks remarks = new Remarks();
                    remarks.setKey(i.getKey());
                    remarks.setRemark(i.getRemark());
                    remarks.setRid(i.getRid());
                    remarks.setUid(i.getUid());
                    remarks.setTime(i.getTime());
                    remarks.setType(i.getType());
                    lm.add(remarks);
                }
                if (lm.size() > 0) {
                    //存储数据
                    BaseApplication.getDaoSession().getRemarksDao().insertInTx(lm);
                }
            } catch (Exception ignore) {

            }
            LogUtils.e("RemarksHandler",
                    "addRemarkList() cost time " + (System.currentTimeMillis() - time));
        }
    }

    /**
     * 模糊查找
     * @param rid
     * @param type
     * @param keyword
     * @return
     */
    public static List<Remarks> searchRemarks(long rid, int type, String keyword) {
        LogUtils.e("RemarksHandler", keyword);
        long time = System.currentTimeMillis();
        try {
            // The keyword is wrapped as "%keyword%", so "ab" matches "xaby". Any % or _ inside the
            // keyword also acts as a LIKE wildcard, and a null keyword becomes the literal text
            // "null". Results are limited to the given type and rid.
            List<Remarks> remarks = BaseApplication.getDaoSession().getRemarksDao().queryBuilder()
                    .where(RemarksDao.Properties.Type.eq(type), RemarksDao.Properties.Rid.eq(rid),
                            RemarksDao.Properties.Remark.like("%" + keyword + "%"))
                    .list();
            if (remarks != null) {
                return remarks;
            }
        } catch (Exception eu) {
        }
        LogUtils.e("RemarksHandler",
                "searchRemarks() cost time " + (System.currentTimeMillis() - time));
        return null;
    }

    /**
     * 获取备注名
     * @param rid
     * @param type
     * @param key
     * @return
     */
    public static String getRemark(long rid, int type, String key) {
        long time = System.currentTimeMillis();
        try {
            // limit(1) keeps unique() from throwing when several rows match; the first row found
            // supplies the remark text.
            Remarks remarks = BaseApplication.getDaoSession().getRemarksDao().queryBuilder()
                    .where(RemarksDao.Properties.Type.eq(type), RemarksDao.Properties.Key.eq(key),
                            RemarksDao.Properties.Rid.eq(rid))
                    .limit(1)
                    .unique();
            if (remarks != null) {
                return remarks.getRemark();
            }
        } catch (Exception eu) {
        }
        LogUtils.e("RemarksHandler",
                "getRemark() cost time " + (System.currentTimeMillis() - time));
        return null;
    }

    /**
     * 清除数据
     */
    private static void clearRemarks() {
        long time = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getRemarksDao().deleteAll();
        } catch (Exception eu) {
        }
        LogUtils.e("RemarksHandler",
                "clearRemarks() cost time " + (System.currentTimeMillis() - time));
    }

    /**
     * 更新单个备注名
     * @param i
     */
    public static void addOrUpdateRemark(Remark i) {
        long time = System.currentTimeMillis();
        // Unlike the other methods here, this lookup and the update below are not wrapped in try,
        // so database errors reach the caller.
        Remarks remarks = BaseApplication.getDaoSession().getRemarksDao().queryBuilder()
                .where(
                        RemarksDao.Properties.Type.eq(i.getType()),
                        RemarksDao.Properties.Key.eq(i.getKey()),
                        RemarksDao.Properties.Rid.eq(i.getRid())
                )
                .limit(1).unique();
        if(remarks == null) {
            //插入本地数据库
            RemarksHandler.addRemark(i);
        } else {
            //更新已有条目并保存
            remarks.setRemark(i.getRemark());
            BaseApplication.getDaoSession().getRemarksDao().update(remarks);
        }
        LogUtils.e("RemarksHandler",
                "addOrUpdateRemark() cost time " + (System.currentTimeMillis() - time));
    }

    /**
     * 插入单个备注名
     * @param i
     */
    private static void addRemark(Remark i) {
        long time = System.currentTimeMillis();
        Remarks remarks = new Remarks();
        remarks.setKey(i.getKey());
        remarks.setRemark(i.getRemark());
        remarks.setRid(i.getRid());
        remarks.setUid(i.getUid());
        remarks.setTime(i.getTime());
        remarks.setType(i.getType());
        try {
            //存储数据
            BaseApplication.getDaoSession().getRemarksDao().insert(remarks);
        } catch (Exception e) {
        }
        LogUtils.e("RemarksHandler",
                "addRemark() cost time " + (System.currentTimeMillis() - time));
    }

}
