/*
 * Extends the server's Feed with state held on the device. There is one field for each parsed
 * content kind, plus a view type, a publish time and two flags for sending status. Nothing in this
 * class ties the content fields to one another or to viewType, so the code that fills a MyFeed
 * decides which content field is set. The inherited Feed fields are untouched.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

/**
 * 动态列表的一行: 服务端的 Feed, 解析后的 feed_content, 与本地发送状态
 */
public class MyFeed extends Feed {
    private FeedContentText feedContentText;
    private FeedContentImage feedContentImage;
    private FeedContentVideo feedContentVideo;
    private FeedContentCard feedContentCard;
    private FeedContentRepost feedContentRepost;
    private FeedContentAd feedContentAd;
    /**
     * Starts at -100, so a MyFeed whose view type was never set can be told apart from one set to
     * 0 or any other small code.
     */
    private int viewType = -100;
    /**
     * A long whose unit is whatever the caller of setPublishTime uses.
     */
    private long publishTime;
    /**
     * Both flags start false until a setter changes them.
     */
    private boolean localFeed;
    private boolean sendingFailure;

    public FeedContentText getFeedContentText() {
        return feedContentText;
    }

    public void setFeedContentText(FeedContentText feedContentText) {
        this.feedContentText = feedContentText;
    }

    public FeedContentImage getFeedContentImage() {
        return feedContentImage;
    }

    public void setFeedContentImage(FeedContentImage feedContentImage) {
        this.feedContentImage = feedContentImage;
    }

    public FeedContentVideo getFeedContentVideo() {
        return feedContentVideo;
    }

    public void setFeedContentVideo(FeedContentVideo feedContentVideo) {
        this.feedContentVideo = feedContentVideo;
    }

    public FeedContentCard getFeedContentCard() {
        return feedContentCard;
    }

    public void setFeedContentCard(FeedContentCard feedContentCard) {
        this.feedContentCard = feedContentCard;
    }

    public FeedContentRepost getFeedContentRepost() {
        return feedContentRepost;
    }

    public void setFeedContentRepost(FeedContentRepost feedContentRepost) {
        this.feedContentRepost = feedContentRepost;
    }

    public FeedContentAd getFeedContentAd() {
        return feedContentAd;
    }

    public void setFeedContentAd(FeedContentAd feedContentAd) {
        this.feedContentAd = feedContentAd;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isLocalFeed() {
        return localFeed;
    }

    public void setLocalFeed(boolean localFeed) {
        this.localFeed = localFeed;
    }

    public boolean isSendingFailure() {
        return sendingFailure;
    }

    public void setSendingFailure(boolean sendingFailure) {
        this.sendingFailure = sendingFailure;
    }
}
