/*
 * POST request that deletes one of the user's feeds. The id travels in the request params under
 * feedId rather than in the URL, and the reply is parsed as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 删除个人动态
 */
public class FeedsUserDestroyParam extends AbstractParam {

    private Long apiFeedId;

    public String getRestUrl() {
        // The URL has no placeholders, so getPathParams returns its map untouched and getParams
        // carries the id.
        return Url.HEAD_SERVER_URL + "/v1/feeds/user_destroy";
    }

    public FeedsUserDestroyParam(String tag) {
        super(tag);
    }

    public void setApiFeedId(Long feedId) {
        apiFeedId = feedId;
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
        // A null id is still sent as an empty feedId, because the key is set either way.
        if (apiFeedId != null) {
            setParam("feedId", valueToString(apiFeedId));
        } else {
            setParam("feedId", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
