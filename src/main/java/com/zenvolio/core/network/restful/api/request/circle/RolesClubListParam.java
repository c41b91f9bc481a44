/*
 * Builds a GET request for a role's club list. Four nullable fields become URL query values:
 * "isHomePage" (Boolean), "rid" (Long), "number" (Integer) and "queryTimestamp" (Long). getRestUrl
 * supplies a template with a placeholder for each, and getPathParams fills those placeholders from
 * the fields at call time. Form parameters are inherited unchanged, and the response class is
 * RolesClubListResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RolesClubListParam extends AbstractParam {

    private Boolean apiIsHomePage;

    private Long apiRid;

    private Integer apiNumber;

    private Long apiQueryTimestamp;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/roles/club/list?isHomePage={isHomePage}&rid={rid}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    public RolesClubListParam(String tag) {
        super(tag);
    }

    public void setApiIsHomePage(Boolean apiIsHomePage) {
        this.apiIsHomePage = apiIsHomePage;
    }

    public Boolean getApiIsHomePage() {
        return this.apiIsHomePage;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiNumber(Integer apiNumber) {
        this.apiNumber = apiNumber;
    }

    public Integer getApiNumber() {
        return this.apiNumber;
    }

    public void setApiQueryTimestamp(Long apiQueryTimestamp) {
        this.apiQueryTimestamp = apiQueryTimestamp;
    }

    public Long getApiQueryTimestamp() {
        return this.apiQueryTimestamp;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        if (apiIsHomePage != null) {
            setPathParams("isHomePage", valueToString(apiIsHomePage));//该apiMethod的URL带的查询参数"isHomePage"
        } else {
            setPathParams("isHomePage", "");
        }
        if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));//该apiMethod的URL带的查询参数"rid"
        } else {
            setPathParams("rid", "");
        }
        if (apiNumber != null) {
            setPathParams("number", valueToString(apiNumber));//该apiMethod的URL带的查询参数"number"
        } else {
            setPathParams("number", "");
        }
        if (apiQueryTimestamp != null) {
            setPathParams("queryTimestamp", valueToString(apiQueryTimestamp));//该apiMethod的URL带的查询参数"queryTimestamp"
        } else {
            setPathParams("queryTimestamp", "");
        }
        return pathParams;
    }

    @Override
    public Class<RolesClubListResponse> getResponseClazz() {
        return RolesClubListResponse.class;
    }

    @Override
    public int getMethod() {
        return 0; // GET
    }

}
