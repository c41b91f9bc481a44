/*
 * Describes a paged listing of cheers on one feed entry. The URL is a template with {feedId} and
 * {pageNo} placeholders, and getPathParams fills the inherited pathParams map under those same
 * names, so the keys must stay in step with the template. getParams returns the inherited map
 * untouched because all data sits in the query template.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCheersListParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/cheers/list?feedId={feedId}&pageNo={pageNo}&";
    }

    public FeedsCheersListParam(String requestId) {
        super(requestId);
    }

    private Long apiFeedId;
    private Integer apiPageNo;

    public void setApiFeedId(Long apiFeedId){
        this.apiFeedId = apiFeedId;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiPageNo(Integer apiPageNo){
        this.apiPageNo = apiPageNo;
    }

    public Integer getApiPageNo() {
        return apiPageNo;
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
        if (apiFeedId != null ) {
            setPathParams("feedId",valueToString(apiFeedId));
        } else {
            // A null feed id or page number becomes an empty string, so the key is still set
            // rather than being left without an entry.
            setPathParams("feedId","");
        }
        if (apiPageNo != null ) {
            setPathParams("pageNo",valueToString(apiPageNo));
        } else {
            setPathParams("pageNo","");
        }
        return pathParams;
    }

    @Override
    public Class<FeedsCheersListResponse> getResponseClazz() {
        return FeedsCheersListResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, the value shared by the placeholder-based list and timeline requests here.
        return 0;
    }
}
