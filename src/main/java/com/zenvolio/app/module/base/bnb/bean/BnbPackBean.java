/*
 * Read-only package record with getters only; basePrice is a double and num and saleCount are
 * ints, each 0 when unset, so a missing num reads as none left.
 */
package com.zenvolio.app.module.base.bnb.bean;

/**
 * A package of a B&B; num is how many are left.
 */
public class BnbPackBean {
    private long id;
    private String name;
    private String image;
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
