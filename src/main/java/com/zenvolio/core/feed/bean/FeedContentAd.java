/*
 * Holds the content of an ad feed item: ad type, title, image, the click action string p, and its
 * praise count and praise state.
 */
package com.zenvolio.core.feed.bean;

/**
 * 广告动态的 feed_content (feed_type 9); p 为点击动作 (OperateAction 的 JSON), adType 1 大图, 2 小图
 */
public class FeedContentAd {
    private int adType;
    private String title;
    private String img;
    private String p;
    private int praiseNum;
    private boolean isPraise;

    public int getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * The getter and setter keep the isPraise name, so bean-style tools see a property called
     * isPraise rather than praise.
     */
    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
}
