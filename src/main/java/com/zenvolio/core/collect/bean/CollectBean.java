/*
 * One favourite entry: its id, type, collect time, and the creator's name and image, plus the
 * content fields that match its type. Fields for other types keep their defaults, and every field
 * is a plain property with no checks.
 */
package com.zenvolio.core.collect.bean;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;

/**
 * 收藏列表的一项: 收藏 (Collect) 的头部与按 type 解析出的内容 (1 文字, 2 图片, 3 语音, 4 视频, 5 位置, 8 文章, 12 卡片)
 */
public class CollectBean {
    private long id;
    /**
     * type decides which content fields are filled; the rest stay null, or 0 for the primitive
     * lengths.
     */
    private int type;
    private long collectTime;
    private String creatorHeadImg;
    private String creatorName;
    private String text;
    private String imageUrl;
    private String voiceUrl;
    /**
     * voiceLength and videoLength are primitive ints, so on entries of other types they read 0
     * rather than null.
     */
    private int voiceLength;
    private String videoUrl;
    private String videoImageUrl;
    private int videoLength;
    /**
     * location and commonCard are object fields that stay null unless set; their setters keep the
     * caller's object by reference.
     */
    private Location location;
    private CommonCard commonCard;
    /**
     * The article fields keep snake_case names, and their accessors follow the same spelling, such
     * as getArticle_id.
     */
    private String article_id;
    private String article_title;
    private String article_desc;
    private String article_thumbnail;
    private String iname;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type does not clear the fields set for the old type, so callers must fill the
     * fields that match the new type themselves.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getCreatorHeadImg() {
        return creatorHeadImg;
    }

    public void setCreatorHeadImg(String creatorHeadImg) {
        this.creatorHeadImg = creatorHeadImg;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public CommonCard getCommonCard() {
        return commonCard;
    }

    public void setCommonCard(CommonCard commonCard) {
        this.commonCard = commonCard;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_desc() {
        return article_desc;
    }

    public void setArticle_desc(String article_desc) {
        this.article_desc = article_desc;
    }

    public String getArticle_thumbnail() {
        return article_thumbnail;
    }

    public void setArticle_thumbnail(String article_thumbnail) {
        this.article_thumbnail = article_thumbnail;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }
}
