/*
 * One commission row, read-only once built.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * The commission earned on one sold goods item.
 */
public class CommissionBill {
    private String goodsName;
    private String image;
    /**
     * The commission amount earned for this item.
     */
    private double commission;
    private int status;
    /**
     * The order's time, kept as a long as received.
     */
    private long orderTime;

    public String getGoodsName() {
        return goodsName;
    }

    public String getImage() {
        return image;
    }

    public double getCommission() {
        return commission;
    }

    public int getStatus() {
        return status;
    }

    public long getOrderTime() {
        return orderTime;
    }
}
