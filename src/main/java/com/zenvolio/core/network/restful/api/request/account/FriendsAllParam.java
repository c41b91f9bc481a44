/*
 * Describes a GET to /v1/friends/all that returns FriendsAllResponse, with the role id carried in
 * the URL rather than in a body.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 查询好友列表
 */
public class FriendsAllParam extends AbstractParam {
    private Long apiRid;


    public FriendsAllParam(String token) {
        super(token);
    }

    @Override
    public String getRestUrl() {
        // {rid} is a placeholder whose value getPathParams supplies under the same key, rid. The
        // trailing & is part of the URL template.
        return Url.HEAD_SERVER_URL + "/v1/friends/all?rid={rid}&";
    }


    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class<FriendsAllResponse> getResponseClazz() {
        return FriendsAllResponse.class;
    }


    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {

        // rid is written on every call. An unset apiRid becomes "", so the placeholder still has a
        // value.
        if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        } else {
            setPathParams("rid", "");
        }

        return pathParams;
    }
}
