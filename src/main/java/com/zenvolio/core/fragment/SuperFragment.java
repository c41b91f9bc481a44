/*
 * Base fragment that ties network and upload work to its own lifecycle. onAttach captures the
 * hosting SuperActivity, a layout inflater and a reload callback. executeRequest queues REST
 * requests tagged with this fragment and can show the activity's progress indicator, and
 * cancelTaskOnDestroy registers OSS tasks. onDestroy cancels everything registered under this
 * fragment and then hands the fragment to the leak watcher, so work must go through these methods
 * to be cancelled. onAttach has to run before executeRequest, because executeRequest relies on the
 * activity field.
 */
package com.zenvolio.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;

import java.util.ArrayList;

import retrofit2.Call;

public class SuperFragment extends Fragment implements View.OnClickListener {
    public SuperActivity activity;
    protected LayoutInflater layoutInflater;
    protected final String TAG = this.getClass().getSimpleName();
    protected View rootView;
    /**
     * Retrofit calls cancelled one by one in onDestroy; while the list is null the loop is
     * skipped.
     */
    private ArrayList<Call> calls;
    protected ReLoadNotify notify;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Binding Glide to this fragment makes its image requests follow the fragment's lifecycle.
        Glide.with(this);
        if (activity instanceof SuperActivity)
            this.activity = (SuperActivity) activity;
        layoutInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A parent fragment implementing ReLoadNotify takes precedence over the activity; when
        // neither implements it, notify stays null.
        if (this.getParentFragment() != null
                && this.getParentFragment() instanceof SuperFragment.ReLoadNotify) {
            notify = (ReLoadNotify) this.getParentFragment();
        } else
            if (activity instanceof SuperFragment.ReLoadNotify) {
            notify = (ReLoadNotify) activity;
        }
    }


    public SuperFragment() {
        super();
    }

    @Override
    public void onDestroy() {
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }

        // Both managers key pending work by this fragment instance, so what was passed through
        // executeRequest or cancelTaskOnDestroy is cancelled here.
        RequestManager.cancelPendingRequests(this);
        UploadDownloadManager.cancelRequest(this);
        super.onDestroy();
        // Runs after super.onDestroy so the watcher observes the fragment once it should become
        // unreachable.
        BaseApplication.getRefWatcher(getActivity()).watch(this);
    }


    public void executeRequest(GsonRequest request,
                               boolean isShowProgressDialog) {
        if (isShowProgressDialog)
            activity.showProgress();
        // The request is tagged with the id of the current role for the activity's bound id, or
        // with 0 when no role is set.
        if (BaseApplication.getCurrentUserRole(activity.getBindIid()) != null) {
            RequestManager.addToRequestQueue(request, this, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        } else {
            RequestManager.addToRequestQueue(request, this, 0L);
        }
    }

    /**
     * Shorthand that always shows the progress indicator.
     */
    public void executeRequest(GsonRequest request) {
        executeRequest(request, true);
    }

    /**
     * The task is stored under this fragment and cancelled by UploadDownloadManager.cancelRequest
     * in onDestroy.
     */
    public void cancelTaskOnDestroy(OSSAsyncTask task) {
        UploadDownloadManager.putRequestToMap(this, task);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Callback through which a child fragment reports back; onAttach chooses whether the parent
     * fragment or the activity receives it.
     */
    public interface ReLoadNotify {
        void backParent(SuperFragment fragment);
    }

    public void updateData(Bundle data) {
    }

}
