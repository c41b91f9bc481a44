/*
 * One goods line of an order, Serializable so that it travels inside an Order. Only status can
 * change after the line is built.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

/**
 * One goods line of a mall order; property is the chosen specification as JSON, status 1 once
 * reviewed.
 */
public class GoodsSerial implements Serializable {
    private long goodsId;
    private String goodsName;
    private String image;
    /**
     * The specification stays a JSON string here and must be parsed before its values are shown.
     */
    private String property;
    private int num;
    private double realPrice;
    private double depositPrice;
    /**
     * setStatus lets a screen mark the line reviewed locally once a review is sent.
     */
    private int status;

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImage() {
        return image;
    }

    public String getProperty() {
        return property;
    }

    public int getNum() {
        return num;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public double getDepositPrice() {
        return depositPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
