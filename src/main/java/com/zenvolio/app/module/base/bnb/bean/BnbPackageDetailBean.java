/*
 * Carries the fields of BnbPackBean plus content, read-only through getters; unset numbers read as
 * 0.
 */
package com.zenvolio.app.module.base.bnb.bean;

/**
 * A B&B package in full; content is a JSON list of CommonContent.
 */
public class BnbPackageDetailBean {
    private long id;
    private String name;
    private String image;
    /**
     * Raw text that nothing here parses; readers parse it themselves and must handle null.
     */
    private String content;
    private double basePrice;
    private int num;
    private int saleCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public int getNum() {
        return num;
    }

    public int getSaleCount() {
        return saleCount;
    }
}
