/*
 * A goods item from the user's browsing history, read-only once built. It carries the same price,
 * commission and sales fields as a list item, plus a status telling whether the item is still on
 * sale.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A goods item the user has looked at. status 1 is on sale.
 */
public class GoodsFootprints {
    private long id;
    private String name;
    private String image;
    private int type;
    private int status;
    private double price;
    /**
     * price and realPrice are both kept as received.
     */
    private double realPrice;
    private double commission;
    private int sale_count;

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

    public int getStatus() {
        return status;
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

    public int getSale_count() {
        return sale_count;
    }
}
