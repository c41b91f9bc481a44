/*
 * Holds one recommended item: a nullable key, two item identifiers, a type code, title,
 * description, two image strings, names, the sender, a creation time, praise and read counts and a
 * praise flag. The key can be set either from a Long or from its decimal text, and every other
 * value is stored and returned unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "HOT_RECOMMEND".
 */
public class HotRecommend {

    private Long id;
    /**
     * Kept separately from iid; the class stores both without relating them.
     */
    private long currentIid;
    private long iid;
    private int type;
    private String title;
    private String desc;
    private String img;
    private String imgPath;
    private String iname;
    private String nickName;
    private long senderRid;
    private long createTime;
    /**
     * Plain ints set by callers; nothing here increments them or keeps them from going negative.
     */
    private int praiseNum;
    private int readNum;
    private boolean isPraise;

    public HotRecommend() {
    }

    public HotRecommend(Long id) {
        this.id = id;
    }

    /**
     * Fifteen arguments assigned positionally; title, desc, img, imgPath, iname and nickName are
     * consecutive Strings, so misordering them compiles and stores text in the wrong fields.
     */
    public HotRecommend(Long id, long currentIid, long iid, int type, String title, String desc, String img, String imgPath, String iname, String nickName, long senderRid, long createTime, int praiseNum, int readNum, boolean isPraise) {
        this.id = id;
        this.currentIid = currentIid;
        this.iid = iid;
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.img = img;
        this.imgPath = imgPath;
        this.iname = iname;
        this.nickName = nickName;
        this.senderRid = senderRid;
        this.createTime = createTime;
        this.praiseNum = praiseNum;
        this.readNum = readNum;
        this.isPraise = isPraise;
    }

    public Long getId() {
        return id;
    }

    /**
     * Parses the text with Long.valueOf, so "42" stores 42L, null stores null, and empty or
     * non-numeric text throws NumberFormatException before the field changes. With both overloads
     * present, a bare null literal is ambiguous and does not compile; callers must pass a typed
     * String or Long.
     */
    public void setId(String id) {
        this.id = id == null ? null : Long.valueOf(id);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCurrentIid() {
        return currentIid;
    }

    public void setCurrentIid(long currentIid) {
        this.currentIid = currentIid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getSenderRid() {
        return senderRid;
    }

    public void setSenderRid(long senderRid) {
        this.senderRid = senderRid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

}
