/*
 * Reply listing the UserRole matches of a nickname search under "roles".
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RolesNicknameSearchResponse extends AbstractResponse {
    /**
     * Null when absent.
     */
    private List<UserRole> roles;

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }
}
