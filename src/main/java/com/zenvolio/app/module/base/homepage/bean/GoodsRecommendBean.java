/*
 * Serializable record of one user; rid and img_path have setters so code can fill or change them,
 * while interest_id has only a getter.
 */
package com.zenvolio.app.module.base.homepage.bean;

import java.io.Serializable;

/**
 * A user who liked a goods.
 */
public class GoodsRecommendBean implements Serializable {
    private long rid;
    private String img_path;
    private long interest_id;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public long getInterest_id() {
        return interest_id;
    }
}
