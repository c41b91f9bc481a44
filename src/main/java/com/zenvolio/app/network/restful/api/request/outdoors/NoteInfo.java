/*
 * Holds one travel note for display, with getters for every field and setters only for praise and
 * praiseNum, so a caller can show a like without fetching the note again. noteId is text, while
 * rid is a boxed Long and tripDur a boxed Integer, both possibly null.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * A travel note. status 1 is online, 3 waits for review, 4 was rejected.
 */
public class NoteInfo {
    private String noteId;
    private Long rid;
    private long iid;
    private String iname;
    private String title;
    private String desc;
    private String content;
    private String image;
    private String tags;
    private Integer tripDur;
    /**
     * A primitive, so an unset status reads 0, which matches none of the values the class comment
     * lists; treat it as unknown.
     */
    private int status;
    private long createTime;
    private String nickname;
    private String imgPath;
    private String label;
    private int readNum;
    private int commentNum;
    private int praiseNum;
    private boolean praise;
    /**
     * Has no setter, unlike in MateInfo, so a like changes praise and praiseNum but leaves this
     * list as it was.
     */
    private List<UserRole> praises;

    public String getNoteId() {
        return noteId;
    }

    public Long getRid() {
        return rid;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getTags() {
        return tags;
    }

    public Integer getTripDur() {
        return tripDur;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public List<UserRole> getPraises() {
        return praises;
    }
}
