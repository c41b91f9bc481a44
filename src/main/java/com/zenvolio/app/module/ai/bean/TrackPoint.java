/*
 * One point of a track, with its position, media links and the item it refers to through dtype and
 * did. Only the two flags imgDownloaded and hasAutoPlayed have setters, so callers may change
 * those while the rest stay as supplied.
 */
package com.zenvolio.app.module.ai.bean;

import java.io.Serializable;

public class TrackPoint implements Serializable {

    private long id;
    private double lat;
    private double lng;
    private String cover;
    private String img;
    private String ext;
    private String audio;
    private int dtype;
    /**
     * A long here, while Bubble keeps its did as a String.
     */
    private long did;
    /**
     * Unlike Bubble's cLoad, these two flags are not transient, so their values survive Java
     * serialisation along with the point.
     */
    private boolean imgDownloaded;
    private boolean hasAutoPlayed;

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCover() {
        return cover;
    }

    public String getImg() {
        return img;
    }

    public String getExt() {
        return ext;
    }

    public String getAudio() {
        return audio;
    }

    public int getDtype() {
        return dtype;
    }

    public long getDid() {
        return did;
    }

    public boolean isImgDownloaded() {
        return imgDownloaded;
    }

    public void setImgDownloaded(boolean imgDownloaded) {
        this.imgDownloaded = imgDownloaded;
    }

    public boolean isHasAutoPlayed() {
        return hasAutoPlayed;
    }

    public void setHasAutoPlayed(boolean hasAutoPlayed) {
        this.hasAutoPlayed = hasAutoPlayed;
    }
}
