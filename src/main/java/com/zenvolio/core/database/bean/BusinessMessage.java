/*
 * Mutable holder for one business message row with thirteen fields and plain accessors. id is a
 * nullable Long; the rest are primitives and strings with no validation, so null or empty text
 * passes through unchanged. isRead is an int flag, so any integer can be stored in it.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "BUSINESS_MESSAGE".
 */
public class BusinessMessage {

    private Long id;
    private long rid;
    private int syscode;
    private int type;
    private long time;
    /**
     * An int rather than a boolean; nothing limits it to 0 and 1, so callers must agree on the
     * values they compare against.
     */
    private int isRead;
    private String businessDetailId;
    private String title;
    private String desc;
    private String goodImg;
    private String extra;
    private String transportCompany;
    private String transportNumber;

    public BusinessMessage() {
    }

    public BusinessMessage(Long id) {
        this.id = id;
    }

    /**
     * After rid come syscode, type, time and isRead, a run of int, int, long, int. An int argument
     * widens silently into the long time slot, so passing isRead's value there by mistake still
     * compiles. The six trailing strings can likewise be swapped without any compiler complaint.
     */
    public BusinessMessage(Long id, long rid, int syscode, int type, long time, int isRead, String businessDetailId, String title, String desc, String goodImg, String extra, String transportCompany, String transportNumber) {
        this.id = id;
        this.rid = rid;
        this.syscode = syscode;
        this.type = type;
        this.time = time;
        this.isRead = isRead;
        this.businessDetailId = businessDetailId;
        this.title = title;
        this.desc = desc;
        this.goodImg = goodImg;
        this.extra = extra;
        this.transportCompany = transportCompany;
        this.transportNumber = transportNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getSyscode() {
        return syscode;
    }

    public void setSyscode(int syscode) {
        this.syscode = syscode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getBusinessDetailId() {
        return businessDetailId;
    }

    public void setBusinessDetailId(String businessDetailId) {
        this.businessDetailId = businessDetailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTransportCompany() {
        return transportCompany;
    }

    public void setTransportCompany(String transportCompany) {
        this.transportCompany = transportCompany;
    }

    public String getTransportNumber() {
        return transportNumber;
    }

    public void setTransportNumber(String transportNumber) {
        this.transportNumber = transportNumber;
    }

}
