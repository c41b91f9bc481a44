/*
 * Stores coupon notification rows through the login DAO session and lets callers fetch them by
 * recipient role and type, then delete the rows they fetched. A typical flow is save, later
 * getCoupon, then deleteCoupon with the returned list.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbCouponNotifyBean;
import com.zenvolio.core.database.dao.DbCouponNotifyBeanDao;

import java.util.List;

public class NotifyCouponHandler {

    /**
     * Builds a new bean from the three values and writes it with insertOrReplace. Failures are
     * printed, not thrown.
     */
    public static void saveNotifyCoupon(long toRid, String content, int type) {
        DbCouponNotifyBean notifyBean = new DbCouponNotifyBean();
        notifyBean.setToRid(toRid);
        notifyBean.setContent(content);
        notifyBean.setType(type);
        try {
            BaseApplication.getLoginDaoSession().getDbCouponNotifyBeanDao().insertOrReplace(notifyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches rows on both toRid and type; the result is null if the query throws.
     */
    public static List<DbCouponNotifyBean> getCoupon(long toRid, int type) {
        List<DbCouponNotifyBean> list = null;
        try {
            list = BaseApplication.getLoginDaoSession().getDbCouponNotifyBeanDao().queryBuilder()
                    .where(DbCouponNotifyBeanDao.Properties.ToRid.eq(toRid),
                            DbCouponNotifyBeanDao.Properties.Type.eq(type))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A null list is ignored. Each bean is deleted in its own call with no try, so an exception
     * stops the loop and reaches the caller, leaving later beans in place.
     */
    public static void deleteCoupon(List<DbCouponNotifyBean> list){
        if (list == null){
            return;
        }
        for (DbCouponNotifyBean bean : list){
            BaseApplication.getLoginDaoSession().getDbCouponNotifyBeanDao().delete(bean);
        }
    }

}
