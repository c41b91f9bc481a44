/*
 * Holds one recorded track as listed, with its title, creation time, mileage, point count, start
 * and end labels and an image. No field can be changed after the object is built. Every field is a
 * primitive or a String, so Java serialisation of an item succeeds.
 */
package com.zenvolio.app.module.ai.bean;

import java.io.Serializable;

public class TrackListItem implements Serializable {

    private long id;
    private String title;
    private long createTime;
    private double mileage;
    private int pointCount;
    private String start;
    private String end;
    private String image;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getMileage() {
        return mileage;
    }

    public int getPointCount() {
        return pointCount;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getImage() {
        return image;
    }
}
