/*
 * Builds a POST request to the silence delete endpoint. It sends the same "cid" and "modifyRid"
 * pair as SilenceAddParam, but without "waitTime". The values come from two Long fields that
 * getParams reads at call time, and the response class is ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class SilenceDeleteParam extends AbstractParam {

    private Long apiCid;

    private Long apiModifyRid;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/silence/delete";
    }

    public SilenceDeleteParam(String tag) {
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
