/*
 * Describes a request that cheers one feed entry, identified by the id given to setApiFeedId.
 * getParams puts that id into the inherited params map under feedId, using an empty string when it
 * is null, while headers and path parameters pass through as inherited.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCheerParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/cheer";
    }

    public FeedsCheerParam(String requestId) {
        super(requestId);
    }

    private Long apiFeedId;

    public void setApiFeedId(Long apiFeedId){
        this.apiFeedId = apiFeedId;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiFeedId != null ) {
            setParam("feedId",valueToString(apiFeedId));
        } else {
            // A missing id is not rejected here; the empty value is passed on, and the outcome is
            // left to the server.
            setParam("feedId","");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedsCheerResponse> getResponseClazz() {
        return FeedsCheerResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
