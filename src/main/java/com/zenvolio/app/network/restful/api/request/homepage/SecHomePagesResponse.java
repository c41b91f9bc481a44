/*
 * Reply model that extends AbstractResponse with one list of HomeTopicModule entries held in the
 * field t, read and replaced through getT and setT.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.HomeTopicModule;

import java.util.List;

public class SecHomePagesResponse extends AbstractResponse {
    private List<HomeTopicModule> t;

    public List<HomeTopicModule> getT() {
        return t;
    }

    public void setT(List<HomeTopicModule> t) {
        this.t = t;
    }
}
