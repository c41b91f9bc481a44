/*
 * Serializable club membership: the Club, the member's clubRole code and the add time.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.request.circle.Club;

import java.io.Serializable;

public class RolesClub implements Serializable {
    private long addTime;
    private int clubRole;
    /**
     * Has no setter, so it is filled only by parsing, and it is null when absent.
     */
    private Club club;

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

    public Club getClub() {
        return club;
    }
}
