/*
 * Drives one session through three states: previewing, pushing once the create request succeeds,
 * and finishing once the update request returns. roomNo and pushing are the shared state. roomNo
 * is set when startLive runs and gates the recommendation panel; pushing decides what the start
 * button and back do. The fragments hand picks back through showStoreLayout, addStoreData and
 * closeRecommendLayout, and onDestroy releases the pusher however the screen closes.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.fragment.RecommendStoreListFragment;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;
import com.zenvolio.core.video.live.request.CreateRoomParam;
import com.zenvolio.core.video.live.request.CreateRoomResponse;
import com.zenvolio.core.video.live.request.UpdateLiveParam;

/**
 * Video live over the live pusher: previews the camera, creates the room (/online/create) when
 * the host starts, pushes to the room's push URL and ends the room (/online/update) on stop.
 * Callers that asked for a result get room_number, url (the cover), lat and lng; a live started
 * from a chat or a photo-and-text live is announced by the VIDEO_LIVE local broadcast, carrying
 * the current_time_flag it was opened with. The recommendation panel and the store picker are
 * VideoRecommendFragment and RecommendStoreListFragment.
 */
public class AliLiveRecorderActivity extends SuperActivity {
    /**
     * Action of the local broadcast sent from startLive; a receiver must register this exact
     * string to learn of the live.
     */
    private static final String FILTER_LIVE_RECORDER = "com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE";
    /** Status sent to /online/update when the live ends. */
    private static final int STATUS_FINISHED = 2;

    private AlivcLivePusher pusher;
    private EditText titleEt;
    private TextView startTv;
    private TextView timeTv;
    private View recommendLayout;
    private View storeLayout;
    private VideoRecommendFragment recommendFragment;
    private RecommendStoreListFragment storeFragment;

    private boolean isFromChat;
    private long tagFromChat;
    private String tag;
    private double latitude;
    private double longitude;
    private String address;
    private String roomNo;
    private boolean pushing;
    private long startTime;
    private Handler timeHandler = new Handler();
    /**
     * Runs on the main thread through timeHandler and reposts itself every second until stopLive
     * or onDestroy removes it; 3725 elapsed seconds show as 01:02:05.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            timeTv.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live_recorder);
        Intent intent = getIntent();
        // Missing extras fall back to false, 0 or null, so a missing location is sent as 0, 0 and
        // returned that way to the caller.
        isFromChat = intent.getBooleanExtra("extra_from_chat", false);
        tagFromChat = intent.getLongExtra("current_time_flag", 0);
        tag = intent.getStringExtra("FILTER_TAG");
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lng", 0);
        address = intent.getStringExtra("address");

        titleEt = (EditText) findViewById(R.id.titleEt);
        startTv = (TextView) findViewById(R.id.startTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        recommendLayout = findViewById(R.id.recommendLayout);
        storeLayout = findViewById(R.id.storeLayout);
        startTv.setOnClickListener(this);
        findViewById(R.id.closeIv).setOnClickListener(this);
        findViewById(R.id.switchCameraIv).setOnClickListener(this);
        findViewById(R.id.recommendIv).setOnClickListener(this);

        recommendFragment = new VideoRecommendFragment();
        storeFragment = new RecommendStoreListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.recommendLayout, recommendFragment)
                .replace(R.id.storeLayout, storeFragment)
                .commit();

        // The preview starts at once, before any room exists, so the camera shows while the title
        // is typed.
        pusher = new AlivcLivePusher();
        pusher.init(this, new AlivcLivePushConfig());
        pusher.startPreview((SurfaceView) findViewById(R.id.previewSurface));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startTv) {
            // The same button starts and stops; pushing is true only between a successful create
            // and stopLive.
            if (pushing) {
                stopLive();
            } else {
                createRoom();
            }
        } else if (id == R.id.closeIv) {
            onBackPressed();
        } else if (id == R.id.switchCameraIv) {
            pusher.switchCamera();
        } else if (id == R.id.recommendIv) {
            // Recommendations need a room number, which exists only after startLive; before that
            // the tap does nothing.
            if (roomNo != null) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            super.onClick(v);
        }
    }

    private String getLiveTitle() {
        String title = titleEt.getText().toString().trim();
        return TextUtils.isEmpty(title) ? getString(R.string.live_default_title) : title;
    }

    private void createRoom() {
        // Disabled while the create request runs, so repeated taps can't create several rooms;
        // both callbacks enable it again.
        startTv.setEnabled(false);
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        CreateRoomParam param = new CreateRoomParam();
        param.setRid(role.getId());
        // A live opened from a chat is created with iid 0; otherwise bindIid is sent. stopLive
        // follows the same rule.
        param.setIid(isFromChat ? 0L : bindIid);
        param.setTitle(getLiveTitle());
        param.setCover("");
        param.setTag(tag);
        param.setArea(address);
        param.setLongitude(longitude);
        param.setLatitude(latitude);
        executeRequest(new ApiRequest(param, new MyResponseListener<CreateRoomResponse>(this) {
            @Override
            public void onResponse(CreateRoomResponse response) {
                super.onResponse(response);
                startTv.setEnabled(true);
                // A success without a video object counts as a failure, since startLive needs its
                // room number and push URL.
                if (response.isSuccess() && response.getVideo() != null) {
                    startLive(response.getVideo().getRoomNo(), response.getVideo().getPushUrl());
                } else {
                    BaseUtils.showToast(AliLiveRecorderActivity.this, getString(R.string.live_create_room_failed));
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                startTv.setEnabled(true);
            }
        }));
    }

    private void startLive(String roomNo, String pushUrl) {
        // Stored first, because the recommend button, the recommend panel and stopLive all rely on
        // this room number.
        this.roomNo = roomNo;
        pusher.startPush(pushUrl);
        pushing = true;
        // startTime drives both the on-screen clock and the duration reported on stop.
        startTime = System.currentTimeMillis();
        timeHandler.post(timeRunnable);
        // The title is locked because it was already sent with the room; getLiveTitle still reads
        // it below for the broadcast.
        titleEt.setEnabled(false);
        startTv.setText(R.string.live_stop);
        recommendFragment.setRoomNo(roomNo);

        // The cover returned and broadcast is the current role's image path, not a value taken
        // from the room.
        String cover = BaseApplication.getCurrentUserRole(bindIid).getImgPath();
        Intent result = new Intent();
        result.putExtra("room_number", roomNo);
        result.putExtra("url", cover);
        result.putExtra("lat", latitude);
        result.putExtra("lng", longitude);
        // The result is set as soon as the live starts, so the caller gets the room details
        // however the screen later closes.
        setResult(RESULT_OK, result);
        if (isFromChat) {
            Intent intent = new Intent(FILTER_LIVE_RECORDER);
            intent.putExtra("video_live_room_number", roomNo);
            intent.putExtra("current_time_flag", tagFromChat);
            intent.putExtra("extra_title", getLiveTitle());
            intent.putExtra("extra_image_url", cover);
            intent.putExtra("extra_time", System.currentTimeMillis());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void stopLive() {
        // Pushing stops before the request is sent, so the stream ends even if the update fails.
        pusher.stopPush();
        pushing = false;
        timeHandler.removeCallbacks(timeRunnable);
        UpdateLiveParam param = new UpdateLiveParam();
        param.setIid(isFromChat ? 0L : bindIid);
        param.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        param.setRoomNo(roomNo);
        // Duration in seconds as a float: 90500 ms elapsed gives 90.5.
        param.setDur((System.currentTimeMillis() - startTime) / 1000f);
        param.setStatus(STATUS_FINISHED);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // The screen finishes on success and on error alike, so a failed update never
                // leaves the screen on a stopped live.
                finish();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                finish();
            }
        }));
    }

    /** Opens the picker of stores (type 4, goods) or activities (type 1) to recommend. */
    public void showStoreLayout(int type) {
        // The type is set before loadData, so the load uses the newly chosen kind.
        storeFragment.setType(type);
        storeFragment.loadData();
        storeLayout.setVisibility(View.VISIBLE);
    }

    public void addStoreData(VideoBusinessItem item) {
        // Picking an item closes the picker and passes the item to the recommendation panel, whose
        // visibility is left as it was.
        storeLayout.setVisibility(View.GONE);
        recommendFragment.addStoreData(item);
    }

    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the store picker, then the recommendation panel,
        // then the live itself. Only an idle screen leaves directly; while pushing, stopLive
        // finishes the screen once its request returns.
        if (storeLayout.getVisibility() == View.VISIBLE) {
            storeLayout.setVisibility(View.GONE);
        } else if (recommendLayout.getVisibility() == View.VISIBLE) {
            closeRecommendLayout();
        } else if (pushing) {
            stopLive();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the clock so the runnable can't touch views after destruction.
        timeHandler.removeCallbacks(timeRunnable);
        if (pusher != null) {
            // If the screen is destroyed mid-live, the push is stopped here but no update request
            // is sent.
            if (pushing) {
                pusher.stopPush();
            }
            pusher.stopPreview();
            pusher.destroy();
            pusher = null;
        }
        super.onDestroy();
    }
}
