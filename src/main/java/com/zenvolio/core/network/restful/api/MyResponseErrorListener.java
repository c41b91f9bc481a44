/*
 * Lets a Volley request reuse RetrofitCallback's error handling: onErrorResponse passes the
 * VolleyError straight to handleOnFailure. The four Retrofit callbacks are final and empty, so
 * subclasses cannot override them, and Retrofit-side events do nothing here.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.network.restful.retrofit.RetrofitCallback;

import retrofit2.Call;

public class MyResponseErrorListener extends RetrofitCallback implements Response.ErrorListener {
    public MyResponseErrorListener(Context ctx) {
        super(ctx);
    }


    public MyResponseErrorListener(Context ctx, boolean progress) {
        super(ctx, progress);
    }


    @Override
    protected String getTag() {
        return "MyResponseErrorListener";
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {

    }


    @Override
    public final void onReallyResponse(Call call, retrofit2.Response response) {

    }

    @Override
    public final void onFailure(Call call, Throwable t) {

    }

    @Override
    public final void onReallyFailure(Call call, Throwable t) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleOnFailure(error);
    }
}
