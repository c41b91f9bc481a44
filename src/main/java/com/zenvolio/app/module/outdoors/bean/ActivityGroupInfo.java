/*
 * Holds a group name with a select flag; only the flag has a setter, so a picker marks the chosen
 * group without touching the name.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A group (batch) of an event that a participant can join.
 */
public class ActivityGroupInfo implements Serializable {
    private String groupName;
    private boolean select;

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
