/*
 * Holds a list of InterestTagBean entries, stored as t1.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.bean.InterestTagBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class InterestInterestGetTagsWithRoleResponse extends AbstractResponse {
    /**
     * The list has no setter or initializer here, so it is null unless assigned elsewhere.
     */
    private List<InterestTagBean> t1;

    public List<InterestTagBean> getT1() {
        return t1;
    }
}
