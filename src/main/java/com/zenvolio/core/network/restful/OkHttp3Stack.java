/*
 * Plugs OkHttp in as Volley's HTTP stack. Each call copies one Volley request (URL, headers,
 * method and body) into an OkHttp request and runs it synchronously. It then wraps the status, the
 * header pairs and the body stream into Volley's HttpResponse. The only state is the shared base
 * client; each call derives its own client from it with that request's timeout.
 */
package com.zenvolio.core.network.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs Volley requests through OkHttp: method, headers, body and the request's timeout.
 */
public class OkHttp3Stack extends BaseHttpStack {

    /**
     * The shared base client. It is never changed, only used as the template for the per-call
     * clients.
     */
    private final OkHttpClient client;

    public OkHttp3Stack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The one Volley timeout is applied to connect, read and write separately. For example,
        // 5000 ms gives each phase 5000 ms, so the total wall time of a call is not capped at 5000
        // ms.
        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher, so building a client
        // per call stays cheap.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Request headers go in first, then additionalHeaders. header() replaces an existing name,
        // so on a duplicate the additional value wins.
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : additionalHeaders.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // A null body gives a null RequestBody. The switch below decides per method whether an
        // empty body is sent instead.
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        switch (request.getMethod()) {
            // Legacy method: it becomes POST only when a body exists; otherwise the builder keeps
            // its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (body != null) {
                    builder.post(requestBody);
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE goes out with no body when requestBody is null.
                builder.delete(requestBody);
                break;
            case Request.Method.POST:
                // OkHttp requires a body for POST, PUT and PATCH, so an empty byte array with no
                // content type is sent when Volley gave none.
                builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.PUT:
                builder.put(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            default:
                // Any method code outside Volley's constants fails here, before any network call.
                throw new IllegalStateException("Unknown method type.");
        }

        // Blocking call on Volley's network thread. An IOException propagates to Volley, which
        // handles retry and error reporting.
        Response response = callClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        // Header pairs are copied by index, so repeated names such as Set-Cookie stay separate
        // entries instead of being merged.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        // A reply without a body is reported with its status and headers only.
        if (responseBody == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength is -1 when unknown, and the int cast keeps that -1. The byte stream is
        // left open for Volley to read.
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(),
                responseBody.byteStream());
    }
}
