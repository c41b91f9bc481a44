/*
 * Carries one string in ret; getRet returns null while it is unset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class InvitationCodeGetResponse extends AbstractResponse {
    private String ret;

    public String getRet() {
        return ret;
    }
}
