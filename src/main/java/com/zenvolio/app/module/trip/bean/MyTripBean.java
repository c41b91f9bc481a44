/*
 * A trip in the user's own list: title, cover image, creation time, distance, stop count and
 * views. It is read-only once built and Serializable so that it can be passed between screens.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class MyTripBean implements Serializable {
    private long id;
    private long rid;
    private String title;
    private String image;
    private long createTime;
    /**
     * distance and siteNum summarise the trip's stops.
     */
    private double distance;
    private int siteNum;
    private int pageViews;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getSiteNum() {
        return siteNum;
    }

    public int getPageViews() {
        return pageViews;
    }
}
