/*
 * Holds one meeting's details, mostly read-only. Only the praise state (praise, praiseNum and the
 * praises list) has setters, so that alone can be changed on a held instance, for example after a
 * like. startTime, createTime, mateNum, mateType and costType are boxed and may be null, while the
 * other numbers and flags are primitives that read 0 or false when unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * A meeting (mate) that a user publishes. The list caches it as JSON, so every field is plain data.
 */
public class MateInfo {
    private long id;
    private long iid;
    private String iname;
    private String title;
    private String introduce;
    private String poster;
    private String tags;
    private String address;
    /**
     * Coordinates are strings, so map code must parse them and cope with null or non-numeric text.
     */
    private String lat;
    private String lng;
    private Long startTime;
    private Long createTime;
    private int dataType;
    private Integer mateNum;
    private Integer mateType;
    private Integer costType;
    private long leaderRid;
    private String leaderName;
    private String leaderHead;
    private String leaderPhone;
    private String label;
    private int commentNum;
    private int praiseNum;
    /**
     * praise, praiseNum and praises are set independently; nothing here keeps the count equal to
     * the list size, so a caller changing one must update the others.
     */
    private boolean praise;
    private List<UserRole> praises;

    public long getId() {
        return id;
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

    public String getIntroduce() {
        return introduce;
    }

    public String getPoster() {
        return poster;
    }

    public String getTags() {
        return tags;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public Integer getMateNum() {
        return mateNum;
    }

    public Integer getMateType() {
        return mateType;
    }

    public Integer getCostType() {
        return costType;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public String getLabel() {
        return label;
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

    public void setPraises(List<UserRole> praises) {
        // Replaces the reference: the list passed in is stored as it is, not copied.
        this.praises = praises;
    }
}
