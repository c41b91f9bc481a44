/*
 * Holds a request's inputs in maps until Volley reads them. Volley calls getUrl, getHeaders and
 * getParams while sending, parseNetworkResponse on its network thread, and deliverResponse on its
 * delivery thread. The setters merge into the maps, so they must be called before the request is
 * queued. cancel() clears the listener, so a late reply is dropped rather than delivered.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose form body is the given params (plus baseRoleId) and whose reply is parsed
 * with Gson into the given class. "{key}" placeholders in the URL are filled from the path params.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * One Gson instance is shared by all requests; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> clazz;
    /**
     * Not final, because cancel() clears it to release the caller's listener.
     */
    private Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> pathParams = new HashMap<>();
    /**
     * Boxed so that null means no role id was set, in which case getParams adds nothing.
     */
    private Long baseRoleId;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Merges into the existing map. A null map is ignored, and keys already present are
     * overwritten.
     */
    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void setPathParams(Map<String, String> pathParams) {
        if (pathParams != null) {
            this.pathParams.putAll(pathParams);
        }
    }

    public void setBaseRoleId(long baseRoleId) {
        this.baseRoleId = baseRoleId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so later setHeader calls show through.
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Builds a fresh map on each call, so the stored params are never altered.
        Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Volley's form encoder refuses null values.
            body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // An explicit baseRoleId param wins. For example, params {baseRoleId=7} with
        // setBaseRoleId(9) sends 7. A null value under that key is sent as "" and still blocks the
        // role id.
        if (baseRoleId != null && !body.containsKey("baseRoleId")) {
            body.put("baseRoleId", String.valueOf(baseRoleId));
        }
        return body;
    }

    @Override
    public String getUrl() {
        // Every occurrence of each {key} is replaced with the URL-encoded value. For example,
        // "/roles/{id}" with id "a b" becomes "/roles/a+b". Encoding turns braces into %7B and
        // %7D, so a value can't create a placeholder for a later key. Placeholders with no
        // matching key stay in the URL literally.
        String url = super.getUrl();
        for (Map.Entry<String, String> e : pathParams.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            try {
                // UTF-8 is a required charset on every Java platform, so this exception isn't
                // expected.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
            url = url.replace("{" + e.getKey() + "}", value);
        }
        return url;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, clazz);
            // Gson returns null for an empty body, and that is reported as a parse error rather
            // than a success.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // The cache entry is built from the reply's cache headers.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Copied to a local first, so a cancel() on another thread between the check and the call
        // can't cause a null dereference.
        Response.Listener<T> l = listener;
        if (l != null) {
            l.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener drops any reply that arrives after cancel and lets the caller be
        // collected.
        listener = null;
    }
}
