/*
 * Serializable bean with a long date, an int rem and a special flag; only date has a setter, so
 * rem and special keep their defaults unless filled some other way.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class RoomNumBean implements Serializable {
    private long date;
    private int rem;
    private boolean special;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRem() {
        return rem;
    }

    public boolean isSpecial() {
        return special;
    }
}
