/*
 * Serializable, read-only game entry; matchtime is text rather than a number, so it can be shown
 * as given but not compared as a time. Unset id and iid read 0.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameItemContent implements Serializable {
    private long id;
    private long iid;
    private String title;
    private String poster;
    private String address;
    private String matchtime;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getAddress() {
        return address;
    }

    public String getMatchtime() {
        return matchtime;
    }
}
