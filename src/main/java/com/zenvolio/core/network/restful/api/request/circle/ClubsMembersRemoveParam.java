/*
 * Builds a POST request to the clubs members remove endpoint under Url.HEAD_SERVER_URL. A caller
 * fills two Long fields through the setters, and getParams then copies them into the form
 * parameters "cid" and "removeRid". Headers and path parameters pass through from AbstractParam
 * unchanged, and the response class is the shared ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsMembersRemoveParam extends AbstractParam {

    private Long apiCid;

    private Long apiRemoveRid;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/members/remove";
    }

    public ClubsMembersRemoveParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiRemoveRid(Long apiRemoveRid) {
        this.apiRemoveRid = apiRemoveRid;
    }

    public Long getApiRemoveRid() {
        return this.apiRemoveRid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiRemoveRid != null) {
            setParam("removeRid", valueToString(apiRemoveRid));
        } else {
            setParam("removeRid", "");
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
        return 1; // POST
    }

}
