/*
 * Pairs the reposter's added text with the whole original Feed, so the reposted item keeps every
 * field of that Feed.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

/**
 * 转发动态的 feed_content (feed_type 5): 附言与原动态
 */
public class FeedContentRepost {
    private String text;
    private Feed feed;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
