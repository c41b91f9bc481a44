/*
 * Describes a request for one feed entry by its id, which getPathParams puts under fid to match
 * the {fid} placeholder in the URL template. A null id becomes an empty string, getParams returns
 * the inherited map unchanged, and FeedsProfileResponse is the reply type.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsProfileParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/profile?fid={fid}&";
    }

    public FeedsProfileParam(String requestId) {
        super(requestId);
    }

    private Long apiFid;

    public void setApiFid(Long apiFid){
        this.apiFid = apiFid;
    }

    public Long getApiFid() {
        return apiFid;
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
        if (apiFid != null ) {
            setPathParams("fid",valueToString(apiFid));
        } else {
            setPathParams("fid","");
        }
        return pathParams;
    }

    @Override
    public Class<FeedsProfileResponse> getResponseClazz() {
        return FeedsProfileResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, as the other placeholder-based requests here do.
        return 0;
    }
}
