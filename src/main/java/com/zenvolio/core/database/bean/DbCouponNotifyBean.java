/*
 * Holds one coupon notification row as a mutable object: an optional key, a recipient value, a
 * type code and a content string, all read and written through plain accessors with no validation.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "DB_COUPON_NOTIFY_BEAN".
 */
public class DbCouponNotifyBean {

    /**
     * Boxed so that a row not yet stored can carry no key; the one-argument constructor sets only
     * this field and leaves the others at zero or null.
     */
    private Long id;
    private long toRid;
    private int type;
    private String content;

    public DbCouponNotifyBean() {
    }

    public DbCouponNotifyBean(Long id) {
        this.id = id;
    }

    public DbCouponNotifyBean(Long id, long toRid, int type, String content) {
        this.id = id;
        this.toRid = toRid;
        this.type = type;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getToRid() {
        return toRid;
    }

    public void setToRid(long toRid) {
        this.toRid = toRid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
