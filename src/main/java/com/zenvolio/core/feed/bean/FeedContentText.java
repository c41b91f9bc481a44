/*
 * Holds only the text of a text feed item.
 */
package com.zenvolio.core.feed.bean;

/**
 * 文字动态的 feed_content (feed_type 1)
 */
public class FeedContentText {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
