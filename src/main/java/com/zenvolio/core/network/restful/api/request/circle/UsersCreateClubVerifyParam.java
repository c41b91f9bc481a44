/*
 * Describes a request to the club-creation verify endpoint that carries no values of its own. It
 * adds no fields or setters, returns the inherited headers, params and pathParams maps unchanged,
 * and names UsersCreateClubVerifyResponse as the type to parse the reply into.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class UsersCreateClubVerifyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/create/club/verify";
    }

    public UsersCreateClubVerifyParam(String requestTag) {
        super(requestTag);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the inherited map as it is; this class puts no entries into it.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<UsersCreateClubVerifyResponse> getResponseClazz() {
        return UsersCreateClubVerifyResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
