/*
 * Read-only, serializable ranking row made of an id, a score, an update time and the nested role
 * with name and avatar.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class RunRankBean implements Serializable {

    private long id;
    private double score;
    /**
     * Held as a double, unlike the long times in the other beans.
     */
    private double lastupdateTime;
    private RunRankRoleBean roleBean;

    public long getId() {
        return id;
    }

    public double getScore() {
        return score;
    }

    public double getLastupdateTime() {
        return lastupdateTime;
    }

    public RunRankRoleBean getRoleBean() {
        return roleBean;
    }
}
