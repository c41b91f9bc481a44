/*
 * Builds a POST request to the clubs update name endpoint that carries "cid" and "clubName" as
 * form parameters, taken from a Long and a String field. Headers and path parameters come from
 * AbstractParam, and the response class is ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsUpdateNameParam extends AbstractParam {

    private Long apiCid;

    private String apiClubName;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/update_name";
    }

    public ClubsUpdateNameParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiClubName(String apiClubName) {
        this.apiClubName = apiClubName;
    }

    public String getApiClubName() {
        return this.apiClubName;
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
        if (apiClubName != null) {
            setParam("clubName", valueToString(apiClubName));
        } else {
            setParam("clubName", "");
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
