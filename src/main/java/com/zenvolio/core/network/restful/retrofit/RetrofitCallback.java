/*
 * Wraps Retrofit response and failure callbacks so that shared handling runs first and the
 * subclass's onReallyResponse or onReallyFailure runs after it. When the context is a
 * SuperActivity it is kept, so the callback can hide that activity's progress indicator, log the
 * user out, or show toasts. For a body that is an AbstractResponse reporting failure, the error
 * and sub codes choose between logout and a toast with the best available message.
 */
package com.zenvolio.core.network.restful.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RetrofitCallback<T> {

    private final String tag = getTag();
    protected SuperActivity activity;
    protected boolean dismissProgress = true;

    public RetrofitCallback(Context context) {
        this(context, true);
    }

    /**
     * Any context that is not a SuperActivity, including null, leaves activity null. That turns
     * off the progress, logout and network toast steps below. Toasts for unsuccessful bodies still
     * show, because they use the application context.
     */
    public RetrofitCallback(Context context, boolean dismissProgress) {
        if (context != null && context instanceof SuperActivity) {
            activity = (SuperActivity) context;
        }
        this.dismissProgress = dismissProgress;
    }

    public void onResponse(Call<T> call, Response<T> response) {
        handleOnResponse(response.body());
        onReallyResponse(call, response);
    }

    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call skips both the shared handling and onReallyFailure, so progress is not
        // dismissed for it.
        if (call.isCanceled()) return;

        handleOnFailure(t);
        onReallyFailure(call, t);
    }

    public abstract void onReallyResponse(Call<T> call, Response<T> response);

    public abstract void onReallyFailure(Call<T> call, Throwable t);

    /**
     * Branch order matters. Error code "2" logs out with false, and sub code need_login logs out
     * with true. Codes "4" or "5" toast the sub message, except that two sub-code cases return
     * silently. Otherwise the toast falls back from sub message to message to the network_error
     * string.
     */
    protected void handleOnResponse(T response) {
        if (activity != null && !activity.isFinishing() && dismissProgress) {
            activity.dismissProgress();
        }

        if (response instanceof AbstractResponse) {
            AbstractResponse resp = (AbstractResponse) response;
            if (!resp.isSuccess()) {
                // Progress is hidden again here even when dismissProgress is false, so an
                // unsuccessful reply clears the indicator of a live activity.
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissProgress();
                }
                if ("2".equals(resp.getErrorCode())) {
                    LogUtils.e("logout", "code 为 2");
                    if (activity != null) {
                        ((BaseApplication) activity.getApplication()).logout(activity, false);
                    }
                } else if (TextUtils.equals("need_login",resp.getSubCode())) {
                    if (activity != null) {
                        ((BaseApplication) activity.getApplication()).logout(activity, true);
                    }
                } else if ("4".equals(resp.getErrorCode()) || "5".equals(resp.getErrorCode())) {
                    if ("5".equals(resp.getSubCode()) && BaseApplication.getContext().getResources()
                            .getString(R.string.account_not_exist).equals(resp.getSubMsg())) {
                        return;
                    } else if ("login_name_not_unique".equals(resp.getSubCode())) {
                        return;
                    }

                    BaseUtils.showToast(BaseApplication.getContext(), resp.getSubMsg());
                } else if (!TextUtils.isEmpty(resp.getSubMsg())) {
                    BaseUtils.showToast(BaseApplication.getContext(), resp.getSubMsg());
                } else if (!TextUtils.isEmpty(resp.getMsg())) {
                    BaseUtils.showToast(BaseApplication.getContext(), resp.getMsg());
                } else {
                    BaseUtils.showToast(BaseApplication.getContext(),
                            BaseApplication.getContext().getString(R.string.network_error));
                }
            }

        }
    }


    protected void handleOnFailure(Throwable t) {
        if (activity != null && dismissProgress) {
            activity.dismissProgress();
        }
        //网络未连接
        if (activity != null && !NetworkReceiver.isNetConnected()) {
            BaseUtils.showToast(activity, "无法连接网络，请检查网络设置");
        }
    }

    protected String getTag() {
        return "Retrofit";
    }

}
