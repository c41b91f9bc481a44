/*
 * Mutable holder for one club's forbidden state: clubId, myRoleId, two independent boolean flags,
 * a start time and a period. Nothing here combines the start time and period or compares them with
 * a clock, so callers interpret them. A default-built instance has both flags false and both times
 * 0.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "CLUB_FORBIDDEN".
 */
public class ClubForbidden {

    private Long id;
    private long clubId;
    private long myRoleId;
    /**
     * The two flags are separate booleans; nothing stops both being true at once, or either being
     * true while the times stay 0.
     */
    private boolean isAllForbidden;
    private boolean isSingleForbidden;
    private long forbiddenStartTime;
    private long forbiddenPeriod;

    public ClubForbidden() {
    }

    public ClubForbidden(Long id) {
        this.id = id;
    }

    /**
     * clubId and myRoleId are adjacent longs, as are forbiddenStartTime and forbiddenPeriod, so
     * swapped arguments in either pair compile without complaint.
     */
    public ClubForbidden(Long id, long clubId, long myRoleId, boolean isAllForbidden, boolean isSingleForbidden, long forbiddenStartTime, long forbiddenPeriod) {
        this.id = id;
        this.clubId = clubId;
        this.myRoleId = myRoleId;
        this.isAllForbidden = isAllForbidden;
        this.isSingleForbidden = isSingleForbidden;
        this.forbiddenStartTime = forbiddenStartTime;
        this.forbiddenPeriod = forbiddenPeriod;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    /**
     * Named getIsAllForbidden, so bean introspection sees the property as isAllForbidden;
     * getIsSingleForbidden follows the same pattern.
     */
    public boolean getIsAllForbidden() {
        return isAllForbidden;
    }

    public void setIsAllForbidden(boolean isAllForbidden) {
        this.isAllForbidden = isAllForbidden;
    }

    public boolean getIsSingleForbidden() {
        return isSingleForbidden;
    }

    public void setIsSingleForbidden(boolean isSingleForbidden) {
        this.isSingleForbidden = isSingleForbidden;
    }

    public long getForbiddenStartTime() {
        return forbiddenStartTime;
    }

    public void setForbiddenStartTime(long forbiddenStartTime) {
        this.forbiddenStartTime = forbiddenStartTime;
    }

    public long getForbiddenPeriod() {
        return forbiddenPeriod;
    }

    public void setForbiddenPeriod(long forbiddenPeriod) {
        this.forbiddenPeriod = forbiddenPeriod;
    }

}
