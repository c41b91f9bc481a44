/*
 * Holds one news item as read from the server: id, type, text fields, cover image, counters and
 * the list of attached video objects. The class exposes getters only.
 */
package com.zenvolio.core.information.bean;

import java.util.List;

/**
 * 一条资讯; type 1 图文, 2 视频 (jsonData 的第一项为视频)
 */
public class Information {
    private String newsId;
    private int type;
    private String title;
    private String desc;
    private String image;
    private String label;
    private long createTime;
    private int praiseNum;
    private int browseNum;
    /**
     * getJsonData returns this list itself rather than a copy, so changes made by a caller show up
     * here.
     */
    private List<InformationObj> jsonData;

    public String getNewsId() {
        return newsId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public List<InformationObj> getJsonData() {
        return jsonData;
    }
}
