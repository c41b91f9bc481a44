/*
 * Plays one video URL from the launching intent in an AliVcMediaPlayer drawn on a SurfaceView,
 * optionally starting at an offset, and returns the last polled position as the activity result.
 * The player is created only once the surface exists, from the surface callback. When the stream
 * is prepared, a one-second Timer posts message 119 to the main-thread handler, which refreshes
 * the seek bar and time labels and records the position. The play/pause button, the lifecycle
 * methods and the player listeners coordinate through the shared flags mPlayerStatus, isComplete
 * and isFirstPlay. The wake lock is acquired in onResume and released in onPause or when message
 * 221 arrives.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.zenvolio.app.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CommonAliPlayerActivity extends AppBarActivity
        implements SeekBar.OnSeekBarChangeListener {

    private LinearLayout llSeekTime;
    private ImageView btnVideoPause;
    private TextView tvWatchTime;
    private TextView tvVideoTime;
    private TextView tvGoBack;
    private View viewTopControl;
    private SeekBar seekBar;
    private PowerManager.WakeLock wakeLock;
    private final Object SYNC_Playing = new Object();
    private AliVcMediaPlayer mPlayer;
    private String videoUrl;
    private Timer timer;
    private TimerTask timerTask;
    private int currentPosition;
    /**
     * Last position read by the one-second poll, starting at the start offset; this is what
     * backData returns.
     */
    private int position;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView;
    /**
     * Set when playback has ended; the pause button then restarts the stream through startToPlay
     * instead of calling play() on the finished player.
     */
    private boolean isComplete = false;
    /**
     * onResume resumes playback only from PLAYER_PAUSED, and onPause sets that state, so a video
     * paused when the activity left the foreground plays again on return; PLAYER_ERROR blocks that
     * resume.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Makes the seek to the start offset in onPrepared happen once, so later prepares from a
     * replay start at zero.
     */
    private boolean isFirstPlay = true;

    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_RUNING,
        PLAYER_PAUSED,
        PLAYER_ERROR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_common_ali_player);
        setAppBarVisible(false);

        // The int extra keyed "duration" is a start offset in milliseconds; the default 0 means
        // play from the start, show progress on first prepare and stop rather than replay on
        // completion.
        videoUrl = getIntent().getStringExtra("video_url");
        currentPosition = getIntent().getIntExtra("duration", 0);
        position = currentPosition;
        initView();
    }

    private void initView() {
        // FULL_WAKE_LOCK keeps the screen and CPU on while held; ON_AFTER_RELEASE keeps the screen
        // lit briefly after release.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        CommonAliPlayerActivity.class.getSimpleName());

        llSeekTime = (LinearLayout)findViewById(R.id.seek_time);
        btnVideoPause = (ImageView)findViewById(R.id.pause);
        btnVideoPause.setOnClickListener(this);
        tvWatchTime = (TextView)findViewById(R.id.watch_time);
        tvVideoTime = (TextView)findViewById(R.id.video_time);
        tvGoBack= (TextView)findViewById(R.id.tv_go_back);
        viewTopControl=findViewById(R.id.top_control);
        tvGoBack.setOnClickListener(this);
        seekBar = (SeekBar)findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_holder_view);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        // With a transparent status bar the top control would sit under it, so its top margin is
        // enlarged by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight= BaseUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams)
                    findViewById(R.id.top_control).getLayoutParams();
            layoutParams.topMargin+=statusHeight;
        }
        findViewById(R.id.top_control).setVisibility(View.GONE);
        // A tap on the video sets the same result as the back key, then closes.
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backData();
                finish();
            }
        });
    }

    /**
     * The position goes back under "duration", the key read in onCreate, so a returned value can
     * be passed in again as the next start offset.
     */
    private void backData(){
        Intent intent=new Intent();
        intent.putExtra("duration",position);
        setResult(RESULT_OK,intent);
    }

    @Override
    public void onBackPressed() {
        // the result must be set before the activity finishes
        backData();
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause) {
            if (isComplete) {
                startToPlay(false);
            } else {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
                    btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_play2);
                } else if (mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.play();
                    mPlayerStatus = PLAYER_STATUS.PLAYER_RUNING;
                    btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_pause);
                }
            }
        } else if(v.getId()==R.id.tv_go_back){
            // Unlike back or a tap on the video, this path finishes without calling backData, so
            // no result is set here.
            finish();
        }
    }

    /**
     * The player and its listeners are built once; each call then resets and re-prepares the same
     * instance, so a replay reuses it. The return value is always true.
     */
    private boolean startToPlay(boolean isShowProgress) {
        isComplete = false;
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // 设置解码方式，0为软解
            mPlayer.setDefaultDecoder(0);
            mPlayer.setPreparedListener(new CommonAliPlayerActivity.VideoPrepareListener());
            mPlayer.setErrorListener(new CommonAliPlayerActivity.VideoErrorListener());
            mPlayer.setInfoListener(new CommonAliPlayerActivity.VideoInfolistener());
            mPlayer.setSeekCompleteListener(new CommonAliPlayerActivity.VideoSeekCompletelistener());
            mPlayer.setCompletedListener(new CommonAliPlayerActivity.VideoCompletelistener());
            mPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChange(int width, int height) {
                    // A wider-than-tall frame, e.g. 1920x1080, stores false in the global
                    // orientation flag; a square or portrait frame stores true.
                    if (width > height) {
                        BaseApplication.orientation = false;
                    } else {
                        BaseApplication.orientation = true;
                    }
                }
            });
        }
        // Clears the previous stream state before preparing the URL again.
        mPlayer.reset();

        if (isShowProgress){
            showProgress();
        }
        mPlayer.prepareAndPlay(videoUrl);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A cancelled Timer cannot be scheduled again, so onPrepared always builds a new Timer and
     * task after calling this.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is in milliseconds and is rounded to seconds: 61499 gives 61.999, truncated
            // to 61; 61500 gives 62.
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) ((float)progress / 1000 + 0.5F)));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's max and progress are set from the player's millisecond values by message 119,
        // so the progress can be passed straight to seekTo.
        int max = seekBar.getProgress();
        if(mPlayer!=null){
            mPlayer.seekTo(max);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (mPlayer != null && !mPlayer.isPlaying()&&mPlayerStatus==PLAYER_STATUS.PLAYER_PAUSED) {
            mPlayer.play();
            btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_pause);
            mPlayerStatus = PLAYER_STATUS.PLAYER_RUNING;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null && mPlayer.isPlaying()&&mPlayerStatus!=PLAYER_STATUS.PLAYER_IDLE) {
            mPlayer.pause();
            mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
            btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_play2);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are removed so none run against the destroyed player after the
        // activity is gone.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
        cancelTimer();
        mainHandler.removeMessages(113);
        mainHandler.removeMessages(115);
        mainHandler.removeMessages(221);
        mainHandler.removeMessages(119);
        mainHandler.removeMessages(223);
        mainHandler.removeMessages(224);
        mainHandler.removeMessages(114);

    }

    private ImportantHandler mainHandler = new ImportantHandler();

    /**
     * Created with the activity, so it runs on the main thread; message 119 is posted from the
     * Timer thread, and the view updates happen here on the UI thread.
     */
    class ImportantHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 115:
                    isComplete = true;
                    break;
                case 119:
                    // refresh progress and time labels
                    if (mPlayer != null) {
                        // Max and progress are both player milliseconds; position is what backData
                        // will return.
                        seekBar.setMax(mPlayer.getDuration());
                        seekBar.setProgress(mPlayer.getCurrentPosition());
                        position = mPlayer.getCurrentPosition();
                        tvWatchTime.setText(CommonDateUtils.formatSeconds((int) ((float)mPlayer.getCurrentPosition() / 1000 + 0.5F)));
                        // Until the player reports a nonzero duration, the total-time label keeps
                        // its previous text.
                        if(mPlayer.getDuration()!=0){
                            tvVideoTime.setText(CommonDateUtils.formatSeconds((int) ((float)mPlayer.getDuration() / 1000 + 0.5F)));
                        }
                    }
                    break;
                case 113:
                    btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_pause);
                    break;
                case 114:
                    startToPlay(false);
                    break;
                case 221:
                    btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_play2);
                    isComplete = true;
                    cancelTimer();
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                case 224:
                    // Reposts itself every 10 seconds; only removeMessages in onDestroy ends the
                    // loop.
                    sendEmptyMessageDelayed(224, (long) (10 * 1000));
                    break;
            }
        }
    }

    /**
     * Player creation is deferred until the surface exists; if the surface is recreated later, the
     * existing player is attached to the new surface.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                // The progress indicator is shown only when there is no start offset.
                startToPlay(currentPosition == 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.e("AliLiveVideoPlayFragment", width + " onConfigurationChanged " + height);
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                // Only the surface is released; the player stays alive for a later surfaceCreated.
                mPlayer.releaseVideoSurface();
            }
        }
    };

    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int type, int extra) {
            // Buffering start (101) shows the progress indicator and buffering end (102) hides it;
            // types 100 and 3 are only logged.
            switch (type) {
                case 100: // 未知
                    LogUtils.e("VideoInfolistener","未知");
                    break;
                case 3: // 首帧显示时间
                    LogUtils.e("VideoInfolistener","首帧显示时间");
                    break;
                case 101: // 开始缓冲
                    showProgress();
                    LogUtils.e("VideoInfolistener","开始缓冲");
                    break;
                case 102: // 结束缓冲
                    dismissProgress();
                    LogUtils.e("VideoInfolistener","结束缓冲");
                    break;
            }
        }
    }


    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            LogUtils.e("VideoSeekCompletelistener", "seek结束事件（备注：直播无seek操作）");
        }

    }


    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            // The bar is filled and the watched label set to the total, rounded to seconds as in
            // onProgressChanged.
            seekBar.setProgress(seekBar.getMax());
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) ((float)mPlayer.getDuration() / 1000 + 0.5F)));
            // With a start offset the stream is prepared again; isFirstPlay is already false, so
            // the replay starts at zero rather than at the offset.
            if(currentPosition>0){
                startToPlay(false);
            }else{
                btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
                isComplete = true;
            }
        }

    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int code, String arg1) {
            // The error status stops onResume from restarting playback; the player's message text
            // is shown to the user.
            mPlayer.stop();
            mPlayerStatus = PLAYER_STATUS.PLAYER_ERROR;
            dismissProgress();
            Toast.makeText(CommonAliPlayerActivity.this, arg1, Toast.LENGTH_SHORT).show();
        }
    }

    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            dismissProgress();
            // Message 113 switches the button to the pause icon on the UI thread.
            mainHandler.sendEmptyMessage(113);
            cancelTimer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(119);
                }
            };
            timer = new Timer();
            // The first tick runs at once and then every 1000 ms until cancelTimer.
            timer.schedule(timerTask, 0, 1000);
            // Seeks to the offset only on the first prepare and only when the offset is positive.
            if(mPlayer!=null&&currentPosition>0&&isFirstPlay){
                isFirstPlay=false;
                mPlayer.seekTo(currentPosition);
            }
        }
    }
}
