/*
 * Carries every WeChat pay value as a String, timestamp included. None of the fields are parsed or
 * checked here, so a missing one arrives as null.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The WeChat pay request: ret1 is the prepay id, ret the nonce, with its timestamp and sign.
 */
public class WeixinPayOrderCreateResponse extends AbstractResponse {
    private String ret;
    private String ret1;
    /**
     * A String, not a number, so it is used as text and needs no conversion.
     */
    private String timestamp;
    private String sign;

    public String getRet() {
        return ret;
    }

    public String getRet1() {
        return ret1;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
