/*
 * Carries a club notice: announcement text, an image reference and a notice time. These mirror the
 * announcement and noticeImg fields on Club, but live on a separate response. The two strings are
 * null and the time is 0 until their setters run.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ClubsNoticeGetResponse extends AbstractResponse {
    private String announcement;
    private String noticeImg;
    /**
     * A long with no unit conversion in this class, defaulting to 0.
     */
    private long noticeTime;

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
}
