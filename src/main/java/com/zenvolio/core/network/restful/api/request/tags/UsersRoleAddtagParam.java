/*
 * Describes a request to the head server's users role addtag path. iid, rid and tags are held as
 * nullable fields and are copied into the inherited parameter map only when getParams runs. The
 * reply is parsed as a plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class UsersRoleAddtagParam extends AbstractParam {
    private Long api_iid;
    private Long api_rid;
    private String api_tags;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/role/addtag";
    }

    public UsersRoleAddtagParam(String iid) {
        super(iid);
    }

    /**
     * 设置 iid
     */
    public void setApiIid(Long api_iid) {
        this.api_iid = api_iid;
    }

    public Long getApiIid() {
        return api_iid;
    }

    /**
     * 设置 rid
     */
    public void setApiRid(Long api_rid) {
        this.api_rid = api_rid;
    }

    public Long getApiRid() {
        return api_rid;
    }

    /**
     * 设置 tags
     */
    public void setApiTags(String api_tags) {
        this.api_tags = api_tags;
    }

    public String getApiTags() {
        return api_tags;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * All three parameters are written on every call, so values set after an earlier call are
     * picked up. A null field is sent as an empty string rather than left out; for example,
     * api_rid null gives rid="".
     */
    @Override
    public Map<String, String> getParams() {
        if (api_iid != null) {
            setParam("iid", valueToString(api_iid));
        } else {
            setParam("iid", "");
        }

        if (api_rid != null) {
            setParam("rid", valueToString(api_rid));
        } else {
            setParam("rid", "");
        }

        if (api_tags != null) {
            setParam("tags", valueToString(api_tags));
        } else {
            setParam("tags", "");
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

    /**
     * Returns the fixed method code 1 to whatever sends this param.
     */
    @Override
    public int getMethod() {
        return 1;
    }

}
