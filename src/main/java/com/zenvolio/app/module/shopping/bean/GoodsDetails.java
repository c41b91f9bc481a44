/*
 * A home-page goods card whose praise state can change in place. cheer_count, isPraise and praises
 * have setters, so a praise tap can update the card without reloading it. All other fields keep
 * their parsed values.
 */
package com.zenvolio.app.module.shopping.bean;

import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsResponse;

import java.util.List;

/**
 * A goods card of the home page, with who praised it and one recommendation text.
 */
public class GoodsDetails {
    private long id;
    private String name;
    private String image;
    private int type;
    private double price;
    private double realPrice;
    private double commission;
    private int cheer_count;
    /**
     * When isPraise changes, update cheer_count and praises with it, or the card shows mismatched
     * figures.
     */
    private boolean isPraise;
    /**
     * The praise entries as GoodsRecommendBean items, replaceable through setPraises.
     */
    private List<GoodsRecommendBean> praises;
    /**
     * One recommendation text of type RecommendWordsResponse.Recommends, read-only.
     */
    private RecommendWordsResponse.Recommends recommendTextBean;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public double getCommission() {
        return commission;
    }

    public int getCheer_count() {
        return cheer_count;
    }

    public void setCheer_count(int cheer_count) {
        this.cheer_count = cheer_count;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public List<GoodsRecommendBean> getPraises() {
        return praises;
    }

    public void setPraises(List<GoodsRecommendBean> praises) {
        this.praises = praises;
    }

    public RecommendWordsResponse.Recommends getRecommendTextBean() {
        return recommendTextBean;
    }
}
