/*
 * Builds a GsonRequest from an IRequest description. It takes the method, URL and response class
 * from the description, then copies its token, params, path params and headers onto the request.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.Response;
import com.zenvolio.core.network.restful.api.request.config.UserAgent;

public abstract class AbstractApiRequest<T> extends GsonRequest<T> {
    public AbstractApiRequest(IRequest request, Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {

        super(request.getMethod(), request.getUrl(),
                request.getResponseClazz(), listener, errorListener);
        // A null token gives the header value "bearer null" through string concatenation.
        setHeader("Authorization", "bearer " + request.getToken());
        setParams(request.getParams());
        setPathParams(request.getPathParams());
        setHeaders(request.getHeaders());
        // Set after the description's headers are applied. RequestManager.addToRequestQueue sets
        // User-Agent again when the request is queued.
        setHeader("User-Agent", UserAgent.singleton().toUserAgent());
    }
}
