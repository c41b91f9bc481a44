/*
 * Wraps a Balance in the data field; getData returns null while that field is unset.
 */
package com.zenvolio.app.module.wallet.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BalanceResponse extends AbstractResponse {
    private Balance data;

    public Balance getData() {
        return data;
    }
}
