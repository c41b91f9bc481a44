package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveAudio implements Serializable {

    private String mp3;
    private int duration;

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
