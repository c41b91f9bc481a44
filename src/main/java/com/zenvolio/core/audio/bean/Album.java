/*
 * Serializable data holder for one album: its type, display text, image, counters, fee and flags.
 * Being Serializable, it can travel in Intent extras or bundles.
 */
package com.zenvolio.core.audio.bean;

import java.io.Serializable;

public class Album implements Serializable {
    /**
     * Primitive fields read 0, 0.0 or false when never assigned, so a zero id cannot be told apart
     * from a missing one.
     */
    private long id;
    private long typeId;
    private String typeName;
    private String title;
    private String desc;
    private String image;
    private String nickname;
    private int num;
    private int playTimes;
    private double fee;
    private int secrecyType;
    private long updateTime;
    private boolean subs;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    /**
     * typeName, nickname, num, playTimes, fee and updateTime have getters only. Callers can read
     * but not change them, and they keep Java defaults (null, 0, 0.0) unless filled at field
     * level.
     */
    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNum() {
        return num;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public double getFee() {
        return fee;
    }

    public int getSecrecyType() {
        return secrecyType;
    }

    public void setSecrecyType(int secrecyType) {
        this.secrecyType = secrecyType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isSubs() {
        return subs;
    }

    public void setSubs(boolean subs) {
        this.subs = subs;
    }
}
