/*
 * Serializable record of one video or live room. It holds the profile fields nickname, imgPath,
 * sex, label and signature, and the room's title, cover, place and timing. It also holds counters
 * for plays, praises, comments and follows, the praise and follow flags, and lists of praise
 * roles, visit roles and online actions. Fields are read through getters. Only fee, play count,
 * praise count and flag, follow, friends and the praise role list have setters, so every other
 * field keeps whatever filled the object.
 */
package com.zenvolio.core.video.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.io.Serializable;
import java.util.List;

public class Video implements Serializable {
    private long id;
    private String roomNo;
    private long rid;
    private long uid;
    private long iid;
    private String nickname;
    private String imgPath;
    private int sex;
    private String label;
    private String signature;
    private String title;
    private String cover;
    private String area;
    private double latitude;
    private double longitude;
    /**
     * Boxed, so an absent status stays null; unboxing getStatus() into an int then throws
     * NullPointerException.
     */
    private Integer status;
    private boolean live;
    private int dur;
    private double fee;
    private long createTime;
    private long finishTime;
    private int playTimes;
    private int liveNum;
    private int praiseNum;
    private boolean praise;
    private int commentNum;
    private boolean follow;
    private boolean friends;
    private int feedNum;
    private int followNum;
    private int followerNum;
    private String recommends;
    private String pushUrl;
    /**
     * The three lists stay null until filled. Serializing a Video serializes their elements too,
     * so each element must itself be serializable.
     */
    private List<UserRole> praiseRoles;
    private List<UserRole> visitRoles;
    private List<OnlineAction> actions;

    public long getId() {
        return id;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public long getRid() {
        return rid;
    }

    public long getUid() {
        return uid;
    }

    public long getIid() {
        return iid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getSex() {
        return sex;
    }

    public String getLabel() {
        return label;
    }

    public String getSignature() {
        return signature;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getArea() {
        return area;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isLive() {
        return live;
    }

    public int getDur() {
        return dur;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * praiseNum and praise are set separately and nothing here keeps them in step; a caller
     * changing one must update the other itself.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public boolean isFollow() {
        return follow;
    }

    /**
     * follow and friends are likewise independent flags; setting follow to false leaves friends as
     * it was.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public String getRecommends() {
        return recommends;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it change this Video;
     * setPraiseRoles likewise keeps the caller's list.
     */
    public List<UserRole> getPraiseRoles() {
        return praiseRoles;
    }

    public void setPraiseRoles(List<UserRole> praiseRoles) {
        this.praiseRoles = praiseRoles;
    }

    public List<UserRole> getVisitRoles() {
        return visitRoles;
    }

    public List<OnlineAction> getActions() {
        return actions;
    }
    /**
     * Static nested, so it serializes without an enclosing Video, and Serializable because it sits
     * in the actions list. Each entry holds an id, a name, an action string, a time and a sex
     * value.
     */
    public static class OnlineAction implements Serializable {
        private long id;
        private String name;
        private String action;
        private long time;
        private int sex;
        public long getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public String getAction() {
            return action;
        }
        public long getTime() {
            return time;
        }
        public int getSex() {
            return sex;
        }
    }
}
