/*
 * Read-only catalogue entry that, unlike the other beans, is not Serializable, so it cannot go
 * into an Intent extra as a Serializable.
 */
package com.zenvolio.app.module.sale.bean;

/**
 * An item of the distribution catalogue. type 9 event, 20 campsite, 21 race, 24 goods; prices
 * and time come as display text.
 */
public class Distribution {
    private long id;
    private int type;
    private String title;
    private String image;
    /**
     * Both prices are strings and are not parsed or compared here.
     */
    private String price;
    private String distibutePrice;
    private String time;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getDistibutePrice() {
        return distibutePrice;
    }

    public String getTime() {
        return time;
    }
}
