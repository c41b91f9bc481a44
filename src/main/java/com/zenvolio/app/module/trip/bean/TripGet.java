/*
 * A trip's full detail as fetched, Serializable so that it can be passed between screens.
 * praiseNum, commentNum, collectNum and the praise and collection flags have setters, so a screen
 * can update them after a user action without fetching the trip again. The rest keeps its parsed
 * values.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A trip with its author, counts and stops.
 */
public class TripGet implements Serializable {
    private long id;
    private long rid;
    private String nickName;
    private String imgPath;
    private String title;
    private String image;
    private int type;
    private String vimg;
    private int praiseNum;
    private int commentNum;
    private int collectNum;
    /**
     * Change a flag and its count together, so they stay consistent: praise set to true with
     * praiseNum moving from 4 to 5.
     */
    private boolean praise;
    private boolean collection;
    /**
     * The trip's stops, each with its own content blocks.
     */
    private List<TripSite> tripSiteList;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getVimg() {
        return vimg;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public List<TripSite> getTripSiteList() {
        return tripSiteList;
    }
}
