/*
 * Builds the praise request, which is sent to the /api/praise path rather than the /v1 paths used
 * by the neighbouring requests, and carries rid, iid and keyPoint as request parameters. The
 * setters only store the nullable fields, and getParams copies them into the inherited map when
 * called, writing an empty string for any that is null. The reply is read as the generic
 * ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ComnPraiseParam extends AbstractParam {

    private Long apiRid;
    private Long apiIid;
    private String apiKeyPoint;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/api/praise";
    }

    public ComnPraiseParam(String requestTag) {
        super(requestTag);
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiKeyPoint(String keyPoint) {
        this.apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return apiKeyPoint;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // The three keys are written whatever is set, so a request with only rid still sends iid
        // and keyPoint as empty values.
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiKeyPoint != null) {
            setParam("keyPoint", valueToString(apiKeyPoint));
        } else {
            setParam("keyPoint", "");
        }

        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
