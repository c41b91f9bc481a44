/*
 * Read-only member record for display with just getters; unset strings read null and unset numbers
 * 0, so a missing index looks the same as index 0.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * A member as a merchant sees it after scanning: index is the member's number in the club.
 */
public class VipBean {
    private String nickname;
    private String imgPath;
    private String title;
    private int index;
    private long invalidTime;
    private long updateTime;

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
