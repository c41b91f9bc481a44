/*
 * Holds one role's two int counters, count and chatCount, keyed by a nullable Long roleId; it has
 * only getters and setters.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "ROLE_NEWS_COUNT".
 */
public class RoleNewsCount {

    private Long roleId;
    private int count;
    private int chatCount;

    public RoleNewsCount() {
    }

    public RoleNewsCount(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * Fills all three fields at once, in the order roleId, count, chatCount; the other two
     * constructors leave both counters at 0.
     */
    public RoleNewsCount(Long roleId, int count, int chatCount) {
        this.roleId = roleId;
        this.count = count;
        this.chatCount = chatCount;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

}
