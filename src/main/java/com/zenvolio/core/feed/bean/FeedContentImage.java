/*
 * Holds a picture feed item's text and its list of image paths.
 */
package com.zenvolio.core.feed.bean;

/**
 * 图片动态的 feed_content (feed_type 2)
 */
public class FeedContentImage {
    private String text;
    private String[] images;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String[] getImages() {
        return images;
    }

    /**
     * The array is stored and returned as is, so callers share it with this object.
     */
    public void setImages(String[] images) {
        this.images = images;
    }
}
