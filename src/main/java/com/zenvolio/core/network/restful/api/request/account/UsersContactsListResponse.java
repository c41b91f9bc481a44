/*
 * Holds a list of UserContacts entries. The list has no initial value, so it is null until
 * setContacts runs, and the getter returns the stored list itself rather than a copy.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class UsersContactsListResponse extends AbstractResponse {
    private List<UserContacts> contacts;

    public List<UserContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<UserContacts> contacts) {
        this.contacts = contacts;
    }
}
