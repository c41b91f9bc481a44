/*
 * Serializable video record with title, cover, play count, status, live flag and two m3u8 values,
 * one named index and one vod. Only title, cover and vodM3u8 can be changed through setters.
 */
package com.zenvolio.core.video.bean;

import java.io.Serializable;

public class HttpVideo implements Serializable {
    private String title;
    private String cover;
    private int playTimes;
    private Integer status;
    private boolean live;
    private String indexM3u8;
    private String vodM3u8;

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

    public int getPlayTimes() {
        return playTimes;
    }

    /**
     * status is a boxed Integer and stays null when never filled, so unboxing getStatus() into an
     * int throws NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public boolean isLive() {
        return live;
    }

    public String getIndexM3u8() {
        return indexM3u8;
    }

    public String getVodM3u8() {
        return vodM3u8;
    }

    public void setVodM3u8(String vodM3u8) {
        this.vodM3u8 = vodM3u8;
    }
}
