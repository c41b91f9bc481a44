/*
 * Server reply whose payload t is one LiveInfo; getT returns null when the reply carries none.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class LiveGetResponse extends AbstractResponse {

    private LiveInfo t;

    public LiveInfo getT() {
        return t;
    }
}
