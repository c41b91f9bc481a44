/*
 * Response wrapper whose t field holds the list of Policy objects returned by the share policy
 * request.
 */
package com.zenvolio.app.module.operation.bean.response;

import com.zenvolio.app.module.operation.bean.Policy;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class PolicyListResponse extends AbstractResponse{

    private List<Policy> t;

    public List<Policy> getT() {
        return t;
    }

    public void setT(List<Policy> t) {
        this.t = t;
    }
}
