/*
 * GET request for a user's feed timeline. The three query values rid, number and queryTimestamp
 * are stored by the setters and copied into the URL placeholders by getPathParams. The reply is
 * parsed as FeedsTimelineResponse, the same type the square timeline uses.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 用户动态列表，传入参数queryTimestamp进行分页
 */
public class FeedsUserTimelineParam extends AbstractParam {

    private Long apiRid;

    /**
     * This is an Integer rather than an int, so it can be left unset. In that case it is sent as
     * an empty value, not as 0.
     */
    private Integer apiNumber;

    private Long apiQueryTimestamp;

    public String getRestUrl() {
        // Each {name} placeholder here must match a key written in getPathParams; this URL adds
        // nothing through getParams.
        return Url.HEAD_SERVER_URL + "/v1/feeds/user_timeline?rid={rid}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    public FeedsUserTimelineParam(String tag) {
        super(tag);
    }

    public void setApiRid(Long rid) {
        apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiNumber(Integer number) {
        apiNumber = number;
    }

    public Integer getApiNumber() {
        return apiNumber;
    }

    public void setApiQueryTimestamp(Long queryTimestamp) {
        apiQueryTimestamp = queryTimestamp;
    }

    public Long getApiQueryTimestamp() {
        return apiQueryTimestamp;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // All three keys are written on every call, with an empty string for any null field, so no
        // placeholder is left without a key. Because the values are re-read each call, changing
        // queryTimestamp between calls changes the next URL.
        if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        } else {
            setPathParams("rid", "");
        }
        if (apiNumber != null) {
            setPathParams("number", valueToString(apiNumber));
        } else {
            setPathParams("number", "");
        }
        if (apiQueryTimestamp != null) {
            setPathParams("queryTimestamp", valueToString(apiQueryTimestamp));
        } else {
            setPathParams("queryTimestamp", "");
        }
        return pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        // Shares its response type with the square timeline request, so both lists parse the same
        // way.
        return FeedsTimelineResponse.class;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
