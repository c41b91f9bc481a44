/*
 * Holder for one row that pairs a role id with a JSON string, filled through the three-field
 * constructor or the setters with no checks.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "LOCAL_USER_ROLE".
 */
public class LocalUserRole {

    /**
     * A nullable Long, left null by the empty constructor, while roleId reads 0 until set;
     * userRoleJson is kept exactly as given.
     */
    private Long id;
    private long roleId;
    private String userRoleJson;

    public LocalUserRole() {
    }

    public LocalUserRole(Long id) {
        this.id = id;
    }

    public LocalUserRole(Long id, long roleId, String userRoleJson) {
        this.id = id;
        this.roleId = roleId;
        this.userRoleJson = userRoleJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getUserRoleJson() {
        return userRoleJson;
    }

    public void setUserRoleJson(String userRoleJson) {
        this.userRoleJson = userRoleJson;
    }

}
