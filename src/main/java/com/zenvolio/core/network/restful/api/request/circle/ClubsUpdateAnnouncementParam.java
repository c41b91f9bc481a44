/*
 * Builds a POST request to the clubs update announcement endpoint with six form parameters: "cid",
 * "announcement", "isCleanCement", "interestId", "noticeImg" and "isCleanNoticeImg". Each comes
 * from a nullable field set through its setter. getParams turns them into text in a fixed order,
 * with an empty string for any unset field. Headers and path parameters are inherited unchanged,
 * and the response class is ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsUpdateAnnouncementParam extends AbstractParam {

    private Long apiCid;

    private String apiAnnouncement;

    private Boolean apiIsCleanCement;

    private Long apiInterestId;

    private String apiNoticeImg;

    private Boolean apiIsCleanNoticeImg;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/update_announcement";
    }

    public ClubsUpdateAnnouncementParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiAnnouncement(String apiAnnouncement) {
        this.apiAnnouncement = apiAnnouncement;
    }

    public String getApiAnnouncement() {
        return this.apiAnnouncement;
    }

    public void setApiIsCleanCement(Boolean apiIsCleanCement) {
        this.apiIsCleanCement = apiIsCleanCement;
    }

    public Boolean getApiIsCleanCement() {
        return this.apiIsCleanCement;
    }

    public void setApiInterestId(Long apiInterestId) {
        this.apiInterestId = apiInterestId;
    }

    public Long getApiInterestId() {
        return this.apiInterestId;
    }

    public void setApiNoticeImg(String apiNoticeImg) {
        this.apiNoticeImg = apiNoticeImg;
    }

    public String getApiNoticeImg() {
        return this.apiNoticeImg;
    }

    public void setApiIsCleanNoticeImg(Boolean apiIsCleanNoticeImg) {
        this.apiIsCleanNoticeImg = apiIsCleanNoticeImg;
    }

    public Boolean getApiIsCleanNoticeImg() {
        return this.apiIsCleanNoticeImg;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiAnnouncement != null) {
            setParam("announcement", valueToString(apiAnnouncement));
        } else {
            setParam("announcement", "");
        }
        // Because the flag is a Boolean object, it has three states. True and false go through
        // valueToString, and null becomes an empty string, so leaving it unset sends something
        // different from sending false.
        if (apiIsCleanCement != null) {
            setParam("isCleanCement", valueToString(apiIsCleanCement));
        } else {
            setParam("isCleanCement", "");
        }
        if (apiInterestId != null) {
            setParam("interestId", valueToString(apiInterestId));
        } else {
            setParam("interestId", "");
        }
        if (apiNoticeImg != null) {
            setParam("noticeImg", valueToString(apiNoticeImg));
        } else {
            setParam("noticeImg", "");
        }
        // Works the same way as isCleanCement: null sends an empty string, and a set value sends
        // valueToString's text for the Boolean.
        if (apiIsCleanNoticeImg != null) {
            setParam("isCleanNoticeImg", valueToString(apiIsCleanNoticeImg));
        } else {
            setParam("isCleanNoticeImg", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        return 1; // POST
    }

}
