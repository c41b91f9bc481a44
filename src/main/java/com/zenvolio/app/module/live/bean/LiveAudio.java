/*
 * Serializable, read-only audio: an mp3 string and an int duration, which is 0 when unset.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveAudio implements Serializable {

    private String mp3;
    private int duration;

    public String getMp3() {
        return mp3;
    }

    public int getDuration() {
        return duration;
    }
}
