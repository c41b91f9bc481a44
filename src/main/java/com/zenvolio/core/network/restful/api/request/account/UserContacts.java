/*
 * Holds one contact entry that Gson parses, pairing address-book data (contact name, phone number,
 * login number, device id) with the matching user's uid, rid, nickname, avatar and follow and
 * friend flags. The accessors only get and set fields. uid and rid read 0, and the two flags read
 * false, when the JSON leaves them out.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

public class UserContacts {

    /**
     * Most keys here are snake_case, such as contacts_name and head_img, but isFriend below is
     * camelCase. Each annotation must match the server's exact key.
     */
    @SerializedName("contacts_name")
    private String contactsName;
    //该role的电话号码
    @SerializedName("mobile")
    private String mobile;
    //登录手机号
    @SerializedName("login_mobile")
    private String loginMobile;
    //设备号
    @SerializedName("imei")
    private String imei;

    //该用户的uid
    @SerializedName("uid")
    private long uid;
    // 该用户的昵称
    @SerializedName("nickname")
    private String nickname;
    // 该用户的rid
    @SerializedName("rid")
    private long rid;
    // 头像
    @SerializedName("head_img")
    private String headImg;
    // 是否关注
    @SerializedName("is_follower")
    private boolean isFollower;

    /**
     * Unlike the snake_case keys above, this key is the camelCase "isFriend".
     */
    @SerializedName("isFriend")
    private boolean isFriend;

    public String getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isFollower() {
        return isFollower;
    }

    /**
     * Sets the value read by isFollower(), which Gson fills from the "is_follower" key.
     */
    public void setFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }
}
