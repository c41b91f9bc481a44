/*
 * Holds one campsite's full record read-only: every field has only a getter, which returns the
 * stored value unchanged. Unset fields keep Java defaults, so a missing list reads as null and
 * missing coordinates as 0.0. The lists come back as the same objects, so a caller that changes
 * them changes this bean.
 */
package com.zenvolio.app.module.camp.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * A campsite with its host. content is a JSON list of CommonContent, flag a bit set of facilities,
 * address parts are joined by "|".
 */
public class CampDetailBean {
    private long id;
    private String name;
    private String desc;
    private String slogan;
    /**
     * Stays raw text and nothing here parses it, so every reader parses it and must handle null.
     */
    private String content;
    private String image;
    private List<String> imageList;
    /**
     * A long leaves room for 64 facility bits; test bit n with (flag & (1L << n)) != 0, using 1L
     * so that shifts past 31 do not wrap.
     */
    private long flag;
    /**
     * String.split takes a regex, so splitting on the bar needs "\\|"; a plain "|" would split
     * between every character.
     */
    private String address;
    private double lat;
    private double lng;
    private String hostName;
    private String hostImg;
    private long hostRid;
    private List<String> phoneList;
    private List<UserRole> customers;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public long getFlag() {
        return flag;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostImg() {
        return hostImg;
    }

    public long getHostRid() {
        return hostRid;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public List<UserRole> getCustomers() {
        return customers;
    }
}
