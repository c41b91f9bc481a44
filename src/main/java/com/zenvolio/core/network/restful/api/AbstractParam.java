/*
 * Base for request parameter objects. Subclasses supply the REST URL and fill the header,
 * form-param and path-param maps, which are read through IRequest. The token passed to the
 * constructor is returned unchanged.
 */
package com.zenvolio.core.network.restful.api;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractParam implements IRequest {

    // Created here: subclass constructors already call setParam.
    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, String> params = new HashMap<>();
    protected Map<String, String> pathParams = new HashMap<>();

    private final String token;

    public AbstractParam(String token) {
        this.token = token;
    }

    /**
     * Subclasses return the endpoint, and getUrl only forwards it.
     */
    protected abstract String getRestUrl();

    @Override
    public String getUrl() {
        return getRestUrl();
    }

    @Override
    public String getToken() {
        return token;
    }

    /**
     * A repeated key overwrites the earlier value, and the same holds for path params.
     */
    protected void setParam(String key, String value) {
        params.put(key, value);
    }

    protected void setPathParams(String key, String value) {
        pathParams.put(key, value);
    }

    /**
     * String.valueOf turns a null object into the text "null", not an empty string.
     */
    protected String valueToString(Object value) {
        return String.valueOf(value);
    }
}
