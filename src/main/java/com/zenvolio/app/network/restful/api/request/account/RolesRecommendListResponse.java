/*
 * Holds recommended core UserRole entries in roles; getRoles returns null while the list is unset.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class RolesRecommendListResponse extends AbstractResponse {
    private List<UserRole> roles;

    public List<UserRole> getRoles() {
        return roles;
    }
}
