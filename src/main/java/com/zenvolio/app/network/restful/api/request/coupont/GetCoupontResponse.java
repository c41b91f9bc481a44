/*
 * Carries the result code of a coupon grab beyond the base response; an unset ret stays 0.
 */
package com.zenvolio.app.network.restful.api.request.coupont;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret above 0 marks a failed grab even when success is true; msg is shown either way.
 */
public class GetCoupontResponse extends AbstractResponse {
    private int ret;

    public int getRet() {
        return ret;
    }
}
