/*
 * Describes a request for a page of the home timeline, driven by a direction flag, an entry count
 * and a query timestamp. getPathParams fills the {isBefore}, {number} and {queryTimestamp}
 * placeholders of the URL template under those names, using an empty string for any null, while
 * getParams returns the inherited map unchanged. It differs from FeedsClubTimelineParam only in
 * taking isBefore where that class takes a club id, and both name FeedsTimelineResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsHomeTimelineParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/home_timeline?isBefore={isBefore}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    public FeedsHomeTimelineParam(String requestId) {
        super(requestId);
    }

    /**
     * A Boolean whose text form comes from valueToString, while null gives an empty string
     * instead.
     */
    private Boolean apiIsBefore;
    private Integer apiNumber;
    private Long apiQueryTimestamp;

    public void setApiIsBefore(Boolean apiIsBefore){
        this.apiIsBefore = apiIsBefore;
    }

    public Boolean getApiIsBefore() {
        return apiIsBefore;
    }

    public void setApiNumber(Integer apiNumber){
        this.apiNumber = apiNumber;
    }

    public Integer getApiNumber() {
        return apiNumber;
    }

    public void setApiQueryTimestamp(Long apiQueryTimestamp){
        this.apiQueryTimestamp = apiQueryTimestamp;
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
        if (apiIsBefore != null ) {
            setPathParams("isBefore",valueToString(apiIsBefore));
        } else {
            setPathParams("isBefore","");
        }
        if (apiNumber != null ) {
            setPathParams("number",valueToString(apiNumber));
        } else {
            setPathParams("number","");
        }
        if (apiQueryTimestamp != null ) {
            setPathParams("queryTimestamp",valueToString(apiQueryTimestamp));
        } else {
            setPathParams("queryTimestamp","");
        }
        // Field values are read at call time, so setters called later need another call of this
        // method.
        return pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        return FeedsTimelineResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other placeholder-based requests here.
        return 0;
    }
}
