/*
 * Plain holder for one role profile row: a nullable Long id, two long role ids, a nickname and a
 * profile string. Values come in through the five-field constructor or the setters, and none of
 * them is checked.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_ROLE_PROFILE".
 */
public class LocalRoleProfile {

    /**
     * Only id is boxed, so it can be null, which is what the empty constructor leaves it; myRoleId
     * and roleId are primitives and read 0 until set.
     */
    private Long id;
    private long myRoleId;
    private long roleId;
    private String roleNickName;
    /**
     * Held as one string and never parsed here, so any structure it has is up to whoever writes
     * it.
     */
    private String profileStr;

    public LocalRoleProfile() {
    }

    public LocalRoleProfile(Long id) {
        this.id = id;
    }

    public LocalRoleProfile(Long id, long myRoleId, long roleId, String roleNickName, String profileStr) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.roleId = roleId;
        this.roleNickName = roleNickName;
        this.profileStr = profileStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getRoleNickName() {
        return roleNickName;
    }

    public void setRoleNickName(String roleNickName) {
        this.roleNickName = roleNickName;
    }

    public String getProfileStr() {
        return profileStr;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

}
