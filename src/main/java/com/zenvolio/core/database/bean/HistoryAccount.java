/*
 * Records a previously used account keyed by its phone string, together with a long time value, an
 * image reference and a nickname; values are stored and returned exactly as given.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "HISTORY_ACCOUNT".
 */
public class HistoryAccount {

    /**
     * Serves as the key and is the only field set by the one-argument constructor; no format check
     * is applied, so any string, including null, is accepted.
     */
    private String phone;
    private long longTime;
    private String userImg;
    private String nickName;

    public HistoryAccount() {
    }

    public HistoryAccount(String phone) {
        this.phone = phone;
    }

    public HistoryAccount(String phone, long longTime, String userImg, String nickName) {
        this.phone = phone;
        this.longTime = longTime;
        this.userImg = userImg;
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
