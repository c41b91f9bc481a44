/*
 * One row of a trip list, with its author, cover and views, read-only once built and Serializable
 * so that it can be passed between screens.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class TripListItem implements Serializable {
    private long id;
    private long rid;
    private String nickName;
    private String imgPath;
    private String title;
    private String image;
    private int type;
    /**
     * The view count as received.
     */
    private int pageViews;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public int getPageViews() {
        return pageViews;
    }
}
