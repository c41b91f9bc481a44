/*
 * Models one feed item read from JSON, with Gson mapping snake_case keys onto the camelCase fields
 * through @SerializedName. The class does no work of its own beyond plain getters and setters.
 * Numeric and boolean fields are primitives, so a key missing from the JSON leaves 0 or false,
 * while the strings and the roles list stay null.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feed  {

    /**
     * An absent feed_id and a real id of 0 both read as 0 here, since the field is a primitive
     * long.
     */
    @SerializedName("feed_id")
    private long feedId;//	Long	动态的ID
    @SerializedName("feed_belong_id")
    private long feedBelongId;//	Long	动态所属于的标识id
    @SerializedName("feed_type")
    private int feedType;//	int	动态的类型
    @SerializedName("feed_content")
    private String feedContent;//	String	动态的详细内容
    /**
     * feedTime is a plain long whose unit this class does not fix; it is kept exactly as received.
     */
    @SerializedName("feed_time")
    private long feedTime;//	Long	动态创建的时间
    @SerializedName("sender_id")
    private long senderId;//	Long	用户id
    @SerializedName("sender_img")
    private String senderImg;//	String	头像
    @SerializedName("sender_name")
    private String senderName;//	String	名字
    @SerializedName("phone_type")
    private String phoneType;//	String	发送使用的手机型号
    @SerializedName("location")
    private String location;//	String	发送使用的地址位置
    /**
     * For this field and isBelongClub, the setters drop the "is" prefix (setPraiseByMe,
     * setBelongClub) while the getters keep it, so code that follows bean naming sees the
     * properties praiseByMe and belongClub.
     */
    @SerializedName("is_praise_by_me")
    private boolean isPraiseByMe;//	Boolean	是否点过赞
    @SerializedName("sender_level")
    private int senderLevel;//	Int	用户等级
    @SerializedName("sender_label")
    private String senderLabel;//	String	用户标签
    @SerializedName("sender_sex")
    private int senderSex;//	Int	用户性别
    @SerializedName("source")
    private String source;//	String	参考类型
    /**
     * The JSON key is spelled relpy_num and must stay exactly so for Gson to fill the field; the
     * getter and setter carry the same spelling.
     */
    @SerializedName("relpy_num")
    private int relpyNum;//	Int	动态的评论数量
    @SerializedName("forward_num")
    private int forwardNum;//	Int	转发数量
    @SerializedName("praise_num")
    private int praiseNum;//	Int	点赞数量
    @SerializedName("is_belong_club")
    private boolean isBelongClub;//	Boolean	是否属于圈子（圈子动态）
    /**
     * ext holds a raw string that this class never parses; any structure inside it is left to
     * callers.
     */
    @SerializedName("ext")
    private String ext;//	String	扩展字段
    /**
     * roles is null, not empty, when the key is missing, so callers must check for null before
     * iterating.
     */
    @SerializedName("roles")
    private List<UserRole> roles;//	List	头像上面的角色标识显示

    /**
     * 推荐用户
     */
    private String recommends;

    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getFeedBelongId() {
        return feedBelongId;
    }

    public void setFeedBelongId(long feedBelongId) {
        this.feedBelongId = feedBelongId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public long getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(long feedTime) {
        this.feedTime = feedTime;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isPraiseByMe() {
        return isPraiseByMe;
    }

    public void setPraiseByMe(boolean praiseByMe) {
        isPraiseByMe = praiseByMe;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    public String getSenderLabel() {
        return senderLabel;
    }

    public void setSenderLabel(String senderLabel) {
        this.senderLabel = senderLabel;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getRelpyNum() {
        return relpyNum;
    }

    public void setRelpyNum(int relpyNum) {
        this.relpyNum = relpyNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isBelongClub() {
        return isBelongClub;
    }

    public void setBelongClub(boolean belongClub) {
        isBelongClub = belongClub;
    }

    /**
     * getRoles returns the stored list itself, so changes made through it alter this Feed.
     */
    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
