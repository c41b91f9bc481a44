/*
 * Returns the full role and avatar lists after a creation, not only the new role.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Result of creating a role: the user's roles and avatars after the creation.
 */
public class RolesV2CreateResponse extends AbstractResponse {
    /**
     * Named rolesList here, unlike roles in RegisterV2LoginResponse, so each type needs its own
     * getter.
     */
    private List<UserRole> rolesList;
    private List<Avatar> avatars;

    public List<UserRole> getRolesList() {
        return rolesList;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }
}
