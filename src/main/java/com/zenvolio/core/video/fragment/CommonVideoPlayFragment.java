/*
 * Plays one video stream or file inside a fragment using the Baidu BVideoView, with a
 * tap-to-toggle control overlay, a seek bar, a buffering indicator, portrait and landscape sizing,
 * and a share and collect menu. newInstance puts the source and cover into the arguments and sets
 * the other flags directly on the instance; onCreateView builds the views, starts a background
 * HandlerThread and reads those arguments. Playback starts when message 0 is posted to the
 * background OtherHandler. That handler waits on syncPlaying while playerStatus is not idle, then
 * sets the path, restores any saved position and starts. Player callbacks update playerStatus and
 * post MSG codes to ImportantHandler, which makes all view changes on the main thread, while a
 * one-second Timer drives the seek bar for non-live video. The watch position is saved in
 * SharedPreferences under the source string on pause and reset to 0 on completion.
 */
package com.zenvolio.core.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.bean.HttpVideo;
import com.zenvolio.core.view.dialog.ListDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Registers itself as the click, touch and seek-bar listener and as every BVideoView callback
 * listener, so one object receives both user input and player events; init attaches each of these.
 */
public class CommonVideoPlayFragment extends SuperFragment implements
        View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {
    private BVideoView videoView;
    private Timer timer;
    private PowerManager.WakeLock wakeLock;
    private ProgressBar pbVideoCache;
    private TextView tvVideoCache, tvVideoTitle;
    private RelativeLayout relativeLayout, rlVideoCache;
    private RelativeLayout.LayoutParams layoutParams;
    private TextView tvGoBack;
    private TextView tvVideoComplete, tvWatchTime, tvVideoTime;
    private LinearLayout videoController, llSeekTime;
    private ImageView ivCover, ivPlay;
    private int screenWidth;
    private SeekBar seekBar;
    /**
     * Taken from the "video_length" argument and only forwarded to the repost screen; playback
     * timing uses the player's own duration instead.
     */
    private long videoLength;
    /**
     * Set by newInstance: isAutoFullScreen makes init call setLandscape and hide the switch
     * button, isAutoStart makes onResume click the play overlay, and isHiddenShare hides the share
     * icon.
     */
    private boolean isAutoFullScreen, isAutoStart, isHiddenShare; // 是否自动打开全屏

    /**
     * isComplete starts true, so a first onResume does not start playback unless isAutoStart is
     * set. OtherHandler clears it when playback starts, and COMPLETED sets it again. isStop is
     * toggled by onResume and onPause so a completion arriving while paused leaves the UI
     * unchanged.
     */
    private boolean isLive, isResume = true, isComplete = true, isStop; // 是否是直播视频,isResume为是否记录上次观看进度
    /**
     * Default to shown; the initTitle, initBackBtn and initChangeScreenBtn setters clear them
     * before onCreateView, which reads them to hide the matching views.
     */
    private boolean isShowBack = true, isShowTitle = true, isShowChangeScreen = true;
    private String videoSource;
    /**
     * lastPosition is the resume point written and read under the videoSource key; videoMaxTime is
     * captured once from getDuration in onPrepared and shown as the total time.
     */
    private int lastPosition, videoMaxTime;
    /**
     * Held weakly, so the fragment does not keep the caller's bitmap reachable; it is used only
     * when the video has no cover URL.
     */
    private WeakReference<Bitmap> coverBitmap;
    /**
     * Bound to the background "Event" thread's looper in onCreateView; it receives only the start
     * request with what 0.
     */
    private Handler handler;
    private ImportantHandler importantHandler;
    private ImageView btnVideoPause, ivChangeScreen, ivShare;
    private View imageShadow;
    private HttpVideo video;
    private HandlerThread thread;
    private View viewTopControl;
    /**
     * Monitor shared by the background start path, which waits on it, and onCompletion/onError,
     * which set idle and notify it.
     */
    private final Object syncPlaying = new Object();
    /**
     * Moves to PREPARING after start() in OtherHandler, to PREPARED in onPrepared, and back to
     * IDLE in onCompletion or onError.
     */
    private PLAYER_STATUS playerStatus = PLAYER_STATUS.PLAYER_IDLE;

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    /**
     * Codes for importantHandler messages; START_BUFFERING and END_BUFFERING reuse the same values
     * as the info codes onInfo switches on.
     */
    private static final class MSG {
        static final int HIDE_MENTION = 112;
        static final int SET_PLAY_BTN_BG = 113;
        static final int ERROR = 115;
        static final int START_UPDATE_TIME = 119;
        static final int COMPLETED = 221;
        static final int UPDATE_PERCENT = 223;
        static final int START_BUFFERING = 701;
        static final int END_BUFFERING = 702;
    }

    /**
     * Only the HttpVideo (source as VOD URL, given cover, empty title) and the length go into the
     * arguments bundle; the remaining flags and the bitmap exist only on this instance's fields.
     */
    public static CommonVideoPlayFragment newInstance(String videoSource, String cover,
                                                      boolean isShowControlBtn, boolean isResume,
                                                      Bitmap coverBitmap, boolean isAutoStart,
                                                      boolean isAutoFullScreen, long videoLength,
                                                      boolean isHiddenShare) {
        CommonVideoPlayFragment fragment = new CommonVideoPlayFragment();
        Bundle bundle = new Bundle();
        HttpVideo video = new HttpVideo();
        video.setVodM3u8(videoSource);
        video.setCover(cover);
        video.setTitle("");
        bundle.putSerializable("video_obj", video);
        bundle.putLong("video_length", videoLength);
        fragment.setArguments(bundle);
        // Clears the title, back and screen-switch flags, which onCreateView reads later to hide
        // those views.
        if (!isShowControlBtn) {
            fragment.initTitle(false);
            fragment.initBackBtn(false);
            fragment.initChangeScreenBtn(false);
        }
        fragment.isAutoFullScreen = isAutoFullScreen;
        fragment.isResume = isResume;
        fragment.coverBitmap = new WeakReference(coverBitmap);
        fragment.isAutoStart = isAutoStart;
        fragment.isHiddenShare = isHiddenShare;
        return fragment;
    }

    /**
     * Runs from onCreateView after rootView is inflated; the BVideoView is created in code and
     * added to the holder layout rather than being declared in the layout.
     */
    private void init() {
        screenWidth = DeviceUtils.getScreenWidth();
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.video_holder_view);
        ivCover = (ImageView) rootView.findViewById(R.id.cover);
        videoView = new BVideoView(getActivity());
        relativeLayout.addView(videoView);
        imageShadow = rootView.findViewById(R.id.image_shadow);
        videoController = (LinearLayout) rootView.findViewById(R.id.video_controller);
        // Touches on the controller bar that no child button takes are consumed here, so they
        // never reach the holder's show/hide toggle.
        videoController.setOnTouchListener(new MyOnTouchListener());

        llSeekTime = (LinearLayout) rootView.findViewById(R.id.seek_time);

        /** 设置视频回调 */
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);

        videoView.setDecodeMode(1);
        videoView.setRetainLastFrame(true);

        // Taps on the player area go to this fragment's onTouch, which toggles the overlay.
        relativeLayout.setOnTouchListener(this);

        ivChangeScreen = (ImageView) rootView.findViewById(R.id.change_screen);
        btnVideoPause = (ImageView) rootView.findViewById(R.id.pause);
        ivPlay = (ImageView) rootView.findViewById(R.id.start_play);

        btnVideoPause.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivChangeScreen.setOnClickListener(this);

        tvVideoTitle = (TextView) rootView.findViewById(R.id.live_video_title);
        tvWatchTime = (TextView) rootView.findViewById(R.id.watch_time);
        tvVideoTime = (TextView) rootView.findViewById(R.id.video_time);
        tvVideoComplete = (TextView) rootView.findViewById(R.id.video_complete_tv);
        tvGoBack = (TextView) rootView.findViewById(R.id.tv_go_back);
        viewTopControl = rootView.findViewById(R.id.top_control);
        tvGoBack.setOnClickListener(this);

        // 设置进度条
        seekBar = (SeekBar) rootView.findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);

        ivShare = (ImageView) rootView.findViewById(R.id.video_share);
        // When share is hidden, no click listener is attached either.
        if (isHiddenShare) {
            ivShare.setVisibility(View.GONE);
        } else {
            ivShare.setOnClickListener(this);
        }

        // 缓存
        rlVideoCache = (RelativeLayout) rootView.findViewById(R.id.rl_cache);
        tvVideoCache = (TextView) rootView.findViewById(R.id.tv_cache);
        pbVideoCache = (ProgressBar) rootView.findViewById(R.id.pb_cache);

        // Must come after relativeLayout, ivCover and imageShadow are found, because setPortrait
        // resizes all three.
        if (isAutoFullScreen) {
            setLandscape();
            ivChangeScreen.setVisibility(View.GONE);
            // With the switch button gone, the seek-time row gets an 8dp right margin, converted
            // to pixels.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSeekTime
                    .getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            llSeekTime.setLayoutParams(params);
        } else {
            setPortrait();
        }
    }

    private void showMention() {
        viewTopControl.setVisibility(View.VISIBLE);
        videoController.setVisibility(View.VISIBLE);
        if (!isHiddenShare) ivShare.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only when the play overlay is not showing and playback has not completed, so the
     * controls stay up before the first play and after the end.
     */
    private void hideMention() {
        if (ivPlay.getVisibility() != View.VISIBLE && !isComplete) {
            viewTopControl.setVisibility(View.GONE);
            videoController.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        }
    }

    public class MyOnTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    }


    /**
     * ACTION_DOWN cancels any pending auto-hide and toggles the overlay by the top control's
     * visibility. Returning true keeps the rest of the gesture coming here, so ACTION_UP schedules
     * HIDE_MENTION 4000 ms later. For example, a tap shows the controls and they hide 4 s after
     * lifting unless another tap arrives first.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            importantHandler.removeMessages(MSG.HIDE_MENTION);
            if (viewTopControl.getVisibility() == View.GONE) {
                showMention();
            } else {
                hideMention();
            }
            BaseUtils.hideKeyBoard(getActivity());
            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            importantHandler.sendEmptyMessageDelayed(MSG.HIDE_MENTION, 4000);
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags seek; the timer's setProgress calls report false, so they update the bar
        // without seeking. The progress uses the same scale as getDuration, which the timer sets
        // as max.
        if (b) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds(i));
            videoView.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_m3u8, viewGroup, false);

        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // Created but not acquired here; SET_PLAY_BTN_BG acquires it once the player is prepared,
        // and ERROR, COMPLETED and onDestroyView release it if held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LiveVideoActivity");

        BVideoView.setAKSK("YOUR_BAIDU_ACCESS_KEY", "YOUR_BAIDU_SECRET_KEY");

        // init needs rootView, so it must follow the inflate above.
        init();

        // A separate background thread, so OtherHandler's wait on syncPlaying blocks this thread
        // and not the main thread.
        thread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new OtherHandler(thread.getLooper());

        // Constructed on the main thread with no looper argument, so its messages run there and
        // may touch views.
        importantHandler = new ImportantHandler();

        video = (HttpVideo) getArguments().getSerializable("video_obj");
        videoLength = getArguments().getLong("video_length");
        // Without a video object videoSource stays null; onResume then skips playback because
        // TextUtils.isEmpty(null) is true.
        if (video != null) {
            isLive = video.isLive();
            // Live video plays the index m3u8, anything else the VOD m3u8.
            videoSource = isLive ? video.getIndexM3u8() : video.getVodM3u8();
            // Warns only for sources starting with "http" when not on Wi-Fi; local paths produce
            // no toast.
            if (!Connectivity.isConnectedWifi()) {
                if (videoSource.startsWith("http")) {
                    Toast.makeText(getActivity(), "当前为非Wifi网络，播放将产生大量流量，建议改用Wifi网络", Toast.LENGTH_LONG).show();
                }
            }
            if (isLive) {
                llSeekTime.setVisibility(View.INVISIBLE);
            } else {
                llSeekTime.setVisibility(View.VISIBLE);
                videoController.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.video_controller_bg));
            }

            ivCover.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);

            // A cover URL loaded by Glide takes priority; the bitmap is used only if no URL is set
            // and the weak reference still holds it.
            if (!TextUtils.isEmpty(video.getCover())) {
                Glide.with(getActivity()).load(video.getCover()).centerCrop().into(ivCover);
            } else if (coverBitmap != null && coverBitmap.get() != null) {
                try {
                    ivCover.setImageBitmap(coverBitmap.get());
                } catch (Exception ignored) {

                }
            }

            tvVideoTitle.setText(video.getTitle());
        }
        // These flags reflect setter calls made before the view existed, so they are applied after
        // init has built the controls.
        if (!isShowChangeScreen) {
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSeekTime
                    .getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            llSeekTime.setLayoutParams(params);
        }
        if (!isShowBack) {
            tvGoBack.setVisibility(View.GONE);
        }
        if (!isShowTitle) {
            tvVideoTitle.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_screen) {
            // Height MATCH_PARENT marks landscape, because setLandscape uses it while setPortrait
            // sets a fixed height; the click flips between the two.
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                setLandscape();
            } else {
                setPortrait();
            }
        } else if (id == R.id.tv_go_back) {
            getActivity().finish();
        } else if (id == R.id.pause) {// 暂停

            // After completion, and also before the first play since isComplete starts true, the
            // pause button posts a fresh start request instead of resuming.
            if (isComplete) {
                handler.sendEmptyMessage(0);
                return;
            }

            if (videoView.isPlaying()) {
                videoView.pause();
                btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
            } else {
                videoView.resume();
                btnVideoPause.setImageResource(R.drawable.video_play_btn_pause);
            }
        } else if (id == R.id.video_share) {// 分享
            showShareDialog();
        } else if (id == R.id.start_play) {
            // The overlay, cover and shadow are hidden even when there is no source to start.
            if (!TextUtils.isEmpty(videoSource)) {
                handler.sendEmptyMessage(0);
            }
            ivPlay.setVisibility(View.GONE);
            ivCover.setVisibility(View.GONE);
            imageShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Adds "send to friend" only for sources starting with "http", always adds "collect", and adds
     * "share to feed" unless FunctionConfig forbids it for the activity's bound id.
     */
    private void showShareDialog() {
        final ListDialog dialog = new ListDialog().create(getActivity());
        if (video != null) {
            if (!TextUtils.isEmpty(videoSource) && videoSource.startsWith("http")) {
                dialog.addItem("发送给朋友", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        repost(video.getCover(), video.getVodM3u8(), videoLength);
                        dialog.dismiss();
                    }
                });
            }
            dialog.addItem("收藏", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collect(videoSource, video.getCover(), 0);
                    dialog.dismiss();
                }
            });
            if (!FunctionConfig.isForbiddenFeedShare(activity.getBindIid())) {
                dialog.addItem("分享到动态", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
                        intent.putExtra("url", videoSource);
                        intent.putExtra("imageUrl", video.getCover());
                        intent.putExtra("duration", video.getPlayTimes());
                        intent.putExtra("from", "from_video_pager");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Opens the conversation picker with the cover, video URL and length as extras.
     */
    private void repost(String imageUrl, String url, long videoLength) {
        Intent intent = new Intent(getActivity(), ConversationChooseActivity.class);
        intent.putExtra("type", 9);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("video_url", url);
        intent.putExtra("video_length", videoLength);
        startActivity(intent);
    }

    /**
     * The content is a JSON object of three string fields; for example, collect(src, img, 0)
     * produces videoUrl=src, videoImageUrl=img and videoLength="0". The URL is also passed as the
     * unique key, and the creator id comes from the current user role for the bound id.
     */
    private void collect(String url, String videoImageUrl, int videoLength) {
        CollectAddParam collectAddParam = new CollectAddParam(BaseApplication.getAccessToken());
        collectAddParam.setApiType(4);
        Map<String, String> collectContent = new HashMap<>();
        collectContent.put("videoUrl", url);
        collectContent.put("videoImageUrl", videoImageUrl);
        collectContent.put("videoLength", "" + videoLength);
        JSONObject jsonObject = new JSONObject(collectContent);
        collectAddParam.setApiCollectContent(jsonObject.toString());
        collectAddParam.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        collectAddParam.setApiUniqKey(url);
        executeRequest(new ApiRequest<CollectAddResponse>(collectAddParam, new MyResponseListener<CollectAddResponse>(getActivity()) {
            @Override
            public void onResponse(CollectAddResponse response) {
                super.onResponse(response);
                // On success, notifies the "me" page through a local broadcast and shows a
                // saved-to-collection toast.
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(getActivity(), "已保存到我的收藏");
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        // An unfinished earlier playback restarts through the background path, which also seeks to
        // the saved position. Otherwise auto start clicks the play overlay, which goes through the
        // same path and also hides the cover.
        if (!TextUtils.isEmpty(videoSource)) {
            if (!isComplete) {// 上次播放未结束时再次播放
                handler.sendEmptyMessage(0);
            } else {
                if (isAutoStart) {
                    ivPlay.performClick();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        // The position is saved only for non-live, resumable, unfinished playback, and before
        // stopPlayback so it still reflects the playing stream.
        if (!isLive && !TextUtils.isEmpty(videoSource) && isResume && !isComplete) {
            lastPosition = videoView.getCurrentPosition();
            SharedPreferencesUtils.put(videoSource, lastPosition);
        }
        // stopPlayback is called only once the player has reported prepared.
        if (playerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending main-thread work so no queued message updates views after they are gone,
        // then removes start requests and quits the background thread.
        importantHandler.removeMessages(MSG.HIDE_MENTION);
        importantHandler.removeMessages(MSG.SET_PLAY_BTN_BG);
        importantHandler.removeMessages(MSG.ERROR);
        importantHandler.removeMessages(MSG.COMPLETED);
        importantHandler.removeMessages(MSG.START_UPDATE_TIME);
        importantHandler.removeMessages(MSG.UPDATE_PERCENT);

        handler.removeMessages(0);
        thread.quit();
        cancelTimer();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Cancelling an already-cancelled Timer has no further effect, so this can run on every
     * prepare and on destroy.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPrepared() {

        // Posts hide and pause-icon updates because this callback's thread is not assumed to be
        // the main one.
        playerStatus = PLAYER_STATUS.PLAYER_PREPARED;

        importantHandler.sendEmptyMessage(MSG.HIDE_MENTION);
        importantHandler.sendEmptyMessage(MSG.SET_PLAY_BTN_BG);

        // For VOD, any earlier timer is replaced by one that fires immediately and then every 1000
        // ms. Each TimerTask runs on the timer's own thread, so it only posts START_UPDATE_TIME
        // and the main handler reads the positions.
        if (!isLive) {
            // 初始化定时器，为显示播放位置做准备
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    importantHandler.sendEmptyMessage(MSG.START_UPDATE_TIME);
                }
            };
            // 初始化计时器
            cancelTimer();
            timer = new Timer();
            // 将定时器加入计时器，每1秒运行一次
            timer.schedule(timerTask, 0, 1000);
        }
        videoView.showCacheInfo(false);
        // Read once here; the total-time label keeps this value for the rest of playback.
        videoMaxTime = videoView.getDuration();
    }

    @Override
    public void onCompletion() {
        // Setting idle under the lock and notifying wakes an OtherHandler that is waiting to start
        // another playback.
        synchronized (syncPlaying) {
            playerStatus = PLAYER_STATUS.PLAYER_IDLE;
            syncPlaying.notify();
        }
        importantHandler.sendEmptyMessage(MSG.COMPLETED);
    }

    @Override
    public boolean onError(int i, int i1) {

        // Same release as on completion, so a failed stream does not leave the start path blocked;
        // returning true reports the error as handled.
        synchronized (syncPlaying) {
            playerStatus = PLAYER_STATUS.PLAYER_IDLE;
            syncPlaying.notify();
        }
        importantHandler.sendEmptyMessage(MSG.ERROR);
        return true;
    }

    @Override
    public boolean onInfo(int whatInfo, int extra) {
        // Any code other than 701 posts END_BUFFERING, so the buffering overlay shows only from a
        // 701 until the next info event; returning false leaves the player's default handling.
        switch (whatInfo) {
            case 701:
                importantHandler.sendEmptyMessage(MSG.START_BUFFERING);
                break;
            case 702:
                importantHandler.sendEmptyMessage(MSG.END_BUFFERING);
                break;
            default:
                importantHandler.sendEmptyMessage(MSG.END_BUFFERING);
                break;
        }
        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // The percent is boxed into msg.obj and unboxed as an Integer in the UPDATE_PERCENT case.
        Message msg = importantHandler.obtainMessage();
        msg.obj = percent;
        msg.what = MSG.UPDATE_PERCENT;
        importantHandler.sendMessage(msg);
    }

    class ImportantHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG.START_BUFFERING:
                    rlVideoCache.setVisibility(View.VISIBLE);
                    break;
                case MSG.END_BUFFERING:
                    rlVideoCache.setVisibility(View.GONE);
                    break;
                case MSG.HIDE_MENTION:
                    hideMention();
                    break;
                case MSG.ERROR:
                    // For http sources the message depends on connectivity and the video's status.
                    // With a network and status 0, it shows the not-started text, restores the
                    // cover and play overlay, and returns before releasing the wake lock. Non-http
                    // sources get a generic failure toast.
                    if (videoSource.startsWith("http")) {
                        String msgStr;
                        if (Connectivity.isConnected()) {
                            if (video.getStatus() != null && video.getStatus() == 0) {
                                msgStr = getString(R.string.video_not_start);
                                Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
                                ivCover.setVisibility(View.VISIBLE);
                                ivPlay.setVisibility(View.VISIBLE);
                                imageShadow.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                msgStr = getString(R.string.load_data_error);
                            }
                        } else {
                            msgStr = getString(R.string.network_not_connect);
                        }
                        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "视频加载失败", Toast.LENGTH_SHORT).show();
                    }

                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                case MSG.COMPLETED:
                    // A live stream ending without a network only shows a toast and leaves
                    // isComplete unchanged.
                    if (isLive && !Connectivity.isConnected()) {
                        Toast.makeText(getActivity(), getString(R.string.network_not_connect), Toast.LENGTH_SHORT).show();
                    } else {
                        // When not stopped, VOD shows the completion text and the play icon and,
                        // if resumable, stores 0 so the next play starts from the beginning. Live
                        // shows its own text. Both then mark completion and show the controls.
                        if (!isStop) {
                            if (!isLive) {
                                tvVideoComplete.setText(R.string.video_play_complete);
                                /** 显示播放图标 */
                                btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
                                if (isResume) {
                                    SharedPreferencesUtils.put(videoSource, 0);
                                }
                            } else {
                                tvVideoComplete.setText(R.string.live_video_play_complete);
                                tvVideoComplete.setVisibility(View.VISIBLE);
                            }
                            /** 标记为播放结束 */
                            isComplete = true;
                            /** 显示控制条 */
                            showMention();
                        }
                        // The buffering overlay is hidden whether or not the fragment is stopped.
                        rlVideoCache.setVisibility(View.GONE);
                    }
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                case MSG.SET_PLAY_BTN_BG:
                    /** 切换到暂停按钮 */
                    btnVideoPause.setImageResource(R.drawable.video_play_btn_pause);
                    // The screen is kept on only while a prepared player is running; acquire is
                    // skipped if already held.
                    if (wakeLock != null && !wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                    break;
                case MSG.START_UPDATE_TIME:
                    // The max is refreshed from getDuration on every tick, while the total-time
                    // label uses the videoMaxTime captured in onPrepared.
                    seekBar.setMax(videoView.getDuration());
                    Log.e("VideoTime", videoView.getDuration() + "");
                    seekBar.setProgress(videoView.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds(videoView.getCurrentPosition()));
                    tvVideoTime.setText(CommonDateUtils.formatSeconds(videoMaxTime));
                    break;
                case MSG.UPDATE_PERCENT:
                    Integer p = (Integer) msg.obj;
                    pbVideoCache.setProgress(p);
                    tvVideoCache.setText(p + "%");
                    break;
            }
        }
    }

    /**
     * Runs on the "Event" thread, so the blocking wait below does not stall the UI.
     */
    class OtherHandler extends Handler {
        public OtherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                synchronized (syncPlaying) {
                    // Waits while a previous playback is preparing or prepared, until onCompletion
                    // or onError sets idle and notifies; it waits once and then continues.
                    if (playerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        try {
                            syncPlaying.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Cleared before starting, so onPause saves progress and the pause button toggles
                // instead of restarting.
                isComplete = false;

                /** 设置播放视频源 */
                videoView.setVideoPath(videoSource);

                // For example, if 42000 is stored under this source, the player seeks to 42000
                // before start; 0 or no entry means no seek.
                if (!isLive && isResume) {
                    lastPosition = SharedPreferencesUtils.getInt(videoSource, 0);
                    if (lastPosition > 0) {
                        videoView.seekTo(lastPosition);
                    }
                }
                videoView.showCacheInfo(true);
                videoView.start();
                // Set after start(); onPrepared later moves it to PREPARED.
                playerStatus = PLAYER_STATUS.PLAYER_PREPARING;

            }
        }
    }

    /**
     * 初始化title
     */
    public void initTitle(boolean isShow) {
        isShowTitle = isShow;
    }

    /**
     * 初始化返回按钮
     */
    public void initBackBtn(boolean isShow) {
        isShowBack = isShow;
    }

    /**
     * 初始化切换按钮
     */
    public void initChangeScreenBtn(boolean isShow) {
        isShowChangeScreen = isShow;
    }

    /**
     * The holder fills its parent. Orientation is locked to landscape only when the cover string
     * equals the literal "SCREEN_ORIENTATION_LANDSCAPE"; otherwise it follows the sensor.
     */
    private void setLandscape() {
        BaseUtils.hideKeyBoard(getActivity());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        if (video != null && !TextUtils.isEmpty(video.getCover())
                && video.getCover().equals("SCREEN_ORIENTATION_LANDSCAPE")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void setPortrait() {
        BaseUtils.hideKeyBoard(getActivity());
        // The height is three quarters of the screen width, truncated: a 1080 px wide screen gives
        // 810 px. The same params go to the cover and shadow so they overlay the player exactly.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.75));
        relativeLayout.setLayoutParams(layoutParams);
        ivCover.setLayoutParams(layoutParams);
        imageShadow.setLayoutParams(layoutParams);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
