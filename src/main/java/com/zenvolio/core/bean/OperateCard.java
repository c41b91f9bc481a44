/*
 * Serializable card with an int aid, a title, desc, imgUrl and a string p. It shares aid, desc,
 * imgUrl and p with OperateAction, adds a title and has no con.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class OperateCard implements Serializable {
    /**
     * aid reads 0 when never set.
     */
    private int aid;
    private String title;
    private String desc;
    private String imgUrl;
    private String p;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
