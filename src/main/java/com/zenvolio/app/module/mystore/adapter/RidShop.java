/*
 * Holds a store's profile for the store screens: id, owner flag, name, description, two image
 * strings, the contact data and two notice flags. Name, description, shopImg, leader, phone,
 * consultInfos and both flags have setters, so a screen can change a loaded copy in place. id,
 * hasShop, isMe and imgPath stay read-only.
 */
package com.zenvolio.app.module.mystore.adapter;

import java.io.Serializable;

/**
 * A user's flagship store. hasShop 1 shows the goods tab; leader is a JSON of the person in
 * charge, phone (order notices) and consultInfos (consulting numbers) JSON lists of numbers.
 */
public class RidShop implements Serializable {
    private long id;
    private int hasShop;
    private boolean isMe;
    private String shopName;
    private String shopDesc;
    private String shopImg;
    /**
     * imgPath has no setter, so changing the picture goes through shopImg alone.
     */
    private String imgPath;
    private String leader;
    private String phone;
    private String consultInfos;
    /**
     * These two are boxed Integers, unlike hasShop, so a missing value stays null. Unboxing one
     * into an int, or comparing it with == against an int, then throws NullPointerException.
     */
    private Integer isNeedConsult;
    private Integer isNeedNotify;

    public long getId() {
        return id;
    }

    public int getHasShop() {
        return hasShop;
    }

    public boolean isMe() {
        return isMe;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getConsultInfos() {
        return consultInfos;
    }

    public void setConsultInfos(String consultInfos) {
        this.consultInfos = consultInfos;
    }

    public Integer getIsNeedConsult() {
        return isNeedConsult;
    }

    public void setIsNeedConsult(Integer isNeedConsult) {
        this.isNeedConsult = isNeedConsult;
    }

    public Integer getIsNeedNotify() {
        return isNeedNotify;
    }

    public void setIsNeedNotify(Integer isNeedNotify) {
        this.isNeedNotify = isNeedNotify;
    }
}
