/*
 * Serializable follow-list entry holding the UserRole, when the follow was added and whether the
 * follow is bilateral.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class RolesFollower implements Serializable {
    private long addTime;
    /**
     * Defaults to false when absent from the reply.
     */
    private boolean bilateralFollow;
    private UserRole role;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isBilateralFollow() {
        return bilateralFollow;
    }

    public void setBilateralFollow(boolean bilateralFollow) {
        this.bilateralFollow = bilateralFollow;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
