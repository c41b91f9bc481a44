/*
 * Serializable card description with a type, title, description, image, click string, an array of
 * urls and a distribution flag, each readable and writable through its getter and setter.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class CommonCard implements Serializable {
    /**
     * cardType and distribution default to 0 and false when never set.
     */
    private int cardType;
    private String cardTitle;
    private String cardDescr;
    private String cardImage;
    private String cardClick;
    /**
     * getUrls and setUrls pass the array reference itself, so changing its elements after a get or
     * set also changes the card's urls.
     */
    private String[] urls;
    private boolean distribution;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public void setCardDescr(String cardDescr) {
        this.cardDescr = cardDescr;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardClick() {
        return cardClick;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public boolean isDistribution() {
        return distribution;
    }

    public void setDistribution(boolean distribution) {
        this.distribution = distribution;
    }
}
