/*
 * Serializable comment with a getter and a setter for every field, so code can build one field by
 * field as well as read it. Unset numbers read 0 and unset strings null.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveComment implements Serializable {

    private long rid;
    private String name;
    private String avatar;
    private String text;
    /**
     * audio is kept beside duration, and nothing here checks that the two agree.
     */
    private String audio;
    private int duration;
    /**
     * createTime is a long and reads 0 when unset.
     */
    private long createTime;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
