/*
 * Reply whose payload is a single string under "data".
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ShareDistrKeyResponse extends AbstractResponse {
    /**
     * Null when absent.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
