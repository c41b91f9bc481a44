/*
 * Read-only holder for a news feed item's text, news title and news image.
 */
package com.zenvolio.core.feed.bean;

/**
 * 资讯动态的 feed_content
 */
public class FeedContentNews {
    private String text;
    private String newsTitle;
    private String newsImage;

    public String getText() {
        return text;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsImage() {
        return newsImage;
    }
}
