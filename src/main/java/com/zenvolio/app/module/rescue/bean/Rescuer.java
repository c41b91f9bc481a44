/*
 * Read-only, serializable entry of the pickable team list with two ids, a display name, an avatar
 * path and a label.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

/**
 * A member of the rescue team that can be picked; label is their department.
 */
public class Rescuer implements Serializable {
    /**
     * id and rid are separate longs, and both default to 0 when never filled.
     */
    private long id;
    private long rid;
    private String nickname;
    private String imgPath;
    private String label;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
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
}
