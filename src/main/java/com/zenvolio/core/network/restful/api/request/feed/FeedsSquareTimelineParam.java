/*
 * Builds a GET request for the square feed timeline. The caller sets iid and afterTime through the
 * setters. getPathParams then writes both into the placeholders of the URL template, and the reply
 * is parsed as FeedsTimelineResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 活动广场动态列表
 */
public class FeedsSquareTimelineParam extends AbstractParam {

    /**
     * Null is allowed here; the iid key is then sent with an empty value.
     */
    private Long apiIid;

    private Long apiAfterTime;

    public String getRestUrl() {
        // The {iid} and {afterTime} placeholders are matched by the keys written in getPathParams.
        // Renaming one side alone leaves a placeholder without a value.
        return Url.HEAD_SERVER_URL + "/v1/feeds/square_timeline?iid={iid}&afterTime={afterTime}&";
    }

    public FeedsSquareTimelineParam(String tag) {
        super(tag);
    }

    public void setApiIid(Long iid) {
        apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiAfterTime(Long afterTime) {
        apiAfterTime = afterTime;
    }

    public Long getApiAfterTime() {
        return apiAfterTime;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * This reads the fields at call time, so a setter used after an earlier call is picked up on
     * the next call.
     */
    @Override
    public Map<String, String> getPathParams() {
        // A null field still gets its key, with an empty value, so each placeholder key is present
        // whether or not the setter ran.
        if (apiIid != null) {
            setPathParams("iid", valueToString(apiIid));
        } else {
            setPathParams("iid", "");
        }
        if (apiAfterTime != null) {
            setPathParams("afterTime", valueToString(apiAfterTime));
        } else {
            setPathParams("afterTime", "");
        }
        return pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        return FeedsTimelineResponse.class;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
