/*
 * A serializable value object for one club. It holds text fields for name, code, description,
 * announcement, images, loc and tags, float coordinates, a creation time, two counters and several
 * integer or long status values. Each private field is read through its own getter, and every
 * field except intoType also has a setter. Club objects appear nested in ClubsListResponse,
 * ClubNameSearchResponse, ClubsProfileResponse and LocationClub.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import java.io.Serializable;

public class Club implements Serializable {
    /**
     * A primitive long, so it reads as 0 until setId assigns it; 0 therefore cannot be told apart
     * from "not set".
     */
    private long id;
    private String clubName;
    private String clubCode;
    private String clubDesc;
    private String announcement;
    private String imgPath;
    private String noticeImg;
    /**
     * loc is kept as free text, separate from the numeric latitude and longitude below.
     */
    private String loc;
    private String tags;
    /**
     * float carries a 24-bit mantissa. Near 116 the step between values is about 0.0000076, so a
     * coordinate like 116.397128 keeps only about five decimal places exactly.
     */
    private float latitude;
    private float longitude;
    /**
     * Stored as a plain long. This class applies no unit or conversion to it.
     */
    private long createDate;
    /**
     * Both counters are int and default to 0 until set.
     */
    private int feedNum;
    private int memberNum;
    /**
     * A 64-bit long, unlike the int status fields that follow it.
     */
    private long flag;
    private int intoType;
    /**
     * status, type and useRoleClubRole are raw ints that default to 0. This class gives their
     * values no meaning.
     */
    private int status;
    private int type;
    private int useRoleClubRole;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getClubCode() {
        return clubCode;
    }

    public void setClubCode(String clubCode) {
        this.clubCode = clubCode;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    /**
     * intoType has only a getter here, so it reads 0 unless assigned outside this class.
     */
    public int getIntoType() {
        return intoType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUseRoleClubRole() {
        return useRoleClubRole;
    }

    public void setUseRoleClubRole(int useRoleClubRole) {
        this.useRoleClubRole = useRoleClubRole;
    }
}
