/*
 * Reply carrying a roles list and an avatar list.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RolesV2CreateSimpleResponse extends AbstractResponse {
    /**
     * Has no setter, so only parsing fills it.
     */
    private List<UserRole> rolesList;
    private List<Avatar> avatars;

    public List<UserRole> getRolesList() {
        return rolesList;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<Avatar> avatars) {
        this.avatars = avatars;
    }
}
