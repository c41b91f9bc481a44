/*
 * Builds a POST request to the clubs notice get endpoint that carries "cid" and "noticeTime",
 * taken from two Long fields, as form parameters. Unlike the update and remove requests in this
 * package, it names its own ClubsNoticeGetResponse as the response class. Headers and path
 * parameters come straight from AbstractParam.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubsNoticeGetParam extends AbstractParam {

    private Long apiCid;

    private Long apiNoticeTime;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/notice/get";
    }

    public ClubsNoticeGetParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiNoticeTime(Long apiNoticeTime) {
        this.apiNoticeTime = apiNoticeTime;
    }

    public Long getApiNoticeTime() {
        return this.apiNoticeTime;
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
        if (apiNoticeTime != null) {
            setParam("noticeTime", valueToString(apiNoticeTime));
        } else {
            setParam("noticeTime", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ClubsNoticeGetResponse> getResponseClazz() {
        return ClubsNoticeGetResponse.class;
    }

    @Override
    public int getMethod() {
        return 1; // POST
    }

}
