/*
 * Holds a video feed item's text, video url, cover image and duration, each with a getter and a
 * setter.
 */
package com.zenvolio.core.feed.bean;

/**
 * 视频动态的 feed_content (feed_type 3)
 */
public class FeedContentVideo {
    private String text;
    private String videoUrl;
    private String videoImage;
    /**
     * A plain int, so a duration that was never set reads as 0.
     */
    private int duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
