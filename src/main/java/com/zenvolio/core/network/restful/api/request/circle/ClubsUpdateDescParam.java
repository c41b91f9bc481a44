/*
 * Builds a POST request to the clubs update desc endpoint with form parameters "cid", "clubDesc"
 * and "isCleanClubDesc", taken from three nullable fields. The setters only store values.
 * getParams reads the fields at call time and turns them into text, so it has to run after the
 * setters. Headers and path parameters come from AbstractParam, and the response class is
 * ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsUpdateDescParam extends AbstractParam {

    private Long apiCid;

    private String apiClubDesc;

    private Boolean apiIsCleanClubDesc;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/update_desc";
    }

    public ClubsUpdateDescParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiClubDesc(String apiClubDesc) {
        this.apiClubDesc = apiClubDesc;
    }

    public String getApiClubDesc() {
        return this.apiClubDesc;
    }

    public void setApiIsCleanClubDesc(Boolean apiIsCleanClubDesc) {
        this.apiIsCleanClubDesc = apiIsCleanClubDesc;
    }

    public Boolean getApiIsCleanClubDesc() {
        return this.apiIsCleanClubDesc;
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
        if (apiClubDesc != null) {
            setParam("clubDesc", valueToString(apiClubDesc));
        } else {
            setParam("clubDesc", "");
        }
        if (apiIsCleanClubDesc != null) {
            setParam("isCleanClubDesc", valueToString(apiIsCleanClubDesc));
        } else {
            setParam("isCleanClubDesc", "");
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
