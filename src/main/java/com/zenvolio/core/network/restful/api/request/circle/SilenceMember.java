/*
 * A serializable record for one entry in SilenceGetResponse's list. It holds the rid, an int
 * clubRole, three long time values and the member's UserRole.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.Serializable;

public class SilenceMember implements Serializable {
    /**
     * Primitive long, so it defaults to 0. The name is kept as it stands.
     */
    private long rid;
    /**
     * Each member has its own clubRole, separate from the clubRole on the enclosing
     * SilenceGetResponse.
     */
    private int clubRole;
    /**
     * openTime, remainTime and waitTime are plain longs defaulting to 0. This class does no
     * arithmetic or unit conversion on them.
     */
    private long openTime;
    private long remainTime;
    private long waitTime;
    /**
     * Null until setRole runs.
     */
    private UserRole role;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
