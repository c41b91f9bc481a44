/*
 * Builds a POST request to the silence add endpoint with form parameters "cid", "modifyRid" and
 * "waitTime", taken from three Long fields. The setters only store values, and getParams reads
 * them when it is called. Headers and path parameters come from AbstractParam, and the response
 * class is ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class SilenceAddParam extends AbstractParam {

    private Long apiCid;

    private Long apiModifyRid;

    private Long apiWaitTime;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/silence/add";
    }

    public SilenceAddParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiModifyRid(Long apiModifyRid) {
        this.apiModifyRid = apiModifyRid;
    }

    public Long getApiModifyRid() {
        return this.apiModifyRid;
    }

    public void setApiWaitTime(Long apiWaitTime) {
        this.apiWaitTime = apiWaitTime;
    }

    public Long getApiWaitTime() {
        return this.apiWaitTime;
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
        if (apiModifyRid != null) {
            setParam("modifyRid", valueToString(apiModifyRid));
        } else {
            setParam("modifyRid", "");
        }
        if (apiWaitTime != null) {
            setParam("waitTime", valueToString(apiWaitTime));
        } else {
            setParam("waitTime", "");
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
