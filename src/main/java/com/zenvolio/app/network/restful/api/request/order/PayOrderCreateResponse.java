/*
 * Carries the order id and payment parameters beyond the base response, each returned exactly as
 * stored with no checks or conversion.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The created order and what its payment needs: ret is the Alipay order string, or with ret1,
 * timestamp and sign the WeChat pay request (ret1 the prepay id, ret the nonce).
 */
public class PayOrderCreateResponse extends AbstractResponse {
    /**
     * A primitive, so a missing id reads as 0; treat 0 as no order before using it.
     */
    private long orderId;
    private String ret;
    private String ret1;
    private String timestamp;
    private String sign;

    public long getOrderId() {
        return orderId;
    }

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
