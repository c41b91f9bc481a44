/*
 * Reads and writes the whole phone contact table through the shared DAO session, logging how long
 * each call takes. Database errors are printed and swallowed, so failure shows up only as a null
 * list on load or as rows that were never saved.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class PhoneContactHandler {

    public static List<PhoneContact> getPhoneContactList() {
        long time = System.currentTimeMillis();
        List<PhoneContact> contacts = null;
        try {
            // loadAll takes every stored row with no filter or order; contacts stays null only
            // when this call throws.
            contacts = BaseApplication.getDaoSession().getPhoneContactDao().loadAll();
        } catch (Exception eu) {
            eu.printStackTrace();
        }
        //获取联系人列表耗时测试
        LogUtils.e("PhoneContactHandler",
            "getPhoneContactList() cost time " + (System.currentTimeMillis() - time));
        return contacts;
    }

    public static void saveAllPhoneContactList(List<PhoneContact> contacts) {
        //保存全部手机好友列表耗时测试
        long time = System.currentTimeMillis();
        try {
            //存储数据
            BaseApplication.getDaoSession().getPhoneContactDao().insertInTx(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("PhoneContactHandler",
                "saveAllPhoneContactList() cost time " + (System.currentTimeMillis() - time));
    }
}
