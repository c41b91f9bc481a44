/*
 * Describes one member of a club: when they were added, an integer club role and the account-level
 * UserRole. It is serializable and is used as list elements in ClubsMembersResponse and
 * ClubsProfileResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.Serializable;

public class ClubMember implements Serializable {
    /**
     * addTime and clubRole are primitives defaulting to 0. role stays null until setRole.
     */
    private long addTime;
    private int clubRole;
    private UserRole role;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
