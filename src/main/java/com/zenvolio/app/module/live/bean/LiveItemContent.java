/*
 * Carries the body of a live entry, with slots for text, several images or a single one, a video
 * with its cover, audio with a duration, a message, a room number, a status, and the sender and
 * replied-to comments. It has getters only, so any field the source leaves out stays null or 0.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveItemContent implements Serializable {

    private String text;
    private String[] images;
    private String image;
    private String video;
    private String cover;
    private String audio;
    private int duration;
    private String msg;
    private String roomNo;
    private int status;
    private LiveComment sender;
    private LiveComment reply;

    public String getText() {
        return text;
    }

    public String[] getImages() {
        return images;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public String getAudio() {
        return audio;
    }

    public int getDuration() {
        return duration;
    }

    public String getMsg() {
        return msg;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public int getStatus() {
        return status;
    }

    public LiveComment getSender() {
        return sender;
    }

    public LiveComment getReply() {
        return reply;
    }
}
