/*
 * Concrete generic request that adds nothing: it forwards the IRequest and both listeners to
 * AbstractApiRequest.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.Response;

public class ApiRequest<T> extends AbstractApiRequest<T> {

    public ApiRequest(IRequest request, Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        super(request, listener, errorListener);
    }
}
