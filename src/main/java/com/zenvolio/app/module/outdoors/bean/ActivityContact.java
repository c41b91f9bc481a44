/*
 * Holds a saved participant with a setter for every field, so it serves both for showing a stored
 * contact and for filling one in before sending. Sex and adult are int codes, and infos is one
 * string whose format this class never inspects.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A saved participant (出行人) of the user.
 */
public class ActivityContact implements Serializable {
    /**
     * id and select are the two fields that
     * ActivityContactInfo.ActivityContact2ActivityContactInfo leaves out, so a sign-up built from
     * this contact carries neither.
     */
    private long id;
    private String nickName;
    private String mobile;
    private int sex;
    private String identifyId;
    private int adult;
    private String address;
    private String groupName;
    private String infos;
    /**
     * select starts false and can be flipped in place, so a list can mark picked contacts on the
     * same objects it shows.
     */
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
