/*
 * Serializable route book holding summary fields plus a list of items that each carry their own
 * points. Title, cover, days and items can be replaced; the ids, time, locations and tags are
 * read-only.
 */
package com.zenvolio.app.module.route.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A route book: days of items, each a list of points.
 */
public class Route implements Serializable {
    private long id;
    private long iid;
    private String title;
    private String cover;
    private long createTime;
    /**
     * Stored as given; it is never recomputed from the days of the items in itemList.
     */
    private int days;
    private String locations;
    private String tags;
    /**
     * Null until set; setItemList keeps the passed list itself, so later changes to that list show
     * through the route.
     */
    private List<RouteItem> itemList;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getLocations() {
        return locations;
    }

    public String getTags() {
        return tags;
    }

    public List<RouteItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<RouteItem> itemList) {
        this.itemList = itemList;
    }
}
