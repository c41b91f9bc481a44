/*
 * Read-only privilege with getters only; an unset status reads 0, which counts as not granted, and
 * an unset type reads 0, which is below the first icon.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * A VIP privilege: type picks its icon (from 1), status 0 means not granted.
 */
public class VipPrivilegeBean {
    private int type;
    private String title;
    private String sub_title;
    private String icon;
    private int status;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }
}
