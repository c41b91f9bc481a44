/*
 * Serializable emoticon record with desc, pkgid and id strings, an int type, and a width and
 * height.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class Emoticon implements Serializable {
    private String desc;
    private String pkgid;
    private String id;
    private int type;
    /**
     * width and height are plain ints with no range checks. They read 0 when never set, so code
     * that sizes a view from them must handle zero.
     */
    private int width;
    private int height;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPkgid() {
        return pkgid;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
