/*
 * Volley success listener that reuses RetrofitCallback's result handling: Volley's onResponse(T)
 * hands the parsed object to handleOnResponse. The Retrofit callbacks are final and empty, so
 * subclasses cannot override them.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.zenvolio.core.network.restful.retrofit.RetrofitCallback;

import retrofit2.Call;

public class MyResponseListener<T> extends RetrofitCallback<T> implements Response.Listener<T> {

    public MyResponseListener(Context ctx) {
        super(ctx);
    }

    public MyResponseListener(Context ctx, boolean progress) {
        super(ctx, progress);
    }

    @Override
    protected String getTag() {
        return "MyResponseListener";
    }

    @Override
    public final void onResponse(Call<T> call, retrofit2.Response<T> response) {

    }

    @Override
    public final void onReallyResponse(Call<T> call, retrofit2.Response<T> response) {

    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {

    }

    @Override
    public final void onReallyFailure(Call<T> call, Throwable t) {

    }


    /**
     * Volley calls this one-argument overload. The two-argument onResponse above is the Retrofit
     * form and does nothing.
     */
    @Override
    public void onResponse(T response) {
        handleOnResponse(response);
    }
}
