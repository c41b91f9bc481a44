/*
 * Server reply whose payload t is one long, 0 when the reply omits it.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class LiveCreateResponse extends AbstractResponse {

    private long t;

    public long getT() {
        return t;
    }
}
