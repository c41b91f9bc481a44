/*
 * A serializable data holder for one track record: timing, distance, calorie and fastest-kilometre
 * values plus tags and an update time. It also carries list-row flags and preformatted text, so
 * one instance can stand for a month title, a day title or a period summary instead of a record.
 * There is no logic beyond plain getters and setters.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

/**
 * 记录bean
 */
public class TrackRecordBean implements Serializable {

    private long id;//记录id

    //开始时间和结束时间，
    private long startTime;
    private long endTime;

    /**
     * Kept and returned exactly as set; nothing in this class reads or checks it.
     */
    private long rid;
    private long iid;

    private double distance;
    private long timespan;
    private int caiorie;//卡路里

    //最快一公里时间
    private long minTimeOneKm;

    private String tags;//内容标签
    private long updatetime;//最后更新时间

    /**
     * Starts as true, so a freshly built record reports itself as loaded until setLoad(false) is
     * called.
     */
    private boolean isLoad = true;

    //月标题，周标题，月总计
    private boolean monthTitle;//月标题
    private String month;//月
    private String day;
    /**
     * Totals are stored as already formatted strings, so nothing here does arithmetic on them; the
     * caller formats them before setting.
     */
    private String totalDistane;//该周或月的总里程
    private String totalSpeed;//该周或月的平均速度
    private boolean dayTitle;//日标题

    /**
     * The misspelled property name is the bean contract used by getCaiorie and setCaiorie, so
     * renaming the field alone leaves the accessors unchanged.
     */
    public int getCaiorie() {
        return caiorie;
    }

    public void setCaiorie(int caiorie) {
        this.caiorie = caiorie;
    }

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }

    public void setMinTimeOneKm(long minTimeOneKm) {
        this.minTimeOneKm = minTimeOneKm;
    }

    /**
     * The getter is isLoad() and the setter setLoad(), so bean tools see a property named "load",
     * not "isLoad".
     */
    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(boolean monthTitle) {
        this.monthTitle = monthTitle;
    }

    public boolean isDayTitle() {
        return dayTitle;
    }

    public void setDayTitle(boolean dayTitle) {
        this.dayTitle = dayTitle;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalDistane() {
        return totalDistane;
    }

    public void setTotalDistane(String totalDistane) {
        this.totalDistane = totalDistane;
    }

    public String getTotalSpeed() {
        return totalSpeed;
    }

    public void setTotalSpeed(String totalSpeed) {
        this.totalSpeed = totalSpeed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getTimespan() {
        return timespan;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
