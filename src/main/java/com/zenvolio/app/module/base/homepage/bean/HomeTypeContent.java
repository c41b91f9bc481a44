/*
 * Describes one homepage section as a plain bean: a list of HomeItemContent items in content, a
 * separate tailContent list, a HomeTitle header and a HomeTail footer. It also carries display
 * settings such as fontSize, percent, setRadius, flowStyle, scrollStyle and numOfRow, plus the
 * isSlide, tiling, combine and fullScreen flags. It has only field accessors and no logic, so how
 * each setting affects the layout is decided by the code that reads it.
 */
package com.zenvolio.app.module.base.homepage.bean;

import java.util.List;

public class HomeTypeContent {

    private long id;
    private long iid;
    //    数据集
    private List<HomeItemContent> content;
    private HomeTitle title;
    /**
     * With Gson's default naming, the JSON key is create_time exactly as written, underscore
     * included.
     */
    private long create_time;
    private int type;
    //    排序
    private int sortNum;
    private int status;
    private HomeTail tail;

    /**
     * A second item list kept apart from content; it stays null when absent, not empty.
     */
    private List<HomeItemContent> tailContent;

    private int flowStyle;

    //    字体大小
    private int fontSize;
    //    百分比
    private float percent;
    //    是否圆角
    private boolean setRadius;

    private boolean combine;

    private boolean fullScreen;

    public int getFontSize() {
        return fontSize;
    }

    /**
     * The getter is isSlide() and the setter is setSlide(), while the JSON key, taken from the
     * field name, is isSlide.
     */
    private boolean isSlide;

    private int scrollStyle;
    /**
     * Zero by default when absent, so readers must handle a row count of 0.
     */
    private int numOfRow;

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFlowStyle() {
        return flowStyle;
    }

    public void setFlowStyle(int flowStyle) {
        this.flowStyle = flowStyle;
    }

    private boolean tiling;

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

    public HomeTitle getTitle() {
        return title;
    }

    public void setTitle(HomeTitle title) {
        this.title = title;
    }

    public List<HomeItemContent> getContent() {
        return content;
    }

    public void setContent(List<HomeItemContent> content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public HomeTail getTail() {
        return tail;
    }

    public void setTail(HomeTail tail) {
        this.tail = tail;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public List<HomeItemContent> getTailContent() {
        return tailContent;
    }

    public void setTailContent(List<HomeItemContent> tailContent) {
        this.tailContent = tailContent;
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public boolean isTiling() {
        return tiling;
    }

    public void setTiling(boolean tiling) {
        this.tiling = tiling;
    }

    public int getScrollStyle() {
        return scrollStyle;
    }

    public void setScrollStyle(int scrollStyle) {
        this.scrollStyle = scrollStyle;
    }

    public int getNumOfRow() {
        return numOfRow;
    }

    public void setNumOfRow(int numOfRow) {
        this.numOfRow = numOfRow;
    }

    public boolean isSetRadius() {
        return setRadius;
    }

    public void setSetRadius(boolean setRadius) {
        this.setRadius = setRadius;
    }

    public boolean isCombine() {
        return combine;
    }

    public void setCombine(boolean combine) {
        this.combine = combine;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
