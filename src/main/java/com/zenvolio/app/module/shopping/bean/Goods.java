/*
 * A goods item as lists show it: prices, commission, sales counts and images. Only isInShop can
 * change after the object is built.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A mall goods item of a list. type 2 is a flash sale, 4 a group buy; isInShop marks goods in the
 * seller's own shop.
 */
public class Goods {
    private long id;
    private String name;
    private String title;
    private String image;
    /**
     * image and poster_img are separate image fields, and both are kept.
     */
    private String poster_img;
    private String keyWord;
    private String tags;
    private int type;
    /**
     * price and realPrice are both kept as received; which one a screen shows is up to that
     * screen.
     */
    private double price;
    private double realPrice;
    private double commission;
    private int sale_count;
    private int number;
    private int cheer_count;
    /**
     * As a plain boolean it is false unless the data sets it. setIsInShop lets a screen update the
     * flag locally without reloading the list.
     */
    private boolean isInShop;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getTags() {
        return tags;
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

    public int getSale_count() {
        return sale_count;
    }

    public int getNumber() {
        return number;
    }

    public int getCheer_count() {
        return cheer_count;
    }

    public boolean isInShop() {
        return isInShop;
    }

    public void setIsInShop(boolean isInShop) {
        this.isInShop = isInShop;
    }
}
