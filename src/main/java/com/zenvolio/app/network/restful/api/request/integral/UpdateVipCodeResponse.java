/*
 * Carries one long value beyond the base response; as a primitive it reads 0 when never set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is the timestamp that the member code is made from.
 */
public class UpdateVipCodeResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
