/*
 * Lists RoleGroup entries. The list has no initializer and this class has no setter, so any value
 * it holds is written outside this class.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RoleGroupQueryResponse extends AbstractResponse {
    private List<RoleGroup> groups;

    public List<RoleGroup> getGroups() {
        return groups;
    }
}
