/*
 * Plain holder for one recommended item, with a getter and a setter per field, so it can be filled
 * field by field and copied out. The id is the odd one: it is kept as a String but set from a
 * Long, so setId turns a number into its decimal text and getId returns that text.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * A hot recommendation shown before a search; it is cached in the database as a HotRecommend.
 */
public class HotObj {
    /**
     * Kept as text, yet there is no String setter, so an id can only get in through setId.
     */
    private String id;
    private int type;
    private String title;
    private String desc;
    private String img;
    private String imgPath;
    private String nickName;
    private long senderRid;
    private long iid;
    private String iname;
    private long createTime;
    private int praiseNum;
    /**
     * praise and praiseNum have separate setters; a caller toggling praise must adjust praiseNum
     * as well, since nothing here keeps them in step.
     */
    private int readNum;
    private boolean praise;

    public String getId() {
        return id;
    }

    public void setId(Long id) {
        // A null Long stays null instead of becoming the text "null". For example, setId(42L)
        // stores "42", and getId then returns "42", so code comparing ids must compare strings.
        this.id = id == null ? null : String.valueOf(id);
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

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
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

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
