/*
 * Holds one address string with a select flag; only the flag is settable, so a picker list can
 * mark the chosen entry in place.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * An assembly point of an event.
 */
public class ActivityAddress implements Serializable {
    private String address;
    private boolean select;

    public String getAddress() {
        return address;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
