/*
 * Serializable, read-only video entry with getters only; all fields are strings or primitives, so
 * it can be put into a Bundle as it is. cost and num read 0 when unset.
 */
package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;

public class ChargeVideoBean implements Serializable {

    private long id;
    private String title;
    private String desc;
    private String image;
    private int num;
    private double cost;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }

    public double getCost() {
        return cost;
    }
}
