/*
 * Carries two string lists, ret and ret1, each read through its own getter.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class InterestInterestGetTagsWithRoleProfileResponse extends AbstractResponse {
    /**
     * Neither list has a setter or initializer, so both are null unless assigned outside this
     * class.
     */
    private List<String> ret;
    private List<String> ret1;

    public List<String> getRet() {
        return ret;
    }

    public List<String> getRet1() {
        return ret1;
    }
}
