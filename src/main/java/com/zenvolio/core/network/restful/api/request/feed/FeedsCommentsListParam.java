/*
 * Describes a paged listing of comments on one feed entry. The feed id, page number and page size
 * fill the {feedId}, {pageNo} and {pageSize} placeholders of the URL template through
 * getPathParams, and getParams returns the inherited map unchanged.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCommentsListParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/comments/list?feedId={feedId}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    public FeedsCommentsListParam(String requestId) {
        super(requestId);
    }

    private Long apiFeedId;
    private Integer apiPageNo;
    /**
     * Unlike the boxed fields, pageSize is a primitive int with no getter, so 0 stands for not
     * set.
     */
    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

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
            setPathParams("feedId","");
        }
        if (apiPageNo != null ) {
            setPathParams("pageNo",valueToString(apiPageNo));
        } else {
            setPathParams("pageNo","");
        }
        // A page size of 0, which the field holds if setPageSize is never called, is sent as an
        // empty string just like a null field. setPageSize(20) instead passes valueToString of 20,
        // and negative values are not filtered.
        if (pageSize != 0 ) {
            setPathParams("pageSize",valueToString(pageSize));
        } else {
            setPathParams("pageSize","");
        }
        return pathParams;
    }

    @Override
    public Class<FeedsCommentsListResponse> getResponseClazz() {
        return FeedsCommentsListResponse.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
