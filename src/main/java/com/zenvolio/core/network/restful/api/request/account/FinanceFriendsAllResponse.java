/*
 * Reply whose "data" field is a list of UserRole entries.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FinanceFriendsAllResponse extends AbstractResponse {
    /**
     * Null when the reply has no data field.
     */
    private List<UserRole> data;

    public List<UserRole> getData() {
        return data;
    }

    public void setData(List<UserRole> data) {
        this.data = data;
    }
}
