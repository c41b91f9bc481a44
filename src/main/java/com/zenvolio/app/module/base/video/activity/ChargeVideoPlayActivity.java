/*
 * Plays a charge video. onCreate reads the video id from the intent, creates a play fragment and a
 * detail fragment, and requests the video details. Only a successful response sets the app bar
 * title from the video name, hands the same data to both fragments, and then places them in their
 * containers. onChangeScreen hides the app bar and the detail container together when passed true
 * and shows them both when passed false.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.fragment.SpecialDetailFragment;
import com.zenvolio.app.module.base.video.fragment.VideoPlayFragment;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoDedailsResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class ChargeVideoPlayActivity extends AppBarActivity {
    private SpecialDetailFragment contentFragemtn;
    private VideoPlayFragment videoPlayFragment;
    private int videoId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_play);
        // A missing extra gives -1, and that value is still sent as itemId. Callers pass an int
        // or a long (aid 47).
        videoId=(int) getIntent().getLongExtra("id",getIntent().getIntExtra("id",-1));

        // The fragments are created before the request so that the response listener can hand them
        // data.
        contentFragemtn = new SpecialDetailFragment();
        videoPlayFragment = new VideoPlayFragment();
        loadNetWorkData();
    }


    /**
     * This runs only after both fragments have their data, so they get it before being attached.
     */
    private void commitFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_fl, videoPlayFragment,"video_play");
        // Both containers are replaced in one transaction. The response may arrive after the
        // activity saves its state, so the commit allows state loss.
        transaction.replace(R.id.specialFl, contentFragemtn,"video_special").commitAllowingStateLoss();

    }

    public void onChangeScreen(boolean ischange){
        if(ischange){
            setAppBarVisible(false);
            findViewById(R.id.specialFl).setVisibility(View.GONE);
        }else {
            setAppBarVisible(true);
            findViewById(R.id.specialFl).setVisibility(View.VISIBLE);

        }
    }

    public void loadNetWorkData() {
        // The request carries the access token. getBindIid is sent as iid and is also used to pick
        // the current user role, whose id goes out as baseRoleId.
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.VIDEO_DETAILS_GET);
        apiParam.setResponseClazz(ChargeVideoDedailsResponse.class);
        apiParam.putParam("iid", getBindIid());
        apiParam.putParam("itemId", videoId);
        apiParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ChargeVideoDedailsResponse>(this) {
            @Override
            public void onResponse(ChargeVideoDedailsResponse response) {
                super.onResponse(response);
                // If the response is not a success, no fragment is committed, and the screen keeps
                // only its layout and default title.
                if (response.isSuccess()) {
                    setAppBarTitle(response.getData().getName());
                    contentFragemtn.setData(response.getData());
                    videoPlayFragment.setVideo(response.getData());

                    commitFragment();
                }
            }
        }, new MyResponseErrorListener(this) {
            // Errors are left entirely to the base listener's handling.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }), false);
    }

    public void dimissAll(){

    }

}
