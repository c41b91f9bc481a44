/*
 * Caches one club entry: a nullable autoId key, a separate long id, a roleid, text fields for
 * name, description, code, image path, location and announcement, nullable member and feed counts,
 * four int codes and two long time values. Values are stored and returned unchanged; the class
 * derives, validates and converts nothing.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_CLUB".
 */
public class LocalClub {

    /**
     * The key here is autoId, not id; it stays null until assigned, and the one-argument
     * constructor sets only this field.
     */
    private Long autoId;
    /**
     * A primitive long kept apart from autoId, so it defaults to zero and nothing in this class
     * stops two entries sharing a value.
     */
    private long id;
    private long roleid;
    private String clubName;
    private String clubDesc;
    private String clubCode;
    private String imgPath;
    private String loc;
    private String announcement;
    /**
     * Boxed Integer, so it may be null; unboxing it to int, as in int n = getMemberNum(), then
     * throws NullPointerException.
     */
    private Integer memberNum;
    /**
     * Same nullable Integer rule as memberNum.
     */
    private Integer feedNum;
    private int type;
    private int status;
    /**
     * clubRole and useRoleClubRole are two independent int codes; setting one never changes the
     * other.
     */
    private int clubRole;
    private int useRoleClubRole;
    private long addTime;
    private long createDate;

    public LocalClub() {
    }

    public LocalClub(Long autoId) {
        this.autoId = autoId;
    }

    /**
     * Seventeen positional arguments; id and roleid, the six Strings from clubName to
     * announcement, the four ints from type to useRoleClubRole, and addTime and createDate each
     * sit consecutively, so misordered values within any group still compile.
     */
    public LocalClub(Long autoId, long id, long roleid, String clubName, String clubDesc, String clubCode, String imgPath, String loc, String announcement, Integer memberNum, Integer feedNum, int type, int status, int clubRole, int useRoleClubRole, long addTime, long createDate) {
        this.autoId = autoId;
        this.id = id;
        this.roleid = roleid;
        this.clubName = clubName;
        this.clubDesc = clubDesc;
        this.clubCode = clubCode;
        this.imgPath = imgPath;
        this.loc = loc;
        this.announcement = announcement;
        this.memberNum = memberNum;
        this.feedNum = feedNum;
        this.type = type;
        this.status = status;
        this.clubRole = clubRole;
        this.useRoleClubRole = useRoleClubRole;
        this.addTime = addTime;
        this.createDate = createDate;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public String getClubCode() {
        return clubCode;
    }

    public void setClubCode(String clubCode) {
        this.clubCode = clubCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    /**
     * Accepts null, which leaves the count unset rather than zero.
     */
    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public Integer getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(Integer feedNum) {
        this.feedNum = feedNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public int getUseRoleClubRole() {
        return useRoleClubRole;
    }

    public void setUseRoleClubRole(int useRoleClubRole) {
        this.useRoleClubRole = useRoleClubRole;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

}
