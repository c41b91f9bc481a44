/*
 * Serializable snapshot of one rescue, mostly read-only, where only the two status numbers can be
 * changed in place after the object is filled. The position, the contacts and the times are kept
 * as raw values, and nothing here parses or checks them.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

/**
 * A rescue: the person in need, their contacts, position (lnglat "lng,lat"), stage times and status.
 */
public class RescueDetail implements Serializable {
    private long id;
    /**
     * setStatus does not touch statusName, so after a local status change the number and the text
     * can disagree.
     */
    private int status;
    private String statusName;
    /**
     * senderRid and centerRid are separate ids with no link enforced here, and both are 0 if never
     * filled.
     */
    private long senderRid;
    private long centerRid;
    private boolean leader;
    /**
     * Has its own setter, kept apart from status, so the member's state can change without
     * altering the rescue's status.
     */
    private int memberStatus;
    private String name;
    private String phone;
    private String idCode;
    private int sex;
    private int age;
    private String ename;
    private String ephone;
    private String desc;
    private String remark;
    private String tools;
    private String loc;
    private String image;
    /**
     * Stored as text, so callers must split on the comma and parse each half, longitude first,
     * e.g. "116.4,39.9" gives lng 116.4 and lat 39.9.
     */
    private String lnglat;
    private String ext;
    private int rescueNum;
    /**
     * The five stage times are independent longs with no ordering checked here; a stage that was
     * never filled reads as 0.
     */
    private long createTime;
    private long confirmTime;
    private long groupTime;
    private long arriveTime;
    private long finishTime;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public long getSenderRid() {
        return senderRid;
    }

    public long getCenterRid() {
        return centerRid;
    }

    public boolean isLeader() {
        return leader;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCode() {
        return idCode;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getEname() {
        return ename;
    }

    public String getEphone() {
        return ephone;
    }

    public String getDesc() {
        return desc;
    }

    public String getRemark() {
        return remark;
    }

    public String getTools() {
        return tools;
    }

    public String getLoc() {
        return loc;
    }

    public String getImage() {
        return image;
    }

    public String getLnglat() {
        return lnglat;
    }

    public String getExt() {
        return ext;
    }

    public int getRescueNum() {
        return rescueNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public long getGroupTime() {
        return groupTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
