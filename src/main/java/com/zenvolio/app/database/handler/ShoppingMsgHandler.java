package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.database.dao.BusinessMessageDao;

import java.util.List;

public class ShoppingMsgHandler {
    public static void save(BusinessMessage businessMessage) {
        try {
            BaseApplication.getDaoSession().getBusinessMessageDao().insertOrReplace(businessMessage);
        } catch (Exception e) {
        }
    }

    /**
     * offset is a time cursor. To page, pass the oldest Time from the previous page; Time must be
     * strictly less, so rows at exactly that time are not returned again.
     */
    public static List<BusinessMessage> getBusinessMessageByRidAndTypeOrderDescLimit(long rid, int type, int limit, long offset) {
        try {
            // Zero or a negative value means the first page. Long.MAX_VALUE lets every message
            // pass the Time filter.
            if (offset <= 0) {
                offset = Long.MAX_VALUE;
            }
            return BaseApplication.getDaoSession().getBusinessMessageDao().queryBuilder().where(
                    BusinessMessageDao.Properties.Rid.eq(rid), BusinessMessageDao.Properties.Syscode.eq(type),
                    BusinessMessageDao.Properties.Time.lt(offset)).orderDesc(BusinessMessageDao.Properties.Time).limit(limit).list();
        } catch (Exception e) {
            // Null on failure; an empty list means no messages before the cursor.
            return null;
        }
    }

}
