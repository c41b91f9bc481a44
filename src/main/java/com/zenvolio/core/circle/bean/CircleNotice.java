/*
 * Circle announcement with its text, image and time, plus two local flags, isUnRead and
 * isAutoShow. The flags start false and noticeTime starts at 0 until set, and every field is a
 * plain property with no checks.
 */
package com.zenvolio.core.circle.bean;

/**
 * 圈子公告, 以 JSON 缓存在 SharedPreferences
 */
public class CircleNotice {
    private String announcement;
    private String noticeImg;
    private long noticeTime;
    private boolean isUnRead;
    private boolean isAutoShow;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public boolean isUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    public boolean isAutoShow() {
        return isAutoShow;
    }

    public void setIsAutoShow(boolean isAutoShow) {
        this.isAutoShow = isAutoShow;
    }
}
