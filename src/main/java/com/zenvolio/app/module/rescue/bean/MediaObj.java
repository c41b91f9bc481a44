/*
 * Mutable, serializable attachment record whose kind, URL and length are each set field by field.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

/**
 * An attachment of a rescue request: type 1 an image, 2 a voice of duration seconds.
 */
public class MediaObj implements Serializable {
    private int type;
    private String url;
    /**
     * Stays 0 unless set, so an image attachment normally keeps duration 0.
     */
    private int duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
