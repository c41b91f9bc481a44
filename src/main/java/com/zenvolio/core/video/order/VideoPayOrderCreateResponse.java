/*
 * Read-only result of creating a video payment order: an order id plus the ret, ret1, timestamp
 * and sign strings. Only getters exist, so nothing in this class sets the values.
 */
package com.zenvolio.core.video.order;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class VideoPayOrderCreateResponse extends AbstractResponse {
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
