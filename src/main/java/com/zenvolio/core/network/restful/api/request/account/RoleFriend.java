/*
 * Serializable friend entry that wraps a UserRole with the time it was added and an int source
 * code.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class RoleFriend implements Serializable {
    private long addTime;
    private int source;
    /**
     * Null when the reply omits it.
     */
    private UserRole role;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
