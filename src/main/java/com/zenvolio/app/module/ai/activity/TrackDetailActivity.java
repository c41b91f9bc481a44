/*
 * Shows a trip's recorded track points as map markers and plays each point's audio in a bottom
 * popup. loadData fetches every point, initData centres the map on the first one, and a 200 ms
 * timer then adds markers 50 at a time. Tapping a marker, or coming within 60 m of a point that
 * has audio, opens the popup. The popup plays its audio through the AudioService binder. The
 * service reports progress back through MyHandler, which updates whichever popup views were set up
 * last.
 */
package com.zenvolio.app.module.ai.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.bean.response.TrackPointListResponse;
import com.zenvolio.app.module.ai.service.AudioService;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own service connection, location listener and click listener. mBinder stays
 * null until onServiceConnected runs, so the audio calls further down rely on the bind having
 * finished.
 */
public class TrackDetailActivity extends AppBarActivity implements ServiceConnection, BDLocationListener {

    /**
     * Runs once the bind from onCreate completes. It keeps the binder and registers a callback,
     * which is how every later progress and state update reaches this screen.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        mBinder = (AudioService.MyBinder) service;
        // Each new connection replaces the service's callback with one tied to this activity
        // instance.
        mBinder.getService().setCallBack(new AudioService.CallBack() {
            @Override
            public void updateProgress(int second) {
                if (seekBar != null) {
                    // The value is read as a percentage of the bar's max. For example, 40 with a
                    // max of 200000 gives a secondary progress of 80000.
                    seekBar.setSecondaryProgress((int)(second * seekBar.getMax() * 0.01));
                }
            }

            // The position and length go out as message 1, so the seek bar and time labels are
            // only changed on the handler's thread.
            @Override
            public void updatePlayProgress(int present, int total) {
                // Message 2 carries the raw service status code for the handler's status switch.
                Message message = new Message();
                message.what = 1;
                message.arg1 = present;
                message.arg2 = total;
                mHandler.sendMessage(message);
            }

            @Override
            public void updatePlayState(int state) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = state;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Created at field initialisation on the main thread, so every message is handled there. It
     * holds the activity weakly, so queued messages don't keep a finished screen in memory.
     */
    static class MyHandler extends Handler {
        /**
         * The constructor's parameter is named fragment, but it always receives the activity.
         */
        WeakReference<TrackDetailActivity> mWeakReference;

        public MyHandler(TrackDetailActivity fragment) {
            mWeakReference = new WeakReference<TrackDetailActivity>(fragment);
        }

        /**
         * Message 1 sets the seek bar's max and position and the two time labels. Message 2
         * switches the play button by status code. Any other value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For message 1, a cleared reference means the update is dropped.
            TrackDetailActivity activity = mWeakReference.get();
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        if (activity.seekBar != null) {
                            activity.seekBar.setMax(msg.arg2);
                            activity.seekBar.setProgress(msg.arg1);
                        }
                        if (activity.tvPastTime != null) {
                            // Both values are divided by 1000 before formatting, so a position of
                            // 65000 is shown as 65 seconds.
                            activity.tvPastTime.setText(CommonDateUtils.formatSeconds(msg.arg1 / 1000));
                        }

                        if (activity.tvTotalTime != null) {
                            activity.tvTotalTime.setText(CommonDateUtils.formatSeconds(msg.arg2 / 1000));
                        }
                    }
                    break;

                case 2:
                    // Statuses 290, 292 and 293 show the play icon, 291 shows the pause icon, and
                    // any other code changes nothing.
                    switch (msg.arg1) {
                        case 290:
                        case 292:
                        case 293:
                            activity.ivController.setImageResource(R.drawable.video_play_btn_play2);
                            // Only 290 and 293 also reset the elapsed label and the bar to zero.
                            // For 292 the current position is left on screen.
                            if (msg.arg1 == 293 || msg.arg1 == 290) {
                                if (activity.tvPastTime != null) {
                                    activity.tvPastTime.setText(CommonDateUtils.formatSeconds(0));
                                }
                                if (activity.seekBar != null) {
                                    activity.seekBar.setProgress(0);
                                }
                            }
                            break;

                        case 291:
                            if (activity.ivController != null) {
                                activity.ivController.setImageResource(R.drawable.video_play_btn_pause);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Holds the two image views of a marker's view, kept as its tag so getPopView can refill a
     * view it has already inflated.
     */
    private static class ViewHolder {
        public ImageView ivPicture;
        public ImageView ivVoice;
    }

    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView ivMyLocation;
    private ImageView ivController;
    private SeekBar seekBar;
    private TextView tvPastTime, tvTotalTime;
    private UiSettings mUiSettings;
    private TrackPoint currentTrackPoint;//当前显示的播放点
    private LocationClient locationClient;
    private BDLocation mLocation;
    private CircleCropTransformation circleCropTransformation;
    private RoundedCornersTransformation roundedCornersTransformation;
    private CoordinateConverter converter;
    private AudioService.MyBinder mBinder;
    private List<TrackPoint> dataList = new ArrayList<>();
    private long id;
    /**
     * Receives the service callbacks, so it has to exist before onServiceConnected runs.
     */
    private Handler mHandler = new MyHandler(this);
    private int loadIndex;//当前加载到的点
    private PopupWindow popupWindow;
    /**
     * Maps a point id to its marker so updateOverLays can swap the icon once the image loads. A
     * second point with the same id replaces the entry, and the earlier marker stays on the map.
     */
    private Map<Long, Marker> markerMap = new Hashtable<>();

    /**
     * initMap has to run before loadData, because the response handler moves the map and adds
     * overlays. The audio service is bound last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_detail);
        setAppBarTitle("路线详情");
        mapView = (MapView) findViewById(R.id.mapView);
        ivMyLocation = (ImageView) findViewById(R.id.ivMyLocation);
        ivMyLocation.setOnClickListener(this);
        baiduMap = mapView.getMap();
        initMap();

        circleCropTransformation = new CircleCropTransformation(this);
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), DeviceUtils.dip2px(6));
        // With no id extra the trip id defaults to 0, and that 0 is sent as tripId.
        id = getIntent().getLongExtra("id", 0);
        loadData();

        // BIND_AUTO_CREATE starts the service if needed. The connection comes back later through
        // onServiceConnected.
        bindService(new Intent(this, AudioService.class), this, Service.BIND_AUTO_CREATE);
    }

    /**
     * Location updates and map rendering are tied to the visible lifecycle: resumed here and
     * stopped again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (locationClient != null) {
            locationClient.start();
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Unbinds the audio service and detaches the location listener before the map view is
     * destroyed, so no later location callback touches a torn-down map.
     */
    @Override
    protected void onDestroy() {
        unbindService(this);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Sets up the map's gestures and compass, starts location, and wires the marker and map clicks
     * to the popup.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        // This gives the same map object that onCreate already stored.
        baiduMap = mapView.getMap();
        mUiSettings = baiduMap.getUiSettings();
        baiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        initLocation();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });

        // The compass position is set only once the map has loaded. It sits 70 px from the left
        // and 140 dp above the screen bottom, in pixels.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                baiduMap.setCompassPosition(new Point(70, DeviceUtils.getScreenHeight() - DeviceUtils.dip2px(140)));
                TextureMapView.setMapCustomEnable(true);
            }
        });

        baiduMap.setOnMarkerClickListener(onMarkerClickListener);
        // A tap on empty map area closes the popup. Through its dismiss listener this also
        // releases the current audio.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }
        });
    }

    /**
     * Starts the location client as soon as it is created, in addition to the start in onResume.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // Address data is requested because onReceiveLocation throws away any fix without an
        // address.
        option.setIsNeedAddress(true);
        // GPS is off, so high-accuracy mode has to work from the other sources the SDK uses.
        option.setOpenGps(false);
        option.setCoorType("bd09ll");
        // Asks for a new fix every 30 seconds, which is how often the 60 m proximity check can
        // trigger.
        option.setScanSpan(30 * 1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Centres the map on the fix with an animation, then draws the location marker with the fix's
     * accuracy radius and a fixed direction.
     */
    private void setLocationForMap(BDLocation location) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng
                (location.getLatitude(), location.getLongitude()));
        baiduMap.animateMapStatus(mapStatusUpdate);
        // 设置定位数据
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 方向信息，顺时针0-360
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(data);
    }

    /**
     * Opens a full-width bottom popup for the point, shows its picture and description, and starts
     * its audio if it has any.
     */
    private void showPopWindow(final TrackPoint trackPoint) {
        currentTrackPoint = trackPoint;
        View view = layoutInflater.inflate(R.layout.pop_window_content, null);
        // Dismissing the old popup first runs its listener, which clears the field and releases
        // the current audio before the new audio starts.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow();
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The listener is added after showAtLocation, so it only fires for the dismissal that
        // closes this popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
                mBinder.release();
            }
        });
        ImageView ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        // These fields now point at this popup's views, so MyHandler updates the popup on screen
        // rather than an earlier one.
        tvPastTime = (TextView) view.findViewById(R.id.tvPastTime);
        tvTotalTime = (TextView) view.findViewById(R.id.tvTotalTime);
        ivController = (ImageView) view.findViewById(R.id.ivController);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        View llAudioController = view.findViewById(R.id.llAudioController);
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(trackPoint.getCover(), 80, 80))
                .centerCrop()
                .bitmapTransform(roundedCornersTransformation)
                .into(ivPicture);
        // The description comes from the desc key of the ext JSON. If ext is empty or desc is
        // missing, placeholder text is shown. On a JSON parse error the layout's own text stays.
        if (!TextUtils.isEmpty(trackPoint.getExt())) {
            try {
                JSONObject jsonObject = new JSONObject(trackPoint.getExt());
                String desc = jsonObject.optString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    tvContent.setText(desc);
                } else {
                    tvContent.setText("暂无内容");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvContent.setText("暂无内容");
        }
        // With no audio the controls are hidden and nothing new is started. Any earlier audio was
        // already released when the previous popup was dismissed.
        if (!TextUtils.isEmpty(trackPoint.getAudio())) {
            llAudioController.setVisibility(View.VISIBLE);
            mBinder.start(trackPoint.getAudio());
            ivController.setImageResource(R.drawable.video_play_btn_pause);
        } else {
            llAudioController.setVisibility(View.GONE);
        }

        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A picture tap opens EventInfoActivity only when dtype is 5 and did is non-zero.
                // Otherwise it does nothing.
                if (trackPoint.getDtype() == 5 && trackPoint.getDid() != 0) {
                    Intent intent = new Intent(TrackDetailActivity.this, EventInfoActivity.class);
                    intent.putExtra("id", trackPoint.getDid());
                    startActivity(intent);
                }
            }
        });

        // Play button: statuses 290 and 293 restart the point's audio from its URL, 292 calls
        // play, and 291 calls pause. The icon is switched right away without waiting for the
        // handler.
        ivController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBinder.getStatus() == 290 || mBinder.getStatus() == 293) {
                    mBinder.start(trackPoint.getAudio());
                    ivController.setImageResource(R.drawable.video_play_btn_pause);
                } else {
                    if (mBinder.getStatus() == 292) {
                        ivController.setImageResource(R.drawable.video_play_btn_pause);
                        mBinder.play();
                    } else if (mBinder.getStatus() == 291) {
                        ivController.setImageResource(R.drawable.video_play_btn_play2);
                        mBinder.pause();
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // The binder is told a drag is under way while the user holds the thumb.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mBinder.setIsChangingSeekBar(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag flag is cleared before seeking. The progress is in the same units as
                // the max that MyHandler set from the service's total.
                mBinder.setIsChangingSeekBar(false);
                mBinder.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Rebuilds the point from the JSON that addOverlays stored on the marker. This gives a new
     * TrackPoint object, not the one held in dataList.
     */
    private void clickMarker(Marker marker) {
        TrackPoint trackPoint = MyGsonUtils.fromJson(marker.getExtraInfo().getString("data"), TrackPoint.class);
        showPopWindow(trackPoint);
    }

    /**
     * Runs only for a non-empty list. It centres the map at zoom 18 on the first point and starts
     * marker loading with no delay and a 200 ms period.
     */
    private void initData() {
        if (dataList != null && dataList.size() > 0) {
            LatLng latLng = new LatLng(dataList.get(0).getLat(), dataList.get(0).getLng());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18f).build());
            baiduMap.setMapStatus(mapStatusUpdate);
            // A TimerTask can only be scheduled once, so this call can only succeed for the first
            // list that loads.
            timer.schedule(timerTask, 0, 200);
        }
    }

    /**
     * Adds at most 50 markers starting at index and moves loadIndex forward. With 120 points,
     * three ticks cover 0–50, 50–100 and 100–120.
     */
    private synchronized void addOverlaysByTime(int index) {
        int tempIndex = index + 50;
        // The end is capped at the list size, so the last batch may be shorter and no index goes
        // past the list.
        if (tempIndex > dataList.size()) {
            tempIndex = dataList.size();
        }
        loadIndex = tempIndex;
        LogUtils.e(TAG, "index=" + index + ",tempIndex=" + tempIndex);
        for (int i = index; i < tempIndex; i++) {
            addOverlays(dataList.get(i));
        }
    }

    /**
     * Adds one marker and stores the point's JSON on it for clicks. The marker is also kept in
     * markerMap for later icon updates.
     */
    private void addOverlays(final TrackPoint trackPoint) {
        LatLng latLng = new LatLng(trackPoint.getLat(), trackPoint.getLng());
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        // Points with neither picture nor audio get a plain circle at z-index 3. The others get an
        // image bubble at z-index 5, so they are drawn above the circles.
        if (TextUtils.isEmpty(trackPoint.getCover()) && TextUtils.isEmpty(trackPoint.getAudio())) {//没有音频和照片
            markerOptions.icon(BitmapDescriptorFactory.fromView(layoutInflater.inflate(R.layout.pop_map_track_point_circle, null))).zIndex(3);
        } else {
            // isNeedUpdate is true here, so the marker's icon is rebuilt once the asynchronous
            // image load finishes.
            markerOptions.icon(BitmapDescriptorFactory.fromView(getPopView(trackPoint, true, null))).zIndex(5);
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        }
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        Bundle bundle = new Bundle();
        // Gson turns the point into a string that clickMarker later parses back.
        bundle.putString("data", MyGsonUtils.toJson(trackPoint));
        marker.setExtraInfo(bundle);
        markerMap.put(trackPoint.getId(), marker);
    }

    /**
     * Returning true marks the click as consumed after the popup opens.
     */
    private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            clickMarker(marker);
            return true;
        }
    };

    private Timer timer = new Timer();

    /**
     * Runs on the timer thread but hops to the UI thread, because it adds map overlays.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addOverlaysByTime(loadIndex);
                    // Once every point has a marker, the timer is cancelled. With an empty list
                    // the task is never scheduled.
                    if (loadIndex >= dataList.size()) {
                        timer.cancel();
                    }
                }
            });
        }
    };

    /**
     * Builds a marker view, or refills one passed in, and starts loading the circular picture. It
     * returns at once, before the image arrives.
     */
    private View getPopView(final TrackPoint trackPoint, final boolean isNeedUpdate, final View view) {
        View tempView;
        final ViewHolder viewHolder;
        if (view == null) {
            tempView = layoutInflater.inflate(R.layout.pop_map_track_point, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPicture = (ImageView) tempView.findViewById(R.id.ivPicture);
            viewHolder.ivVoice = (ImageView) tempView.findViewById(R.id.ivVoice);
            tempView.setTag(viewHolder);
        } else {
            tempView = view;
            viewHolder = (ViewHolder) tempView.getTag();
        }
        // The voice badge shows only for points that have audio.
        viewHolder.ivVoice.setVisibility(TextUtils.isEmpty(trackPoint.getAudio()) ? View.GONE : View.VISIBLE);
        final View finalView = tempView;
        // The cover URL is resized to 46.67 by 46.67 and loaded as a bitmap. If the load fails,
        // the map_img_text drawable is used.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(trackPoint.getCover(), 46.67f, 46.67f))
                .asBitmap()
                .error(R.drawable.map_img_text)
                .into(new SimpleTarget<Bitmap>() {

                    // The bitmap is circle-cropped to 46 by 46 and set on the view. Because a
                    // marker icon is a bitmap taken from the view, the icon has to be rebuilt to
                    // show the new image.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        viewHolder.ivPicture.setImageBitmap(
                                circleCropTransformation.transform(Glide.get(TrackDetailActivity.this).getBitmapPool(), resource, 46, 46));
                        // Setting the flag before updateOverLays stops the rebuild from starting
                        // another update. The second getPopView call gets isNeedUpdate false, so
                        // the cycle ends after one refresh.
                        if (isNeedUpdate && !trackPoint.isImgDownloaded()) {
                            trackPoint.setImgDownloaded(true);
                            updateOverLays(trackPoint, finalView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the fallback drawable is loaded into the picture, and the
                        // marker is rebuilt once, the same way as on success.
                        if (isNeedUpdate && !trackPoint.isImgDownloaded()) {
                            trackPoint.setImgDownloaded(true);
                            Glide.with(TrackDetailActivity.this)
                                    .load(R.drawable.map_img_text)
                                    .bitmapTransform(circleCropTransformation)
                                    .into(viewHolder.ivPicture);
                            LogUtils.e(TAG, "onLoadFailed:" + trackPoint.getImg());
                            updateOverLays(trackPoint, finalView);
                        }
                    }
                });
        return tempView;
    }

    /**
     * Points missing from markerMap are skipped. Otherwise the marker's icon is replaced with a
     * fresh snapshot of the reused view.
     */
    private void updateOverLays(TrackPoint trackPoint, View view) {
        if (markerMap.containsKey(trackPoint.getId())) {
            Marker marker = markerMap.get(trackPoint.getId());
            // At this point the flag is true, so getPopView receives false for isNeedUpdate.
            marker.setIcon(BitmapDescriptorFactory.fromView(getPopView(trackPoint, trackPoint.isImgDownloaded() ? false : true, view)));
        }
    }

    /**
     * Asks the server for all of the trip's points in one page of up to 10000, sending the bound
     * iid and the trip id.
     */
    private void loadData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.TRACK_POINTS_GET);
        apiParam.putParam("pageSize", 10000);
        apiParam.putParam("pageNumber", 1);
        apiParam.putParam("iid", getBindIid());
        apiParam.putParam("tripId", id);
        apiParam.setResponseClazz(TrackPointListResponse.class);
        executeRequest(new ApiRequest<TrackPointListResponse>(apiParam, new MyResponseListener<TrackPointListResponse>(this) {
            @Override
            public void onResponse(TrackPointListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On success the list is replaced. A null data field leaves it empty, and then
                    // initData does nothing.
                    dataList.clear();
                    if (response.getData() != null) {
                        dataList.addAll(response.getData());
                    }
                    initData();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Converts a point from the COMMON coordinate type with a single converter that is created
     * lazily and reused for every call.
     */
    private LatLng getRight(LatLng latLng) {
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        converter = converter.coord(latLng);
        return converter.convert();
    }

    /**
     * Finds the closest point with audio that lies under 60 m from the location. For example,
     * points at 45 m and 30 m give the 30 m one, and a point at exactly 60 m is never picked.
     */
    private TrackPoint getCurrentRoutePoint(LatLng latLng) {
        TrackPoint routePoint = null;
        // Starts at the 60 m cutoff, so only a strictly closer point can replace it.
        long tempDistance = 60;
        for (int i = 0; i < dataList.size(); i++) {
            TrackPoint temp = dataList.get(i);
            if (!TextUtils.isEmpty(temp.getAudio())) {
                // Both the point and the location go through getRight, so the two distances are
                // measured in the same coordinate system.
                LatLng latLng1 = getRight(new LatLng(temp.getLat(), temp.getLng()));
                List<LatLng> list = new ArrayList<>();
                list.add(getRight(latLng));
                list.add(latLng1);
                long distance = Math.abs(getDistance(list));
                if (distance < 60) {
                    if (tempDistance > distance) {
                        routePoint = temp;
                        tempDistance = distance;
                    }
                }
            }
        }
        return routePoint;
    }

    /**
     * Adds up the distances between consecutive points. Each compound addition cuts off the
     * fraction, so a segment of 59.9 m counts as 59.
     */
    private long getDistance(List<LatLng> list) {
        long distance = 0;
        for (int i = 0; i < list.size() - 1; i++) {
            LatLng start = list.get(i);
            LatLng end = list.get(i + 1);
            // A list with fewer than two points has no segments and gives 0.
            distance += DistanceUtil.getDistance(start, end);
        }
        return distance;
    }

    /**
     * Drops fixes with no address or radius, keeps the rest for the location button, and looks for
     * a point nearby.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || !bdLocation.hasAddr() || !bdLocation.hasRadius()) {
            return;
        }
        mLocation = bdLocation;
        TrackPoint trackPoint = getCurrentRoutePoint(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        // Each point is auto-opened at most once per loaded list, because it is flagged before
        // anything else happens.
        if (trackPoint != null && currentTrackPoint != trackPoint && !trackPoint.isHasAutoPlayed()) {
            trackPoint.setHasAutoPlayed(true);
            // With status 293 or 290 the popup opens right away. Otherwise a two-button
            // confirmation is built, and its confirm button opens the same popup.
            if (mBinder.getStatus() != 293 && mBinder.getStatus() != 290) {
                final TrackPoint finalTrackPoint = trackPoint;
                final TextDialog pDialog = new TextDialog().create(this);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.setTitle("您已进入另一区域，是否切换至该区域的音频内容？");
                pDialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pDialog.dismiss();
                    }
                });
                pDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pDialog.dismiss();
                        showPopWindow(finalTrackPoint);
                    }
                });
            } else {
                showPopWindow(trackPoint);
            }
        }
    }

    /**
     * The location button moves the map only after the first accepted fix. Any other view goes to
     * the base class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMyLocation:
                if (mLocation != null) {
                    setLocationForMap(mLocation);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

}
