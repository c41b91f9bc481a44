/*
 * Carries a boolean flag together with a UserRole.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

public class UsersCreateClubVerifyResponse extends AbstractResponse {
    /**
     * A primitive boolean, so it reads false when the field is never set.
     */
    private boolean flag;
    /**
     * A reference, so it stays null until setRole assigns a UserRole.
     */
    private UserRole role;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
