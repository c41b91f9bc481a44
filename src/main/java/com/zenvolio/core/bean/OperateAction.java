/*
 * Serializable action record holding desc, imgUrl, an int aid, and the strings p and con, each
 * with a getter and setter.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class OperateAction implements Serializable {
    private String desc;
    private String imgUrl;
    /**
     * aid is a primitive int and reads 0 when never set, while the string fields read null.
     */
    private int aid;
    private String p;
    private String con;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }
}
