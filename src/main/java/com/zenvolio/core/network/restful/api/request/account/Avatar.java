/*
 * Serializable avatar entry, as returned in RolesV2CreateSimpleResponse. It holds three long ids
 * (its own, uid and interestId) plus a nickname and an image path.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class Avatar implements Serializable {
    private long id;
    /**
     * All three ids default to 0 when the reply omits them.
     */
    private long uid;
    private long interestId;
    private String nickname;
    /**
     * Stored exactly as sent; no URL is built or checked here.
     */
    private String imgPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
