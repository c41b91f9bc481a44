/*
 * Reads and writes contacts stored per role and tells registered listeners about single-contact
 * changes. One lazily created instance holds the listener list. saveContact, updateContactInfos
 * and deleteContact call notifyContacts with sign 0, 2 and 1 after writing. The bulk methods
 * saveContactList and deleteAll change rows without notifying listeners.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.dao.ContactDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactHandler {

    /**
     * Set on the first getInstance call and never reset in this class.
     */
    private static ContactHandler manager;

    /**
     * Null until the first addListener call; removeListener and notifyContacts both handle the
     * null case.
     */
    private ArrayList<ContactChangeListener> listeners;

    private ContactHandler() {
    }


    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls share
     * a single instance.
     */
    public synchronized static ContactHandler getInstance() {
        if (manager == null) {
            manager = new ContactHandler();
        }
        return manager;
    }

    public List<Contact> getContacts(long rid) {
        long start = System.currentTimeMillis();
        List<Contact> localContactList = null;
        try {
            // Clears every cached entity in the session, not only contacts. The list is then built
            // from current table rows instead of from objects cached by earlier reads.
            BaseApplication.getDaoSession().clear();
            localContactList = BaseApplication.getDaoSession().getContactDao()
                    .queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(rid))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.e("ContactHandler", "getContacts() cost time " + (System.currentTimeMillis() - start));
        return localContactList;
    }

    public void addListener(ContactChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ContactChangeListener>();
        }
        // Duplicates are detected with equals and ignored, so a listener added twice is still
        // notified only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ContactChangeListener listener) {
        if (listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void updateContactInfos(Contact contact, long rid) {
        try {
            long start = System.currentTimeMillis();

            // Uses the rid argument as the role, not the contact's own role id.
            Contact dbc = BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.Id.eq(contact.getId()),
                            ContactDao.Properties.MyRoleId.eq(rid))
                    .limit(1)
                    .unique();

            // Only these five profile fields are copied, and other stored columns keep their
            // values. When the contact is not stored, nothing is written and listeners are not
            // called.
            if (dbc != null) {
                dbc.setSex(contact.getSex());
                dbc.setLevel(contact.getLevel());
                dbc.setNickename(contact.getNickename());
                dbc.setImgPath(contact.getImgPath());
                dbc.setTitle(contact.getTitle());

                BaseApplication.getDaoSession().getContactDao().update(dbc);
                // Listeners receive the incoming contact object, not the updated row.
                notifyContacts(2, contact);
            }

            LogUtils.e("ContactHandler", "updateContactInfos() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveContact(Contact contact) {
        try {
            long start = System.currentTimeMillis();
            Contact dbc = BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(contact.getMyRoleId()),
                            ContactDao.Properties.Id.eq(contact.getId()))
                    .limit(1)
                    .unique();

            // An existing contact is neither updated nor announced; sign 0 is sent only after a
            // real insert.
            if (dbc == null) {
                BaseApplication.getDaoSession().getContactDao().insert(contact);
                notifyContacts(0, contact);
            }
            LogUtils.e("ContactHandler", "saveContact() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveContactList(List<Contact> contactList, long rid) {
        try {
            long start = System.currentTimeMillis();

            // 如果有联系人则不保存，保证只保存一次联系人
            long count = BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(rid))
                    .count();
            // The check uses rid only; the inserted contacts keep whatever role id each one
            // carries.
            if (0 != count) {
                return;
            }

            // Bulk insert in one transaction, with no listener call.
            BaseApplication.getDaoSession().getContactDao().insertInTx(contactList);
            LogUtils.e("ContactHandler", "saveContactList() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteContact(Contact contact) {
        try {
            long start = System.currentTimeMillis();
            BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(contact.getMyRoleId()),
                            ContactDao.Properties.Id.eq(contact.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // Sign 1 is sent after the delete even when no row matched.
            notifyContacts(1, contact);
            LogUtils.e("ContactHandler", "deleteContact() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(long rid) {
        try {
            long start = System.currentTimeMillis();
            // Removes every contact of the role without notifying listeners.
            BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(rid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("ContactHandler", "deleteAll() cost time " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners run one after another on the caller's thread. Because the list is iterated
     * directly, onChange must not add or remove listeners.
     */
    public void notifyContacts(int sign, Contact contact) {
        if (listeners != null) {
            for (ContactChangeListener listener : listeners) {
                listener.onChange(sign, contact);
            }
        }
    }

    public static interface ContactChangeListener {

        public void onChange(int sign, Contact contact);
    }
}
