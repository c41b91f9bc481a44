/*
 * Holds a participant's id and name with a select flag; only the flag is settable, so a list can
 * mark which members are picked.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A signed-up participant that can be picked for cancelling.
 */
public class ActivityJoinedMember implements Serializable {
    private long id;
    private String name;
    private boolean select;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
