/*
 * Carries one long beyond the base response; as a primitive it reads 0 when never set.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the id of the added member.
 */
public class AddActivityMemberResponse extends AbstractResponse {
    private long ret;

    public long getRet() {
        return ret;
    }
}
