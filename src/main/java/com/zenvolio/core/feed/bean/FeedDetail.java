/*
 * Represents one row of the feed detail list. It carries the fields for every row kind at once:
 * text, an image with its size, a list of likers and a comment. viewType tells the kinds apart, so
 * for any one row most of the other fields stay at their defaults.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import java.util.List;

/**
 * 动态详情列表的一行; viewType 0 点赞, 1 评论, 2 图片, 4 最新评论提示, 5 暂无评论
 */
public class FeedDetail {
    private int viewType;
    private String text;
    private String imagePath;
    /**
     * Width and height stay 0 until set.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * The list is stored and returned as the same object, so changes made by a caller show up
     * here.
     */
    private List<UserRole> liker;
    private FeedComment feedComment;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public List<UserRole> getLiker() {
        return liker;
    }

    public void setLiker(List<UserRole> liker) {
        this.liker = liker;
    }

    public FeedComment getFeedComment() {
        return feedComment;
    }

    public void setFeedComment(FeedComment feedComment) {
        this.feedComment = feedComment;
    }
}
