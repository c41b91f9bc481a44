/*
 * Reply with a string t1 and a list t2 of Account entries. Neither has a setter, so only parsing
 * fills them.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class UsersAccountsGetResponse extends AbstractResponse {
    private String t1;
    /**
     * Null when absent.
     */
    private List<Account> t2;

    public String getT1() {
        return t1;
    }

    public List<Account> getT2() {
        return t2;
    }
}
