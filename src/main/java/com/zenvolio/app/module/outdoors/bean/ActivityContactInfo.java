/*
 * Holds a participant in the form a sign-up sends, with name and phone where ActivityContact has
 * nickName and mobile. It is filled in one of two ways. The name, phone and sex setters leave the
 * other fields null or 0, while the static converter copies everything from a saved contact in one
 * step.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A participant as a sign-up sends it.
 */
public class ActivityContactInfo implements Serializable {

    private String name;
    private String phone;
    private int sex;
    private String identifyId;
    private int adult;
    private String address;
    private String groupName;
    private String infos;

    /**
     * A null contact throws NullPointerException at the first getter; id and select of the contact
     * are not carried over.
     */
    public static ActivityContactInfo ActivityContact2ActivityContactInfo(ActivityContact contact) {
        ActivityContactInfo info = new ActivityContactInfo();
        info.name = contact.getNickName();
        info.phone = contact.getMobile();
        info.sex = contact.getSex();
        info.identifyId = contact.getIdentifyId();
        info.adult = contact.getAdult();
        info.address = contact.getAddress();
        info.groupName = contact.getGroupName();
        info.infos = contact.getInfos();
        return info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
