/*
 * Describes a request for one club's timeline page, built from a club id, an entry count and a
 * query timestamp. getPathParams puts these three under the names of the {cid}, {number} and
 * {queryTimestamp} placeholders in the URL template, while getParams returns the inherited map
 * unchanged. The reply type is FeedsTimelineResponse, which FeedsHomeTimelineParam also uses.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsClubTimelineParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/club_timeline?cid={cid}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    public FeedsClubTimelineParam(String requestId) {
        super(requestId);
    }

    private Long apiCid;
    private Integer apiNumber;
    private Long apiQueryTimestamp;

    public void setApiCid(Long apiCid){
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return apiCid;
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
        if (apiCid != null ) {
            setPathParams("cid",valueToString(apiCid));
        } else {
            // A null value maps to an empty string, so setPathParams is called for all three keys
            // on every call.
            setPathParams("cid","");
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
        // Values are read when this method runs, so setters called afterwards take effect only on
        // the next call.
        return pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        return FeedsTimelineResponse.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
