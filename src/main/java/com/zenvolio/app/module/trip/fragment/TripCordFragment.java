/*
 * Shows one trip as a card with a cover image, a view count and either owner actions or route
 * details, built from a MyTripBean and a list index passed through the fragment arguments. Tapping
 * the cover opens the trip detail screen. When the trip's rid matches the role for the activity's
 * current interest, the card shows edit and delete icons, and delete leads to a confirm dialog and
 * then a delete request; otherwise it shows the site count and the distance. On a successful
 * delete, the card asks a MyPublishTripListActivity host to remove it by index and broadcasts the
 * deleted id.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.dialog.TextDialog;

public class TripCordFragment extends SuperFragment {
    /**
     * Position of this card in the host list; after a delete it is passed to the host's
     * reMoveFragment.
     */
    private int index;
    private MyTripBean site;
    private TextView loockNumTv;
    private TextView pointNumTv;
    private TextView disNumTv;
    private RoundedCornersTransformation transformation;

    /**
     * Puts the trip under "obj" and the index under "id" in the arguments, which onCreate reads
     * back; create cards through this method so both keys are present.
     */
    public static TripCordFragment newInstance(MyTripBean t, int i) {
        TripCordFragment tripCordFragment = new TripCordFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("obj", t);
        mBundle.putInt("id", i);
        tripCordFragment.setArguments(mBundle);
        return tripCordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        site = (MyTripBean) getArguments().getSerializable("obj");
        index = getArguments().getInt("id");
        // Rounds the cover's corners with a 5.33 dp radius, reusing Glide's bitmap pool.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.33f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_cord, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_cover);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TripDetailActivity.newIntent(activity, site.getId());
                // Started through the host activity, so its onActivityResult, not this fragment's,
                // receives request code 1000.
                activity.startActivityForResult(intent, 1000);
            }
        });
        loockNumTv = (TextView) view.findViewById(R.id.loockNumTv);
        pointNumTv = (TextView) view.findViewById(R.id.pointNumTv);
        disNumTv = (TextView) view.findViewById(R.id.disNumTv);
        loockNumTv.setText(String.valueOf(site.getPageViews()));
        // Ownership test: the trip's rid is compared with the role id for the activity's bound
        // interest, and only a match enables deleting.
        if (site.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {
            pointNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_redact, 0, 0, 0);
            disNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_delete, 0, 0, 0);
            disNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the owner's card sets a click action on the distance view, which in
                    // that case shows the delete icon.
                    delTrip();
                }
            });
        } else {
            pointNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_map, 0, 0, 0);
            disNumTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // For other users the same two views show route details, with the site count next to
            // the map icon.
            pointNumTv.setText(String.valueOf(site.getSiteNum()));
            // Distances of 1000 or more go through BaseUtils.getDistance and get a "km" suffix,
            // while smaller values are shown raw in metres, so 850 shows "850m".
            if (site.getDistance() >= 1000) {
                disNumTv.setText(BaseUtils.getDistance(site.getDistance()) + "km");
            } else {
                disNumTv.setText(String.valueOf(site.getDistance()) + "m");
            }
        }
        Glide.with(this).load(site.getImage()).placeholder(R.color.default_img).bitmapTransform(transformation).into(imageView);
        return view;
    }

    private void delTrip() {
        // The dialog is modal to outside taps; its confirm button dismisses it before starting the
        // request.
        final TextDialog textWithButtonsDialog = new TextDialog().create(activity);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("确定删除此足迹？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                delResponse();
            }
        });
    }

    private void delResponse() {
        ApiParam apiParam = new ApiParam();
        // The server request names the interest, the current role and the trip id.
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("id", site.getId());

        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.TRIP_DELETE);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // A response that is not a success only runs the base listener, with no toast and
                // no removal.
                if (response.isSuccess()) {
                    // Removal by index happens only when the host is MyPublishTripListActivity; in
                    // every case, listeners of the "delete_trip" local broadcast receive the
                    // deleted id.
                    if (activity instanceof MyPublishTripListActivity) {
                        ((MyPublishTripListActivity) activity).reMoveFragment(index);
                    }
                    Intent intent = new Intent("delete_trip");
                    intent.putExtra("id", site.getId());
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "删除成功");
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast is shown only on a Volley error, after the base error
                // handling.
                BaseUtils.showToast(activity, "删除失败");
            }
        });
        executeRequest(apiRequest);
    }
}
