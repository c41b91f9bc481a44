/*
 * Keeps one process-wide Volley RequestQueue that runs on an OkHttp client, and applies shared
 * settings to each GsonRequest before queuing it. init must run first: getRequestQueue throws
 * IllegalStateException until it has, and addToRequestQueue goes through getRequestQueue.
 */
package com.zenvolio.core.network.restful;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.util.BaseUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RequestManager  {

    /**
     * Static and unsynchronized. init sets it, and every other method here reads it.
     */
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            // The interceptor is loaded by class name through reflection, so its class does not
            // have to be on the classpath. If loading or instantiation fails, the error is printed
            // and the client is built without the interceptor.
            builder.addNetworkInterceptor((Interceptor)Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor").newInstance());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        OkHttpClient client = builder.build();
        // Uses the application context rather than the one passed in, so any Context can be handed
        // to init.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),new OkHttp3Stack(client));
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("Not initialized");
        }
        return requestQueue;
    }

    public static <T> void addToRequestQueue(GsonRequest<T> request,long baseRoleId) {
        addToRequestQueue(request ,null,baseRoleId);
    }

    public static <T> void addToRequestQueue(GsonRequest<T> request,Object tag,long baseRoleId) {
        request.setBaseRoleId(baseRoleId);
        request.setHeader("Device-Info", BaseUtils.getDeviceInfo());
        request.setHeader("User-Agent", BaseUtils.getUserAgent());
        // Volley timeout of 16000 ms, zero retries and a backoff multiplier of 1.0. The request is
        // tried once and times out if no response arrives within 16 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(16000, 0, 1.0F));
        if (tag != null) {
            request.setTag(tag);
        }
        try {
            if (request.getBody() != null) {
                new String(request.getBody());
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        getRequestQueue().add(request);
    }

    public static void  cancelPendingRequests(Object tag) {
        // Does nothing when init has not run, unlike getRequestQueue, which would throw.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }


}
