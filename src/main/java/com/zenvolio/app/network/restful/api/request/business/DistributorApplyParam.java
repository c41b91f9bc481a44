/*
 * Submits a distributor application to the head server with a session, a rid and an invite code;
 * the reply is a plain ApiResponse. The session goes to the AbstractParam constructor. rid and
 * code are held in fields and copied into the parameter map only when getParams runs. Because of
 * that, the setters may be called in any order before sending.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class DistributorApplyParam extends AbstractParam{
    /**
     * Boxed, so null means the rid was never set; getParams then sends an empty rid.
     */
    private Long apiRid;
    private String apiCode;
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/distributor/apply"  ;
    }

    public DistributorApplyParam(String session){
        super(session);
    }

    public void setApiRid(Long rid) {
        apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiCode(String code) {
        this.apiCode = code;
    }

    public String getApiCode() {
        return apiCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // This block runs on every getParams call, so later setter changes are picked up. A null
        // field is sent as an empty string, e.g. a null apiRid with apiCode set gives rid "" plus
        // the converted code.
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiCode != null) {
            setParam("code", valueToString(apiCode));
        } else {
            setParam("code", "");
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
        // POST
        return 1;
    }
}
