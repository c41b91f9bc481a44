/*
 * Holds one homepage item as a plain bean, with a getter and setter for each field and no other
 * logic. The nested DataBean holds a sub-item: its Java fields end in X, but @SerializedName maps
 * them to the same JSON keys as the outer fields, such as title and tripDur, so Gson fills both
 * shapes from one key set. LayzPackRVAdapter reads a list of DataBean and uses its text fields,
 * image URL, action, and the percent and setRadius layout hints. When Gson builds these objects,
 * keys missing from the JSON leave fields at Java defaults: null, 0 or false.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.bean.OperateAction;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeItemContent {

    private String label;
    /**
     * Counts such as commentNum, praiseNum and joinNumber are int, so they cannot hold a JSON
     * value above 2147483647; fansNum and browseCount use long instead.
     */
    private int commentNum;
    private int subType;
    private int subTag;
    /**
     * tripDur is a plain day count; the adapter shows DataBean's copy, tripDurX, so a value of 3
     * renders as 3天.
     */
    private int tripDur;
    /**
     * costv2 is a String while price is a double; the adapter shows DataBean's costv2X exactly as
     * given, with no number formatting.
     */
    private String costv2;
    private String levelIcon;
    private int leaderSex;
    private long fansNum;
    /**
     * isPraise is written by both setPraise and setIsPraise and read by isPraise(); with Gson's
     * field-name mapping its JSON key is isPraise itself.
     */
    private boolean isPraise;
    private long iid;
    private String iname;
    private int sortColumn;
    private double price;
    private String util;
    /**
     * Nested sub-items read by the adapter; a missing key leaves this null, so it must be checked
     * before it is iterated or handed to the adapter.
     */
    private List<DataBean> data;

    private String title;
    private String desc;
    private String image;
    /**
     * The action for the whole item; for DataBean entries the adapter passes actionX to
     * ProtocolHandleManager when the image is clicked.
     */
    private OperateAction action;
    private String tag;
    private String key;
    private int contentType;
    private int praiseNum;
    /**
     * days is text while tripDur is a number; nothing in this class keeps the two in step.
     */
    private String days;
    private String begAddr;
    private String address;
    private String activityCycle;
    /**
     * Stored as long here, but DataBean reads the same browseCount key into an int.
     */
    private long browseCount;
    private long leaderRid;
    private String leaderName;
    private String leaderHead;
    private String leaderLabel;

    /**
     * Stays null when the JSON has no labels key, not an empty list.
     */
    private List<String> labels;

    /**
     * startTime and createTime are raw long values kept apart from the formatted start and end
     * strings; this class derives neither from the other.
     */
    private long startTime;
    private String formatStartTime;
    private String formatEndTime;
    private long createTime;
    private String extra;
    private int joinNumber;

    /**
     * Same layout hints as in DataBean: percent scales an image's height from its width, and
     * setRadius switches to rounded styling.
     */
    private double percent;
    private boolean setRadius;
    /** 是否关注 */
    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public boolean isSetRadius() {
        return setRadius;
    }

    public void setSetRadius(boolean setRadius) {
        this.setRadius = setRadius;
    }

    /**
     * A list kept apart from the single image string; both can be set at the same time.
     */
    private List<String> images;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubTag() {
        return subTag;
    }

    public void setSubTag(int subTag) {
        this.subTag = subTag;
    }

    public int getTripDur() {
        return tripDur;
    }

    public void setTripDur(int tripDur) {
        this.tripDur = tripDur;
    }

    public String getCostv2() {
        return costv2;
    }

    public void setCostv2(String costv2) {
        this.costv2 = costv2;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public int getLeaderSex() {
        return leaderSex;
    }

    public void setLeaderSex(int leaderSex) {
        this.leaderSex = leaderSex;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    /**
     * Writes the same isPraise field as setIsPraise, so either setter may be used.
     */
    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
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

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUtil() {
        return util;
    }

    public void setUtil(String util) {
        this.util = util;
    }

    /**
     * Declared among the accessors; holds GoodsRecommendBean entries and stays null until set.
     */
    private List<GoodsRecommendBean> praises;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public OperateAction getAction() {
        return action;
    }

    public void setAction(OperateAction action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean praise) {
        isPraise = praise;
    }

    public List<GoodsRecommendBean> getPraises() {
        return praises;
    }

    public void setPraises(List<GoodsRecommendBean> praises) {
        this.praises = praises;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getBegAddr() {
        return begAddr;
    }

    public void setBegAddr(String begAddr) {
        this.begAddr = begAddr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivityCycle() {
        return activityCycle;
    }

    public void setActivityCycle(String activityCycle) {
        this.activityCycle = activityCycle;
    }

    public long getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(long browseCount) {
        this.browseCount = browseCount;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public void setLeaderRid(long leaderRid) {
        this.leaderRid = leaderRid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public void setLeaderHead(String leaderHead) {
        this.leaderHead = leaderHead;
    }

    public String getLeaderLabel() {
        return leaderLabel;
    }

    public void setLeaderLabel(String leaderLabel) {
        this.leaderLabel = leaderLabel;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getFormatStartTime() {
        return formatStartTime;
    }

    public void setFormatStartTime(String formatStartTime) {
        this.formatStartTime = formatStartTime;
    }

    public String getFormatEndTime() {
        return formatEndTime;
    }

    public void setFormatEndTime(String formatEndTime) {
        this.formatEndTime = formatEndTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    /**
     * Returns the stored list itself, so edits made through it change this item's data.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Sub-item bound by LayzPackRVAdapter, one instance per row.
     */
    public static class DataBean {

        /**
         * Each X-suffixed field reads the JSON key without the suffix, so the JSON shape matches
         * the outer class while the Java names differ.
         */
        @SerializedName("title")
        private String titleX;
        @SerializedName("desc")
        private String descX;
        @SerializedName("image")
        private String imageX;
        @SerializedName("price")
        private double priceX;
        @SerializedName("costv2")
        private String costv2X;
        @SerializedName("subType")
        private int subTypeX;
        @SerializedName("subTag")
        private int subTagX;
        @SerializedName("key")
        private String keyX;
        @SerializedName("action")
        private OperateAction actionX;
        @SerializedName("isPraise")
        private boolean isPraiseX;
        @SerializedName("commentNum")
        private int commentNumX;
        @SerializedName("days")
        private String daysX;
        @SerializedName("tripDur")
        private int tripDurX;
        @SerializedName("begAddr")
        private String begAddrX;
        @SerializedName("address")
        private String addressX;
        /**
         * An int here, unlike the outer long browseCount, so a count above 2147483647 fits only in
         * the outer class.
         */
        @SerializedName("browseCount")
        private int browseCountX;
        @SerializedName("joinNumber")
        private int joinNumberX;
        @SerializedName("startTime")
        private long startTimeX;
        @SerializedName("formatStartTime")
        private String formatStartTimeX;
        @SerializedName("formatEndTime")
        private String formatEndTimeX;
        @SerializedName("labels")
        private List<String> labelsX;

        private boolean empty;
        private int number;
        private int dataLength;

        /** 用于动态计算图片高度的比例 */
        private double percent;
        /**
         * When true, the adapter uses a rounded badge drawable and 6 dp image corners; when false,
         * it uses a translucent black badge and a center-cropped image.
         */
        private boolean setRadius;

        /**
         * Defaults to 0, which gives the adapter's image a height of 0 px.
         */
        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public boolean isSetRadius() {
            return setRadius;
        }

        public void setSetRadius(boolean setRadius) {
            this.setRadius = setRadius;
        }

        /**
         * Bound as the row title text; a null value shows an empty text view.
         */
        public String getTitleX() {
            return titleX;
        }

        public void setTitleX(String titleX) {
            this.titleX = titleX;
        }

        public String getDescX() {
            return descX;
        }

        public void setDescX(String descX) {
            this.descX = descX;
        }

        public String getImageX() {
            return imageX;
        }

        public void setImageX(String imageX) {
            this.imageX = imageX;
        }

        public double getPriceX() {
            return priceX;
        }

        public void setPriceX(double priceX) {
            this.priceX = priceX;
        }

        public String getCostv2X() {
            return costv2X;
        }

        public void setCostv2X(String costv2X) {
            this.costv2X = costv2X;
        }

        public int getSubTypeX() {
            return subTypeX;
        }

        public void setSubTypeX(int subTypeX) {
            this.subTypeX = subTypeX;
        }

        public int getSubTagX() {
            return subTagX;
        }

        public void setSubTagX(int subTagX) {
            this.subTagX = subTagX;
        }

        public String getKeyX() {
            return keyX;
        }

        public void setKeyX(String keyX) {
            this.keyX = keyX;
        }

        public OperateAction getActionX() {
            return actionX;
        }

        public void setActionX(OperateAction actionX) {
            this.actionX = actionX;
        }

        /**
         * The doubled Is prefix follows the field name isPraiseX, and the matching setter is
         * setIsPraiseX.
         */
        public boolean isIsPraiseX() {
            return isPraiseX;
        }

        public void setIsPraiseX(boolean isPraiseX) {
            this.isPraiseX = isPraiseX;
        }

        public int getCommentNumX() {
            return commentNumX;
        }

        public void setCommentNumX(int commentNumX) {
            this.commentNumX = commentNumX;
        }

        public String getDaysX() {
            return daysX;
        }

        public void setDaysX(String daysX) {
            this.daysX = daysX;
        }

        /**
         * The adapter joins this value with the day unit for the badge text.
         */
        public int getTripDurX() {
            return tripDurX;
        }

        public void setTripDurX(int tripDurX) {
            this.tripDurX = tripDurX;
        }

        public String getBegAddrX() {
            return begAddrX;
        }

        public void setBegAddrX(String begAddrX) {
            this.begAddrX = begAddrX;
        }

        /**
         * Shown in the row's city text view as given.
         */
        public String getAddressX() {
            return addressX;
        }

        public void setAddressX(String addressX) {
            this.addressX = addressX;
        }

        public int getBrowseCountX() {
            return browseCountX;
        }

        public void setBrowseCountX(int browseCountX) {
            this.browseCountX = browseCountX;
        }

        public int getJoinNumberX() {
            return joinNumberX;
        }

        public void setJoinNumberX(int joinNumberX) {
            this.joinNumberX = joinNumberX;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public long getStartTimeX() {
            return startTimeX;
        }

        public void setStartTimeX(long startTimeX) {
            this.startTimeX = startTimeX;
        }

        public String getFormatStartTimeX() {
            return formatStartTimeX;
        }

        public void setFormatStartTimeX(String formatStartTimeX) {
            this.formatStartTimeX = formatStartTimeX;
        }

        public String getFormatEndTimeX() {
            return formatEndTimeX;
        }

        public void setFormatEndTimeX(String formatEndTimeX) {
            this.formatEndTimeX = formatEndTimeX;
        }

        public int getDataLength() {
            return dataLength;
        }

        public void setDataLength(int dataLength) {
            this.dataLength = dataLength;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        public List<String> getLabelsX() {
            return labelsX;
        }

        public void setLabelsX(List<String> labelsX) {
            this.labelsX = labelsX;
        }


        /**
         * Plain holder whose four fields each have exactly one getter and one setter.
         */
        public static class ActionBean {

            private String con;
            private int aid;
            private String p;
            private boolean empty;

            public String getCon() {
                return con;
            }

            public void setCon(String con) {
                this.con = con;
            }

            public int getAid() {
                return aid;
            }

            public void setAid(int aid) {
                this.aid = aid;
            }

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }
        }
    }

}
