/*
 * Goods picked on the goods page and carried into an order; only the quantity can change after the
 * bean is built.
 */
package com.zenvolio.app.module.shopping.bean;

import java.util.Map;

/**
 * Goods chosen on the goods page to go with an order: num of leftNum in stock, property the
 * chosen specification.
 */
public class BuyGoodsBean {
    private long id;
    private String title;
    private String image;
    private double price;
    /**
     * setNum does not check num against leftNum or against zero, so any limit is up to the caller.
     */
    private int num;
    private int leftNum;
    /**
     * The chosen specification as string pairs, read-only.
     */
    private Map<String, String> property;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public Map<String, String> getProperty() {
        return property;
    }
}
