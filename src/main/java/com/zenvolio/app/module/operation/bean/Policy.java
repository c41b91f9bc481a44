/*
 * Read-only holder of a policy's type code, title and item subject string; nothing in this class
 * assigns them, so unset values stay 0 or null.
 */
package com.zenvolio.app.module.operation.bean;

/**
 * A policy of the invite poster (policyType 7): its title and the item subject (JSON).
 */
public class Policy {

    private int policyType;
    private String title;
    private String itemSubject;

    public int getPolicyType() {
        return policyType;
    }

    public String getTitle() {
        return title;
    }

    public String getItemSubject() {
        return itemSubject;
    }
}
