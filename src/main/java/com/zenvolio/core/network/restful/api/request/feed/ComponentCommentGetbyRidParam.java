/*
 * Builds the comment getbyRid request, placing ctime and rid into the URL template's {ctime} and
 * {rid} placeholders through path parameters instead of request parameters. The setters only store
 * the Long fields, getPathParams copies them under the same names when called, and getParams adds
 * nothing to the inherited map. The reply type is ComponentCommentGetbyRidResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentGetbyRidParam extends AbstractParam {

    private Long apiCtime;
    private Long apiRid;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/component/comment/getbyRid?ctime={ctime}&rid={rid}&";
    }

    public ComponentCommentGetbyRidParam(String requestTag) {
        super(requestTag);
    }

    public void setApiCtime(Long ctime) {
        this.apiCtime = ctime;
    }

    public Long getApiCtime() {
        return apiCtime;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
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
        // A null field becomes an empty string, so with only rid 5 set the values are ctime "" and
        // rid valueToString(5).
        if (apiCtime != null) {
            setPathParams("ctime", valueToString(apiCtime));
        } else {
            setPathParams("ctime", "");
        }
        if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        } else {
            setPathParams("rid", "");
        }

        return this.pathParams;
    }

    @Override
    public Class<ComponentCommentGetbyRidResponse> getResponseClazz() {
        return ComponentCommentGetbyRidResponse.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
