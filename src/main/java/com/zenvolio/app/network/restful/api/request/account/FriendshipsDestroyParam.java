/*
 * Builds a request to the friendships/destroy path under Url.HEAD_SERVER_URL. It mirrors the
 * create request: a token goes to the constructor, the account id is set, and getParams turns it
 * into the rid value. Replies decode into the generic ApiResponse rather than an endpoint-specific
 * class.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class FriendshipsDestroyParam extends AbstractParam {

    private Long apiRid;// *账号ID

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +"/v1/friendships/destroy";
    }

    public FriendshipsDestroyParam(String token) {
        super(token);
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        // If the id is unset, rid goes out as an empty string instead of being left out.
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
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
