/*
 * Plays one video through an AliVcMediaPlayer drawn on a SurfaceView, with a tap-to-toggle control
 * bar, a seek bar refreshed every second, a full-screen toggle and a purchase gate for videos
 * whose cost is above zero. Player callbacks come in on the inner listener classes, which hand UI
 * work to MainHandler as numbered messages. A background HandlerThread runs EventHandler, which
 * waits on SYNC_Playing until the player status is back to idle. For a paid video, the dialog's
 * buy button calls createOrder; its server response starts WeChat pay in weixinPay, and the result
 * comes back through call or, if no callback arrives, through the delayed check in onResume. The
 * video has to be set through setVideo before onCreateView runs for its source and cost check to
 * apply there.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayFragment extends SuperFragment implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PayCallback {

    private String AK = "YOUR_BAIDU_AK";
    private String SK = "YOUR_BAIDU_SK";
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView;
    private String mVideoSource;
    /**
     * Lock and monitor shared by the wait in EventHandler and the notify calls in onCompleted and
     * onDestroyView; mPlayerStatus is checked and reset to idle while holding it.
     */
    private final Object SYNC_Playing = new Object();
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
    private MainHandler mainHandler;
    /**
     * True from onPause until the next onResume; MESSAGE_FINISH reads it to skip the end-of-video
     * text while the fragment is not in the foreground.
     */
    private boolean isStop = false;
    private TextView tvVideoComplete;
    /**
     * Read only in initView: when true the view opens full screen and the screen toggle button is
     * hidden.
     */
    private boolean isAutoFullScreen = false;
    /**
     * Read in onCreateView: when false the toggle is hidden and seekTime gets an 8dp right margin
     * in its place.
     */
    private boolean isShowChangeScreen = true;
    private RelativeLayout rlVideoCache;
    private TextView tvVideoCache;
    private ProgressBar pbVideoCache;
    /**
     * Set true by completion or by an error, and false again in startToPlay. While it is true,
     * hideHint keeps the control bar visible, the pause button replays from the start and onResume
     * posts no prepare.
     */
    private boolean isComplete = false;
    private TextView tvWatchTime;
    private TextView tvVideoTime;
    private AliVcMediaPlayer mPlayer;
    private SeekBar seekBar;
    private LinearLayout videoController;
    private RelativeLayout viewHolder;
    private LinearLayout seekTime;

    private ChargeVideoDetails video;
    /**
     * Set by call when the pay result code is 0. setVideo combines it with orderId to decide
     * whether to start playback, and the delayed check in onResume reports failure when it is
     * still false.
     */
    private boolean isWeixinPaySuccess;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Order id from the order-create response. While it is 0, payResultAction shows no toast.
     */
    private long orderId;
    private Handler handler;
    /**
     * Set once payReq has been sent. The next onResume clears it and, after 500 ms, reports
     * failure if no successful pay callback has come in by then.
     */
    private boolean alreadyGoToWeixinPay;
    private PowerManager.WakeLock mWakeLock;

    private ImageView btnVideoPause;

    /**
     * Layout params most recently applied to viewHolder; onClick reads their height to tell
     * whether the view is currently full screen.
     */
    private RelativeLayout.LayoutParams params;
    private ImageView ivChangeScreen;
    private int screenWidth;
    /**
     * Only IDLE lets EventHandler go on without waiting. PAUSED is set only by onPause and is read
     * by onResume to decide whether to resume.
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_PAUSED,
    }

    /**
     * Written from player callbacks, the UI thread and the event thread, so volatile makes each
     * write visible to the other threads.
     */
    private volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Ties the player to the surface's lifecycle: a new surface is attached to the existing
     * player, or the first surface creates the player through startToPlay; a destroyed surface is
     * detached.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            }else{
                // The first time a surface appears there is no player yet, so this creates the
                // player and, for a free video, starts playback.
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            LogUtils.e("AliLiveVideoPlayFragment",width+" onConfigurationChanged "+ height);

            if (mPlayer != null) {
                // Tells the player the surface size changed, for example after a switch between
                // portrait and full screen.
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 画布销毁后需要将其在播放器中移除

            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN cancels any pending auto-hide, toggles the control bar and asks the host
        // activity to dismiss its overlays.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            mainHandler.removeMessages(MESSAGE_CLEARSCREEN);
            if(videoController.getVisibility() == View.GONE){
                showHint();
            }else{
                hideHint();
            }
            if(getActivity() instanceof ChargeVideoPlayActivity){
                ((ChargeVideoPlayActivity)getActivity()).dimissAll();
            }
            // Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener;
            // returning false would drop the delayed hide scheduled below.
            return true;
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // After the finger lifts, the control bar hides itself 4000 ms later unless another
            // touch cancels that first.
            mainHandler.sendEmptyMessageDelayed(MESSAGE_CLEARSCREEN, 4000);
        }
        return false;
    }

    private void showHint(){
        videoController.setVisibility(View.VISIBLE);

    }

    /**
     * Stores the video; playback starts only when a WeChat payment has succeeded and an order id
     * exists. startToPlay still prepares only a video whose cost is zero or less.
     */
    public void setVideo(ChargeVideoDetails video){
        this.video = video;
        if(isWeixinPaySuccess&&orderId > 0){
            mVideoSource = video.getUrl();
            startToPlay();
        }
    }

    private void hideHint(){
        // After completion or an error the control bar stays on screen so the user can reach the
        // replay button.
        if(!isComplete) {
            videoController.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the time label here; playback-driven updates come from the
        // once-a-second timer message. Milliseconds are rounded to seconds, so 61500 ms gives
        // (int)(61.5 + 0.5) = 62.
        if(fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (progress/1000f+0.5f)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_play, viewGroup, false);
        // Keeps the screen bright while playing; the lock is acquired on MESSAGE_PREPARE and
        // released on error, on finish and in onDestroyView.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "VideoPlayFragment");
        BVideoView.setAKSK(AK, SK);
        initView();
        // Runs EventHandler on its own background thread so its blocking wait never stalls the UI
        // thread; onDestroyView quits this thread.
        mHandlerThread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // Created on the UI thread with no looper argument, so its messages run on the main looper
        // where views can be touched.
        mainHandler = new MainHandler();
        if(video != null) {
            mVideoSource = video.getUrl();
            // Warns with a toast when the device is online but not on Wi-Fi and the source is an
            // http URL.
            if(NetworkReceiver.isNetConnected()&&!Connectivity.isConnectedWifi()&&mVideoSource!=null&&mVideoSource.startsWith("http")){
                Toast.makeText(getActivity(), R.string.network_is_not_wifi, Toast.LENGTH_LONG).show();
            }
            seekTime.setVisibility(View.VISIBLE);
            // A paid video shows the purchase dialog straight away, and startToPlay does not
            // prepare it.
            if(video.getCost() > 0) {
                alertDialog();
            }
        }
        if(!isShowChangeScreen){
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        }
        return rootView;
    }

    private void initView(){
        mSurfaceView = (SurfaceView)rootView.findViewById(R.id.video_holder_view);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);

        screenWidth = DeviceUtils.getScreenWidth();
        viewHolder = (RelativeLayout) rootView.findViewById(R.id.video_holder_Rl);
        videoController = (LinearLayout) rootView.findViewById(R.id.video_controller);
        // The control bar consumes every touch so that taps on it do not fall through to
        // viewHolder's show/hide listener.
        videoController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekTime = (LinearLayout) rootView.findViewById(R.id.seek_time);
        viewHolder.setOnTouchListener(this);
        ivChangeScreen = (ImageView) rootView.findViewById(R.id.change_screen);
        btnVideoPause = (ImageView) rootView.findViewById(R.id.pause);
        btnVideoPause.setOnClickListener(this);
        ivChangeScreen.setOnClickListener(this);
        tvWatchTime = (TextView) rootView.findViewById(R.id.watch_time);
        tvVideoTime = (TextView) rootView.findViewById(R.id.video_time);
        tvVideoComplete = (TextView) rootView.findViewById(R.id.video_complete_tv);
        seekBar = (SeekBar) rootView.findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        rlVideoCache = (RelativeLayout) rootView.findViewById(R.id.rl_cache);
        tvVideoCache = (TextView) rootView.findViewById(R.id.tv_cache);
        pbVideoCache = (ProgressBar) rootView.findViewById(R.id.pb_cache);
        // landscape and portrait both set params, which onClick reads later, so one of them has to
        // run here.
        if(isAutoFullScreen){
            landscape();
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        }else{
            portrait();
        }
    }

    /**
     * Returns false only when the fragment is detached from its activity, and true otherwise.
     */
    private boolean startToPlay() {

        if (getActivity() == null) {
            return false;
        }
        isComplete = false;

        // The player is built once and reused; later calls, for example a replay after completion,
        // only reset it.
        if (mPlayer == null) {

            mPlayer  = new AliVcMediaPlayer(getActivity(),mSurfaceView);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mPlayer.setDefaultDecoder(0);

            mPlayer.setPreparedListener(new VideoPrepareListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());
            mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
            mPlayer.setCompletedListener(new VideoCompletelistener());

            // Records the clip's shape in a global flag: true when the video is taller than or as
            // tall as it is wide, false when it is wider.
            mPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {

                @Override
                public void onVideoSizeChange(int width, int height) {
                    if(width > height){
                        BaseApplication.orientation = false;
                    }else{
                        BaseApplication.orientation = true;
                    }
                }

            });
        }

        // Reset clears the previous playback so a replay starts from the beginning.
        mPlayer.reset();

        ((SuperActivity) getActivity()).showProgress();
        // Only a free video is prepared here; a paid one only resets the player and shows the
        // progress indicator.
        if(video.getCost() <= 0) {
            mPlayer.prepareAndPlay(video.getUrl());
        }
        return true;
    }
    /**
     * Builds the purchase prompt. Outside taps are ignored and the back key is consumed, so the
     * user has to pick either exit or buy.
     */
    private void alertDialog(){
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The title shows the price, so a cost of 6 produces "观看视频需要6元".
        dialog.setTitle("观看视频需要" + video.getCost() + "元");
        dialog.addButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });
        dialog.addButton("购买视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying starts createOrder for this video's id; the pay flow continues in its
                // response listener.
                createOrder(video.getId());
                dialog.dismiss();
            }
        }, getResources().getColor(R.color.red));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            // For request 1001 with RESULT_OK, the "count" extra is added to the video's coins and
            // the purchase prompt is shown again; for example 10 coins plus a count of 5 gives 15.
            if (requestCode == 1001) {
                if(data!=null){
                    long count = data.getLongExtra("count", 0);
                    if(video!=null) {
                        video.setCoin((int) (video.getCoin() + count));
                        alertDialog();
                    }
                }
            }
        }
    }

    /**
     * Runs when the player is prepared: it marks the status prepared, hides the progress
     * indicator, posts MESSAGE_PREPARE and starts the once-a-second progress tick.
     */
    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener{

        @Override
        public void onPrepared() {
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            ((SuperActivity)getActivity()).dismissProgress();
            mainHandler.sendEmptyMessage(MESSAGE_PREPARE);
            // Cancels any earlier tick before a new Timer is made, so a replay does not leave two
            // timers posting updates.
            cancelTimer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts a message and
                    // mainHandler updates the views.
                    mainHandler.sendEmptyMessage(119);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            // Returns early once the activity is gone or finishing, because each case below
            // touches the activity.
            if (getActivity() == null||getActivity().isFinishing()) {
                return;
            }
            // Two codes show and hide the activity progress indicator during buffering; the other
            // codes are only logged.
            switch (what) {
                case 101:
                    ((SuperActivity)getActivity()).showProgress();
                    LogUtils.e("VideoInfolistener", "开始缓冲");
                    break;
                case 102:
                    ((SuperActivity)getActivity()).dismissProgress();
                    LogUtils.e("VideoInfolistener", "结束缓冲");
                    break;
                case 3:
                    LogUtils.e("VideoInfolistener", "首帧显示时间");
                    break;
                case 100:
                    LogUtils.e("VideoInfolistener", "未知");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the drag ends; the bar's units are milliseconds, the same units as
        // getDuration in the tick message.
        int currentPosition = seekBar.getProgress();
        if(mPlayer!=null) {
            mPlayer.seekTo(currentPosition);
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int what, String extra) {
            // Stops the player on this callback and leaves the user-facing message, hiding the
            // progress indicator and releasing the wake lock to MESSAGE_ERROR.
            mPlayer.stop();
            mainHandler.sendEmptyMessage(MESSAGE_ERROR);
        }
    }

    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            LogUtils.e("VideoSeekCompletelistener", "seek结束事件（备注：直播无seek操作）");
        }

    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener{

        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");

            // Wakes the event thread if it is waiting in EVENT_PREPARE. Setting idle under the
            // same lock lets later prepares skip the wait entirely.
            synchronized (SYNC_Playing) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
            mainHandler.sendEmptyMessage(MESSAGE_FINISH);
            // Pins the bar and the label to the full length so the display ends exactly at the
            // end: a duration of 125400 ms shows (int)(125.4 + 0.5) = 125 seconds.
            seekBar.setProgress(seekBar.getMax());
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration()/1000f+0.5f)));
            btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
            isComplete = true;
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_screen:
                // Reads the current params height: when it is not MATCH_PARENT the view is
                // portrait and switches to full screen, otherwise it switches back.
                if(params.height != RelativeLayout.LayoutParams.MATCH_PARENT) {
                    landscape();
                    ((ImageView)rootView.findViewById(R.id.change_screen)).setImageResource(R.drawable.video_play_btn_expand_quit);
                }else{
                    portrait();
                    ((ImageView)rootView.findViewById(R.id.change_screen)).setImageResource(R.drawable.video_play_btn_expand_nomal);
                }
                break;
            case R.id.pause:
                // After completion or an error the same button replays from the start instead of
                // pausing or resuming.
                if(isComplete){
                    startToPlay();
                }else{
                    if(mPlayer.isPlaying()){
                        mPlayer.pause();
                        btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
                    }else{
                        mPlayer.resume();
                        btnVideoPause.setImageResource(R.drawable.video_play_btn_pause);
                    }
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        // Queues a prepare on the event thread while there is a source and playback has not
        // finished; that thread waits there until the status is idle.
        if (!TextUtils.isEmpty(mVideoSource)&&!isComplete) {
            mEventHandler.sendEmptyMessage(EVENT_PREPARE);//开始prepare
        }
        if(alreadyGoToWeixinPay){
            alreadyGoToWeixinPay = false;
            if(handler==null){
                handler = new Handler();
            }
            // The 500 ms delay gives the pay callback a chance to arrive and set
            // isWeixinPaySuccess before this reports failure.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            },500);
        }
        // Resumes only what onPause paused, first seeking to a stored position when one above zero
        // exists.
        if (mPlayer!=null && !mPlayer.isPlaying() &&
                mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSED) {
            if (BaseApplication.currentPosition > 0) {
                mPlayer.seekTo(BaseApplication.currentPosition);
            }
            mPlayer.play();
            btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_pause);
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        // Pauses only a player that is actually playing, so PAUSED means this fragment paused it
        // and onResume may restart it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
            btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_play2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending message so none of them runs against views that are being torn
        // down.
        mainHandler.removeMessages(MESSAGE_CLEARSCREEN);
        mainHandler.removeMessages(MESSAGE_PREPARE);
        mainHandler.removeMessages(MESSAGE_ERROR);
        mainHandler.removeMessages(MESSAGE_FINISH);
        mainHandler.removeMessages(119);
        mainHandler.removeMessages(MESSAGE_BUFFERING);
        mEventHandler.removeMessages(EVENT_PREPARE);
        mainHandler.removeMessages(CACHE_SIZE);
        // Sets the status to idle and wakes any waiting event thread so it can leave its wait
        // before the thread is quit.
        synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notifyAll();
        }
        mHandlerThread.quit();
        cancelTimer();
        // The player is stopped, destroyed and cleared so that a later surface callback builds a
        // new one instead of reusing it.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
        if(mWakeLock!=null&&mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Cancels both the Timer and its task; each is skipped when it was never created.
     */
    private void cancelTimer(){
        if(timer!=null){
            timer.cancel();
        }
        if(timerTask!=null){
            timerTask.cancel();
        }
    }

    /**
     * 屏幕切换到全屏
     */
    private void landscape() {
        BaseUtils.hideKeyBoard(getActivity());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewHolder.setLayoutParams(params);
        // SENSOR orientation lets the full-screen view rotate with the device, while portrait
        // locks it upright.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        notifyActivity(true);
    }

    /**
     * Only a ChargeVideoPlayActivity host is told about the change; any other host is left alone.
     */
    private void notifyActivity(boolean landscaped) {
        if(getActivity() instanceof ChargeVideoPlayActivity){
            ((ChargeVideoPlayActivity)getActivity()).onChangeScreen(landscaped);
        }
    }

    /**
     * 还原屏幕的宽高
     */
    private void portrait() {
        BaseUtils.hideKeyBoard(getActivity());
        // Gives the view a 16:9 height from the screen width: 1080 px wide gives (int)(1080 *
        // 0.5625) = 607 px.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth*0.5625));
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyActivity(false);
    }


    /**
     * Posts the order-create request. On success the order id is stored and WeChat pay starts with
     * the returned fields; the error listener only passes the error to its base class.
     */
    private void createOrder(long videoId){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        apiParam.setResponseClazz(PayOrderCreateResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("orderType", 18);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Sends the raw zone offset in milliseconds, so UTC+8 is sent as 28800000.
        apiParam.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        apiParam.putParam("keys", String.valueOf(videoId));
        apiParam.putParam("remark", "");
        apiParam.putParam("payType", 2);
        apiParam.putParam("name", AppApplication.getCurrentUserRole(activity.getBindIid()).getNickname());

        executeRequest(new ApiRequest(apiParam,new MyResponseListener<PayOrderCreateResponse>(activity){
            @Override
            public void onResponse(PayOrderCreateResponse payOrderCreateResponse) {
                super.onResponse(payOrderCreateResponse);
                if (payOrderCreateResponse.isSuccess()) {
                    orderId = payOrderCreateResponse.getOrderId();
                    // ret1 is passed as the partner id and ret as the prepay id, in the order
                    // weixinPay expects.
                    weixinPay(payOrderCreateResponse.getRet1(),
                            payOrderCreateResponse.getRet(),
                            payOrderCreateResponse.getTimestamp(),
                            payOrderCreateResponse.getSign());
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    private void weixinPay(String partnerId, String prepayId, String timeStamp, String sign){
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        // This fragment is registered as the pay callback before the request goes out, so the
        // result comes back to call.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(
                null,
                null,
                partnerId,
                prepayId,
                timeStamp,
                sign);
        // Marks that the user left for the pay app; onResume uses it to notice a return that
        // brought no result.
        alreadyGoToWeixinPay = true;
    }

    @Override
    public void call(int errorCode) {
        activity.dismissProgress();
        // Code 0 counts as success; any other code shows the purchase prompt again so the user can
        // retry.
        if(errorCode == 0){
            isWeixinPaySuccess = true;
            payResultAction(true);
        }else{
            alertDialog();
        }
    }

    private void payResultAction(boolean success){
        // Without an order id no toast is shown. On success the host reloads its data, which is
        // where a refreshed video would arrive, and a broadcast reports the video's lock change.
        if(orderId != 0) {
            if (success) {
                BaseUtils.showToast(activity, "支付成功");
                if(activity instanceof ChargeVideoPlayActivity){
                    ((ChargeVideoPlayActivity)activity).loadNetWorkData();
                }
                LocalBroadcastUtils.notifyVideoLockChanged();
            } else {
                BaseUtils.showToast(activity, "支付失败");
            }
        }
    }

    //准备线程
    class EventHandler extends Handler {

        /**
         * Bound to the HandlerThread's looper, so the wait below blocks that background thread and
         * not the UI thread.
         */
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PREPARE:
                    // Blocks this background thread until onCompleted or onDestroyView calls
                    // notify on the same lock, so a new prepare never overlaps a playback still
                    // running. Status is reset to idle under that lock before the notify, or the
                    // next prepare waits again.
                    synchronized (SYNC_Playing) {
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            // 等待上一次播放结束（onCompleted中唤醒）
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Set once the wait has ended or was not needed; it runs outside the lock.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
            }
        }
    }

    class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CACHE_SIZE: {
                        // Only reschedules itself every 10 seconds; it does no other work here.
                        sendEmptyMessageDelayed(CACHE_SIZE, 10000);
                        break;
                    }
                case MESSAGE_PREPARE:
                    tvVideoComplete.setVisibility(View.GONE);
                    btnVideoPause.setImageResource(R.drawable.video_play_btn_pause);
                    // Takes the wake lock once per prepare; the isHeld check keeps it from being
                    // acquired twice.
                    if(mWakeLock!=null&&!mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                    break;
                case MESSAGE_ERROR:
                    String tips;
                    // Chooses the message: for an http source, network state picks between a load
                    // error and no connection; any other source gets a plain load failure text.
                    if (mVideoSource.startsWith("http")) {
                        if(NetworkReceiver.isNetConnected()){
                            tips = getString(R.string.load_data_error);
                        }else{
                            tips = getString(R.string.network_not_connect);
                        }
                    }else{
                        tips = "视频加载失败";
                    }
                    Toast.makeText(getActivity(),tips,Toast.LENGTH_SHORT).show();
                    ((SuperActivity)getActivity()).dismissProgress();
                    if(mWakeLock!=null&&mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    showHint();
                    // Marking the video complete keeps the control bar on screen and turns the
                    // pause button into a retry.
                    isComplete = true;
                    break;
                case MESSAGE_FINISH:
                    // While the fragment is stopped, the end text and the control bar are left as
                    // they are, but the button icon, cache view and wake lock are still reset.
                    if(!isStop) {
                        tvVideoComplete.setText("视频已结束");
                        tvVideoComplete.setVisibility(View.VISIBLE);
                        showHint();
                        isComplete = true;
                    }
                    btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
                    rlVideoCache.setVisibility(View.GONE);
                    if(mWakeLock!=null&&mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    break;
                case MESSAGE_CLEARSCREEN:
                    hideHint();
                    break;
                case 701:
                    rlVideoCache.setVisibility(View.VISIBLE);
                    break;
                case 702:
                    rlVideoCache.setVisibility(View.GONE);
                    break;
                case MESSAGE_BUFFERING:
                    // msg.obj must hold an Integer percentage, which drives both the progress bar
                    // and its label.
                    Integer percent = (Integer) msg.obj;
                    pbVideoCache.setProgress(percent);
                    tvVideoCache.setText(percent+"%");
                    break;
                case 119:
                    // Sets the maximum on every tick, as the duration may read 0 until the stream
                    // is known; the total-time label is only written once the duration is
                    // non-zero.
                    seekBar.setMax(mPlayer.getDuration());
                    seekBar.setProgress(mPlayer.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getCurrentPosition() / 1000f + 0.5f)));
                    if(mPlayer.getDuration()!=0) {
                        tvVideoTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000f + 0.5f)));
                    }
                    break;
            }
        }
    }

    //准备线程读消息

    private static final int EVENT_PREPARE = 0;

    private static final int MESSAGE_PREPARE = 113;
    private static final int MESSAGE_ERROR = 115;
    private static final int MESSAGE_FINISH = 221;

    private static final int MESSAGE_CLEARSCREEN = 112;
    private static final int MESSAGE_BUFFERING = 223;
    private static final int CACHE_SIZE = 224;
}
