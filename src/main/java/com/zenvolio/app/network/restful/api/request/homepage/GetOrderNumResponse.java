/*
 * Carries a single order count; ret stays 0 when it was never set, which reads as no new orders.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the number of new orders.
 */
public class GetOrderNumResponse extends AbstractResponse {
    private int ret;

    public int getRet() {
        return ret;
    }
}
