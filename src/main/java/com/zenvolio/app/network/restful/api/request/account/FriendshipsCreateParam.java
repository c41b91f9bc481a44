/*
 * Builds a request to the friendships/create path under Url.HEAD_SERVER_URL. A caller creates it
 * with a token, sets the account id, and the request layer then reads the URL, headers, params,
 * path params, response class and method code from the overrides. The rid value is the only
 * request-specific data produced here.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;

import java.util.Map;

public class FriendshipsCreateParam extends AbstractParam {

    private Long apiRid;// *账号ID

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +"/v1/friendships/create";
    }

    /**
     * The token goes to AbstractParam, which owns the headers, params and pathParams maps returned
     * below.
     */
    public FriendshipsCreateParam(String token) {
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
        // A null id is still sent, as rid with an empty value, so the rid key is present on every
        // call.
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
    public Class<FriendshipsCreateResponse> getResponseClazz() {
        return FriendshipsCreateResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
