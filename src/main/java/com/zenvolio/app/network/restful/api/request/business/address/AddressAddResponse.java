/*
 * Returns the new address id as a string, while OrderSettleResponse.Address holds id as a long, so
 * matching the two needs a parse.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the id the server gave the address.
 */
public class AddressAddResponse extends AbstractResponse {
    private String ret;

    public String getRet() {
        return ret;
    }
}
