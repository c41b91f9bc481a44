/*
 * Builds the request that deletes a collected item, identified by a Long collect id and a String
 * uniqKey, which are sent as request parameters to the collect/del endpoint. The setters only
 * store fields, and getParams copies them into the inherited map, using an empty string for
 * whichever one is null. The reply is read as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class CollectDelParam extends AbstractParam {

    private Long apiCollectId;
    private String apiUniqKey;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/collect/del";
    }

    public CollectDelParam(String requestTag) {
        super(requestTag);
    }

    public void setApiCollectId(Long collectId) {
        this.apiCollectId = collectId;
    }

    public Long getApiCollectId() {
        return apiCollectId;
    }

    public String getApiUniqKey() {
        return apiUniqKey;
    }

    public void setApiUniqKey(String uniqKey) {
        this.apiUniqKey = uniqKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Either identifier may be left null: with only uniqKey set, the request still carries
        // collectId as "" alongside uniqKey.
        if (apiCollectId != null) {
            setParam("collectId", valueToString(apiCollectId));
        } else {
            setParam("collectId", "");
        }
        if (apiUniqKey != null) {
            setParam("uniqKey", valueToString(apiUniqKey));
        } else {
            setParam("uniqKey", "");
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
