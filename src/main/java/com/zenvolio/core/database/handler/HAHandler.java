/*
 * Stores and reads history-account rows through the login DAO session rather than the main one.
 * Accounts are written with insertOrReplace, listed with the largest LongTime first, and can have
 * their avatar image updated by looking them up by phone.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.dao.HistoryAccountDao;

import java.util.List;

public class HAHandler {

    /**
     * Returns all stored accounts ordered by LongTime descending. The result is null if the query
     * throws.
     */
    public static List<HistoryAccount> likeQueryAccount(String key) {
        List<HistoryAccount> list = null;
        try {
            HistoryAccountDao dao = BaseApplication.getLoginDaoSession().getHistoryAccountDao();
            list = dao.queryBuilder().orderDesc(HistoryAccountDao.Properties.LongTime).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveLoginAccount(String phone, long longTime, String userImg, String nickName) {
        HistoryAccount account = new HistoryAccount(phone, longTime, userImg, nickName);
        try {
            // Replaces any existing row with the same primary key instead of failing on a
            // duplicate.
            BaseApplication.getLoginDaoSession().getHistoryAccountDao().insertOrReplace(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateAccount(String phone, String userImg) {
        // A null or empty phone skips the lookup entirely, so nothing is updated.
        if (!TextUtils.isEmpty(phone)) {
            try {
                HistoryAccountDao dao = BaseApplication.getLoginDaoSession().getHistoryAccountDao();
                List<HistoryAccount> list = dao.queryBuilder().where(HistoryAccountDao.Properties.Phone.eq(phone)).list();
                if (list != null && list.size() > 0) {
                    // Only the first matching row gets the new image, even if several rows share
                    // the phone.
                    HistoryAccount account = list.get(0);
                    account.setUserImg(userImg);
                    dao.update(account);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
