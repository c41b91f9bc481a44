/*
 * Serializable recommendable item with key, type, iid, title, description and image;
 * VideoBusinessListAdapter shows the last three. With no setters, its fields are filled only by
 * deserialization or reflection.
 */
package com.zenvolio.core.video.bean;

import java.io.Serializable;

public class VideoBusinessItem implements Serializable {
    private String key;
    private int type;
    private long iid;
    private String title;
    private String desc;
    private String image;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public long getIid() {
        return iid;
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
}
