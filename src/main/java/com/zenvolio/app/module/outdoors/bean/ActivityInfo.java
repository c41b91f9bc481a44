/*
 * Holds one event with its listing, pricing, place, leader, counters and sign-up settings. Only
 * id, title, poster, share text, join count, praise count and the praise flag have setters, so a
 * screen can update counts after a like or a sign-up, or fill share data, without reloading.
 * Several values stay raw strings here: prices, coordinates, goods and the sign-up, assembly,
 * group and travel data.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An event (活动) as the server lists and details it; JSON strings such as needInfos, assembleInfo and eventGroupInfo are parsed by their readers.
 */
public class ActivityInfo implements Serializable {
    private long id;
    private long iid;
    private String iname;
    private String title;
    private String poster;
    private String shareDesc;
    private String introduce;
    private String tags;
    private String label;
    /**
     * Long rather than long, so a missing start or end time stays null; unboxing it into a long
     * throws NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    /**
     * These four are boxed Integers as well and are null when absent, so check null or use equals;
     * == against an int unboxes.
     */
    private Integer subType;
    private Integer subTag;
    private Integer activityType;
    private Integer tripDur;
    private int activityStatus;
    private int payType;
    private int feeType;
    /**
     * cost is a double, while costV2, both price ranges and commission are strings. Nothing here
     * converts between them, so a display chooses which one to read.
     */
    private double cost;
    private String costV2;
    private String priceRange;
    private String appPriceRange;
    private String commission;
    private String address;
    private String begAddr;
    private String endAddr;
    private String city;
    private String province;
    /**
     * Coordinates are kept as strings. Parsing a null or non-numeric value into a number throws.
     */
    private String lat;
    private String lng;
    private long leaderRid;
    private long leaderUid;
    private String leaderName;
    private String leaderHead;
    private long uiid;
    private int mateNum;
    private int joinNumber;
    /**
     * praiseNum and praise each have a setter and nothing here ties them together, so a like
     * toggle that changes one has to change the other itself.
     */
    private long praiseNum;
    private boolean praise;
    /**
     * Typed Object, so its runtime type depends on how the source was parsed; callers inspect or
     * cast it before use.
     */
    private Object distribution;
    /**
     * Each EventPolicies entry holds only an image string.
     */
    private List<EventPolicies> policies;
    private String goods;
    /**
     * No getter here parses these strings, so a malformed value only shows up where a caller
     * decodes it.
     */
    private String needInfos;
    private String assembleInfo;
    private String eventGroupInfo;
    private String travelInfos;
    private String registNotice;
    /**
     * Three int flags, read as raw values and 0 when absent.
     */
    private int isNeedCheck;
    private int isNeedChild;
    private int isNeedIdCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getTags() {
        return tags;
    }

    public String getLabel() {
        return label;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getSubType() {
        return subType;
    }

    public Integer getSubTag() {
        return subTag;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public Integer getTripDur() {
        return tripDur;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getPayType() {
        return payType;
    }

    public int getFeeType() {
        return feeType;
    }

    public double getCost() {
        return cost;
    }

    public String getCostV2() {
        return costV2;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public String getAppPriceRange() {
        return appPriceRange;
    }

    public String getCommission() {
        return commission;
    }

    public String getAddress() {
        return address;
    }

    public String getBegAddr() {
        return begAddr;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public long getLeaderUid() {
        return leaderUid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public long getUiid() {
        return uiid;
    }

    public int getMateNum() {
        return mateNum;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public long getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public Object getDistribution() {
        return distribution;
    }

    public List<EventPolicies> getPolicies() {
        return policies;
    }

    public String getGoods() {
        return goods;
    }

    public String getNeedInfos() {
        return needInfos;
    }

    public String getAssembleInfo() {
        return assembleInfo;
    }

    public String getEventGroupInfo() {
        return eventGroupInfo;
    }

    public String getTravelInfos() {
        return travelInfos;
    }

    public String getRegistNotice() {
        return registNotice;
    }

    public int getIsNeedCheck() {
        return isNeedCheck;
    }

    public int getIsNeedChild() {
        return isNeedChild;
    }

    public int getIsNeedIdCode() {
        return isNeedIdCode;
    }
}
