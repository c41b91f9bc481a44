/*
 * Read-only, serializable entry for one person placed on the rescue map, carrying ids, a role
 * number, display name, avatar path, label and a position kept as text.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

/**
 * A member on the rescue map: type 1 the leader, 3 the rescued.
 */
public class RescuePeopleBean implements Serializable {
    private long uid;
    private long rid;
    /**
     * Compared as a plain int, and any value other than those documented is carried as is.
     */
    private int type;
    private String nickname;
    private String imgPath;
    private String label;
    private String lnglat;

    public long getUid() {
        return uid;
    }

    public long getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }

    public String getLnglat() {
        return lnglat;
    }
}
