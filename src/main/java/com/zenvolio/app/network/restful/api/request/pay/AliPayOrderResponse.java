/*
 * Extends AbstractResponse with a single string field, ret, exposed read-only through getRet.
 */
package com.zenvolio.app.network.restful.api.request.pay;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the signed order string handed to the Alipay SDK.
 */
public class AliPayOrderResponse extends AbstractResponse {
    private String ret;

    public String getRet() {
        return ret;
    }
}
