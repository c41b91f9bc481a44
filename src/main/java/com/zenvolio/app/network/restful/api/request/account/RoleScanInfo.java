/*
 * Holds one scanned role read-only, as UsersRoleScanIdResponse returns it. friendType and
 * operateType are plain ints and pass through unchecked.
 */
package com.zenvolio.app.network.restful.api.request.account;

/**
 * A scanned role. friendType: 1 not a friend, 2 friend, 3 not a friend but has a role in the
 * interest, 4 not a friend and no role, 5 not a friend with a role.
 */
public class RoleScanInfo {
    private long id;
    private long uid;
    private String nickname;
    private String signature;
    private String imgPath;
    private int sex;
    private int friendType;
    /**
     * A primitive long, so it reads 0 rather than null when the answer names no interest.
     */
    private long interestId;
    private String interestName;
    private String label;
    private int operateType;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getSex() {
        return sex;
    }

    public int getFriendType() {
        return friendType;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public String getLabel() {
        return label;
    }

    public int getOperateType() {
        return operateType;
    }
}
