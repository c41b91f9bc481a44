/*
 * Carries one RoleGroup. It is null unless it is assigned outside this class, because no setter is
 * declared here.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RoleGroupSelectResponse extends AbstractResponse {
    private RoleGroup group;

    public RoleGroup getGroup() {
        return group;
    }
}
