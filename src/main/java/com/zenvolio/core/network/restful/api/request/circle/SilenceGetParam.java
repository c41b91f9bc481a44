/*
 * Builds the request for the silence "get" endpoint under the head server URL, carrying a cid and
 * a modifyRid as request parameters. Callers set the two Long fields through the setters, but the
 * values reach the parameter map only when getParams runs. A null field is sent as an empty string
 * rather than left out.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class SilenceGetParam extends AbstractParam {

    private Long apiCid;
    private Long apiModifyRid;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/silence/get";
    }

    public SilenceGetParam(String requestTag) {
        super(requestTag);
    }

    public void setApiCid(Long cid) {
        this.apiCid = cid;
    }

    public Long getApiCid() {
        return apiCid;
    }

    public void setApiModifyRid(Long modifyRid) {
        this.apiModifyRid = modifyRid;
    }

    public Long getApiModifyRid() {
        return apiModifyRid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are written on every call, so the map always holds cid and modifyRid. For
        // example, apiCid null and apiModifyRid 7 give cid "" and modifyRid from valueToString(7).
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

        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<SilenceGetResponse> getResponseClazz() {
        return SilenceGetResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
