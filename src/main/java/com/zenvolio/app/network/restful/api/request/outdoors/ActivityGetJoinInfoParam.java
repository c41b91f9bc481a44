/*
 * Builds the join info request for one activity on the head server, using the same pattern as the
 * other AbstractParam requests. The caller sets typed fields, which are copied into params when
 * getParams runs. The reply is parsed into ActivityGetJoinInfoResponse, and getMethod returns the
 * fixed code 1.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGetJoinInfoParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/getJoinInfo";
    }

    private Long apiActivityId;
    private Long apiRid;

    public ActivityGetJoinInfoParam(String tag) {
        super(tag);
    }

    public void setApiActivityId(Long apiActivityId){
        this.apiActivityId = apiActivityId;
    }

    public Long getApiActivityId(){
        return this.apiActivityId;
    }
    public void setApiRid(Long apiRid){
        this.apiRid = apiRid;
    }

    public Long getApiRid(){
        return this.apiRid;
    }
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes both activityId and rid on every call, and a null field is sent as "" rather than
     * left out. With only apiActivityId set to 7, activityId carries valueToString(7) and rid is
     * empty.
     */
    @Override
    public Map<String, String> getParams() {
        if (apiActivityId != null) {
            setParam("activityId", valueToString(apiActivityId));
        } else {
            setParam("activityId", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetJoinInfoResponse> getResponseClazz() {
        return ActivityGetJoinInfoResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
