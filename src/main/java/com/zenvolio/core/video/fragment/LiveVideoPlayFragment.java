/*
 * Plays one live or on-demand stream in a BVideoView and drives a tap-to-toggle controller overlay
 * over it. The player's callbacks only set playerStatus and post message codes to
 * ImportantHandler, which does all view and wake-lock work on the main thread. Starting playback
 * runs on OtherHandler, on a background HandlerThread. That thread waits on SYNC_Playing until
 * onCompletion or onError puts playerStatus back to idle. The order is: newInstance fills the
 * arguments, onCreateView builds views and handlers, onResume posts SETVIDEOPATH, onPause saves
 * the position and stops, and onDestroyView clears queued messages and quits the thread.
 */
package com.zenvolio.core.video.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.bean.HttpVideo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频直播播放fragment
 */
public class LiveVideoPlayFragment extends SuperFragment implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {

    // Message codes handled by ImportantHandler / OtherHandler
    private static final int SETVIDEOPATH = 0;
    /**
     * These codes share one handler with the raw values 701 and 702, which onInfo forwards
     * unchanged, so a new code must not reuse those two numbers.
     */
    private static final int HIDE_CONTROLLER = 112;
    private static final int PLAY_NAVIGATE = 113;
    private static final int OPEN_FAIL = 115;
    private static final int UPDATE_EVERY_SECOND = 119;
    private static final int PLAY_OVER = 221;
    private static final int BUFFERING = 223;
    private static final int START_FETCH_DANMUKU = 224;
    // Delay before the controller is hidden again
    private static final long BOOM_TIME = 4000L;

    /**
     * Container that hosts the BVideoView; setPortrait and setLandscape swap its layout params.
     */
    private RelativeLayout viewHolder;
    /**
     * Read only in onCreateView, so initChangeScreenBtn must run before the view is created to
     * hide the button.
     */
    private boolean isShowChangeScreen = true;

    /**
     * Acquired when PLAY_NAVIGATE is handled and released on PLAY_OVER, on OPEN_FAIL (except the
     * not-started case) and in onDestroyView; isHeld checks keep acquire and release balanced.
     */
    private PowerManager.WakeLock wakeLock;
    private BVideoView bVideoView;
    /**
     * Last params applied to viewHolder; onClick reads its height to tell landscape (MATCH_PARENT)
     * from portrait, so init must have set it before any click.
     */
    private RelativeLayout.LayoutParams params;

    private LinearLayout videoController;
    private ImageView changeScreenIv;
    private ImageView videoPauseIv;
    private TextView tvVideoComplete;
    private LinearLayout seekTimeLl;
    private SeekBar seekBar;
    private TextView tvWatchTime;
    private TextView tvVideoTime;
    private RelativeLayout videoCacheRl;
    private ProgressBar videoCachePb;
    private TextView tvVideoCache;
    private ImportantHandler importantHandler;
    private HandlerThread thread;
    private Handler otherHandler;
    /**
     * Cached once in init and used for the portrait height.
     */
    private int screenWidth;
    private boolean isLive;//是否直播
    /**
     * Set after completion or failure and cleared in onPrepared; while set, the controller stays
     * visible, the pause button restarts playback and onResume does not restart it.
     */
    private boolean isComplete;
    private boolean isStop;//当前页面是否停止
    /**
     * When true and not live, the position is stored in SharedPreferences under videoSource on
     * pause and is sought to on the next start.
     */
    private boolean isResume = true;//重新播放是否关联断点
    private Timer timer;

    /**
     * Duration read in onPrepared and shown by every UPDATE_EVERY_SECOND tick.
     */
    private int videoMaxTime;
    private String videoSource;
    private HttpVideo video;
    /**
     * When true, init starts in landscape and hides the change-screen button.
     */
    private boolean isAutoFullScreen;//是否全屏播放
    private int lastPos;

    /**
     * 播放器的状态
     */
    private enum PLAYER_STATUS {
        /**
         * The player state moves from IDLE to PREPARING after start on the background thread, to
         * PREPARED in onPrepared, and back to IDLE in onCompletion or onError.
         */
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,

    }

    /**
     * Monitor that hands the player back to OtherHandler: SETVIDEOPATH waits on it and
     * onCompletion/onError notify it.
     */
    private final Object SYNC_Playing = new Object();

    private PLAYER_STATUS playerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Created with no looper in onCreateView, so it binds to the main thread and every view update
     * posted here runs there.
     */
    class ImportantHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // hide the the buttons
                case HIDE_CONTROLLER:
                    hideMention();
                    break;
                case PLAY_NAVIGATE:
                    tvVideoComplete.setVisibility(View.GONE);
                    videoPauseIv.setImageResource(R.drawable.video_play_btn_pause);
                    if(wakeLock != null && !wakeLock.isHeld()){
                        wakeLock.acquire();
                    }
                    break;
                case OPEN_FAIL:
                    String text;

                    //视频加载失败
                    if (videoSource.startsWith("http")) {
                        if (NetworkReceiver.isNetConnected()) {
                            if (video.getStatus() != null && video.getStatus() == 0) {
                                text = getString(R.string.video_not_start);
                                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            text = getString(R.string.load_data_error);
                        } else {
                            text = getString(R.string.network_not_connect);
                        }
                    } else {
                        text = "视频加载失败";
                    }
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    showMention();
                    isComplete = true;
                    break;
                case UPDATE_EVERY_SECOND:
                    // Max and progress come straight from the player each tick, in the same units
                    // that formatSeconds formats.
                    seekBar.setMax(bVideoView.getDuration());
                    seekBar.setProgress(bVideoView.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds(bVideoView.getCurrentPosition()));
                    tvVideoTime.setText(CommonDateUtils.formatSeconds(videoMaxTime));
                    break;
                case PLAY_OVER:
                    // A live stream with no network only gets a toast; otherwise the completed
                    // state is shown while the page is not stopped, and the cache overlay is
                    // hidden.
                    if (isLive && !NetworkReceiver.isNetConnected()) {
                        Toast.makeText(getActivity(), getString(R.string.network_not_connect), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isStop) {
                            if (!isLive) {
                                tvVideoComplete.setText(R.string.video_play_complete);
                                videoPauseIv.setImageResource(R.drawable.video_play_btn_play2);
                                // Resets the saved position to 0 so the next play of this source
                                // starts from the beginning instead of near the end.
                                if(isResume){
                                    SharedPreferencesUtils.put(videoSource, 0);
                                }
                            } else {
                                tvVideoComplete.setText(R.string.live_video_play_complete);
                                tvVideoComplete.setVisibility(View.VISIBLE);
                            }
                            showMention();
                            isComplete = true;
                        }

                        videoCacheRl.setVisibility(View.GONE);
                    }

                    // Released in every branch of PLAY_OVER so the screen may turn off once
                    // playback ends.
                    if(wakeLock != null && wakeLock.isHeld()){
                        wakeLock.release();
                    }
                    break;
                case START_FETCH_DANMUKU:
                    // Reposts itself every 10 seconds until onDestroyView removes it; no other
                    // work is done per tick here.
                    sendEmptyMessageDelayed(START_FETCH_DANMUKU, 10000L);
                    break;
                // Values forwarded from onInfo: 701 shows the cache overlay and 702 hides it.
                case 701:
                    videoCacheRl.setVisibility(View.VISIBLE);
                    break;
                case 702:
                    videoCacheRl.setVisibility(View.GONE);
                    break;
                case BUFFERING:
                    // obj holds the Integer boxed in onPlayingBufferCache.
                    Integer percent = (Integer) msg.obj;
                    videoCachePb.setProgress(percent);
                    tvVideoCache.setText(percent + "%");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the "Event" HandlerThread, so blocking on SYNC_Playing never stalls the UI.
     */
    class OtherHandler extends Handler {
        public OtherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SETVIDEOPATH) {
                synchronized (SYNC_Playing) {
                    // If a previous playback is still preparing or prepared, this blocks until
                    // onCompletion or onError resets the status and notifies, so setVideoPath is
                    // not called on a busy player; after an interrupt it just logs and proceeds.
                    if (playerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        try {
                            SYNC_Playing.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                bVideoView.setVideoPath(videoSource);

                if (!isLive && isResume) {
                    // Seeks to the saved position before start so a resumed video plays from where
                    // it was left; 0 means no saved position.
                    lastPos = SharedPreferencesUtils.getInt(videoSource, 0);
                    if (lastPos > 0) {
                        bVideoView.seekTo(lastPos);
                    }
                }
                bVideoView.showCacheInfo(true);
                bVideoView.start();
                playerStatus = PLAYER_STATUS.PLAYER_PREPARING;
            }
        }
    }


    /**
     * Wraps the URL and cover in an HttpVideo under "video_obj", which onCreateView reads back;
     * isResume and the change-screen flag are set as fields, not in the bundle.
     */
    public static LiveVideoPlayFragment newInstance(String vodM3u8, String cover, boolean showChangeScreen, boolean isResume) {
        LiveVideoPlayFragment fragment = new LiveVideoPlayFragment();
        Bundle bundle = new Bundle();
        HttpVideo video = new HttpVideo();
        video.setVodM3u8(vodM3u8);
        video.setCover(cover);
        video.setTitle("");
        bundle.putSerializable("video_obj", video);
        fragment.setArguments(bundle);
        if (!showChangeScreen) {
            fragment.initChangeScreenBtn(false);
        }
        fragment.isResume = isResume;
        return fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN toggles the controller and cancels any pending auto-hide; returning true
        // makes this view receive the following ACTION_UP, which schedules a hide after BOOM_TIME
        // (4 s).
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            importantHandler.removeMessages(HIDE_CONTROLLER);
            if (videoController.getVisibility() == View.GONE) {
                showMention();
            } else {
                hideMention();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            importantHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, BOOM_TIME);
        }

        return false;
    }

    private void showMention() {
        videoController.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while isComplete so the replay button stays reachable after the end or a
     * failure.
     */
    private void hideMention() {
        if (!isComplete) {
            videoController.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the programmatic setProgress from UPDATE_EVERY_SECOND also lands
        // here with fromUser false and must not seek.
        if (fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds(progress));
            bVideoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the controller up while dragging; onStopTrackingTouch restarts the 4 s hide timer.
        importantHandler.removeMessages(HIDE_CONTROLLER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        importantHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, BOOM_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Views are inflated and found (init) before the handlers and arguments are used below;
        // getArguments must hold "video_obj" from newInstance.
        rootView = layoutInflater.inflate(R.layout.fragment_live, viewGroup, false);
        // 电源服务
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // 唤醒锁
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "LiveVideoActivity");
        BVideoView.setAKSK("YOUR_BAIDU_AK","YOUR_BAIDU_SK");
        init();

        thread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        otherHandler = new OtherHandler(thread.getLooper());
        importantHandler = new ImportantHandler();
        video = (HttpVideo) getArguments().getSerializable("video_obj");
        if (video != null) {
            isLive = video.isLive();

            // Live streams play the index playlist, on-demand ones the VOD playlist.
            videoSource = isLive?video.getIndexM3u8():video.getVodM3u8();

            // Warns only for http sources played while connected to something other than Wi-Fi.
            if (NetworkReceiver.isNetConnected() && !Connectivity.isConnectedWifi() && videoSource.startsWith("http")) {
                Toast.makeText(getActivity(), R.string.network_is_not_wifi, Toast.LENGTH_LONG).show();
            }

            if (isLive) {
                seekTimeLl.setVisibility(View.INVISIBLE);
            } else {
                seekTimeLl.setVisibility(View.VISIBLE);
                videoController.setBackgroundColor(getResources().getColor(R.color.video_controller_bg));
            }
        }
        // Without the change-screen button, the seek row gets an 8 dp right margin in its place.
        if (!isShowChangeScreen) {
            changeScreenIv.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekTimeLl
                    .getLayoutParams();
            layoutParams.rightMargin = DeviceUtils.dip2px(8f);
            seekTimeLl.setLayoutParams(layoutParams);
        }

        return rootView;
    }

    private void init() {
        // Must be read before setPortrait runs at the end of init, which uses it.
        screenWidth = DeviceUtils.getScreenWidth();

        viewHolder = (RelativeLayout) rootView.findViewById(R.id.video_holder_view);

        // The player view is created in code and added to the holder, then this fragment is
        // registered for each player callback.
        bVideoView = new BVideoView(getActivity());
        viewHolder.addView(bVideoView);

        videoController = (LinearLayout) rootView.findViewById(R.id.video_controller);
        // Consumes every touch on the controller so taps on its buttons area do not reach views
        // behind it.
        videoController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekTimeLl = (LinearLayout) rootView.findViewById(R.id.seek_time);
        bVideoView.setOnPreparedListener(this);
        bVideoView.setOnCompletionListener(this);
        bVideoView.setOnErrorListener(this);
        bVideoView.setOnInfoListener(this);
        bVideoView.setOnPlayingBufferCacheListener(this);
        bVideoView.setDecodeMode(1);
        bVideoView.setRetainLastFrame(true);

        viewHolder.setOnTouchListener(this);

        changeScreenIv = (ImageView) rootView.findViewById(R.id.change_screen);
        videoPauseIv = (ImageView) rootView.findViewById(R.id.pause);
        videoPauseIv.setOnClickListener(this);
        changeScreenIv.setOnClickListener(this);
        tvWatchTime = (TextView) rootView.findViewById(R.id.watch_time);
        tvVideoTime = (TextView) rootView.findViewById(R.id.video_time);
        tvVideoComplete = (TextView) rootView.findViewById(R.id.video_complete_tv);
        seekBar = (SeekBar) rootView.findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);

        videoCacheRl = (RelativeLayout) rootView.findViewById(R.id.rl_cache);
        tvVideoCache = (TextView) rootView.findViewById(R.id.tv_cache);
        videoCachePb = (ProgressBar) rootView.findViewById(R.id.pb_cache);

        if (isAutoFullScreen){
            setLandscape();
            changeScreenIv.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekTimeLl
                    .getLayoutParams();
            layoutParams.rightMargin = DeviceUtils.dip2px(8f);
            seekTimeLl.setLayoutParams(layoutParams);
        }else {
            setPortrait();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_screen) {
            // A MATCH_PARENT height means landscape is current, so a click switches to portrait,
            // and the other way round.
            if (params.height != RelativeLayout.LayoutParams.MATCH_PARENT) {
                setLandscape();
            } else {
                setPortrait();
            }
        } else if(v.getId() == R.id.pause){
            // After completion or failure, the button starts playback again through SETVIDEOPATH
            // instead of resuming the finished player.
            if(isComplete){
                otherHandler.sendEmptyMessage(SETVIDEOPATH);
                return;
            }
            if(bVideoView.isPlaying()){
                bVideoView.pause();
                videoPauseIv.setImageResource(R.drawable.video_play_btn_play2);
            }else {
                bVideoView.resume();
                videoPauseIv.setImageResource(R.drawable.video_play_btn_pause);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        if(!TextUtils.isEmpty(videoSource) && !isComplete)
            otherHandler.sendEmptyMessage(SETVIDEOPATH);
    }

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        if (!isLive && !TextUtils.isEmpty(videoSource) && isResume) {
            lastPos = bVideoView.getCurrentPosition();
            SharedPreferencesUtils.put(videoSource, lastPos);
        }
        if (playerStatus == PLAYER_STATUS.PLAYER_PREPARED){
            bVideoView.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        importantHandler.removeMessages(HIDE_CONTROLLER);
        importantHandler.removeMessages(PLAY_NAVIGATE);
        importantHandler.removeMessages(OPEN_FAIL);
        importantHandler.removeMessages(PLAY_OVER);
        importantHandler.removeMessages(UPDATE_EVERY_SECOND);
        importantHandler.removeMessages(BUFFERING);
        otherHandler.removeMessages(SETVIDEOPATH);
        importantHandler.removeMessages(START_FETCH_DANMUKU);
        thread.quit();
        cancelTimer();
        if(wakeLock != null && wakeLock.isHeld()){
            wakeLock.release();
        }

    }

    /**
     * The cancelled Timer stays referenced; onPrepared always replaces it with a new one.
     */
    private void cancelTimer() {
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onPrepared() {
        playerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        importantHandler.sendEmptyMessage(HIDE_CONTROLLER);
        importantHandler.sendEmptyMessage(PLAY_NAVIGATE);
        if (!isLive) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    importantHandler.sendEmptyMessage(UPDATE_EVERY_SECOND);
                }
            };
            cancelTimer();
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }  
        bVideoView.showCacheInfo(false);
        videoMaxTime = bVideoView.getDuration();

        isComplete = false;
    }

    @Override
    public void onCompletion() {
        // The status is reset and the waiting start is notified before PLAY_OVER is posted, so a
        // restart queued on OtherHandler can proceed.
        synchronized (SYNC_Playing) {
            playerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }
        importantHandler.sendEmptyMessage(PLAY_OVER);
    }

    @Override
    public boolean onError(int i, int i1) {
        synchronized (SYNC_Playing) {
            playerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }
        importantHandler.sendEmptyMessage(OPEN_FAIL);
        return true;
    }

    @Override
    public boolean onInfo(int what, int i1) {
        // Any code other than 701 is posted as 702, so any other info event hides the cache
        // overlay.
        switch (what) {
            case 701:
                importantHandler.sendEmptyMessage(701);
                break;
            case 702:
                importantHandler.sendEmptyMessage(702);
                break;
            default:
                importantHandler.sendEmptyMessage(702);
                break;
        }
        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        Message message = importantHandler.obtainMessage();
        message.obj = percent;
        message.what = BUFFERING;
        importantHandler.sendMessage(message);
    }

    /**
     * Full width with height 0.75 × screen width (4:3), e.g. 1080 px wide gives an 810 px tall
     * holder; orientation is locked to portrait.
     */
    private void setPortrait(){
        BaseUtils.hideKeyBoard(getActivity());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (screenWidth * 0.75));
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyActivity(false);
    }

    /**
     * Fills the parent in both directions and lets the sensor pick the orientation.
     */
    private void setLandscape(){
        BaseUtils.hideKeyBoard(getActivity());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        notifyActivity(true);
    }

    /**
     * Has effect only when called before onCreateView, as newInstance does.
     */
    public void initChangeScreenBtn(boolean isShowChangeScreen) {
        this.isShowChangeScreen = isShowChangeScreen;
    }

    /**
     * Called with true after switching to landscape and false after switching to portrait.
     */
    private void notifyActivity(boolean p) {
    }
}
