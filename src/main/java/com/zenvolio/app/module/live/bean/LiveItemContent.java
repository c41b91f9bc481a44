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

    public void setText(String text) {
        this.text = text;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LiveComment getSender() {
        return sender;
    }

    public void setSender(LiveComment sender) {
        this.sender = sender;
    }

    public LiveComment getReply() {
        return reply;
    }

    public void setReply(LiveComment reply) {
        this.reply = reply;
    }
}
