/*
 * Response whose only payload is a single long, which is 0 when never assigned.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RescueRequestResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
