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

    public void setText(String text) {
        this.text = text;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }
}
