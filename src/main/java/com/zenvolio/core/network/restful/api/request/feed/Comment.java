/*
 * A serializable comment record. It holds the commenter's sex, iname, nickName, imgPath and label;
 * the comment id, iid and roleId; the text, a ctime and an ext string; keyPoint and subKeyPoint
 * strings; and the id and name of the comment being replied to. Every field except subKeyPoint has
 * a getter and a setter. The livevideo and feed component responses carry lists of this type.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * A primitive int that defaults to 0.
     */
    private int sex;
    private String iname;
    /**
     * id, iid and roleId are primitive longs, so an unset value reads 0.
     */
    private long id;
    private long iid;
    private long roleId;
    private String nickName;
    private String imgPath;
    private String label;
    private String comment;
    /**
     * A plain long with no conversion applied in this class.
     */
    private long ctime;
    private String ext;
    private String keyPoint;
    private String subKeyPoint;
    /**
     * A primitive long, so an unset reply reads 0 and never null. FeedComment instead uses a boxed
     * Long for its reply id.
     */
    private long replyId;
    /**
     * A plain string, left null when no name is set.
     */
    private String replyname;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getKeyPoint() {
        return keyPoint;
    }

    public void setKeyPoint(String keyPoint) {
        this.keyPoint = keyPoint;
    }

    /**
     * subKeyPoint has a getter but no setter, so it is null unless assigned outside this class.
     */
    public String getSubKeyPoint() {
        return subKeyPoint;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }
}
