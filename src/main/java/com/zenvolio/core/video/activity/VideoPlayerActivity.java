/*
 * Plays one video full screen in one of two modes chosen by intent extras: a bare mode with no
 * controls, and a controlled mode with animated top and bottom panels, a seek bar and an options
 * menu. The bare mode is set up entirely in initView and leaves the activity through videoComplete
 * or the matching touch and error paths, all guarded by alreadyCallFinished so finishing happens
 * once. In the controlled mode, onResume picks the source each time: a cached path for the server
 * URL, a file already in the video folder, or a download that is renamed into place when it
 * finishes. Once the player is prepared, the handler's message 1 refreshes the time labels and
 * seek bar every second while playing. onPause stops that loop and cancels any running download.
 */
package com.zenvolio.core.video.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.FileUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.video.CenterCropVideoView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the seek bar listener itself, and its onClick handles the play button, the close
 * buttons, the menu button, the touch panel and the bare-mode content view by comparing view ids.
 */
public class VideoPlayerActivity extends AppBarActivity implements SeekBar.OnSeekBarChangeListener {

    private CenterCropVideoView videoView;
    private ImageButton playOrPauseBtn;
    /**
     * path is the playable file resolved in onResume or written by the download; the error
     * listener and the save action fall back to it. videoUrl is the server URL, and videoThumbUrl
     * is passed on when relaying, collecting or sharing.
     */
    private String path, videoUrl, videoThumbUrl;
    private TextView timeTv, currentTimeTv, progressTv;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private boolean canCollect;
    private boolean isFromOtherChatWorld;
    /**
     * True from the start of a download until it succeeds or fails; while set, the bottom bar is
     * left out of the show and hide animations.
     */
    private boolean isDownLoading;
    /**
     * Local file path taken from the intent; it is used when no server URL is given and is
     * preferred over path when saving.
     */
    private String localPath;
    private View topPanel, bottomBar, touchPanel, progressPanel;
    private ImageView downloadingBgIv;


    /**
     * 是否隐藏播放控制
     */
    private boolean noControl;
    /**
     * 不可点击
     */
    private boolean noClick;
    /**
     * 视频长度
     */
    private long videoLength;


    /**
     * Idle marks an animation in progress, and taps on the touch panel are ignored then, so a
     * panel animation cannot be interrupted or restarted halfway.
     */
    private enum ControllerState {
        Idle, Show, Hide
    }

    /**
     * Starts as Hide to match the panels, which initView makes invisible in the controlled mode.
     */
    private ControllerState controllerState = ControllerState.Hide;

    /**
     * Handle for the running download, kept so onPause can cancel it; it stays null when no
     * download was started.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window and app bar setup runs right after setContentView so the player draws edge to
        // edge with the app bar hidden.
        setFitsSystemWindows(false);
        //状态栏透明和间距处理
        shouldKitkatStatusBarTint(false);
        setContentView(R.layout.activity_video_player);
        setAppBarVisible(false);
        setAppBarLeftIcon(R.drawable.appbar_feed_back);
        setAppBarRightIcon(R.drawable.appbar_more_white_normal);
        // Both flags are read before initView, because initView uses noClick to decide whether the
        // menu button is shown.
        canCollect = getIntent().getBooleanExtra("extra_can_collect", false);
        noClick = getIntent().getBooleanExtra("extra_no_click", false);
        initView();
    }

    private void initView() {
        // The intent must carry an extras bundle here, since getExtras() is dereferenced without a
        // check.
        if (getIntent().getExtras().containsKey("extra_is_from_other_chat_world")) {
            isFromOtherChatWorld = getIntent().getBooleanExtra(
                    "extra_is_from_other_chat_world", false);
        }
        videoUrl = getIntent().getStringExtra("extra_url");
        localPath = getIntent().getStringExtra("extra_local_path");
        videoThumbUrl = getIntent().getStringExtra("extra_thumb_url");
        // Duration in milliseconds supplied by the caller, 0 when absent; it is only forwarded by
        // relay.
        videoLength = getIntent().getLongExtra("video_length", 0l);
        topPanel = findViewById(R.id.topPanel);
        bottomBar = findViewById(R.id.bottomBar);
        touchPanel = findViewById(R.id.touchPanel);
        noControl = getIntent().getBooleanExtra("extra_no_control", false);
        String videoUriStr = getIntent().getStringExtra("extra_uri");

        videoView = (CenterCropVideoView) findViewById(R.id.videoView);

        // Every prepare, including the one after a download or a reload, starts playback at once;
        // only the controlled mode also swaps in the pause icon and starts the once-per-second
        // progress loop.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                if (noControl) {
                    View rootView = findViewById(R.id.video_player_content);
                    // In the bare mode the view is sized from the video's own dimensions and the
                    // root content size, so the frame is cropped to fill the screen.
                    videoView.calculateMeasuredDimension(mp.getVideoWidth(), mp.getVideoHeight(), rootView.getWidth(), rootView.getHeight());
                } else {
                    playOrPauseBtn.setImageResource(R.drawable.video_player_pause);
                    handler.sendEmptyMessage(1);
                }
            }
        });

        // Bare mode: the panels are removed from layout and the method returns early, so the seek
        // bar, labels and play button below are never looked up and stay null.
        if(noControl){
            topPanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

            if (getIntent().getBooleanExtra("extra_can_skip", false)) {
                // The listener returns true for every event so the view consumes the whole
                // gesture; skipping happens only when the finger lifts.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // This flag is shared with videoComplete and the error listener, so
                            // whichever path fires first finishes the activity and the rest do
                            // nothing.
                            if(!alreadyCallFinished){
                                alreadyCallFinished = true;
                                videoView.pause();
                                setResult(RESULT_OK);
                                if (getIntent().getBooleanExtra(
                                        "extra_after_to_main",
                                        false)) {
                                    Intent intent = IndexManager.newIntent(VideoPlayerActivity.this);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                        return true;
                    }
                });
            }

            // When skipping is not allowed, the end of the video shows the centre image and makes
            // the content view clickable; that click reaches onClick, which calls videoComplete.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!getIntent().getBooleanExtra(
                            "extra_can_skip", false)) {
                        findViewById(R.id.ivCenter).setVisibility(View.VISIBLE);
                        findViewById(R.id.video_player_content).setOnClickListener(VideoPlayerActivity.this);
                    } else {
                        videoComplete();
                    }
                }
            });

            // A playback error in the bare mode is reported to the caller as RESULT_OK, exactly
            // like a normal finish or a skip.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (!alreadyCallFinished) {
                        alreadyCallFinished = true;
                        setResult(RESULT_OK);
                        if (getIntent().getBooleanExtra(
                                "extra_after_to_main",
                                false)) {
                            Intent intent = IndexManager
                                    .newIntent(VideoPlayerActivity.this);
                            startActivity(intent);
                        }
                        finish();
                    }
                    return true;
                }
            });

            videoView.setVisibility(View.VISIBLE);
            // A content URI extra is preferred over the local file path as the source.
            if (videoUriStr != null) {
                Uri uri = Uri.parse(videoUriStr);
                videoView.setVideoURI(uri);
            } else {
                videoView.setVideoPath(localPath);
            }
            return;
        }

        // On an error the progress loop stops and the button shows play, then the same file is
        // reloaded with the prepared listener removed, so the reload does not start playback by
        // itself.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeMessages(1);
                updatePausePlay();
                videoView.setOnPreparedListener(null);
                videoView.setVideoPath(path != null ? path : localPath);
                return true;
            }
        });

        timeTv = (TextView) findViewById(R.id.time);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        progressPanel = findViewById(R.id.progressPanel);
        progressTv = (TextView) findViewById(R.id.progressTv);
        currentTimeTv = (TextView) findViewById(R.id.currentTime);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        playOrPauseBtn = (ImageButton) findViewById(R.id.playOrPause);
        TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        downloadingBgIv = (ImageView) findViewById(R.id.downloadingBgImg);
        ImageView topRightBtn = (ImageView) findViewById(R.id.topRightBtn);

        // INVISIBLE rather than GONE keeps the panels in the layout, so their heights can be
        // measured for the slide animations.
        topPanel.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        playOrPauseBtn.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        topLeftBtn.setOnClickListener(this);
        // With noClick set, the menu button is hidden and gets no listener, so none of the menu
        // actions can be reached.
        if(!noClick) {
            topRightBtn.setOnClickListener(this);
        } else {
            topRightBtn.setVisibility(View.GONE);
        }
        touchPanel.setOnClickListener(this);
        // When playback ends with the controls hidden, they are brought up using the same
        // animation as a tap on the touch panel, so the user can replay or leave.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controllerState == ControllerState.Hide) {
                    controllerState = ControllerState.Idle;
                    if (!isDownLoading) {
                        bottomBar.setVisibility(View.INVISIBLE);
                        // The animation is posted so it runs after layout; getHeight() then
                        // returns the measured height used as the starting offset below the screen
                        // edge.
                        bottomBar.post(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                                        bottomBar, "translationY", bottomBar.getHeight(), 0);

                                ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                                        bottomBar, "alpha", 0, 1);

                                AnimatorSet animSet = new AnimatorSet();
                                animSet.setDuration(400);
                                animSet.play(animator1).with(animator2);
                                animSet.setInterpolator(new FastOutSlowInInterpolator());
                                animSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Visibility switches back to VISIBLE only as the
                                        // animation starts, so the bar is not drawn at its final
                                        // place for a frame.
                                        bottomBar.setVisibility(View.VISIBLE);
                                    }
                                });
                                animSet.start();
                            }
                        });
                    }
                    topPanel.setVisibility(View.INVISIBLE);
                    topPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topPanel,
                                    "translationY", -topPanel.getHeight(), 0);

                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(topPanel,
                                    "alpha", 0, 1);

                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setDuration(400);
                            animSet.play(animator1).with(animator2);
                            animSet.setInterpolator(new FastOutSlowInInterpolator());
                            animSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    topPanel.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The state becomes Show only after the top panel's animation
                                    // ends, which is what ends the Idle period.
                                    controllerState = ControllerState.Show;
                                }
                            });
                            animSet.start();
                        }});
                }
            }
        });
    }

    /**
     * Downloads into path plus "temp" and renames that file to path only on success, so a file at
     * the final path is only ever a finished download; onResume checks for exactly that file.
     */
    private org.xutils.common.Callback.Cancelable downloadVideo(final String url,
                                                               final String path) {
        return FileDownloader.downloadFile(url,
                path + "temp", new org.xutils.common.Callback.ProgressCallback<File>() {

                    @Override
                    public void onSuccess(File result) {
                        if (result != null) {
                            // From here the bottom bar can take part in the panel animations
                            // again.
                            isDownLoading = false;
                            File file = new File(path);
                            result.renameTo(file);

                            ObjectAnimator progressPanelAlpha = ObjectAnimator.ofFloat(progressPanel, "alpha", 1, 0);
                            progressPanelAlpha.setDuration(400);
                            progressPanelAlpha.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    progressPanel.setVisibility(View.GONE);
                                }
                            });
                            progressPanelAlpha.start();

                            ObjectAnimator progressTvAlpha = ObjectAnimator.ofFloat(progressTv, "alpha", 1, 0);
                            progressTvAlpha.setDuration(400);
                            progressTvAlpha.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    progressTv.setVisibility(View.GONE);
                                }
                            });
                            progressTvAlpha.start();

                            videoView.setVisibility(View.VISIBLE);
                            touchPanel.setVisibility(View.VISIBLE);
                            downloadingBgIv.setVisibility(View.GONE);
                            // Records the final path so the error listener's reload and the save
                            // action use the downloaded file; setting the path then leads to
                            // onPrepared, which starts playback.
                            VideoPlayerActivity.this.path = path;
                            videoView.setVideoPath(path);

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        isDownLoading = false;
                        final TextDialog tdialog = new TextDialog().create(VideoPlayerActivity.this);
                        tdialog.setTitle("视频下载失败");
                        tdialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tdialog.dismiss();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        progressBar.setProgress((int) (((float) current / total) * 100));

                        // The percentage is computed in long arithmetic and only when total is
                        // non-zero; for example current 2,500,000 of total 10,000,000 gives
                        // 250,000,000 / 10,000,000 = 25, shown as "25%".
                        if (total != 0) {
                            int result = (int) (current * 100l / total);
                            progressBar.setProgress(result);
                            progressTv.setText(result + "%");
                        }
                    }
                });
    }

    @Override
    protected void permissionsResult(boolean res) {
        super.permissionsResult(res);
        if (res) {
            onResume();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_player_content) {
            videoComplete();
        } else if (id == R.id.playOrPause) {
            doPauseResume();
        } else if (id == R.id.topLeftBtn) {
            finish();
        } else if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.topRightBtn) {
            // Playback is paused while the menu is open, and shouldPlay records whether it was
            // playing so the cancel listener knows whether to resume it.
            boolean shouldPlay = false;
            if (videoView.isPlaying()) {
                shouldPlay = true;
                handler.removeMessages(1);
                videoView.pause();
                updatePausePlay();
            }
            final ListDialog dialog = new ListDialog().create(this);
            // Sending to a friend is offered only for an http or https URL, because the receiver
            // needs a remote address and not a local file.
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
                dialog.addItem("发送给朋友", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relay(videoThumbUrl, videoUrl, videoLength);
                        dialog.dismiss();
                    }
                });
            }

            dialog.addItem("保存到手机", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    // The file name is built from month, day, hour, minutes and seconds of the
                    // current time with the extension ".mp4", placed in the gallery save folder.
                    SimpleDateFormat sdf = new SimpleDateFormat("Md-Hmmss");
                    String fileName = sdf.format(System.currentTimeMillis());
                    fileName += ".mp4";
                    final String targetFilePath = FileSaveDir.SAVE_VIDEO + fileName;

                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {

                        @Override
                        protected Boolean doInBackground(Object... params) {
                            String savePath = null;
                            if (localPath != null) {
                                savePath = localPath;
                            } else if (path != null) {
                                savePath = path;
                            }
                            return savePath != null && FileUtils.copyFile(savePath, targetFilePath);
                        }

                        @Override
                        protected void onPostExecute(Boolean saveResult) {
                            dismissProgress();
                            if (saveResult) {
                                Toast.makeText(
                                        VideoPlayerActivity.this,
                                        "视频已保存到" + FileSaveDir.SAVE_VIDEO,
                                        Toast.LENGTH_LONG).show();
                                // 通知图库更新
                                BaseUtils.notifyScanFile(VideoPlayerActivity.this,
                                        targetFilePath);
                            } else {
                                Toast.makeText(VideoPlayerActivity.this, "保存视频失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    dialog.dismiss();
                    hideStatusBarAndNavigationBar();
                }
            });

            // Collecting is offered only when the caller allowed it and the video does not come
            // from another chat world.
            if (!isFromOtherChatWorld && canCollect) {
                dialog.addItem("收藏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The duration sent is the player's current duration in milliseconds, not
                        // the video_length extra.
                        collect(videoUrl, videoThumbUrl, videoView.getDuration());
                        dialog.dismiss();
                        hideStatusBarAndNavigationBar();
                    }
                });
            }

            // Sharing to the feed also excludes other chat worlds and is dropped when the bound
            // account's configuration forbids feed sharing.
            if (!isFromOtherChatWorld
                    && !FunctionConfig.isForbiddenFeedShare(getBindIid())) {
                dialog.addItem("分享到动态", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoPlayerActivity.this,
                                FeedPublishActivity.class);
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("imageUrl", videoThumbUrl);
                        intent.putExtra("duration", videoView.getDuration());
                        intent.putExtra("from", "from_video_pager");
                        startActivity(intent);
                        dialog.dismiss();
                        hideStatusBarAndNavigationBar();
                    }
                });
            }

            final boolean finalShouldPlay = shouldPlay;
            // Only the cancel path restarts the progress loop and playback, and only when the
            // video was playing when the menu opened.
            dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (finalShouldPlay) {
                        handler.sendEmptyMessage(1);
                        videoView.start();
                        updatePausePlay();
                        hideStatusBarAndNavigationBar();
                    }
                }
            });
        } else if (id == R.id.touchPanel) {
            // Show goes through Idle to Hide by sliding the top panel up and the bottom bar down
            // while fading both out; the state reaches Hide only when the top panel's animation
            // ends.
            if (controllerState == ControllerState.Show) {
                controllerState = ControllerState.Idle;

                // During a download the bottom bar stays as it is and only the top panel is
                // animated.
                if (!isDownLoading) {
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                            bottomBar, "translationY", 0, bottomBar.getHeight());

                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                            bottomBar, "alpha", 1, 0);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setDuration(400);
                    animSet.play(animator1).with(animator2);
                    animSet.setInterpolator(new FastOutSlowInInterpolator());
                    animSet.start();
                }

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(topPanel,
                        "translationY", 0, -topPanel.getHeight());

                ObjectAnimator animator2 = ObjectAnimator.ofFloat(topPanel,
                        "alpha", 1, 0);

                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(400);
                animSet.play(animator1).with(animator2);
                animSet.setInterpolator(new FastOutSlowInInterpolator());
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controllerState = ControllerState.Hide;
                    }
                });
                animSet.start();
            } else if (controllerState == ControllerState.Hide) {
                controllerState = ControllerState.Idle;
                if (!isDownLoading) {
                    bottomBar.setVisibility(View.INVISIBLE);
                    bottomBar.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                                    bottomBar, "translationY", bottomBar.getHeight(), 0);

                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                                    bottomBar, "alpha", 0, 1);

                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setDuration(400);
                            animSet.play(animator1).with(animator2);
                            animSet.setInterpolator(new FastOutSlowInInterpolator());
                            animSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    bottomBar.setVisibility(View.VISIBLE);
                                }
                            });
                            animSet.start();
                        }
                    });
                }
                topPanel.setVisibility(View.INVISIBLE);
                topPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topPanel,
                                "translationY", -topPanel.getHeight(), 0);

                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(topPanel,
                                "alpha", 0, 1);

                        AnimatorSet animSet = new AnimatorSet();
                        animSet.setDuration(400);
                        animSet.play(animator1).with(animator2);
                        animSet.setInterpolator(new FastOutSlowInInterpolator());
                        animSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                topPanel.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                controllerState = ControllerState.Show;
                            }
                        });
                        animSet.start();
                    }});
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (noControl) {
            return;
        }
        super.onBackPressed();
    }

    private boolean alreadyCallFinished;
    /**
     * Finishes the activity with RESULT_OK at most once, and first opens the main index screen
     * when the caller asked for it with extra_after_to_main.
     */
    private void videoComplete() {
        if(!alreadyCallFinished){
            alreadyCallFinished = true;
            setResult(RESULT_OK);
            if (getIntent().getBooleanExtra(
                    "extra_after_to_main",
                    false)) {
                startActivity(IndexManager.newIntent(VideoPlayerActivity.this));
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bars are hidden again on every resume, since returning from another screen or a
        // dialog can bring them back.
        hideStatusBarAndNavigationBar();

        // The bare mode locks portrait and loads nothing here, because initView already set its
        // source.
        if (noControl) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                // On API 23 and later, reading storage needs a runtime permission; without it a
                // request is made and the method returns before loading anything, and
                // permissionsResult calls back in here once it is granted.
                int hasReadExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    needPermissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    checkPermissions(needPermissions);
                    return;
                }
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            // The source is set again on each resume, so coming back to the screen reloads the
            // video and, through onPrepared, starts it from the beginning.
            if (videoUrl != null) {
                // This local variable shadows the field of the same name; the field is not
                // changed, and the looked-up cache path goes into path.
                String localPath = CommonHandler.getLocalPathByServerUrl(videoUrl);
                if (localPath != null) {
                    videoView.setVisibility(View.VISIBLE);
                    touchPanel.setVisibility(View.VISIBLE);
                    path = localPath;

                    videoView.setVideoPath(path);
                } else {
                    // The file name is the URL's last path segment; for a URL ending in
                    // "/v/abc.mp4" the file is FileSaveDir.VIDEO plus "abc.mp4".
                    int index = videoUrl.lastIndexOf("/");
                    final String path = FileSaveDir.VIDEO
                            + videoUrl.substring(index + 1);
                    File file = new File(path);
                    if (file.exists()) {
                        videoView.setVisibility(View.VISIBLE);
                        touchPanel.setVisibility(View.VISIBLE);
                        VideoPlayerActivity.this.path = path;
                        videoView.setVideoPath(path);
                    } else {
                        File saveDir = new File(FileSaveDir.VIDEO);
                        // The folder is created first so the download can write its temporary file
                        // into it.
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        isDownLoading = true;

                        downloadingBgIv.setVisibility(View.VISIBLE);
                        progressPanel.setVisibility(View.VISIBLE);
                        progressTv.setVisibility(View.VISIBLE);

                        ObjectAnimator progressPanelAlpha = ObjectAnimator.ofFloat(progressPanel, "alpha", 0, 1);
                        progressPanelAlpha.setDuration(700);
                        progressPanelAlpha.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The download starts only after the 700 ms fade-in of the
                                // progress panel ends, and its handle is kept so onPause can
                                // cancel it.
                                cancelable = downloadVideo(videoUrl, path);
                            }
                        });
                        progressPanelAlpha.start();

                        ObjectAnimator progressTvAlpha = ObjectAnimator.ofFloat(progressTv, "alpha", 0, 1);
                        progressTvAlpha.setDuration(700);
                        progressTvAlpha.start();
                    }
                }
            } else if (localPath != null) {
                // With only a local file there is no server URL to relay, collect or share, so the
                // menu button is hidden.
                findViewById(R.id.topRightBtn).setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                touchPanel.setVisibility(View.VISIBLE);
                videoView.setVideoPath(localPath);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the progress loop while dragging keeps setProgress from moving the thumb under
        // the user's finger.
        dragging = true;
        handler.removeMessages(1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (!fromUser) {
            return;
        }
        long duration = videoView.getDuration();
        // The seek bar runs from 0 to 1000, so progress is a per-mille of the duration; for
        // example a duration of 185,300 ms at progress 335 gives 185,300 × 335 / 1000 = 62,075 ms.
        // The long multiply keeps the product from overflowing an int.
        long newPosition = duration * progress / 1000L;
        videoView.seekTo((int) newPosition);
        currentTimeTv.setText(stringForTime((int) newPosition));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing the flag first lets setProgress snap the bar to the real position, and sending
        // message 1 restarts the once-per-second loop.
        dragging = false;
        setProgress();
        updatePausePlay();
        handler.sendEmptyMessage(1);
    }

    /**
     * Sends a collect request of API type 4 whose content is a JSON object with the video URL,
     * thumbnail URL and length, keyed by the video URL and made on behalf of the current user role
     * of the bound account.
     */
    private void collect(String url, String imgUrl, int length) {

        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        param.setApiType(4);

        Map<String , String> content = new HashMap<>();
        content.put("videoUrl", url);
        content.put("videoImageUrl", imgUrl);
        content.put("videoLength", length + "");
        param.setApiCollectContent(new JSONObject(content).toString());
        param.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(getBindIid()).getId());
        param.setApiUniqKey(url);
        executeRequest(new ApiRequest(param, new MyResponseListener<CollectAddResponse>(this) {
            @Override
            public void onResponse(CollectAddResponse response) {
                super.onResponse(response);
                // Only on success is the "me" page told to refresh and a confirmation toast shown;
                // failures are left to the default error listener.
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(VideoPlayerActivity.this, "已收藏");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Opens the conversation chooser with type 9 and the video's thumbnail, URL and length, so the
     * chooser can send it as a video message.
     */
    private void relay(String imgUrl, String url, long videoLength) {
        Intent intent = new Intent(this, ConversationChooseActivity.class);
        intent.putExtra("type", 9);
        intent.putExtra("imageUrl", imgUrl);
        intent.putExtra("video_url", url);
        intent.putExtra("video_length", videoLength);
        startActivity(intent);
    }

    /**
     * 暂停或播放
     */
    private void doPauseResume() {
        // Stopping the loop on pause and starting it on resume keeps at most the one refresh loop
        // that this button controls.
        if (videoView.isPlaying()) {
            handler.removeMessages(1);
            videoView.pause();
        } else {
            handler.sendEmptyMessage(1);
            videoView.start();
        }
        updatePausePlay();
    }

    /**
     * 更新暂停键
     */
    private void updatePausePlay() {
        // The icon is derived from the player's actual state, so it stays right after errors,
        // seeks and menu pauses alike.
        if (videoView.isPlaying()) {
            playOrPauseBtn.setImageResource(R.drawable.video_player_pause);
        } else {
            playOrPauseBtn.setImageResource(R.drawable.video_player_play);
        }
    }

    /**
     * True while the user drags the seek bar; it stops setProgress and the refresh loop from
     * fighting the drag.
     */
    private boolean dragging;

    /**
     * Updates the seek bar, buffer bar and both time labels, and returns the position in whole
     * seconds, or 0 without touching anything while dragging.
     */
    private int setProgress() {
        if (dragging) {
            return 0;
        }
        // The position is rounded to the nearest second and the duration is truncated; for example
        // 61,700 ms gives 62 and 185,300 ms gives 185, so the bar is set to 1000 × 62 / 185 = 335.
        int position = (videoView.getCurrentPosition() + 500) / 1000;
        int duration = (videoView.getDuration()) / 1000;
        if (videoView.getDuration() > 0) {
            long pos = 0;
            // A video shorter than one second truncates to a duration of 0, and the bar stays at 0
            // instead of dividing by zero.
            if (duration == 0) {
                pos = 0;
            } else {
                pos = 1000L * position / duration;
            }
            seekBar.setProgress((int) pos);

            updatePausePlay();
        }
        int percent = videoView.getBufferPercentage();
        // The buffer percentage of 0 to 100 is scaled to the bar's range of 0 to 1000, so 40% is
        // drawn at 400.
        seekBar.setSecondaryProgress(percent * 10);

        timeTv.setText(stringForTime(videoView.getDuration()));
        currentTimeTv.setText(stringForTime(videoView.getCurrentPosition()));
        return position;
    }

    /**
     * Message 1 is the progress loop: each run updates the display and schedules the next run one
     * second later, but only while playing and not dragging, so the loop ends by itself when
     * playback stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    setProgress();
                    if (!dragging && videoView.isPlaying()) {
                        msg = obtainMessage(1);
                        sendMessageDelayed(msg, 1000);
                    }
                    if (!dragging && videoView.isPlaying()) {
                    }
                }
            }
        }
    };

    /**
     * One builder is reused by the formatter for every time string, so each call must clear it
     * first and the calls must stay on one thread.
     */
    private StringBuilder formatBuilder = new StringBuilder();
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
     * Converts milliseconds to "m:ss"-style text with hours only when needed; for example 65,000
     * ms gives "01:05" and 3,725,000 ms, which is 3725 s, gives "1:02:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to the shared builder, so without this reset each result would
        // contain all earlier results.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    protected void onPause() {
        handler.removeMessages(1);
        // The button is null in the bare mode, because initView returns before looking it up.
        if (playOrPauseBtn != null) {
            playOrPauseBtn.setImageResource(R.drawable.video_player_play);
        }

        // Cancelling stops the transfer before the temporary file is renamed, so the next
        // onResume, finding no file at the final path, starts the download again.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes all pending messages, including the one-second refresh, so no callback touches
        // the views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
