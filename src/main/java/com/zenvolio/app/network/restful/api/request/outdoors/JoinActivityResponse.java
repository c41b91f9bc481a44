/*
 * Wraps one Data object whose three fields the caller reads to decide the next step after joining.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data tells whether joining must be paid; then orderType and keys open the order confirmation.
 */
public class JoinActivityResponse extends AbstractResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Check getData for null first; inside, needPay defaults to false and orderType to 0, and keys
     * may be null.
     */
    public static class Data {
        private boolean needPay;
        private int orderType;
        private String keys;

        public boolean isNeedPay() {
            return needPay;
        }

        public int getOrderType() {
            return orderType;
        }

        public String getKeys() {
            return keys;
        }
    }
}
