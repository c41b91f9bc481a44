/*
 * One bean serves both books and chapters, read-only through getters, and which fields matter
 * depends on the kind. An unset price reads 0.0 and an unset status reads 0, so a missing price
 * looks free and a missing chapter status looks paid.
 */
package com.zenvolio.app.module.book.bean;

/**
 * A book, or one of its chapters. Book price: below 0 bought, 0 free, above 0 to buy; needCode 1
 * means it is redeemed with a code. Chapter status: 0 paid, 1 free, 2 bought.
 */
public class Book {
    private long id;
    private String name;
    private String image;
    private String imageUrl;
    private String tags;
    private int num;
    /**
     * Compared with 0 as a double; an exact 0.0 matches, but a computed value close to 0 may not.
     */
    private double price;
    private int needCode;
    private int status;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTags() {
        return tags;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public int getNeedCode() {
        return needCode;
    }

    public int getStatus() {
        return status;
    }
}
