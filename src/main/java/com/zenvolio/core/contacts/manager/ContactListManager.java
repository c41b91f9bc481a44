/*
 * Static factory that returns a new ContactsListFragment typed as BaseContactsListFragment; every
 * call creates a separate instance and none is kept.
 */
package com.zenvolio.core.contacts.manager;

import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.fragment.ContactsListFragment;

/**
 * 通讯录列表 (可按 type 把内容发给联系人) 的片段
 */
public class ContactListManager {

    public static BaseContactsListFragment getContactListFragment() {
        return new ContactsListFragment();
    }
}
