/*
 * Static factory that returns a new ContactsChooseFragment typed as BaseContactsListFragment; each
 * call builds a fresh instance and nothing is cached.
 */
package com.zenvolio.core.contacts.manager;

import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.fragment.ContactsChooseFragment;

/**
 * 多选联系人 (建群、加群成员、@、邀请入圈) 的片段
 */
public class ContactListChooseManager {

    public static BaseContactsListFragment getContactListChooseFragment() {
        return new ContactsChooseFragment();
    }
}
