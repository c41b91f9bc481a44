/*
 * Builds the config getV2 request, whose timestamp and interestId travel inside the URL rather
 * than as request parameters. getRestUrl returns a template with {timestamp} and {interestId}
 * placeholders, and getPathParams supplies values under the same names. Those values are read from
 * the two Long fields when the call is made, with an empty string for a null field. The reply is
 * parsed as ConfigGetV2Response.
 */
package com.zenvolio.core.network.restful.api.request.config;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ConfigGetV2Param extends AbstractParam {
    private Long apiTimestamp;
    private Long apiInterestId;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/config/getV2?&timestamp={timestamp}&interestId={interestId}";
    }

    public ConfigGetV2Param(String requestTag) {
        super(requestTag);
    }

    public void setApiTimestamp(Long timestamp) {
        this.apiTimestamp = timestamp;
    }

    public Long getApiTimestamp() {
        return apiTimestamp;
    }

    public void setApiInterestId(Long interestId) {
        this.apiInterestId = interestId;
    }

    public Long getApiInterestId() {
        return apiInterestId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // The keys here must match the brace names in getRestUrl exactly. A null apiTimestamp
        // yields timestamp "" while interestId is still filled if it is set.
        if (this.apiTimestamp != null) {
            setPathParams("timestamp", valueToString(apiTimestamp));
        } else {
            setPathParams("timestamp", "");
        }
        if (this.apiInterestId != null) {
            setPathParams("interestId", valueToString(apiInterestId));
        } else {
            setPathParams("interestId", "");
        }

        return this.pathParams;
    }

    @Override
    public Class<ConfigGetV2Response> getResponseClazz() {
        return ConfigGetV2Response.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
