/*
 * Serializable share message with title, desc, imgUrl and link strings.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class OperateShareMsg implements Serializable {
    private String title;
    private String desc;
    private String imgUrl;
    /**
     * link has a getter but no setter, so an instance keeps whatever link was filled at field
     * level, or null.
     */
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }
}
