/*
 * Server reply whose payload t is a list of LiveInfo; getT returns that list itself, or null if
 * absent.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class LiveListResponse extends AbstractResponse {

    private List<LiveInfo> t;

    public List<LiveInfo> getT() {
        return t;
    }
}
