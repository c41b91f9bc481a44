/*
 * Serializable scope string with a level. The level has no setter, so it is filled only by
 * parsing.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class InterestScope implements Serializable {
    private String scope;
    private int scopeLevel;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public int getScopeLevel() {
        return scopeLevel;
    }
}
