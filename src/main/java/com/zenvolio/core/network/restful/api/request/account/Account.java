/*
 * Serializable account entry, as listed in UsersAccountsGetResponse: type, bind type and login
 * name.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class Account implements Serializable {
    private int accountType;
    /**
     * bindType has no setter, so it is only filled by parsing and defaults to 0.
     */
    private int bindType;
    private String loginName;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getBindType() {
        return bindType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
