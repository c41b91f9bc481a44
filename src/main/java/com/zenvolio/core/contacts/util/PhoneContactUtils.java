/*
 * Queries the platform phone-number content provider and copies each name and number row into a
 * fresh list, with one entry per number row.
 */
package com.zenvolio.core.contacts.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zenvolio.core.database.bean.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录 (需要 READ_CONTACTS 权限)
 */
public class PhoneContactUtils {

    /**
     * 每个号码一条 (去掉空格与横线); 没有权限或读取失败时返回空表
     */
    public static List<PhoneContact> getPhoneContacts(Context context) {
        List<PhoneContact> list = new ArrayList<>();
        // The projection order fixes the indexes read below: column 0 is the display name and
        // column 1 is the number.
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows whose number is null or empty are skipped rather than stored.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Whitespace and hyphens are stripped, so "12 34-56" becomes "123456"; a contact
                // with two numbers yields two entries.
                list.add(new PhoneContact(null, cursor.getString(0), number.replaceAll("[\\s-]", "")));
            }
        } catch (Exception e) {
            // Any failure, including a missing permission, is only logged; rows read before it
            // stay in the returned list, so the result can be partial rather than empty.
            e.printStackTrace();
        } finally {
            // Runs whether or not the query threw, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
