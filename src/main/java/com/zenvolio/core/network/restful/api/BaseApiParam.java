/*
 * Base for request descriptions that default to POST and fall back to the stored access token when
 * none is given. A non-empty token is also sent as the form parameter "token"; a null or empty one
 * is not added.
 */
package com.zenvolio.core.network.restful.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.zenvolio.core.BaseApplication;

import java.util.Map;

public abstract class BaseApiParam extends AbstractParam {

    public BaseApiParam() {
        this(BaseApplication.getAccessToken());
    }

    public BaseApiParam(String token) {
        super(token);
        if (!TextUtils.isEmpty(token)) {
            setParam("token", token);
        }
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
        return pathParams;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}
