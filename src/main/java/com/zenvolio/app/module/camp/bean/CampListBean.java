/*
 * Holds the fields that one row of the campsite list shows, read-only through getters; price is a
 * double, so it may need rounding before display.
 */
package com.zenvolio.app.module.camp.bean;

/**
 * A campsite in the list.
 */
public class CampListBean {
    private long id;
    private String name;
    private String desc;
    private String image;
    private String hostImg;
    private double price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getHostImg() {
        return hostImg;
    }

    public double getPrice() {
        return price;
    }
}
