/*
 * A content block with a setter for every field. Getters exist only for id, tripId, type and
 * content, so iid and num are set but never read in this class.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

/**
 * A content block of a trip stop: type 1 text, 2 images, 3 video, 4 voice, 5 businesses (content is its JSON).
 */
public class TripSiteContent implements Serializable {
    private long id;
    private long tripId;
    private long iid;
    private int type;
    /**
     * Either plain text or a JSON string, depending on type, so it must be parsed according to
     * type.
     */
    private String content;
    private int num;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTripId() {
        return tripId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }
}
