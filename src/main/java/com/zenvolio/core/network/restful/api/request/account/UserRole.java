/*
 * Serializable profile of one user role, shared by most list replies. It holds ids, names and
 * images, personal details, relationship flags, department membership and the linked Interest.
 * Every field except follower has a setter, so callers can update a held instance. follower is
 * read-only and comes only from parsing.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class UserRole implements Serializable {
    /**
     * A plain int code; nothing here limits its range.
     */
    private int type;
    /**
     * Separate from follow and has no setter. Nothing keeps the two flags consistent.
     */
    private boolean follower;
    /**
     * id and uid are distinct longs, and both read 0 when missing from the reply.
     */
    private long id;
    private long uid;
    /**
     * interestId and interestName are stored apart from the interest object below and are set
     * independently of it.
     */
    private long interestId;
    private String interestName;
    private String loginName;
    private String nickname;
    /**
     * Image paths are kept as sent; no URL is built here.
     */
    private String imgPath;
    private String backgroundImgPath;
    private String signature;
    private String label;
    /**
     * sex, level and status are int codes, and none is range-checked here.
     */
    private int sex;
    private int level;
    /**
     * A long that defaults to 0 when absent.
     */
    private long birthdate;
    private int status;
    /**
     * A long kept as sent; no bits are interpreted in this class.
     */
    private long flag;
    /**
     * follow, friend and rolePublic default to false when absent, so a missing field reads as
     * false.
     */
    private boolean follow;
    private boolean friend;
    private boolean rolePublic;
    /**
     * The department id, name, role code and role name each have their own setter. Nothing updates
     * them together, so a caller changing the department must set all four.
     */
    private long departmentId;
    private String departmentName;
    private int departmentRole;
    private String departmentRoleName;
    /**
     * Null when the reply omits it.
     */
    private Interest interest;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFollower() {
        return follower;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isRolePublic() {
        return rolePublic;
    }

    public void setRolePublic(boolean rolePublic) {
        this.rolePublic = rolePublic;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getDepartmentRole() {
        return departmentRole;
    }

    public void setDepartmentRole(int departmentRole) {
        this.departmentRole = departmentRole;
    }

    public String getDepartmentRoleName() {
        return departmentRoleName;
    }

    public void setDepartmentRoleName(String departmentRoleName) {
        this.departmentRoleName = departmentRoleName;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }
}
