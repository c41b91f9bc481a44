/*
 * Describes the request that deletes a simple activity, carrying the activity id and two owner
 * ids. getParams always writes all three keys and turns each null field into an empty string. The
 * response is the plain ApiResponse type, since nothing beyond the generic result is declared for
 * this call.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class SimpleActDeleteParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // Endpoint is the configured head server address plus the fixed delete path.
        return Url.HEAD_SERVER_URL + "/v1/simpleAct/delete";
    }

    private Long apiSimpleActId;
    private Long apiRid;
    private Long apiIid;

    public SimpleActDeleteParam(String url) {
        super(url);
    }

    public Long getApiSimpleActId() {
        return apiSimpleActId;
    }

    public void setApiSimpleActId(Long apiSimpleActId) {
        this.apiSimpleActId = apiSimpleActId;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiIid(Long apiIid) {
        this.apiIid = apiIid;
    }

    public Long getApiIid() {
        return apiIid;
    }


    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // A null apiSimpleActId is still sent as an empty string rather than stopping the request;
        // this class does not check that an id was set.
        if (apiSimpleActId == null) {
            setParam("simpleActId", "");
        } else {
            setParam("simpleActId", valueToString(apiSimpleActId));
        }
        if (apiRid == null) {
            setParam("rid", "");
        } else {
            setParam("rid", valueToString(apiRid));
        }
        if (apiIid == null) {
            setParam("iid", "");
        } else {
            setParam("iid", valueToString(apiIid));
        }

        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * Declares the generic ApiResponse as the expected result type.
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
