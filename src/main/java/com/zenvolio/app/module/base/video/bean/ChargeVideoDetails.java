/*
 * Serializable detail of a paid video together with its items. Only coin has a setter, so code can
 * change it while every other field stays as received. Unset numbers read 0, and follow reads
 * false.
 */
package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;
import java.util.List;

public class ChargeVideoDetails implements Serializable {

    private long id;
    private long videoId;
    private String name;
    private String url;
    private double cost;
    private int coin;
    /**
     * dur is a double and playTimes an int; both default to 0.
     */
    private double dur;
    private int playTimes;
    private String imgPath;
    private String nickname;
    private String desc;
    private boolean follow;
    /**
     * Serializing this bean also serializes every ChargeVideoItemBean in the list, which is
     * Serializable too; a null list stays null.
     */
    private List<ChargeVideoItemBean> items;

    public long getId() {
        return id;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public double getCost() {
        return cost;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public double getDur() {
        return dur;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isFollow() {
        return follow;
    }

    public List<ChargeVideoItemBean> getItems() {
        return items;
    }
}
