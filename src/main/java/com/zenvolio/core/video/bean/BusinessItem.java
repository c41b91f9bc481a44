/*
 * Serializable record of a business entry: key, numeric type, title, description, image, sender id
 * and creation time. It has no setters or constructor, so its fields are filled only by
 * deserialization or reflection, and unset numbers read as 0.
 */
package com.zenvolio.core.video.bean;

import java.io.Serializable;

public class BusinessItem implements Serializable {
    private String key;
    private int type;
    private String title;
    private String desc;
    private String image;
    private long senderId;
    private long createTime;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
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

    public long getSenderId() {
        return senderId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
