/*
 * Builds a POST request to the clubs update img endpoint with two form parameters. "cid" comes
 * from a Long field and "imgPath" from a String, and both are filled by getParams from whatever
 * the setters last stored. Headers and path parameters are inherited unchanged, and the response
 * class is the shared ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsUpdateImgParam extends AbstractParam {

    private Long apiCid;

    private String apiImgPath;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/update_img";
    }

    public ClubsUpdateImgParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiImgPath(String apiImgPath) {
        this.apiImgPath = apiImgPath;
    }

    public String getApiImgPath() {
        return this.apiImgPath;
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
        if (apiImgPath != null) {
            setParam("imgPath", valueToString(apiImgPath));
        } else {
            setParam("imgPath", "");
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
