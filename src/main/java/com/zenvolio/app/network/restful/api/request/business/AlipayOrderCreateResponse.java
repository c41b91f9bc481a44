/*
 * Carries only the string ret. A null ret means the answer had none, and nothing here checks it
 * before it is used.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the signed order string handed to the Alipay SDK.
 */
public class AlipayOrderCreateResponse extends AbstractResponse {
    private String ret;

    public String getRet() {
        return ret;
    }
}
