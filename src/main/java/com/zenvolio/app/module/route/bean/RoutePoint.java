/*
 * Serializable, mutable stop of a route item, holding what it shows (title, text, image), its
 * cost, its place as JSON text, its order and an arrival time as text.
 */
package com.zenvolio.app.module.route.bean;

import java.io.Serializable;

/**
 * A point of a route item: type 1 an event (contentId), 3 a remark; location is a City as JSON.
 */
public class RoutePoint implements Serializable {
    private long id;
    private long iid;
    private int type;
    /**
     * Kept apart from type and write-only in this class.
     */
    private int contentType;
    private String contentId;
    private String title;
    private String text;
    private String image;
    private float price;
    private String location;
    /**
     * Carried as given; nothing here orders points by it or keeps values unique.
     */
    private int sort;
    /**
     * Plain text with no format checked or parsed in this class.
     */
    private String arriveTime;

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
