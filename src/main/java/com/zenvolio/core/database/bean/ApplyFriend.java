/*
 * Mutable holder for one friend-application row: seventeen fields, three constructors and a getter
 * and setter per field, with no logic or validation. After the no-arg constructor, the String id
 * is null and every primitive is 0, so a caller can't tell an unset number from a real 0. isUnRead
 * is an int rather than a boolean, so callers compare it numerically.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "APPLY_FRIEND".
 */
public class ApplyFriend {

    /**
     * id is a String here, while most sibling entities use a Long; it stays null until a
     * constructor or setId assigns it.
     */
    private String id;
    private long uid;
    private long rid;
    private long roleid;
    private long cid;
    private long updatetime;
    private int sex;
    private int level;
    private int status;
    private int syscode;
    /**
     * Stored as an int, not a boolean; any value is accepted, and nothing limits it to 0 and 1.
     */
    private int isUnRead;
    private String headImg;
    private String nickName;
    private String message;
    private String label;
    private String verifyCode;
    private String clubName;

    public ApplyFriend() {
    }

    /**
     * Sets only id; every other field keeps its default of 0 or null.
     */
    public ApplyFriend(String id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in declaration order. uid, rid, roleid, cid and updatetime are five
     * adjacent longs, and sex through isUnRead are five adjacent ints, so swapping two at a call
     * site compiles without error and silently fills the wrong fields.
     */
    public ApplyFriend(String id, long uid, long rid, long roleid, long cid, long updatetime, int sex, int level, int status, int syscode, int isUnRead, String headImg, String nickName, String message, String label, String verifyCode, String clubName) {
        this.id = id;
        this.uid = uid;
        this.rid = rid;
        this.roleid = roleid;
        this.cid = cid;
        this.updatetime = updatetime;
        this.sex = sex;
        this.level = level;
        this.status = status;
        this.syscode = syscode;
        this.isUnRead = isUnRead;
        this.headImg = headImg;
        this.nickName = nickName;
        this.message = message;
        this.label = label;
        this.verifyCode = verifyCode;
        this.clubName = clubName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyscode() {
        return syscode;
    }

    public void setSyscode(int syscode) {
        this.syscode = syscode;
    }

    public int getIsUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(int isUnRead) {
        this.isUnRead = isUnRead;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

}
