/*
 * Response body for a tags request; getRet returns the tag strings held in ret.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class TagsGetResponse extends AbstractResponse {
    private List<String> ret;

    public List<String> getRet() {
        return ret;
    }
}
