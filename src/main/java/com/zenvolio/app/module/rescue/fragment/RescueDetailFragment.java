/*
 * Shows one rescue record's details and lets the viewer act on it according to role. A caller sets
 * the role and the record before the activity is created, and onActivityCreated then runs
 * showView. showView fills the text views, decides whether the send bar appears and with which
 * label, and builds image and audio tiles from the record's ext JSON. The send button and both
 * phone numbers go through onClick: a rescuer whose member status is 0 accepts the task through
 * acceptTask, and the center role with status 1 confirms through sendRequest(1). One MediaPlayer
 * serves every audio tile and is released in onDestroy.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.bean.MediaObj;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class RescueDetailFragment extends SuperFragment {
    private TextView tvName;
    private TextView tvSex;
    private TextView tvPhone;
    private TextView tvBornDate;
    private TextView tvIdNumber;
    private TextView tvEmergencyContactName;
    private TextView tvEmergencyContact;
    private TextView tvNeedNumber;
    private TextView tvDesc;
    private LinearLayout llMediaContainer;
    private EditText etExtraDesc;
    private View llCenter;
    private View llCenterDesc;
    private TextView tvCenterDesc;
    private LinearLayout llSend;
    private Button btnSend;

    /**
     * Must be set through setRescueDetail before onActivityCreated, because showView, the click
     * handlers and both requests read it without a null check.
     */
    private RescueDetail rescueDetail;

    /**
     * Compared with RescueTaskActivity.ROLE_CENTER and ROLE_RESCUER. If setRole is never called it
     * stays 0, and the role branches in showView and onClick then run only if one of those
     * constants is 0.
     */
    private int role;

    public void setRole(int role) {
        this.role = role;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds the views and wires tvPhone, tvEmergencyContact and btnSend to this
        // fragment's onClick. Filling them happens later, in showView from onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_rescue_detail, container, false);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvSex = (TextView) rootView.findViewById(R.id.tvSex);
        tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        tvPhone.setOnClickListener(this);
        tvBornDate = (TextView) rootView.findViewById(R.id.tvBornDate);
        tvIdNumber = (TextView) rootView.findViewById(R.id.tvIdNumber);
        tvEmergencyContactName = (TextView) rootView.findViewById(R.id.tvEmergencyContactName);
        tvEmergencyContact = (TextView) rootView.findViewById(R.id.tvEmergencyContact);
        tvEmergencyContact.setOnClickListener(this);
        tvNeedNumber = (TextView) rootView.findViewById(R.id.tvNeedNumber);
        tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);
        llMediaContainer = (LinearLayout) rootView.findViewById(R.id.llMediaContainer);
        etExtraDesc = (EditText) rootView.findViewById(R.id.etExtraDesc);
        llCenter = rootView.findViewById(R.id.llCenter);
        llCenterDesc = rootView.findViewById(R.id.llCenterDesc);
        tvCenterDesc = (TextView) rootView.findViewById(R.id.tvCenterDesc);
        llSend = (LinearLayout) rootView.findViewById(R.id.llSend);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        return rootView;
    }

    public void setRescueDetail(RescueDetail rescueDetail) {
        this.rescueDetail = rescueDetail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showView();
    }


    /**
     * Parses medias as a JSON array and maps each element to a MediaObj. Type 1 adds a tappable
     * image thumbnail, type 2 adds an audio tile, and any other type adds nothing. Empty, null or
     * malformed input adds no views, and a parse error is only printed.
     */
    private void showMedias(String medias) {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(medias))
            try {
                jsonArray = new JSONArray(medias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            // optString gives each object element back as JSON text, which Gson then maps to
            // MediaObj.
            final MediaObj mediaObj = MyGsonUtils.gson.fromJson(jsonArray.optString(i), MediaObj.class);
            if (mediaObj.getType() == 1) {
                ImageView imageView = new ImageView(activity);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer receives both the 68x68 thumbnail URL and the full image URL.
                        BaseUtils.viewSingleImage(activity, BaseUtils.transformImageUrl(mediaObj.getUrl(), 68, 68), mediaObj.getUrl(), false);
                    }
                });
                // Added before sizing because a view built in code has no layout params until
                // LinearLayout.addView creates them. Those params are LinearLayout.LayoutParams,
                // which the margin cast below relies on.
                llMediaContainer.addView(imageView);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = DeviceUtils.dip2px(68);
                layoutParams.height = DeviceUtils.dip2px(68);
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = DeviceUtils.dip2px(13.33f);

                Glide.with(RescueDetailFragment.this)
                        .load(BaseUtils.transformImageUrl(mediaObj.getUrl(), 68, 68))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageView);
            } else if (mediaObj.getType() == 2) {
                // Inflated with no parent, so this view also gets its layout params only from
                // addView.
                View audioView = layoutInflater.inflate(R.layout.layout_show_audio, null);
                llMediaContainer.addView(audioView);

                ViewGroup.LayoutParams layoutParams = audioView.getLayoutParams();
                layoutParams.width = DeviceUtils.dip2px(68);
                layoutParams.height = DeviceUtils.dip2px(68);
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = DeviceUtils.dip2px(13.33f);
                audioView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All audio tiles share one player. A tap while anything is playing stops
                        // it. Otherwise the player is reset, pointed at this tile's URL and
                        // prepared asynchronously, then starts once it is prepared.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            } else {
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(mediaObj.getUrl());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        mediaPlayer.start();
                                    }
                                });
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not also call the completion listener.
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                        return true;
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            }
                        } catch (IOException e) {
                            // A failed load or prepare is not shown to the user; a failed load
                            // is only logged.
                            e.printStackTrace();
                        }
                        // Set on every tap, after the try block, so it covers the clip that was
                        // just prepared.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.stop();
                            }
                        });

                    }
                });
                TextView duration = (TextView) audioView.findViewById(R.id.tvDuration);
                // Appends a double-quote mark to the duration, so 12 is shown as 12".
                duration.setText(mediaObj.getDuration() + "\"");
            }
        }
    }

    /**
     * Created lazily on the first audio tap and shared by all tiles until onDestroy releases it
     * and clears the field.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states such as idle after a reset. Catching
                // it lets release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The send bar depends on role and status. Center with status 1 shows the bar and the center
     * area, hides the remark block and sets the send label. Center with status 2 shows the bar
     * with a different label. A rescuer with member status 0 shows the bar with the accept label.
     * Any other combination leaves visibility as the layout defines it.
     */
    public void showView() {
        if (role == RescueTaskActivity.ROLE_CENTER) {
            if (rescueDetail.getStatus() == 1) {
                llSend.setVisibility(View.VISIBLE);
                llCenter.setVisibility(View.VISIBLE);
                llCenterDesc.setVisibility(View.GONE);
                btnSend.setText("发送全员");
            } else if (rescueDetail.getStatus() == 2) {
                llSend.setVisibility(View.VISIBLE);
                btnSend.setText("已取消");
            }
        } else if (role == RescueTaskActivity.ROLE_RESCUER) {
            if (rescueDetail.getMemberStatus() == 0) {
                llSend.setVisibility(View.VISIBLE);
                btnSend.setText("接受任务");
            }
        }

        tvName.setText(rescueDetail.getName());
        // Sex 1 picks the first label, and any other value, including 0, picks the second.
        tvSex.setText(rescueDetail.getSex() == 1 ? "男" : "女");
        tvPhone.setText(rescueDetail.getPhone());
        // tvBornDate shows the age number as text.
        tvBornDate.setText(rescueDetail.getAge() + "");
        tvIdNumber.setText(rescueDetail.getIdCode());
        // With no emergency phone the field is hidden, while a missing emergency name is replaced
        // by a single space.
        if (!TextUtils.isEmpty(rescueDetail.getEphone()))
            tvEmergencyContact.setText(rescueDetail.getEphone());
        else
            tvEmergencyContact.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rescueDetail.getEname()))
            tvEmergencyContactName.setText(rescueDetail.getEname() + "");
        else
            tvEmergencyContactName.setText(" ");
        tvNeedNumber.setText(rescueDetail.getRescueNum() + "");
        // An empty description and an empty remark both fall back to the same placeholder text.
        if (!TextUtils.isEmpty(rescueDetail.getDesc()))
            tvDesc.setText(rescueDetail.getDesc());
        else
            tvDesc.setText("无");
        if (!TextUtils.isEmpty(rescueDetail.getRemark()))
            tvCenterDesc.setText(rescueDetail.getRemark());
        else
            tvCenterDesc.setText("无");
        showMedias(rescueDetail.getExt());
    }

    /**
     * Reports member status 1 for this record, together with the current address and coordinates
     * when the host is a RescueTaskActivity. Otherwise both are sent as empty strings. The
     * coordinates are also empty when no location is known yet.
     */
    public void acceptTask() {
        String address = "";
        String lngLat = "";
        if (activity instanceof RescueTaskActivity) {
            address = ((RescueTaskActivity) activity).getCurrentAddress();
            LatLng latLng = ((RescueTaskActivity) activity).getmLatLng();
            if (latLng != null)
                lngLat = latLng.longitude + "," + latLng.latitude;
        }

        ApiParam apiParam = new ApiParam(Url.RESCUE_MEMBER_STATUS_UPDATE, AbstractResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("id", rescueDetail.getId());
        apiParam.putParam("loc", address);
        apiParam.putParam("lnglat", lngLat);
        apiParam.putParam("status", 1);
        executeRequest(new ApiRequest(
                apiParam,
                new MyResponseListener<AbstractResponse>(activity) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(activity, "任务接受成功");
                            // Setting member status 1 and hiding the bar stops onClick from
                            // calling acceptTask again for this record.
                            rescueDetail.setMemberStatus(1);
                            llSend.setVisibility(View.GONE);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Error handling is left entirely to the shared listener, so the bar stays
                        // visible and the user can tap again.
                        super.onErrorResponse(volleyError);
                    }
                }
        ));
    }

    /**
     * Posts op with the text typed in etExtraDesc as the remark. On success, op 1 opens
     * RescueTaskActivity for the same record id and finishes the host activity, while any other op
     * only shows a toast. Failures are handled only by the shared listeners.
     */
    public void sendRequest(final int op) {
        ApiParam apiParam = new ApiParam(Url.RESCUE_CONFIRM, AbstractResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("id", rescueDetail.getId());
        apiParam.putParam("op", op);
        // The remark is sent as typed, so an empty field sends an empty string.
        apiParam.putParam("remark", etExtraDesc.getText().toString());
        executeRequest(new ApiRequest(
                apiParam,
                new MyResponseListener<AbstractResponse>(activity) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (op == 1) {
                                BaseUtils.showToast(activity, "救援确认成功");
                                startActivity(RescueTaskActivity.newIntent(activity, rescueDetail.getId()));
                                activity.finish();
                            } else {
                                BaseUtils.showToast(activity, "取消成功");
                            }
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                }
        ));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvPhone:
                // If placing the call throws, Android 6.0 and later ask for the CALL_PHONE
                // permission. The call is not retried here.
                try {
                    BaseUtils.call(activity, rescueDetail.getPhone());
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
                        activity.checkPermissions(mPermissionList);
                    }
                }
                break;
            case R.id.tvEmergencyContact:
                try {
                    BaseUtils.call(activity, rescueDetail.getEphone());
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
                        activity.checkPermissions(mPermissionList);
                    }
                }
                break;
            // A tap acts only in the states where showView offered an action. Center with status 2
            // shows a label, but tapping it does nothing.
            case R.id.btnSend:
                if (role == RescueTaskActivity.ROLE_RESCUER) {
                    if (rescueDetail.getMemberStatus() == 0) {
                        acceptTask();
                    }
                } else if (role == RescueTaskActivity.ROLE_CENTER) {
                    if (rescueDetail.getStatus() == 1) {
                        sendRequest(1);
                    }
                }
                break;
        }
    }
}
