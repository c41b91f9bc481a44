package com.zenvolio.core.video.live;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.facebook.device.yearclass.YearClass;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailResponse;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ComponentDigitCtrlFilter;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SDCardEnvironmentUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.CameraUtils;
import com.zenvolio.core.video.YuvConvertUtils;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.fragment.LiveCommentEditFragment;
import com.zenvolio.core.video.fragment.LiveVideoCommentFragment;
import com.zenvolio.core.video.live.request.CreateRoomParam;
import com.zenvolio.core.video.live.request.CreateRoomResponse;
import com.zenvolio.core.video.live.upload.UploadCallBack;
import com.zenvolio.core.video.live.upload.UploadQueuedThread;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.video.live.upload.UploadTask;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.HeartFlyView;
import com.zenvolio.core.view.KeyBoardListenerView;
import com.zenvolio.core.view.WatchVideoUserListView;
import com.zenvolio.core.view.dialog.MoneyEditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.ffmpeg.FFmpeg;
import com.zenvolio.ffmpeg.MyFFmpegExecuteResponseHandler;
import com.zenvolio.ffmpeg.MyFFmpegLoadBinaryResponseHandler;
import com.zenvolio.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.zenvolio.ffmpeg.exceptions.FFmpegNotSupportedException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LiveRecorderActivity extends SuperActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, BDLocationListener, LiveCommentEditFragment.OnSendBtnClick,
        AACEncoder.AACEncodeListener, UploadQueuedThread.OnUploadListener, KeyBoardListenerView.OnKeyBoardListener {

    /**
     * Log tag. It also names the partial wake lock taken in onCreate.
     */
    private static final String APP = "LiveRecorderActivity";

    /**
     * Action of the local broadcast sent to the chat screen once the TS part with index 1 has been
     * uploaded for a live that was started from chat.
     */
    private static final String FILTER_LIVE_RECORDER = "com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE";

    /** 未开始录像时，超时关闭页面 */
    private static final int MSG_MINITE_SETTING = 1;
    /** 每隔1秒更新上传速度 */
    private static final int MSG_SPEED_UPDATE = 2;

    /**
     * Hard limit. When the timing task reaches 3,600,000 ms, it stops the recording on the UI
     * thread and shows 1:00:00.
     */
    private static final int MAX_RECORD_MILLISECONDS = 3600 * 1000; // 录像最长时间(毫秒)
    /**
     * Request code of the cover picker started from editCoverBtn. onActivityResult matches it and
     * reads the cropped image path.
     */
    private static final int REQUEST_CODE_EDIT_COVER = 100;

    /**
     * Preview size actually chosen in initCamera. It is also the NV21 frame size used for callback
     * buffers, cropping and saveCover, so a camera switch during recording must keep it unchanged.
     */
    private int previewWidth, previewHeight;
    /**
     * Preferred preview size set in onCreate from the device year class: 1280x720 for 2013 and
     * later, 960x540 for 2012. CameraUtils.findClosestPreviewSize maps it to a size the camera
     * supports.
     */
    private int targetPreviewWidth, targetPreviewHeight;
    /**
     * Pool of spare NV21 callback buffers. resizePreviewFrame returns a used buffer while fewer
     * than 5 are pooled. initCamera and onPreviewFrame take from the pool before allocating a new
     * previewWidth*previewHeight*3/2 array.
     */
    private Vector<byte[]> cameraCallbackBufferQueue = new Vector<>(); // pool
    /**
     * Tag passed in with the FILTER_TAG extra. It is sent unchanged as the room tag in
     * CreateRoomParam.
     */
    private String tag;

    private boolean flashlightOn; // 当前闪光灯是否打开
    private boolean pause;
    private boolean recording;
    /**
     * Elapsed recording time. Each 2 ms tick of timingExecutor adds 2 while not paused. It drives
     * the time label, the part rollover every 3000 ms, the per-second frame budget and the
     * one-hour stop.
     */
    private int recordedMilliseconds;
    /**
     * Frames accepted per second, from getSaferMaxFrameRate. The frame queue is sized to 3 seconds
     * of it.
     */
    private int maxFrameRate;
    /**
     * Resized I420 frames waiting for WritePreviewFrameThread. Its capacity is maxFrameRate*3, for
     * example 60 frames at 20 fps. A PreviewFrameData with empty content acts as the stop
     * sentinel.
     */
    private ArrayBlockingQueue<PreviewFrameData> frameDataQueue; // 线程队列
    private int frameDataQueueCapacity; // 队列容量
    /**
     * Encoded AAC packets waiting for WriteAudioThread. onAACPacketEncode drops packets once the
     * queue reaches its capacity of 129. RecordAudioThread pushes an empty packet as the stop
     * sentinel.
     */
    private ArrayBlockingQueue<AudioFrameData> audioDataQueue; // 线程队列
    private int audioDataQueueCapacity; // 队列容量
    /**
     * Finished part files handed from the two writer threads to HandleVideoThread. Each queue
     * holds at most 400 parts, and offer silently refuses a part when the queue is full.
     */
    private ArrayBlockingQueue<PreviewFramePart> framePartsQueue;
    private ArrayBlockingQueue<AudioPart> audioPartsQueue;
    /**
     * TS files muxed so far. Its size gives the next TS file name and the tsIndex passed to
     * uploadTs, so index 0 is the first muxed part.
     */
    private Vector<TsPart> tsParts;

    /**
     * Crop rectangle in preview (sensor) coordinates, set by calculateCropPreferences so the
     * recorded picture keeps the on-screen aspect. Widths and heights are kept even because I420
     * chroma planes are half size in both directions.
     */
    private int cropWidth, cropHeight, cropX, cropY;
    /**
     * Recorded picture width, fixed at 320. outHeight follows from the crop aspect; for example, a
     * 1280x720 crop gives 320*1280/720 = 568.
     */
    private int outWidth = 320;
    private int outHeight;
    private Button startBtn;
    private TextureView textureView;
    private ImageView switchCameraIv;
    private ImageView flashIv;
    private TextView selectedModeTv, unselectedModeTv;
    private Button editCoverBtn;
    private Button deleteCoverBtn;
    private ImageView coverImg;
    private CheckBox locationCb;
    private CheckBox wechatCircleCb, wechatCb, qqCb;
    private CheckBox payCb;
    private CheckBox endWechatCircleCb, endWechatCb, endQQCb;
    private Button commentHintBtn;
    private FrameLayout commentFrameLayout;
    private FrameLayout commentInputFrameLayout;
    private HeartFlyView heartView;
    private WatchVideoUserListView viewerView;
    private TextView viewerCountView;
    private LinearLayout viewerPanel;
    private TextView recordTimeTv;
    private ImageView recordingIndicatorIv;
    private ObjectAnimator indicatorAnimator, indicatorReverseAnimator;
    /**
     * Alternates the fade-out and fade-in animators, starting each one 250 ms after the other
     * ends, so the recording dot blinks until both are cancelled.
     */
    private Animator.AnimatorListener indicatorAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Animator anim;
            if (animator == indicatorAnimator) {
                anim = indicatorReverseAnimator;
            } else {
                anim = indicatorAnimator;
            }
            anim.setStartDelay(250);
            anim.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Id of the open camera, 0 or 1. Id 1 is the one whose frames are mirrored and whose crop and
     * cover rectangles are flipped horizontally.
     */
    private int currentCameraId = 0;
    private Camera camera;
    private AudioRecord audioRecord;
    private File previewFrameFile;
    private FileOutputStream previewFrameFOS;
    /**
     * Index of the three-second part that new frames and audio packets are tagged with. The timing
     * task increments it at every multiple of 3000 ms.
     */
    private int currentRecordPartIndex;
    /**
     * Part index of the YUV file that is currently open. A frame carrying a different index closes
     * this file, queues it as a PreviewFramePart and opens the next file.
     */
    private int lastPreviewPartWriteIndex;
    private boolean previewFrameWriting;
    /**
     * The first frame after recording starts is not written to video. It is used only to make the
     * cover in getCoverAndUpload.
     */
    private boolean firstFrame = true;
    private HandlerThread resizePreviewFrameThread;
    private Handler resizePreviewFrameHandler;
    private boolean audioWriting;
    /**
     * Cleared by RecordAudioThread when it exits. WriteAudioThread stops once this is false and
     * its queue is empty.
     */
    private boolean audioRecording; // 已经开始将数据填充进编码器不一定要有数据才算
    /**
     * Set by file errors, write errors, ffmpeg failures or queue interrupts. Once it is true, the
     * writers stop, HandleVideoThread skips muxing, and the failure dialog is shown when video
     * handling ends.
     */
    private boolean recordFailed;

    private File audioFile;
    private FileOutputStream audioFOS;
    private BufferedOutputStream audioBOS;
    /**
     * Twice the AudioRecord minimum for 44.1 kHz mono 16-bit PCM. The read buffer in
     * RecordAudioThread is half of it, which equals the minimum.
     */
    private int audioRecordBufferSize;
    /**
     * Scratch buffers of the resize pipeline. Each is allocated on first use at width*height*3/2
     * bytes, because I420 takes 12 bits per pixel, and is then reused by the single resize thread.
     */
    private byte[] scaleBuf;
    private byte[] mirrorBuf;
    private byte[] i420Buf;
    /**
     * Byte arrays of frames already written to the YUV file. resizePreviewFrame takes them back as
     * rotation targets so most frames need no new allocation.
     */
    private Vector<byte[]> frameDataMemory;
    private FFmpeg ffmpeg;
    private ServiceConnection serviceConnection;
    private UploadService uploadService;
    private AACEncoder aacEncoder;
    /**
     * Set to true by HandleVideoThread when its loop ends. exitLive waits for it before leaving
     * the screen.
     */
    private boolean handleVideoFinished;
    private ScheduledExecutorService timingExecutor;
    private TimingHandler timingHandler;

    /**
     * Frames accepted in the current second, compared with addFrameMaxCount, the budget for the
     * part of the second already elapsed. onPreviewFrame drops frames once the count reaches the
     * budget, and the timing task resets the count at every full second.
     */
    private int onePartAddedFrameCount;
    private int addFrameMaxCount;

    private double longitude;
    private double latitude;
    private String location;
    /**
     * Fee entered in the pay dialog. It becomes 0 when the input does not parse, and it is sent
     * with CreateRoomParam.
     */
    private double liveFee;

    private LocationManager locationManager;
    private BDLocation bdLocation;
    private ToolTipsManager toolTipsManager;
    private String coverPath;
    private TextDialog pDialog;
    private KeyBoardListenerView contentView;
    private EditText titleEdt;
    private LiveVideoCommentFragment commentFragment;
    private LiveCommentEditFragment commentInputFragment;
    private String roomNo;
    /**
     * Started on the first part rollover, or by WritePreviewFrameThread at the end when the
     * recording never rolled over.
     */
    private HandleVideoThread handleVideoThread;
    private Handler loadLiveInfoHandler;
    /**
     * True between onStop and onResume. Share callbacks then skip finish or the start of
     * recording, and onResume resumes the flow instead.
     */
    private boolean onStopped;

    /**
     * Running totals of muxed TS duration and of bytes handed to upload, cover included. Each TS
     * upload task carries them.
     */
    private int currentTotalLiveDuration;
    private long currentTotalLiveFileLength;
    private String coverUrl;

    private TextView uploadSpeedTv;
    private TextView currentUploadIndexTv;
    private TextView totalIndexTv;

    /**
     * Lock and condition on which RecordAudioThread parks while paused. onResume and stopRecord
     * signal it. Both are created only on the path of onCreate where the device is supported and
     * storage is sufficient.
     */
    private Lock lock;
    private Condition recordAudioThreadCondition;
    private boolean unsupportedDevice;
    /**
     * Set when the user leaves before video handling has finished. HandleVideoThread then hides
     * the progress overlay and calls exitLive again.
     */
    private boolean userExit;

    /**
     * Becomes true in startRecord and never resets. From then on, back and camera switching are
     * blocked and onStop pauses recording instead of releasing everything.
     */
    private boolean alreadyStartRecord;
    /**
     * Bytes reported by the last progress callback for the file being uploaded. The difference to
     * each new report is added to uploadedFileLength, which TimingHandler turns into a per-second
     * speed.
     */
    private long lastUploadedCurrent;
    private long uploadedFileLength;
    private int livePraiseCount;
    private boolean offlineMode;
    private boolean isFromChat;
    private long tagFromChat;
    private int liveViewerCount;
    private boolean uploadAtOnce;
    /**
     * Room id from the last TS progress callback. The "uploading" debug label changes only when a
     * higher id arrives.
     */
    private int lastUploadIndex = -2;
    private PowerManager.WakeLock wakeLock;
    /**
     * Pre-record share flow. handleGetRoomNoSucceed sets prepareShareBeforeRecord, the next
     * preview frame runs the share once (guarded by shareBeforeRecordStarted), and the share
     * callback or onResume then starts recording.
     */
    private boolean prepareShareBeforeRecord;
    private String shareCoverPath;
    private boolean shareBeforeRecordStarted;
    /**
     * Set when a share is launched after recording ends. onResume then finishes the screen when
     * the user comes back from the share target.
     */
    private boolean prepareShareAfterRecord;
    /**
     * Part index of the AAC file that is currently open. It plays the same role as
     * lastPreviewPartWriteIndex does for video.
     */
    private int lastAudioPartWriteIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar black: through the base class on older versions, and directly from
        // Lollipop on.
        int color = getResources().getColor(android.R.color.black);
        setKitkatStatusBarTintColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        setContentView(R.layout.activity_live_recorder);

        // extra_can_offline defaults to true. When it is false, the soft keyboard and the title
        // field are set up for chat entry (fixed title, keyboard hidden) or otherwise with the
        // keyboard shown on the title.
        boolean canOffline = getIntent().getBooleanExtra("extra_can_offline", true);
        isFromChat = getIntent().getBooleanExtra("extra_from_chat", false);
        tagFromChat = getIntent().getLongExtra("current_time_flag", 0);
        tag = getIntent().getStringExtra("FILTER_TAG");
        startBtn = (Button) findViewById(R.id.startBtn);
        startBtn.setOnClickListener(this);
        startBtn.setEnabled(false); // 在onResume中启用
        titleEdt = (EditText) findViewById(R.id.titleEdt);
        if (isFromChat){//如果从聊天界面进入，限制输入100字
            InputFilter[] filters = {new InputFilter.LengthFilter(100)};
            titleEdt.setFilters(filters);
        }
        if (!canOffline) {
            if (isFromChat) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                titleEdt.setText(BaseApplication.getCurrentUserRole(bindIid).getNickname() + "发起的直播");
                titleEdt.setEnabled(false);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                titleEdt.requestFocus();
            }
        }
        setStartBtnBg();
        textureView = (TextureView) findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(this);
        uploadSpeedTv = (TextView) findViewById(R.id.uploadSpeedTv);
        currentUploadIndexTv = (TextView) findViewById(R.id.currentUploadIndexTv);
        totalIndexTv = (TextView) findViewById(R.id.totalIndexTv);
        switchCameraIv = (ImageView) findViewById(R.id.switchCameraIv);
        selectedModeTv = (TextView) findViewById(R.id.selectedModeTv);
        unselectedModeTv = (TextView) findViewById(R.id.unselectedModeTv);
        editCoverBtn = (Button) findViewById(R.id.editCoverBtn);
        deleteCoverBtn = (Button) findViewById(R.id.deleteCoverBtn);
        coverImg = (ImageView) findViewById(R.id.coverImg);
        flashIv = (ImageView) findViewById(R.id.flashIv);
        ImageView closeIv = (ImageView) findViewById(R.id.closeIv);
        locationCb = (CheckBox) findViewById(R.id.locationCb);
        wechatCircleCb = (CheckBox) findViewById(R.id.wechatCircleCb);
        wechatCb = (CheckBox) findViewById(R.id.wechatCb);
        qqCb = (CheckBox) findViewById(R.id.qqCb);
        payCb = (CheckBox) findViewById(R.id.payCb);
        endWechatCircleCb = (CheckBox) findViewById(R.id.endWechatCircleCb);
        endWechatCb = (CheckBox) findViewById(R.id.endWechatCb);
        endQQCb = (CheckBox) findViewById(R.id.endQQCb);
        commentHintBtn = (Button) findViewById(R.id.commentHintBtn);
        commentFrameLayout = (FrameLayout) findViewById(R.id.commentFrameLayout);
        commentInputFrameLayout = (FrameLayout) findViewById(R.id.commentInputFrameLayout);
        heartView = (HeartFlyView) findViewById(R.id.heartView);
        viewerPanel = (LinearLayout) findViewById(R.id.viewerPanel);
        viewerView = (WatchVideoUserListView) findViewById(R.id.viewerView);
        viewerCountView = (TextView) findViewById(R.id.viewerCountView);
        recordTimeTv = (TextView) findViewById(R.id.recordTimeTv);
        recordingIndicatorIv = (ImageView) findViewById(R.id.recordingIndicatorIv);
        contentView = (KeyBoardListenerView) findViewById(R.id.contentView);
        contentView.setOnKeyBoardListener(this);

        switchCameraIv.setOnClickListener(this);
        selectedModeTv.setOnClickListener(this);
        unselectedModeTv.setOnClickListener(this);
        editCoverBtn.setOnClickListener(this);
        deleteCoverBtn.setOnClickListener(this);
        flashIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        wechatCircleCb.setOnCheckedChangeListener(this);
        wechatCb.setOnCheckedChangeListener(this);
        qqCb.setOnCheckedChangeListener(this);
        payCb.setOnClickListener(this);
        endWechatCircleCb.setOnCheckedChangeListener(this);
        endWechatCb.setOnCheckedChangeListener(this);
        endQQCb.setOnCheckedChangeListener(this);
        commentHintBtn.setOnClickListener(this);

        switchCameraIv.setEnabled(false);
        flashIv.setEnabled(false);

        toolTipsManager = new ToolTipsManager();
        // Besides toggling the location tooltip, this listener counts taps for a hidden debug
        // mode. The fifteenth counted tap sets showDebugMessage and shows the debug panel, and
        // from then on counting stops.
        locationCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            private int debugCount;
            private long lastTime;

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    toolTipsManager.dismissAll();
                    toolTipsManager.show(getLocationToolTip(), 3000);
                } else {
                    toolTipsManager.findAndDismiss(locationCb);
                }
                // 进入调式模式，点击定位按钮15次
                if (debugCount == 15) {
                    return;
                }
                // While fewer than 10 taps are counted, a tap more than 1 s after lastTime zeroes
                // debugCount and returns without updating lastTime. For example, 4 quick taps
                // followed by a 2 s pause leave debugCount at 0.
                if ((System.currentTimeMillis() - lastTime) > 1000 && lastTime != 0 && debugCount < 10) {
                    debugCount = 0;
                    return;
                }
                lastTime = System.currentTimeMillis();
                debugCount++;
                if (debugCount == 15) {
                    showDebugMessage = true;
                    findViewById(R.id.debugPanel).setVisibility(View.VISIBLE);
                    BaseUtils.showToast(LiveRecorderActivity.this, "已进入调式模式");
                }
            }
        });
        // Shows the location hint only on the first visit. It is posted to the checkbox so the
        // anchor view has been laid out when the tooltip measures it.
        if (SharedPreferencesUtils.getBoolean("live_first", true)) {
            SharedPreferencesUtils.put("live_first", false);
            locationCb.post(new Runnable() {
                @Override
                public void run() {
                    toolTipsManager.show(getLocationToolTip(), 2500, 3000);
                }
            });
        }
        // 16 or 20 fps depending on the year class. Both the frame queue size and the per-second
        // frame budget derive from this value.
        maxFrameRate = getSaferMaxFrameRate();
        framePartsQueue = new ArrayBlockingQueue<>(400);
        audioPartsQueue = new ArrayBlockingQueue<>(400);
        tsParts = new Vector<>();
        // Doubling the minimum buffer gives AudioRecord headroom, while reads still use a chunk of
        // the minimum size.
        audioRecordBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecordBufferSize *= 2;

        ffmpeg = FFmpeg.getInstance(BaseApplication.getContext());
        // Loads the ffmpeg binary on its own single-thread executor. A failure shows a dialog that
        // closes the screen.
        new LoadBinaryAsyncTask().executeOnExecutor(Executors.newSingleThreadExecutor());

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock plus keep-screen-on keep capture and encoding running for the life
        // of the activity. onDestroy releases the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP);
        wakeLock.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        timingHandler = new TimingHandler();
        // Year class gates the feature. Before Jelly Bean or before 2012 the device is treated as
        // unsupported, which also stops onResume from creating the audio recorder.
        int year = YearClass.get(getApplicationContext());
        LogUtils.e(APP, "device year " + year);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && year >= 2012) {
            if (year >= 2013) {
                targetPreviewWidth = 1280;
                targetPreviewHeight = 720;
            } else {
                targetPreviewWidth = 960;
                targetPreviewHeight = 540;
            }
            if (SDCardEnvironmentUtils.isSDCardMounted()) {
                // Free SD space in MB. Below 500, a blocking dialog closes the screen and the rest
                // of setup is skipped: location, the lock and the service connection.
                int mb = (int) (SDCardEnvironmentUtils.getSDCardAvailableSize() / 1024 / 1024);
                if (mb < 500) {
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("手机剩余存储空间不足500M，如果进行长时间的视频直播，可能导致录像失败，视频数据丢失，请先清理存储空间。");
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    return;
                }
                requestLocation();

                // The warning about mobile data is informational only; its button just dismisses
                // it.
                if (Connectivity.isConnected() && !Connectivity.isConnectedWifi()) {
                    handleNotWifiNetwork();
                }

                lock = new ReentrantLock();
                recordAudioThreadCondition = lock.newCondition();

                // Unbinds as soon as the binder arrives and keeps only the UploadService
                // reference; startRecord also starts the service, so it keeps running after the
                // unbind. The activity registers as upload listener so onOneLiveUploadComplete can
                // reset the speed label.
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        unbindService(serviceConnection);
                        LogUtils.e(APP, "onServiceConnected");
                        Log.e("hello", "time2=" + System.currentTimeMillis());
                        uploadService = ((UploadService.ServiceBinder) iBinder).getService();
                        uploadService.getUploadThread().setOnUploadListener(LiveRecorderActivity.this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        LogUtils.e(APP, "onServiceDisconnected");
                    }
                };
            } else {
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setTitle("SD卡未装载，请先装载SD卡。");
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        } else {
            // The flag keeps onResume from creating the AudioRecord on devices rejected above.
            handleUnsupportedDevice();
            unsupportedDevice = true;
        }
    }

    /**
     * Builds the hint shown above the location checkbox. The three share tooltip builders below
     * differ only in anchor and text.
     */
    private ToolTip getLocationToolTip() {
        ToolTip.Builder builder = new ToolTip.Builder(this, locationCb, contentView, "显示位置", ToolTip.POSITION_ABOVE);
        builder.setOffsetY(-DeviceUtils.dip2px( 2.34f));
        builder.setAlign(ToolTip.ALIGN_CENTER);
        builder.setDrawableAboveCenter(ContextCompat.getDrawable(this, R.drawable.live_tooltip_arrow_down));
        builder.setTextColor(Color.parseColor("#66ffffff"));
        return builder.build();
    }

    private ToolTip getWechatToolTip() {
        ToolTip.Builder builder = new ToolTip.Builder(this, wechatCb, contentView, "分享给微信好友", ToolTip.POSITION_ABOVE);
        builder.setOffsetY(-DeviceUtils.dip2px( 2.34f));
        builder.setAlign(ToolTip.ALIGN_CENTER);
        builder.setDrawableAboveCenter(ContextCompat.getDrawable(this, R.drawable.live_tooltip_arrow_down));
        builder.setTextColor(Color.parseColor("#66ffffff"));
        return builder.build();
    }

    private ToolTip getWechatCircleToolTip() {
        ToolTip.Builder builder = new ToolTip.Builder(this, wechatCircleCb, contentView, "分享到朋友圈", ToolTip.POSITION_ABOVE);
        builder.setOffsetY(-DeviceUtils.dip2px( 2.34f));
        builder.setAlign(ToolTip.ALIGN_CENTER);
        builder.setDrawableAboveCenter(ContextCompat.getDrawable(this, R.drawable.live_tooltip_arrow_down));
        builder.setTextColor(Color.parseColor("#66ffffff"));
        return builder.build();
    }

    private ToolTip getQQToolTip() {
        ToolTip.Builder builder = new ToolTip.Builder(this, qqCb, contentView, "分享给QQ好友", ToolTip.POSITION_ABOVE);
        builder.setOffsetY(-DeviceUtils.dip2px( 2.34f));
        builder.setAlign(ToolTip.ALIGN_CENTER);
        builder.setDrawableAboveCenter(ContextCompat.getDrawable(this, R.drawable.live_tooltip_arrow_down));
        builder.setTextColor(Color.parseColor("#66ffffff"));
        return builder.build();
    }

    /**
     * Rounded blue start button with a pressed shade. The empty state set must be added last,
     * because StateListDrawable uses the first entry whose states match.
     */
    private void setStartBtnBg() {
        int color = ContextCompat.getColor(this, R.color.blue);
        int pressedColor = ContextCompat.getColor(this, R.color.blue_pressed);

        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setCornerRadius(DeviceUtils.dip2px( 7f));
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},pressedDrawable);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(color);
        normalDrawable.setCornerRadius(DeviceUtils.dip2px( 7f));
        stateListDrawable.addState(new int[] {},normalDrawable);
        startBtn.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Shown when the ffmpeg binary fails to load. Its only button closes the screen, since no part
     * could be encoded.
     */
    private void handleLoadBinaryFailed() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("抱歉！载入编解码库失败，请重试。");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void handleUnsupportedDevice() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("抱歉，当前设备暂不支持视频直播");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Non-blocking notice: its button just dismisses it and recording can go ahead on mobile data.
     */
    private void handleNotWifiNetwork() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("当前为非Wifi网络，拍摄视频直播将产生大量流量，建议改用Wifi网络");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns 16 fps for year classes before 2013 and 20 fps for all others, so 2013 and 2014+ get
     * the same rate.
     */
    private int getSaferMaxFrameRate() {
        int year = YearClass.get(getApplicationContext());
        LogUtils.e(APP, "device year " + year);
        if (year < 2014) {
            if (year == 2013) {
                return 20;
            } else {
                return 16;
            }
        }
        return 20;
    }

    /**
     * Opens the camera, picks the preview size and fps, scales the TextureView to fill it without
     * distortion, computes the crop, prepares the frame file, queues two callback buffers and
     * starts the preview. An open failure leads to noPermission; a failure to attach the texture
     * shows a dialog that closes the screen.
     */
    private void initCamera(SurfaceTexture surface, int width, int height, int cameraId) {
        // Every newly opened camera starts with the flash off. The button is enabled again at the
        // end only if torch mode is supported.
        flashIv.setImageResource(R.drawable.live_recorder_btn_flash_on_selector);
        flashIv.setEnabled(false);
        flashlightOn = false;
        try {
            camera = Camera.open(cameraId);
            // A rotation of 90 shows the landscape sensor upright in the portrait layout. Recorded
            // frames are rotated separately in resizePreviewFrame.
            camera.setDisplayOrientation(90);
        } catch (Exception e) { // 打不开相机，可能是没有权限
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            noPermission();
            return;
        }
        // While recording, the new camera must give the same preview size, because the crop, the
        // buffer sizes and the open YUV part depend on it. Otherwise a toast is shown and the
        // other camera id is opened instead.
        if (recording) {
            Camera.Size choosedSize = CameraUtils.findClosestPreviewSize(targetPreviewWidth, targetPreviewHeight, camera.getParameters());
            if (choosedSize.width != previewWidth || choosedSize.height != previewHeight) {
                Toast.makeText(this, "此设备暂不支持在直播过程中切换摄像头", Toast.LENGTH_LONG).show();
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                initCamera(surface, width, height, cameraId == 0 ? 1 : 0);
                return;
            }
        }

        currentCameraId = cameraId;
        Camera.Parameters parameters = camera.getParameters();
        // 对焦模式
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Prefers continuous video focus, then auto, then fixed. If none is listed, the camera
        // default stays.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
        Camera.Size choosedPreviewSize = CameraUtils.findClosestPreviewSize(targetPreviewWidth, targetPreviewHeight, parameters);
        previewWidth = choosedPreviewSize.width;
        previewHeight = choosedPreviewSize.height;
        parameters.setPreviewSize(previewWidth, previewHeight);
        LogUtils.e(APP, "set preview size, width " + previewWidth + " height " + previewHeight);
        // Asks for the fps range closest to 30. The recorded rate is limited separately by the
        // maxFrameRate budget in onPreviewFrame.
        int fpsRange[] = CameraUtils.findClosestFpsRange(30, parameters);
        parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        List<int[]> fpsRangeList = parameters.getSupportedPreviewFpsRange();
        for (int[] range : fpsRangeList) {
            LogUtils.e(APP, "fpsRangeList: " + range[0] + " " + range[1]);
        }
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizes) {
            LogUtils.e(APP, "previewSizes: width" + size.width + " height " + size.height);
        }
        camera.setParameters(parameters);

        // Scales the view so the rotated preview covers it. For example, a 1280x720 preview in a
        // 1080x2160 view gives 720/1280 = 0.5625 > 0.5, so sy = 1 and sx = 2160/1280*720/1080 =
        // 1.125, about the centre, cutting the sides.
        boolean size41Surface = (float) previewHeight / previewWidth <= (float) width / height;
        float sx;
        float sy;
        if (size41Surface) {
            sx = 1;
            sy = (float) width / previewHeight * previewWidth / height;
        } else {
            sy = 1;
            sx = (float) height / previewWidth * previewHeight / width;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, width / 2, height / 2);
        textureView.setTransform(matrix);
        // Must follow the preview size choice, since the crop is computed from previewWidth and
        // previewHeight.
        calculateCropPreferences(width, height);
        // Creates frame0.yuv on the first camera open only. On reopen during recording, or when
        // resuming from pause, it keeps the current file.
        initPreviewFrameRecord();
        // Two buffers let the camera fill one while the other is handed off. onPreviewFrame then
        // replaces each buffer it consumes.
        for (int i = 0; i < 2; i++) {
            byte[] cameraCallbackBuffer = null;
            try {
                cameraCallbackBuffer = cameraCallbackBufferQueue.get(0);
                cameraCallbackBufferQueue.remove(cameraCallbackBuffer);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.e(APP, "initCamera cameraCallbackBufferQueue.get ArrayIndexOutOfBoundsException");
            }
            if (cameraCallbackBuffer == null) {
                LogUtils.e(APP, "initCamera cameraCallbackBufferQueue size == 0, so new a buffer");
                // An NV21 frame takes width*height*3/2 bytes: a full-size luma plane plus
                // interleaved chroma at quarter size.
                cameraCallbackBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            }
            camera.addCallbackBuffer(cameraCallbackBuffer);
        }
        camera.setPreviewCallbackWithBuffer(this);
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle("相机无法预览，可能是其他应用正在使用相机，请尝试清理应用后台");
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        // Switching is offered only before recording starts and only when a second camera exists.
        if (!alreadyStartRecord && Camera.getNumberOfCameras() > 1) {
            switchCameraIv.setEnabled(true);
        }
        // The flash button is enabled only when the torch flash mode is listed.
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null) {
            for (int i = 0; i < supportedFlashModes.size(); i++) {
                if (supportedFlashModes.get(i).equals("torch")) {
                    flashIv.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Creates the AudioRecord and the AACEncoder. On first use it also probes microphone
     * permission and opens audio0.aac. When resuming from pause it only recreates the recorder and
     * encoder, leaving the open part file and the queues untouched. It does nothing while
     * recording unpaused or after a failure.
     */
    private void initAudioRecord() {
        if ((alreadyStartRecord && !pause) || recordFailed ) {
            return;
        }
        if (!pause) {
            File dir = new File(FileSaveDir.SAVE_TEMP_LIVE_RECORDER);
            dir.mkdirs();
            // The probe writes to the audio0.aac path, which is why the deletion below has to come
            // after it.
            if (!checkRecordAudioPermission()) {
                return;
            }
        }
        if (audioDataQueue == null) {
            audioDataQueueCapacity = 129; // 约可容纳音频3秒数据
            audioDataQueue = new ArrayBlockingQueue<>(audioDataQueueCapacity);
        }

        if (!pause) {
            String path = createAudioPath(0);
            audioFile = new File(path);
            if (audioFile.exists()) {
                audioFile.delete();
            }
        }

        // Captures 44.1 kHz mono 16-bit PCM from the microphone, matching the buffer size computed
        // in onCreate.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioRecordBufferSize);
        aacEncoder = new AACEncoder(audioRecordBufferSize);
        aacEncoder.setOutputBufferListener(this);
        if (!pause) {
            try {
                audioFOS = new FileOutputStream(audioFile);
                // AAC packets are small, so a 2 KB buffer batches several of them per file write.
                audioBOS = new BufferedOutputStream(audioFOS, 2048);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the frame queue, the recycle list and frame0.yuv. Like initAudioRecord, it keeps the
     * existing file while paused and does nothing while recording unpaused or after a failure.
     */
    private void initPreviewFrameRecord() {
        if ((alreadyStartRecord && !pause) || recordFailed) {
            return;
        }
        if (frameDataQueue == null){
            // For example, 20 fps gives 60 frames, and 16 fps gives 48.
            frameDataQueueCapacity = maxFrameRate * 3; // 队列容量为能容纳3秒钟的数据
            frameDataQueue = new ArrayBlockingQueue<>(frameDataQueueCapacity);
        }
        if (frameDataMemory == null) {
            frameDataMemory = new Vector<>();
        }
        if (!pause) {
            File dir = new File(FileSaveDir.SAVE_TEMP_LIVE_RECORDER);
            dir.mkdirs();
            String path = createPreviewFramePath(0);
            previewFrameFile = new File(path);
            if (previewFrameFile.exists()) {
                previewFrameFile.delete();
            }
            try {
                previewFrameFOS = new FileOutputStream(previewFrameFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                recordFailed = true;
            }
        }
    }

    /**
     * Probes microphone access by preparing and starting a MediaRecorder that writes AAC to the
     * audio0.aac path. An exception in prepare or start calls noPermission and returns false. An
     * exception from stop is ignored, because start has already succeeded.
     */
    private boolean checkRecordAudioPermission() {
        MediaRecorder mediaRecorder = null;
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(44100); // 采样率
            mediaRecorder.setAudioEncodingBitRate(24000);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            String path = createAudioPath(0);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            noPermission();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            return false;
        }
        try {
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            noPermission();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            return false;
        }
        try {
            mediaRecorder.stop();
        } catch (Exception e) {

        }
        mediaRecorder.release();
        return true;
    }

    /**
     * Cover file for a room. The room number is used as the file name suffix.
     */
    public static String createCoverTempPath(String fileName) {
        return FileSaveDir.SAVE_TEMP_LIVE_RECORDER + "cover" + fileName;
    }

    private String createPreviewFramePath(int partIndex) {
        return FileSaveDir.SAVE_TEMP_LIVE_RECORDER + "frame" + partIndex + ".yuv";
    }

    private String createAudioPath(int partIndex) {
        return FileSaveDir.SAVE_TEMP_LIVE_RECORDER + "audio" + partIndex + ".aac";
    }

    private String createH264Path(int partIndex) {
        return FileSaveDir.SAVE_TEMP_LIVE_RECORDER + "h264_" + partIndex + ".h264";
    }

    /**
     * Creates and returns the per-room folder that holds its TS files.
     */
    public static String createTsDir(String roomNo) {
        String path = FileSaveDir.SAVE_TEMP_LIVE_RECORDER + roomNo + "/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * createTsPath(roomNo, 1) gives index0.ts. HandleVideoThread passes tsParts.size()+1, so TS
     * file names are 0-based and match the tsIndex used in uploadTs.
     */
    public static String createTsPath(String roomNo, int partIndex) {
        return createTsDir(roomNo) + "index" + (partIndex - 1) + ".ts";
    }

    /**
     * Makes the share checkboxes mutually exclusive within each group: before recording and on the
     * end panel. Only the start group shows a tooltip for the checked target.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == wechatCircleCb) {
            if (b) {
                wechatCb.setChecked(false);
                qqCb.setChecked(false);
                toolTipsManager.dismissAll();
                toolTipsManager.show(getWechatCircleToolTip(), 3000);
            } else {
                toolTipsManager.findAndDismiss(wechatCircleCb);
            }
        } else if (compoundButton == wechatCb) {
            if (b) {
                wechatCircleCb.setChecked(false);
                qqCb.setChecked(false);
                toolTipsManager.dismissAll();
                toolTipsManager.show(getWechatToolTip(), 3000);
            } else {
                toolTipsManager.findAndDismiss(wechatCb);
            }
        } else if (compoundButton == qqCb) {
            if (b) {
                wechatCircleCb.setChecked(false);
                wechatCb.setChecked(false);
                toolTipsManager.dismissAll();
                toolTipsManager.show(getQQToolTip(), 3000);
            } else {
                toolTipsManager.findAndDismiss(qqCb);
            }
        } else if (compoundButton == endWechatCircleCb) {
            if (b) {
                endWechatCb.setChecked(false);
                endQQCb.setChecked(false);
            }
        } else if (compoundButton == endWechatCb) {
            if (b) {
                endWechatCircleCb.setChecked(false);
                endQQCb.setChecked(false);
            }
        } else if (compoundButton == endQQCb) {
            if (b) {
                endWechatCircleCb.setChecked(false);
                endWechatCb.setChecked(false);
            }
        }
    }

    /**
     * System back is ignored once recording has started. Ending goes through the close button and
     * its confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        if (!alreadyStartRecord) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Edits the fee with a digit-filtered dialog. Text that does not parse sets the fee to 0
        // instead of keeping the old value.
        if (view.getId() == R.id.payCb){
            final MoneyEditTextDialog dialog = new MoneyEditTextDialog(this);
            dialog.setInput(liveFee + "");
            dialog.setTitle("设置付费金额");
            dialog.setHint("输入金额");
            dialog.getInputEditText().setFilters(new InputFilter[]{new ComponentDigitCtrlFilter(true, 2)});
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        liveFee = Double.parseDouble(dialog.getInputText());
                    } catch (NumberFormatException e) {
                        liveFee = 0;
                    }
                }
            });
            dialog.show();
        } else if (view.getId() == R.id.commentHintBtn) {
            commentHintBtn.setVisibility(View.GONE);
            if (commentInputFragment != null) {
                commentInputFragment.onShow();
            }
        } else if (view.getId() == R.id.endOnlineDoneBtn || view.getId() == R.id.endOfflineDontPublishBtn) {
            exitLive();
        } else if (view.getId() == R.id.endOfflinePublishAtOnceBtn) {
            uploadAtOnce = true;
            exitLive();
        } else if (view.getId() == R.id.editCoverBtn) {
            // Opens the image picker with crop. The result comes back through onActivityResult
            // with REQUEST_CODE_EDIT_COVER.
            BaseUtils.selectSingleImageAndCrop(this, 3, 2, REQUEST_CODE_EDIT_COVER);
        } else if (view.getId() == R.id.deleteCoverBtn) {
            coverPath = null;
            coverImg.setImageDrawable(null);
            editCoverBtn.setText("编辑封面(选填)");
            deleteCoverBtn.setVisibility(View.GONE);
        } else if (view.getId() == R.id.selectedModeTv) {
            if (unselectedModeTv.getVisibility() == View.VISIBLE) {
                unselectedModeTv.setVisibility(View.GONE);
                selectedModeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.live_recorder_ic_expand, 0);
            } else {
                unselectedModeTv.setVisibility(View.VISIBLE);
                selectedModeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.live_recorder_ic_retract, 0);
            }
        } else if (view.getId() == R.id.unselectedModeTv) {
            // Swaps the online and offline labels and flips offlineMode. Offline mode disables the
            // pre-record share boxes, since no public room exists to share.
            if (offlineMode) {
                selectedModeTv.setText("在线直播");
                unselectedModeTv.setText("离线直播");
                wechatCircleCb.setEnabled(true);
                wechatCb.setEnabled(true);
                qqCb.setEnabled(true);
            } else {
                selectedModeTv.setText("离线直播");
                unselectedModeTv.setText("在线直播");
                wechatCircleCb.setEnabled(false);
                wechatCb.setEnabled(false);
                qqCb.setEnabled(false);
            }
            offlineMode = !offlineMode;
            unselectedModeTv.setVisibility(View.GONE);
        } else if (view.getId() == R.id.switchCameraIv) {
            switchCamera();
        } else if (view.getId() == R.id.flashIv) {
            switchFlash();
        } else if (view.getId() == R.id.closeIv) {
            back();
        } else if (view.getId() == R.id.startBtn) {
            // Uses the located city and district only when location is checked and a city is
            // known. Otherwise it sends a fixed placeholder place name with zero coordinates.
            if (locationCb.isChecked() && bdLocation != null && bdLocation.getCity() != null) {
                location = bdLocation.getCity() + (bdLocation.getDistrict() == null ? "" : bdLocation.getDistrict());
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
            } else {
                location = "火星";
                longitude = 0;
                latitude = 0;
            }
            toolTipsManager.dismissAll();
            createRoom(getLiveTitle(), location, longitude, latitude);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Before recording it acts like back. After that, a confirmation dialog appears only once more
     * than 2000 ms have been recorded, so shorter recordings cannot be ended from the close
     * button.
     */
    private void back() {
        if (!alreadyStartRecord) {
            onBackPressed();
        } else {
            if (recordedMilliseconds > 2000) {
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setTitle("确定结束直播？");
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopRecord(false);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Toggles the torch. The icon and flashlightOn change only when CameraUtils reports success.
     */
    private void switchFlash() {
        if (flashlightOn) {
            if (CameraUtils.turnOffFlash(camera)) {
                flashIv.setImageResource(R.drawable.live_recorder_btn_flash_on_selector);
                flashlightOn = !flashlightOn;
            }
        } else {
            if (CameraUtils.turnOnFlash(camera)) {
                flashIv.setImageResource(R.drawable.live_recorder_btn_flash_off_selector);
                flashlightOn = !flashlightOn;
            }
        }
    }

    /**
     * Starts the upload service (online only), the three worker threads, the resize handler thread
     * and the 2 ms timing task. The threads need the AudioRecord and the frame and audio files
     * prepared in onResume and initCamera.
     */
    private void startRecord() {
        if (!offlineMode) {
            Intent intent = new Intent(this, UploadService.class);

            // Stops any running UploadService and clears its waiting rooms, so the new live starts
            // with a fresh upload queue.
            stopService(intent);
            UploadQueuedThread.clearWaitingRooms();

            // Binding with flags 0 does not create the service. The connection is delivered once
            // startService below has created it.
            bindService(intent, serviceConnection, 0);
            startService(intent);
            Log.e("hello", "time=" + System.currentTimeMillis());
        }
        // Cancels the two-minute idle timeout posted in onResume.
        timingHandler.removeCallbacksAndMessages(null);
        alreadyStartRecord = true;


        recordFailed = false;
        recording = true;
        audioRecording = true;
        uploadSpeedTv.setText("0K/S");
        new WriteAudioThread().start();
        new RecordAudioThread().start();
        new WritePreviewFrameThread().start();
        initResizePreviewFrameHandlerThread();

        timingExecutor = Executors.newSingleThreadScheduledExecutor();
        // Every 2 ms, while not paused, this task advances the clock, recomputes the frame budget,
        // and at each full second updates the label, resets the frame count and rolls the part
        // index every third second.
        timingExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (pause) {
                    return;
                }
                recordedMilliseconds += 2;
                int milliseconds = recordedMilliseconds % 1000;
                // Budget for the elapsed part of the second. For example, at 20 fps and 1500 ms,
                // milliseconds is 500, so the budget is (int)(20*500/1000f)+1 = 11 frames.
                addFrameMaxCount = (int) (maxFrameRate * milliseconds / 1000f) + 1;
                if (recordedMilliseconds % 1000 == 0) {
                    onePartAddedFrameCount = 0;
                    if (recordedMilliseconds < MAX_RECORD_MILLISECONDS) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordTimeTv.setText(CommonDateUtils.formatMediaTimeAlwaysHasHour(recordedMilliseconds));
                            }
                        });
                        // Rolls over at 3000, 6000, … ms. Frames and packets queued after this are
                        // tagged with the next part index.
                        if (recordedMilliseconds % 3000 == 0) {
                            currentRecordPartIndex++;
                        }
                    } else {
                        // At the one-hour mark the stop runs on the UI thread. recording guards
                        // against repeated ticks.
                        if (recording) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordTimeTv.setText("1:00:00");
                                    stopRecord(false);
                                }
                            });
                        }
                    }
                }
            }
        }, 0, 2, TimeUnit.MILLISECONDS); // 每2毫秒计时一次，并限制每秒加入的帧数
    }

    /**
     * Fills the end panel with nickname, place, title, viewer count (online only), cover and
     * avatar. Sex 1 selects the man badge; any other value selects the woman badge.
     */
    private void fillEndLiveInfoPanel() {
        UserRole currentUserRole = BaseApplication.getCurrentUserRole(bindIid);
        ((TextView) findViewById(R.id.endNameTv)).setText(currentUserRole.getNickname());
        ((TextView) findViewById(R.id.endLocationTv)).setText(location);
        ((TextView) findViewById(R.id.endTitleTv)).setText(getLiveTitle());
        if (!offlineMode) {
            TextView endViewerNumTv = (TextView) findViewById(R.id.endViewerNumTv);
            endViewerNumTv.setVisibility(View.VISIBLE);
            endViewerNumTv.setText(liveViewerCount + "人看过");
        }
        if (coverPath != null) {
            ImageView coverImg2 = (ImageView) findViewById(R.id.endCoverImg);
            Glide.with(this).load(new File(coverPath)).placeholder(R.drawable.placeholder_rounded_corners_21px).bitmapTransform(new RoundedCornersTransformation(this, DeviceUtils.dip2px( 7f))).into(coverImg2);
        }
        CircleImageView avatarImg = (CircleImageView) findViewById(R.id.endAvatarImg);
        if (currentUserRole.getSex() == 1) { // 男
            avatarImg.setDrawableRightBottomResource(R.drawable.user_man);
        } else { // 女
            avatarImg.setDrawableRightBottomResource(R.drawable.user_woman);
        }
        Glide.with(this).load(BaseUtils.transformImageUrl(currentUserRole.getImgPath(), 33.34f, 33.34f)).placeholder(R.drawable.placeholder_circle).bitmapTransform(new CircleCropTransformation(this)).into(avatarImg);


    }

    /**
     * internal=false also switches the UI to the end panel and shuts down the timing executor.
     * Capture stops in this order: wake the paused audio thread, stop camera and microphone, clear
     * recording, push the frame sentinel, release the devices and quit the resize thread.
     */
    private void stopRecord(boolean internal) {
        if (!recording) {
            return;
        }

        if (!internal) {
            findViewById(R.id.topBar).setVisibility(View.GONE);
            commentHintBtn.setVisibility(View.GONE);
            commentFrameLayout.setVisibility(View.GONE);
            commentInputFrameLayout.setVisibility(View.GONE);
            findViewById(R.id.endPanel).setVisibility(View.VISIBLE);
            recordingIndicatorIv.setVisibility(View.GONE);
            cancelRecordingIndicatorAnimate();
            if (offlineMode) {
                findViewById(R.id.endOfflinePanel).setVisibility(View.VISIBLE);
                findViewById(R.id.endOnlinePanel).setVisibility(View.GONE);
                findViewById(R.id.endOfflinePublishAtOnceBtn).setOnClickListener(this);
                findViewById(R.id.endOfflineDontPublishBtn).setOnClickListener(this);
            } else {
                findViewById(R.id.endOnlineDoneBtn).setOnClickListener(this);
            }
            findViewById(R.id.debugPanel).setVisibility(View.GONE);
            fillEndLiveInfoPanel();
        }


        // Clears pause and signals the condition so that a RecordAudioThread parked in await wakes
        // and leaves its loop once recording is false.
        pause = false;
        lock.lock();
        recordAudioThreadCondition.signal();
        lock.unlock();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
        // recording must be false before the sentinel is offered, so WritePreviewFrameThread exits
        // as soon as its queue is empty after taking it.
        recording = false;

        frameDataQueue.offer(new PreviewFrameData(-1, new byte[0])); // 停止WritePreviewFrame线程

        if (!internal && timingExecutor != null) {
            timingExecutor.shutdown();
            timingExecutor = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Quitting the resize thread discards frames still waiting there, so they never reach the
        // frame queue.
        if (resizePreviewFrameThread != null) {
            resizePreviewFrameThread.quit();
        }
        flashIv.setImageResource(R.drawable.live_recorder_btn_flash_on_selector);
        switchCameraIv.setEnabled(false);
        flashIv.setEnabled(false);
        flashlightOn = false;
    }

    /**
     * Releases camera, microphone and encoder, but keeps the writer threads, the queues and the
     * open part files. The timing task skips ticks while pause is true, so the clock and part
     * index freeze until onResume.
     */
    private void pause() {
        if (!recording) {
            return;
        }
        pause = true;
        switchCameraIv.setEnabled(false);
        flashIv.setEnabled(false);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        if (aacEncoder != null) {
            aacEncoder.stop();
            // The encoder is released here; RecordAudioThread checks for null before using it and
            // before its own release.
            if (aacEncoder != null) {
                aacEncoder.release();
                aacEncoder = null;
            }
        }
    }

    /**
     * Full teardown used before recording starts and in onDestroy: camera, microphone, encoder and
     * timing executor. The worker threads stop through stopRecord instead.
     */
    private void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            switchCameraIv.setEnabled(false);
            flashIv.setEnabled(false);
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (aacEncoder != null) {
            aacEncoder.stop();
            if (aacEncoder != null) {
                aacEncoder.release();
                aacEncoder = null;
            }
        }
        if (timingExecutor != null) {
            timingExecutor.shutdown();
            timingExecutor = null;
        }
    }

    /**
     * Leaves the screen once video handling is done. Offline it opens the upload list; online it
     * refreshes the live list and optionally shares first. If handling is still running, it sets
     * userExit and shows a click-swallowing progress overlay, and HandleVideoThread calls this
     * method again when finished.
     */
    private void exitLive() {
        setClickable(false);
        if (handleVideoFinished) {
            if (offlineMode) {
                if (uploadAtOnce) {
                    // Restarting the service and clearing waiting rooms makes the upload list
                    // start this offline room right away.
                    stopService(new Intent(this, UploadService.class));
                    UploadQueuedThread.clearWaitingRooms();
                    LiveUploadActivity.start(this, true);
                } else {
                    startActivity(new Intent(this, LiveUploadActivity.class));
                }
                finish();
            } else {
                // 拍摄完成
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST"));

                // When an end share box is checked, the share target is launched, and the screen
                // finishes from the share callback or from onResume through
                // prepareShareAfterRecord.
                if (endWechatCircleCb.isChecked() || endWechatCb.isChecked() || endQQCb.isChecked()) {
                    prepareShareAfterRecord = true;
                    String shareUrl = Url.LIVE_SHARE_URL + BaseApplication.getContext().getString(R.string.company_interest_id) + "/detail?roomNo=" + roomNo + "&cid=" + getResources().getString(R.string.company_interest_id);
                    String shareTitle = getLiveTitle();
                    String nickname = BaseApplication.getCurrentUserRole(bindIid).getNickname();
                    if (endWechatCircleCb.isChecked() || endWechatCb.isChecked()) {
                        boolean cicleOrWeixin = endWechatCircleCb.isChecked() ? true : false;
                        Bitmap bitmap = null;
                        // shareCoverPath holds the downsampled cover made earlier. Without it the
                        // share goes out with no thumbnail bitmap.
                        if (shareCoverPath != null) {
                            bitmap = getShareCoverBitmap(shareCoverPath);
                        }
                        WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
                            @Override
                            public void onSuccess() {
                                if (!onStopped) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (!onStopped) {
                                    finish();
                                }
                            }
                        });
                        WeixinShareUtils.getInstance().share(shareUrl, shareTitle, nickname, bitmap, cicleOrWeixin ? 1 : 0);
                    } else {
                        QQShareUtils.shareToQQ(this, shareUrl, shareTitle, null, shareCoverPath, nickname, new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                if (!onStopped) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                if (!onStopped) {
                                    finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (!onStopped) {
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    finish();
                }
            }
        } else {
            // handleVideoFinished is still false, so parts are still being encoded or muxed. The
            // overlay stays until HandleVideoThread calls exitLive again.
            userExit = true;
            // 显示进度提示
            View view = findViewById(R.id.progressContainer);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 滤掉点击事件
                }
            });
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the current camera, opens the other id and re-enables the button. During recording,
     * initCamera may fall back to the previous camera if the preview sizes differ.
     */
    private void switchCamera() {
        switchCameraIv.setEnabled(false);
        int cameraId;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (currentCameraId == 0) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }
        initCamera(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight(), cameraId);
        switchCameraIv.setEnabled(true);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.e(APP, "onSurfaceTextureAvailable");
        // onResume may already have opened the camera when the surface was available, so a second
        // open is skipped.
        if (camera == null) {
            initCamera(surface, width, height, currentCameraId);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.e(APP, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.e(APP, "onSurfaceTextureDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Appends one frame to the open YUV part. When the frame's part index differs, it first closes
     * the old file and queues it with a nominal 3000 ms duration and its frame count, starts
     * HandleVideoThread after the first part, and opens the next file. For example, frames tagged
     * 0,0,1 queue frame0.yuv on the third frame.
     */
    private void writePreviewFrame(PreviewFrameData frameData) {
        int partIndex = frameData.getIndex();
        if (partIndex != lastPreviewPartWriteIndex) {
            int lastFrameCountOfFramePart = frameCountOfFramePart;
            frameCountOfFramePart = 0;

            closeFrameFOS();
            String absoluteFile = createPreviewFramePath(lastPreviewPartWriteIndex);
            File f = new File(absoluteFile);
            // Empty or missing files are not queued, so a part with no written frames produces no
            // TS.
            if (f.exists()) {
                if (f.length() > 0) {
                    PreviewFramePart lastPreviewFramePart = new PreviewFramePart(lastPreviewPartWriteIndex, absoluteFile, 3000, lastFrameCountOfFramePart);
                    framePartsQueue.offer(lastPreviewFramePart);
                    LogUtils.e(APP, "writePreviewFrame framePartsQueue offer " + absoluteFile + " duration " + 3000 + " frame count " + lastFrameCountOfFramePart);
                } else {
                    LogUtils.e(APP, "writePreviewFrame frame part length == 0");
                }
            }
            // lastPreviewPartWriteIndex is still 0 only at the first rollover, so
            // HandleVideoThread is started exactly here for recordings longer than one part.
            if (lastPreviewPartWriteIndex == 0) {
                handleVideoThread = new HandleVideoThread();
                handleVideoThread.start();
            }
            lastPreviewPartWriteIndex = partIndex;
            String path = createPreviewFramePath(lastPreviewPartWriteIndex);
            previewFrameFile = new File(path);
            if (previewFrameFile.exists()) {
                previewFrameFile.delete();
            }
            try {
                previewFrameFOS = new FileOutputStream(previewFrameFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                recordFailed = true;
            }
        }
        long startWriteTime = System.currentTimeMillis();
        // A failed file open or an empty sentinel skips the write. The rollover above still
        // happens for the new index.
        if (recordFailed || frameData.getContent().length == 0) {
            return;
        }
        _writePreviewFrame(frameData.getContent());
        frameCountOfFramePart++;
        long writeDuration = System.currentTimeMillis() - startWriteTime;
        if (writeDuration > 50) {
            LogUtils.e(APP, "write preview frame time > 50: " + writeDuration + " data " + frameData.getContent());
        }
        // Once written to the file, the frame array can be reused as a rotation target by
        // resizePreviewFrame.
        frameDataMemory.add(frameData.getContent());
    }

    /**
     * Frames written into the current part. It is reset at rollover and becomes the
     * PreviewFramePart frame count used to derive the TS frame rate.
     */
    private int frameCountOfFramePart;

    private void _writePreviewFrame(byte[] previewFrameDat) {
        try {
            previewFrameFOS.write(previewFrameDat);
        } catch (IOException e) {
            e.printStackTrace();
            recordFailed = true;
            LogUtils.e(APP, "_writePreviewFrame exception");
        }
    }

    /**
     * Counterpart of writePreviewFrame for AAC packets. A packet with a new part index closes and
     * queues the previous audio<N>.aac, then opens the next file.
     */
    private void writeAudio(AudioFrameData audioData) {
        int partIndex = audioData.getIndex();
        if (partIndex != lastAudioPartWriteIndex) {
            closeAudioOS();
            String absoluteFile = createAudioPath(lastAudioPartWriteIndex);
            File f = new File(absoluteFile);
            if (f.exists()) {
                if (f.length() > 0) {
                    AudioPart lastAudioPart = new AudioPart(lastAudioPartWriteIndex, absoluteFile);
                    audioPartsQueue.offer(lastAudioPart);
                    LogUtils.e(APP, "audioPartsQueue offer " + absoluteFile);
                } else {
                    LogUtils.e(APP, "writeAudio audio part length == 0");
                }
            }
            lastAudioPartWriteIndex = partIndex;
            String path = createAudioPath(lastAudioPartWriteIndex);
            audioFile = new File(path);
            if (audioFile.exists()) {
                audioFile.delete();
            }
            try {
                audioFOS = new FileOutputStream(audioFile);
                audioBOS = new BufferedOutputStream(audioFOS, 2048);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                recordFailed = true;
            }
        }
        if (recordFailed || audioData.getContent().length == 0) {
            LogUtils.e(APP, "writeAudio audioData content length == 0");
            return;
        }
        long startWriteTime = System.currentTimeMillis();
        _writeAudio(audioData.getContent());
        long writeDuration = System.currentTimeMillis() - startWriteTime;
        if (writeDuration > 50) {
            LogUtils.e(APP, "write audio time > 50: " + writeDuration + " data " + audioData.getContent());
        }
    }

    private void _writeAudio(byte[] audioDat) {
        try {
            audioBOS.write(audioDat);
        } catch (IOException e) {
            e.printStackTrace();
            recordFailed = true;
            LogUtils.e(APP, "_writeAudio exception=" + e.getMessage());
        }
    }

    private void closeFrameFOS() {
        if (previewFrameFOS != null) {
            try {
                previewFrameFOS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flushes and closes the buffered stream first so buffered packets reach the file, then closes
     * the underlying file stream as well.
     */
    private void closeAudioOS() {
        if (audioBOS != null) {
            try {
                audioBOS.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    audioBOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (audioFOS != null) {
            try {
                audioFOS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tags each encoded packet with the part index current at encode time. When the queue is full,
     * the packet is dropped and only logged.
     */
    @Override
    public void onAACPacketEncode(byte[] frameData, AACEncoder aacEncoder) {
        if (audioDataQueue.size() < audioDataQueueCapacity) {
            audioDataQueue.offer(new AudioFrameData(currentRecordPartIndex, frameData));
        } else {
            LogUtils.e(APP, "audioDataQueue size 已达允许的最大值（" + audioDataQueueCapacity + "）, 丢弃此音频数据");
        }
    }

    /**
     * Called from the upload thread. The UI work is posted, and the repeating speed update is
     * cancelled.
     */
    @Override
    public void onOneLiveUploadComplete(String roomNo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timingHandler.removeCallbacksAndMessages(null); // 停止刷新上传速度
                uploadSpeedTv.setText("0K/S");
            }
        });
    }

    /**
     * Camera callback for each filled buffer. It first handles the one-time pre-record share;
     * otherwise, while recording unpaused, it uses the first frame for the cover, drops frames
     * over the per-second budget or when the queue is full, and passes the rest to the resize
     * thread. Every path gives the camera a buffer back so the preview keeps delivering.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Pre-record share: saveCover reads the frame on this thread, so the same buffer can be
        // returned to the camera right after. The share callbacks start recording through
        // handleGetRoomNoSucceed.
        if (prepareShareBeforeRecord && !shareBeforeRecordStarted) {
            shareBeforeRecordStarted = true;
            if (coverPath == null) {
                coverPath = saveCover(data, roomNo, currentCameraId);
            }
            camera.addCallbackBuffer(data);
            String shareUrl = Url.LIVE_SHARE_URL + BaseApplication.getContext().getString(R.string.company_interest_id) + "/detail?roomNo=" + roomNo + "&cid=" + getResources().getString(R.string.company_interest_id);
            String shareTitle = getLiveTitle();
            String nickname = BaseApplication.getCurrentUserRole(bindIid).getNickname();
            Bitmap bitmap = null;
            if (coverPath != null) {
                bitmap = getShareCoverBitmap(coverPath);
                if (bitmap != null) {
                    shareCoverPath = saveShareCover(bitmap);
                }
            }
            if (wechatCircleCb.isChecked() || wechatCb.isChecked()) {
                WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        if (!onStopped && prepareShareBeforeRecord) {
                            handleGetRoomNoSucceed(roomNo);
                            prepareShareBeforeRecord = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!onStopped && prepareShareBeforeRecord) {
                            handleGetRoomNoSucceed(roomNo);
                            prepareShareBeforeRecord = false;
                        }
                    }
                });
                WeixinShareUtils.getInstance().share(shareUrl, shareTitle, nickname, bitmap, wechatCircleCb.isChecked() ? 1 : 0);
            } else {
                QQShareUtils.shareToQQ(this, shareUrl, shareTitle, null, shareCoverPath, nickname, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        if (!onStopped && prepareShareBeforeRecord) {
                            handleGetRoomNoSucceed(roomNo);
                            prepareShareBeforeRecord = false;
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (!onStopped && prepareShareBeforeRecord) {
                            handleGetRoomNoSucceed(roomNo);
                            prepareShareBeforeRecord = false;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (!onStopped && prepareShareBeforeRecord) {
                            handleGetRoomNoSucceed(roomNo);
                            prepareShareBeforeRecord = false;
                        }
                    }
                });
            }
            return;
        }
        // Not recording, failed or paused: the frame is not needed, so its buffer goes straight
        // back.
        if (!recording || recordFailed || pause) {
            camera.addCallbackBuffer(data);
            return;
        }
        // The camera reuses this buffer once it is returned, so the cover is made from a copy. No
        // copy is made when the user already chose a cover.
        if (firstFrame) {
            firstFrame = false;
            // 拷贝一份数据用于生成封面
            byte[] tempDat = null;
            if (coverPath == null) {
                tempDat = new byte[data.length];
                System.arraycopy(data, 0, tempDat, 0, data.length);
            }
            getCoverAndUpload(tempDat, currentCameraId);
            camera.addCallbackBuffer(data);
            return;
        }
        // Over the budget for this second: the frame is dropped. For example, at 20 fps at most 11
        // frames pass in the first 500 ms.
        if (onePartAddedFrameCount >= addFrameMaxCount) {
            camera.addCallbackBuffer(data);
            return;
        }
        // The buffer now belongs to the resize thread, which returns it to the pool. The camera
        // gets a pooled or newly allocated buffer in its place.
        if (frameDataQueue.size() < frameDataQueueCapacity) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            msg.setData(bundle);
            resizePreviewFrameHandler.sendMessage(msg);

            byte[] cameraCallbackBuffer = null;
            try {
                cameraCallbackBuffer = cameraCallbackBufferQueue.get(0);
                cameraCallbackBufferQueue.remove(cameraCallbackBuffer);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.e(APP, "onPreviewFrame cameraCallbackBufferQueue.get ArrayIndexOutOfBoundsException");
            }
            if (cameraCallbackBuffer == null) {
                cameraCallbackBuffer = new byte[previewWidth * previewHeight * 3 / 2];
                LogUtils.e(APP, "onPreviewFrame cameraCallbackBufferQueue size == 0, so new a callbackBuffer");
            }
            camera.addCallbackBuffer(cameraCallbackBuffer);
            return;
        }
        // The frame queue is full, meaning writing lags by about 3 s of frames, so this frame is
        // dropped.
        LogUtils.e(APP, "onPreviewFrame frameDataQueue size 已达允许的最大值（" + frameDataQueueCapacity + "）, 丢弃此帧");
        camera.addCallbackBuffer(data);
    }

    /**
     * A single looper thread does all resizing in order, which lets the scratch buffers be shared
     * without locking.
     */
    private void initResizePreviewFrameHandlerThread() {
        resizePreviewFrameThread = new HandlerThread("resize-preview-frame", Process.THREAD_PRIORITY_DEFAULT);
        resizePreviewFrameThread.start();
        resizePreviewFrameHandler = new Handler(resizePreviewFrameThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                byte[] data = msg.getData().getByteArray("data");
                resizePreviewFrame(data, currentCameraId);
            }
        };
    }

    /**
     * Converts one NV21 preview frame into a recorded I420 frame: crop to I420, scale, mirror for
     * camera 1, rotate 90, then queue it with the current part index. A nonzero result at any step
     * silently drops the frame.
     */
    private void resizePreviewFrame(byte[] data, int currentCameraId) {
        if (i420Buf == null) {
            i420Buf = new byte[cropWidth * cropHeight * 3 /2];
        }
        int result = YuvConvertUtils.convertToI420(data, previewWidth, previewHeight, cropX, cropY, cropWidth, cropHeight, 0, i420Buf, 1);
        // The source buffer is no longer needed after conversion, so it goes back to the camera
        // buffer pool, capped at 5.
        if (cameraCallbackBufferQueue.size() < 5) {
            cameraCallbackBufferQueue.add(data);
        }

        if (result == 0){
            if (scaleBuf == null) {
                scaleBuf = new byte[outWidth * outHeight * 3 / 2];
            }

            long startScale = System.currentTimeMillis();
            // The frame is still landscape here, so the target is outHeight wide and outWidth
            // tall. The 90 degree rotation below turns it into outWidth x outHeight, for example
            // 568x320 into 320x568.
            result = YuvConvertUtils.i420Scale(i420Buf, cropWidth, cropHeight, outHeight, outWidth, scaleBuf, 0);
            long scaleDuration = System.currentTimeMillis() - startScale;
            if (scaleDuration > 40) {
                LogUtils.e(APP, "i420Scale time > 50: " + (scaleDuration));
            }
            if (result == 0) {
                boolean mirror = false;
                // Frames from camera 1 are mirrored so the recording matches the mirrored preview.
                if (currentCameraId == 1) { // 镜像
                    mirror = true;
                }
                if (mirror) {
                    if (mirrorBuf == null) {
                        mirrorBuf = new byte[outWidth * outHeight * 3 /2];
                    }
                    result = YuvConvertUtils.i420Mirror(scaleBuf, outHeight, outWidth, mirrorBuf, true);
                }
                if (result == 0) {
                    // 优先复用已写入文件的帧缓冲
                    byte[] rotatedData = null;
                    boolean memoryData = false;
                    try {
                        rotatedData = frameDataMemory.get(0);
                        memoryData = true;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        LogUtils.e(APP, "resizePreviewFrame frameDataMemory.get ArrayIndexOutOfBoundsException");
                    }
                    if (rotatedData == null) {
                        LogUtils.e(APP, "resizePreviewFrame frameDataMemory size == 0, so new a buffer");
                        rotatedData = new byte[outWidth * outHeight * 3 / 2];
                    }
                    result = YuvConvertUtils.i420Rotate(mirror ? mirrorBuf : scaleBuf, outHeight, outWidth, rotatedData, 90);

                    if (result == 0) {
                        if (memoryData) {
                            frameDataMemory.remove(0);
                        }
                        // The part index is read when the frame is queued, not when it was
                        // captured, so frames close to a rollover can land in the next part.
                        frameDataQueue.offer(new PreviewFrameData(currentRecordPartIndex, rotatedData));
                        onePartAddedFrameCount++;
                    }
                }
            }
        }
    }

    /**
     * Runs after the first recorded frame. In the background it waits 500 ms (own cover) or 300
     * ms, saves a cover from the frame when none was chosen, and makes the downsampled share
     * cover. On the UI thread it registers the LiveRoom with UploadQueuedThread, adds the cover
     * size to the total and uploads the cover.
     */
    private void getCoverAndUpload(final byte[] data, final int currentCameraId) {
        new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... params) {
                if (coverPath != null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (coverPath == null && data != null) {
                    coverPath = saveCover(data, roomNo, currentCameraId);
                }
                if (shareCoverPath == null && coverPath != null) {
                    Bitmap shareCover = getShareCoverBitmap(coverPath);
                    if (shareCover != null) {
                        shareCoverPath = saveShareCover(shareCover);
                    }
                }
                return coverPath;
            }

            @Override
            protected void onPostExecute(String coverPath) {
                // The room record carries the cover path (empty if none), the title, ids, start
                // time, place, output size and mode flags.
                UploadQueuedThread.addRoom(new LiveRoom(roomNo, coverPath == null ? "" : coverPath, getLiveTitle(),
                        BaseApplication.getUserId_2(), BaseApplication.getCurrentUserRole(bindIid).getId(), BaseApplication.getCurrentUserRole(bindIid).getInterestId(),
                        System.currentTimeMillis(), location, longitude, latitude, outWidth + "x" + outHeight, offlineMode, !offlineMode));
                LiveRecorderActivity.this.coverPath = coverPath;
                if (coverPath != null) {
                    long coverLength = new File(coverPath).length();
                    currentTotalLiveFileLength += coverLength;
                    uploadCover(roomNo, coverPath, coverLength);
                }
            }
        }.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * An empty title falls back to the nickname followed by a fixed suffix, the same text used for
     * chat-started lives.
     */
    public String getLiveTitle() {
        String title = titleEdt.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return BaseApplication.getCurrentUserRole(bindIid).getNickname() + "发起的直播";
        }
        return title;
    }

    /**
     * Turns one NV21 frame into a portrait JPEG cover using the same crop as the recording, and
     * returns its path, or null on out-of-memory or write failure. The crop is JPEG-compressed at
     * quality 100, decoded, rotated (and mirrored for camera 1), then saved at quality 80.
     */
    private String saveCover(byte[] yuvFrame, String fileName, int currentCameraId) {
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage yuvImage = new YuvImage(yuvFrame, ImageFormat.NV21, previewWidth, previewHeight, null);
        if (currentCameraId == 0) {
            yuvImage.compressToJpeg(new Rect(cropX, cropY, cropWidth + cropX, cropHeight + cropY), 100, out);
        } else {
            // For camera 1 the rectangle is flipped horizontally, because cropX holds a mirrored
            // offset while this frame is not yet mirrored.
            yuvImage.compressToJpeg(new Rect(previewWidth - cropX - cropWidth, cropY, previewWidth - cropX, cropHeight + cropY), 100, out);
        }
        byte[] imageBytes = out.toByteArray();
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        Matrix matrix = new Matrix();
        // Camera 0 needs a 90 degree turn. Camera 1 needs 270 degrees followed by a horizontal
        // flip, to match the mirrored recording.
        if (currentCameraId == 0) {
            matrix.preRotate(90f);
        } else {
            matrix.postRotate(270f);
            matrix.postScale(-1, 1);
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        FileOutputStream fos = null;
        boolean success;
        try {
            String coverPath = createCoverTempPath(fileName);
            fos = new FileOutputStream(coverPath);
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            if (success) {
                return coverPath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.e(APP, "save cover time " + (System.currentTimeMillis() - startTime));
        return null;
    }

    /**
     * Sets the crop rectangle to the view's aspect, centred, and derives outHeight. For example,
     * 1280x720 in a 1080x1920 view has equal ratios (0.5625), so the full 1280x720 is kept and
     * outHeight = 320*1280/720 = 568.
     */
    private void calculateCropPreferences(int width, int height) {
        float previewWidthHeightRatio = (float) previewHeight / previewWidth;
        float textureViewLength = (float) width / height;
        // The local boolean cropWidth shadows the field, so the field is written through
        // this.cropWidth, while cropHeight below still names the field.
        boolean cropWidth = previewWidthHeightRatio <= textureViewLength;
        this.cropWidth = previewWidth;
        this.cropHeight = previewHeight;
        cropX = 0;
        cropY = 0;
        if (cropWidth) { // 画面裁剪宽度部分
            this.cropWidth = (int) (cropHeight / textureViewLength);
            if (this.cropWidth % 2 != 0) {
                this.cropWidth -= 1;
            }
            cropX = (previewWidth - this.cropWidth) / 2;
            if (currentCameraId != 0) {
                cropX = previewWidth - cropX - this.cropWidth;
            }
        } else {
            // 裁剪高度部分
            this.cropHeight = (int) (this.cropWidth * textureViewLength);
            if (this.cropHeight % 2 != 0) {
                this.cropHeight -= 1;
            }
            cropY = (previewHeight - this.cropHeight) / 2;
        }
        // Width over height of the sensor crop equals height over width of the rotated output, so
        // this keeps the recorded picture's aspect.
        outHeight = outWidth * this.cropWidth / this.cropHeight; // outHeight使用屏幕的宽高比
        if (outHeight % 2 != 0) {
            outHeight -= 1;
        }
        LogUtils.e(APP, "cropWidth " + this.cropWidth + " cropHeight " + this.cropHeight + " cropX " + cropX + " cropY " + cropY + " outWidth=" + outWidth + " outHeight=" + outHeight);
    }

    /**
     * Doubles the sample size while both halved sides stay above the request. For example,
     * 720x1280 with 300x300: 360>300 and 640>300 gives 2; then 180>300 fails, so the result is 2
     * and the image decodes to 360x640.
     */
    private int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (outHeight > reqHeight && outWidth > reqWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads only the bounds first to choose a sample size for about 300 px, then decodes. Returns
     * null on out-of-memory or when the file cannot be decoded.
     */
    private Bitmap getShareCoverBitmap(String coverPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(coverPath, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, 300, 300);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(coverPath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the share thumbnail as JPEG quality 60 to one fixed temp file, replacing the previous
     * one, and returns its path, or null on error.
     */
    private String saveShareCover(Bitmap coverBitmap) {
        FileOutputStream fos = null;
        try {
            new File(FileSaveDir.IMAGE_TEMP).mkdirs();
            File file = new File(FileSaveDir.IMAGE_TEMP + "liveShareCover");
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            coverBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            return file.getAbsolutePath();
        } catch (OutOfMemoryError | IOException e) {
            e.printStackTrace();
            LogUtils.e(APP, "saveShareCover exception=" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Shows a blocking dialog that closes the screen, then stops recording with the end panel and
     * lets the screen turn off.
     */
    private void handleRecordFailed() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("抱歉！录像出现问题，请重试。");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        stopRecord(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs the ffmpeg command that encodes one raw YUV part to H.264 at outWidth x outHeight. A
     * failure flags recordFailed, and the finish callback deletes the YUV input either way.
     */
    private void yuvToH264(final String yuvFilePath, final String h264Path) {
        try {
            final String[] cmd = FFmpegCommandUtils.yuvToH264(yuvFilePath, h264Path, null, outWidth, outHeight, false, 24, true);

            // FFmpegCommandAlreadyRunningException is only logged, in which case this part gets no
            // H.264 file.
            ffmpeg.execute(cmd, new MyFFmpegExecuteResponseHandler() {

                long time;

                @Override
                public void onStart() {
                    time = System.currentTimeMillis();
                    LogUtils.e(APP, "yuvToH264 start, cmd " + TextUtils.join(" ", cmd));
                }

                @Override
                public void onFailure(String s) {
                    LogUtils.e(APP, "yuvToH264 failed" + s);
                    recordFailed = true;
                }

                @Override
                public void onFinish() {
                    LogUtils.e(APP, "\nyuvToH264 finish time " + (System.currentTimeMillis() - time) + "\n\n");
                    File yuvFile = new File(yuvFilePath);
                    if (yuvFile.exists()) {
                        yuvFile.delete();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the ffmpeg command that muxes one AAC part and one H.264 part into a TS at the given
     * frame rate. On success it records the part, updates the totals and uploads it as index
     * tsParts.size()-1. The finish callback deletes both inputs.
     */
    private void aacH264ToTs(final String aacPath, final String h264Path, double framesPerSecond, final int duration, final String tsPath) {
        try {
            final String[] cmd = FFmpegCommandUtils.aacH264ToTS(aacPath, h264Path, framesPerSecond, tsPath);
            ffmpeg.execute(cmd, new MyFFmpegExecuteResponseHandler() {

                long time;

                @Override
                public void onStart() {
                    time = System.currentTimeMillis();
                    LogUtils.e(APP, "aacH264ToTs start, cmd " + TextUtils.join(" ", cmd));
                }

                @Override
                public void onFailure(String s) {
                    LogUtils.e(APP, "aacH264ToTs failed" + s);
                    recordFailed = true;
                }

                @Override
                public void onSuccess(String message) {
                    tsParts.add(new TsPart(tsPath, duration));
                    long partLength = new File(tsPath).length();
                    currentTotalLiveFileLength += partLength;
                    currentTotalLiveDuration += duration;
                    if (showDebugMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                totalIndexTv.setText("total " + (tsParts.size() - 1));
                            }
                        });
                    }
                    // 上传分块
                    uploadTs(roomNo, tsPath, duration, currentTotalLiveDuration, tsParts.size() - 1, partLength, currentTotalLiveFileLength);
                }

                @Override
                public void onFinish() {
                    LogUtils.e(APP, "\naacH264ToTs finish time " + (System.currentTimeMillis() - time) + "\n\n");
                    File aacFile = new File(aacPath);
                    if (aacFile.exists()) {
                        aacFile.delete();
                    }
                    File h264File = new File(h264Path);
                    if (h264File.exists()) {
                        h264File.delete();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads PCM and feeds the encoder until recording ends, parking on the condition while paused.
     * On exit it stops the encoder, clears audioRecording and pushes the audio sentinel so
     * WriteAudioThread can drain and finish.
     */
    private class RecordAudioThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            byte[] pcmBuffer = new byte[audioRecordBufferSize / 2];
            audioRecord.startRecording();
            while (recording) { // 停止后跳出循环，线程消亡
                // Reads until paused or until a read returns nothing, for example after
                // audioRecord.stop in pause or stopRecord.
                while (!pause && audioRecord != null && audioRecord.read(pcmBuffer, 0, pcmBuffer.length) > 0) {
                    if (aacEncoder != null) {
                        aacEncoder.offerEncoder(pcmBuffer);
                    }
                }
                // Waits here until onResume or stopRecord signals. It then loops, and leaves if
                // recording has become false.
                if (pause) {
                    lock.lock();
                    try {
                        recordAudioThreadCondition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lock.unlock();
                }
            }
            if (aacEncoder != null) {
                aacEncoder.stop();
            }
            audioRecording = false;
            audioDataQueue.offer(new AudioFrameData(-1, new byte[0])); // 停止WriteAudio线程
            if (aacEncoder != null) {
                aacEncoder.release();
                aacEncoder = null;
            }
        }
    }

    /**
     * Drains audioDataQueue into part files. It stops on interrupt or failure, or once the
     * recorder has finished and the queue is empty, then closes and queues the last part.
     */
    private class WriteAudioThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            audioWriting = true;
            while (true) {
                try {
                    AudioFrameData audioData = audioDataQueue.take();
                    if (audioData.getContent().length != 0) {
                        writeAudio(audioData);
                    } else {
                        LogUtils.e(APP, "audioDataQueue take() data content length == 0");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    recordFailed = true;
                    LogUtils.e(APP, "audioDataQueue take() InterruptedException");
                    break;
                }
                if (recordFailed) {
                    break;
                }
                // audioRecording turns false only after the sentinel is queued, so an empty queue
                // here means every packet has been written.
                if (!audioRecording && audioDataQueue.size() == 0) {
                    break;
                }
            }
            // The last audio part never sees a rollover, so it is closed and queued here.
            closeAudioOS();
            String absoluteFile = createAudioPath(lastAudioPartWriteIndex);
            File f = new File(absoluteFile);
            if (f.exists()) {
                if (f.length() > 0) {
                    AudioPart lastAudioPart = new AudioPart(lastAudioPartWriteIndex, absoluteFile);
                    audioPartsQueue.offer(lastAudioPart);
                    LogUtils.e(APP, "audioPartsQueue offer last " + absoluteFile);
                } else {
                    LogUtils.e(APP, "last audio part length == 0 " + absoluteFile);
                }
            } else {
                LogUtils.e(APP, "last audio part not exists " + absoluteFile);
            }

            audioWriting = false;
        }
    }

    /**
     * Drains frameDataQueue into YUV part files. It stops on interrupt or failure, or after
     * recording ends and the queue is empty, then queues the last part with its measured duration.
     */
    private class WritePreviewFrameThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            previewFrameWriting = true;
            while (true) {
                try {
                    PreviewFrameData frameData = frameDataQueue.take();
                    if (frameData.getContent().length != 0) {
                        writePreviewFrame(frameData);
                    } else {
                        LogUtils.e(APP, "frameDataQueue take() data content length == 0");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    recordFailed = true;
                    LogUtils.e(APP, "frameDataQueue take() InterruptedException");
                    break;
                }
                if (recordFailed) {
                    break;
                }
                if (!recording && frameDataQueue.size() == 0) {
                    break;
                }
            }
            closeFrameFOS();
            // Duration of the final part. For example, stopping at 7400 ms with
            // currentRecordPartIndex 2 gives 7400 - 6000 = 1400 ms.
            int duration = recordedMilliseconds - currentRecordPartIndex * 3000;
            LogUtils.e(APP, "last framePartDuration " + duration);
            String absoluteFile = createPreviewFramePath(lastPreviewPartWriteIndex);
            File f = new File(absoluteFile);
            if (f.exists()) {
                if (f.length() > 0) {
                    PreviewFramePart lastPreviewFramePart = new PreviewFramePart(lastPreviewPartWriteIndex, absoluteFile, duration, frameCountOfFramePart);
                    framePartsQueue.offer(lastPreviewFramePart);
                    LogUtils.e(APP, "framePartsQueue offer last " + absoluteFile + " duration " + duration + " frame count " + frameCountOfFramePart);

                } else {
                    LogUtils.e(APP, "last frame part length == 0 " + absoluteFile);
                }
            } else {
                LogUtils.e(APP, "last frame part not exists " + absoluteFile);
            }

            previewFrameWriting = false;
            // Recordings that ended before the first rollover never started HandleVideoThread, so
            // it is started here to process the single part.
            if (handleVideoThread == null) {
                handleVideoThread = new HandleVideoThread();
                handleVideoThread.start();
            }
        }
    }

    /**
     * Takes video parts in order, encodes each to H.264, waits for the audio part with the same
     * index and muxes them into a TS. After the last part it marks all upload tasks added
     * (online), sets handleVideoFinished, and on the UI thread shows the failure dialog or
     * completes a pending exit.
     */
    private class HandleVideoThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            int partIndex = 0;
            handleVideoFinished = false;
            while (true) {
                // H.264 names come from this local counter, not from the part index, and run 0, 1,
                // 2… in take order.
                String h264Path = createH264Path(partIndex);
                partIndex++;
                PreviewFramePart previewFramePart;
                String yuvFile;
                AudioPart audioPart = null;
                int duration;
                int lastFrameCountOfFramePart;
                int theIndex;
                try {
                    previewFramePart = framePartsQueue.take();

                    yuvFile = previewFramePart.getPath();
                    duration = previewFramePart.getDuration();
                    lastFrameCountOfFramePart = previewFramePart.getFrameCount();
                    theIndex = previewFramePart.getIndex();
                    // H.264 encoding is started before waiting for the matching audio part.
                    yuvToH264(yuvFile, h264Path);
                } catch (InterruptedException e) {
                    LogUtils.e(APP, "framePartsQueue take() InterruptedException");
                    e.printStackTrace();
                    recordFailed = true;
                    break;
                }
                // 等待与视频分片序号相同的音频分片
                while (true) {
                    AudioPart audioPartTemp = null;
                    try {
                        // Polls every 10 ms. A lower index is skipped and polling continues. A
                        // higher index means this video part has no audio, so its H.264 is deleted
                        // and no TS is made.
                        audioPartTemp = audioPartsQueue.poll(10, TimeUnit.MILLISECONDS);
                        if (audioPartTemp != null) {
                            int index = audioPartTemp.getIndex();
                            if (index == theIndex) {
                                audioPart = audioPartTemp;
                                break;
                            } else if (index > theIndex) { // 音频分片超前，丢弃此h264
                                new File(h264Path).delete();
                                break;
                            }
                        }
                        // Once the audio writer is done, or on failure, whatever was last polled
                        // is used, which may be null or a different index.
                        if (recordFailed || !audioWriting) {
                            audioPart = audioPartTemp;
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        recordFailed = true;
                        break;
                    }
                }
                if (!recordFailed) {
                    if (audioPart != null) {
                        String tsPath = createTsPath(roomNo, tsParts.size() + 1);
                        // Real frame rate of the part. For example, 60 frames over 3000 ms gives
                        // 60/3.0 = 20 fps; a last part of 28 frames over 1400 ms also gives 20
                        // fps.
                        double fps = lastFrameCountOfFramePart / (duration / 1000d);
                        LogUtils.e(APP, "frame count " + lastFrameCountOfFramePart + " frame duration " + duration + " frame rate " + fps);
                        aacH264ToTs(audioPart.getPath(), h264Path, fps, duration, tsPath);
                    }
                }
                // Ends only when recording has stopped, the frame writer has queued its last part
                // and no parts remain.
                if (!recording && !previewFrameWriting && framePartsQueue.size() == 0) {
                    break;
                }
            }
            // Marks the end of this room's task list on the upload thread. Offline tasks go
            // through addTaskNotToQueue instead.
            if (!offlineMode) {
                uploadService.getUploadThread().setAllTaskAdded(true);
            }
            handleVideoFinished = true;
            if (recordFailed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRecordFailed();
                    }
                });
            }
            // The user pressed an end button while parts were still being handled, so the overlay
            // is hidden and exitLive runs again, now with handleVideoFinished true.
            if (userExit) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.progressContainer).setVisibility(View.GONE);
                        exitLive();
                    }
                });
            }
        }
    }

    /**
     * Offline mode builds a local room number and starts immediately. Online mode asks the server
     * to create the room and starts on success; a failed response only shows a toast, and the user
     * can press start again.
     */
    private void createRoom(String title, String location, double longitude, double latitude) {
        LogUtils.e(APP, "create room start");

        if (offlineMode) {
            long iid = bindIid;
            if (isFromChat) {
                iid = 0;
            }
            // The local id joins the interest id (0 when started from chat), the user id, the role
            // id and the current time.
            handleGetRoomNoSucceed("offline-" + iid + "-" + BaseApplication.getUserId_2() + "-" + BaseApplication.getCurrentUserRole(iid).getId() + "-" + System.currentTimeMillis());
        } else {
            CreateRoomParam param = new CreateRoomParam();
            param.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
            if (isFromChat){
                param.setIid(0L);
            } else {
                param.setIid(bindIid);
            }
            param.setFee(liveFee);
            param.setTitle(title);
            param.setCover("");
            param.setTag(tag);
            param.setArea(location);
            param.setLongitude(longitude);
            param.setLatitude(latitude);
            param.setVideoSize(outWidth + "x" + outHeight);

            executeRequest(new ApiRequest(param, new MyResponseListener<CreateRoomResponse>(this) {
                @Override
                public void onResponse(CreateRoomResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                        handleGetRoomNoSucceed(response.getVideo().getRoomNo());
                    } else {
                        Toast.makeText(LiveRecorderActivity.this, "直播房间创建失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError e) {
                    super.onErrorResponse(e);
                }
            }));
        }
    }

    /**
     * Stores the room number and ends locating. On the first call online with a share box checked,
     * it only arms the pre-record share and returns; onPreviewFrame runs the share, and its
     * callback or onResume calls back here. Otherwise it hides the start panel, sets up the
     * comment fragments and live-info polling, and starts recording.
     */
    private void handleGetRoomNoSucceed(String roomNo) {
        this.roomNo = roomNo;
        LogUtils.e(APP, "create room success " + this.roomNo);
        stopLocating();

        if (!offlineMode && !prepareShareBeforeRecord && (wechatCircleCb.isChecked() || wechatCb.isChecked() || qqCb.isChecked())) {
            prepareShareBeforeRecord = true;
            setClickable(false);
            return;
        }
        setClickable(true);
        findViewById(R.id.startPanel).setVisibility(View.GONE);
        titleEdt.setEnabled(false);
        BaseUtils.hideKeyBoard(this);
        if (!offlineMode) {
            UserRole currentUserRole = BaseApplication.getCurrentUserRole(bindIid);
            commentFragment = LiveVideoCommentFragment.newInstance(this.roomNo, true);
            commentInputFragment = LiveCommentEditFragment.newInstance(this.roomNo, currentUserRole.getNickname() + "的视频直播");
            getSupportFragmentManager().beginTransaction().replace(R.id.commentFrameLayout, commentFragment, "LiveVideoCommentFragment").commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.commentInputFrameLayout, commentInputFragment, "LiveCommentEditFragment").commit();
            commentHintBtn.setVisibility(View.VISIBLE);
            commentInputFrameLayout.setVisibility(View.INVISIBLE);
            commentFrameLayout.setVisibility(View.VISIBLE);
            heartView.setVisibility(View.VISIBLE);
            viewerPanel.setVisibility(View.VISIBLE);
            loadLiveInfoHandler = new Handler();
            // The first live-info poll comes 6 s after start. loadLiveInfo then reschedules itself
            // every 3 s.
            loadLiveInfoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLiveInfo(commentFragment.getLastTime());
                }
            }, 6000);
        }
        selectedModeTv.setVisibility(View.GONE);
        unselectedModeTv.setVisibility(View.GONE);
        recordingIndicatorIv.setVisibility(View.VISIBLE);
        recordTimeTv.setVisibility(View.VISIBLE);
        startRecordingIndicatorAnimate();
        startRecord();
    }

    /**
     * Creates the two 250 ms alpha animators once. The shared listener starts the opposite one
     * after each end, which makes the dot blink.
     */
    private void startRecordingIndicatorAnimate() {
        if (indicatorAnimator == null) {
            indicatorAnimator = ObjectAnimator.ofFloat(recordingIndicatorIv, "alpha", 1, 0);
            indicatorAnimator.setDuration(250);
            indicatorAnimator.addListener(indicatorAnimatorListener);
            indicatorReverseAnimator = ObjectAnimator.ofFloat(recordingIndicatorIv, "alpha", 0, 1);
            indicatorReverseAnimator.setDuration(250);
            indicatorReverseAnimator.addListener(indicatorAnimatorListener);
        }
        indicatorAnimator.start();
    }

    private void cancelRecordingIndicatorAnimate() {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        if (indicatorReverseAnimator != null) {
            indicatorReverseAnimator.cancel();
        }
    }

    /**
     * Queues the cover file as an upload task: type 2 with index -1 and zero durations. The
     * callback keeps the uploaded path for the chat broadcast. Online tasks go to the service
     * thread; offline ones are stored without queueing.
     */
    private void uploadCover(final String roomNo, final String coverPath, final long coverLength) {
        LogUtils.e(APP, "upload cover start");
        final long startUpLoadCoverTime = System.currentTimeMillis();
        UploadTask task = new UploadTask(BaseApplication.getUserId_2(), BaseApplication.getRoleIdByInterestId(bindIid), bindIid, 2,
                -1, roomNo, coverPath, 0, 0, coverLength, coverLength, uploadService == null ? null : new UploadCallBack(uploadService.getUploadThread()) {
            @Override
            public void onReallySuccess(String key, String ossPath) {
                LogUtils.e(APP, "upload cover success");
                coverUrl = ossPath;
            }

            @Override
            public void onFailure(boolean reachMaxUploadTime, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                super.onFailure(reachMaxUploadTime, request, clientException, serviceException);
                LogUtils.e(APP, "upload cover failed");
            }

            @Override
            public void onProgress(long currentSize, long totalSize, int roomId) {
                // In debug mode only, a finished cover upload shows its average speed. After 1 s
                // the label resets and the per-second speed updates start.
                if (currentSize == totalSize && showDebugMessage) {
                    double timeSecond = (System.currentTimeMillis() - startUpLoadCoverTime) / 1000d;
                    int speedKb = (int) (currentSize / timeSecond / 1024d);
                    setSpeedText(speedKb);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadSpeedTv.setText("0K/S");
                            timingHandler.sendEmptyMessage(MSG_SPEED_UPDATE);
                        }
                    }, 1000);
                }
            }
        });
        if (!offlineMode) {
            uploadService.getUploadThread().addTask(task);
        } else {
            UploadQueuedThread.addTaskNotToQueue(task);
        }
    }

    /**
     * Queues one TS part as an upload task: type 3, its index, its duration, the running total
     * duration, its size and the running total size.
     */
    private void uploadTs(final String roomNo, final String tsPath, final int t, final int totalDuration, final int tsIndex, final long tsLength, final long allTsLength) {
        LogUtils.e(APP, "upload ts start " + tsPath);

        UploadTask task = new UploadTask(BaseApplication.getUserId_2(), BaseApplication.getRoleIdByInterestId(bindIid), bindIid, 3,
                tsIndex, roomNo, tsPath, t, totalDuration, tsLength, allTsLength, uploadService == null ? null : new UploadCallBack(uploadService.getUploadThread()) {
            @Override
            public void onReallySuccess(String key, String ossPath) {
                LogUtils.e(APP, "upload ts success index " + tsIndex + " file path " + tsPath);
                if (tsIndex == 0){ // 首个ts片段上传成功
                    setResult(RESULT_OK);
                }
                if (tsIndex == 1 && isFromChat) { // 通知聊天界面直播已开始
                    Intent intent = new Intent(FILTER_LIVE_RECORDER);
                    intent.putExtra("video_live_room_number", roomNo);
                    intent.putExtra("current_time_flag", tagFromChat);
                    intent.putExtra("extra_title", getLiveTitle());
                    intent.putExtra("extra_image_url", coverUrl);
                    intent.putExtra("extra_time", System.currentTimeMillis());
                    LocalBroadcastManager.getInstance(LiveRecorderActivity.this).sendBroadcast(intent);
                }

                // Resets the progress baseline so the next file's first progress report counts
                // from zero bytes.
                lastUploadedCurrent = 0;
                if (showDebugMessage) {
                    currentUploadIndexTv.setText("uploaded " + tsIndex);
                }
            }

            @Override
            public void onFailure(boolean reachMaxUploadTime, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                super.onFailure(reachMaxUploadTime, request, clientException, serviceException);
                LogUtils.e(APP, "upload ts failed");
                lastUploadedCurrent = 0;

            }

            @Override
            public void onProgress(long currentSize, long totalSize, String fileName, int roomId) {
                if (totalSize > 0 && showDebugMessage) {
                    if (roomId > lastUploadIndex) {
                        currentUploadIndexTv.setText("uploading " + roomId);
                    }
                    uploadedFileLength += currentSize - lastUploadedCurrent;
                    lastUploadedCurrent = currentSize;
                }
                lastUploadIndex = roomId;
            }
        });

        if (!offlineMode) {
            uploadService.getUploadThread().addTask(task);
        } else {
            UploadQueuedThread.addTaskNotToQueue(task);
        }
    }

    private void requestLocation() {
        locationManager = new LocationManager();
        locationManager.startLocate(this, 3000, false);
    }

    /**
     * Keeps the latest location result. The start button reads it when location is checked.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LogUtils.e(APP, "on receive location city=" + bdLocation.getCity() + ", district=" + bdLocation.getDistrict() + ", longitude" + bdLocation.getLongitude() + ", latitude=" + bdLocation.getLatitude());
        this.bdLocation = bdLocation;
    }

    @Override
    public void onCommentSuccess(Comment comment) {
        commentFragment.commitCommentSuccess(comment);
    }

    private void stopLocating() {
        if (locationManager != null) {
            locationManager.stopLocate();
        }
    }

    /**
     * Releases devices, the wake lock, location and pending polls. It detaches this activity from
     * the upload thread and resets the tasks' callbacks, so uploads continuing in the service stop
     * calling into this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        timingHandler.removeCallbacksAndMessages(null);
        release();

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        stopLocating();
        if (uploadService != null) {
            if (uploadService.getUploadThread() != null) {
                uploadService.getUploadThread().setOnUploadListener(null);
                uploadService.getUploadThread().setAllTaskDefaultUploadCallBack();
            }
        }

        if (loadLiveInfoHandler != null) {
            loadLiveInfoHandler.removeCallbacksAndMessages(null);
        }

        WeixinShareUtils.getInstance().setCallback(null);
    }

    /**
     * Polls the server for new comments since timeStamp, the viewers, the viewer count and the
     * praise count, and schedules the next poll 3 s later after both success and error.
     */
    private void loadLiveInfo(long timeStamp) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(VideoDetailResponse.class);
        param.setUrl(Url.YUN_SERVER_URL + "/online/getLastInfo");
        param.putParam("iid", getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("roomNo", roomNo);
        param.putParam("timeStamp", timeStamp);

        executeRequest(new ApiRequest(param, new MyResponseListener<VideoDetailResponse>(this) {
            @Override
            public void onResponse(VideoDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getVideo() != null) {
                    Video video = response.getVideo();
                    commentFragment.setActions(video.getActions());
                    viewerView.setUser(video.getVisitRoles());

                    // A zero or negative count leaves the previous viewer count shown.
                    if (video.getLiveNum() > 0) {
                        liveViewerCount = video.getLiveNum();
                        viewerCountView.setText(liveViewerCount + "人观看");
                    }
                    // Adds one flying heart per new praise. For example, going from 5 to 8 praises
                    // adds 3 hearts.
                    for (int i = 0; i < video.getPraiseNum() - livePraiseCount; i++) {
                        heartView.addHeart();
                    }
                    livePraiseCount = video.getPraiseNum();
                }
                loadLiveInfoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLiveInfo(commentFragment.getLastTime());
                    }
                }, 3000);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError e) {
                loadLiveInfoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLiveInfo(commentFragment.getLastTime());
                    }
                }, 3000);
            }
        }), false);
    }

    /**
     * Shows the comment input while the keyboard is up.
     */
    @Override
    public void onKeyBoardShow() {
        if (commentInputFragment != null) {
            commentInputFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the keyboard hides, the hint button shows any unsent draft text, or a default prompt
     * when the draft is empty.
     */
    @Override
    public void onKeyBoardHide() {
        if (commentInputFragment != null) {
            commentHintBtn.setVisibility(View.VISIBLE);
            commentInputFrameLayout.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(commentInputFragment.getEditText())) {
                commentHintBtn.setText("评论互动");
            } else {
                commentHintBtn.setText(commentInputFragment.getEditText());
            }
        }
    }

    /**
     * One encoded audio packet tagged with its part index. An empty content array is the stop
     * sentinel.
     */
    private class AudioFrameData {
        private int index;
        private byte[] content;

        public AudioFrameData(int index, byte[] content) {
            this.index = index;
            this.content = content;
        }

        public int getIndex() {
            return index;
        }

        public byte[] getContent() {
            return content;
        }
    }

    /**
     * One resized I420 frame tagged with its part index. An empty content array is the stop
     * sentinel.
     */
    private class PreviewFrameData {
        private int index;
        private byte[] content;

        public PreviewFrameData(int index, byte[] content) {
            this.index = index;
            this.content = content;
        }

        public int getIndex() {
            return index;
        }

        public byte[] getContent() {
            return content;
        }
    }

    /**
     * A finished YUV part file with its index, duration in ms and written frame count. The frame
     * count and duration give the TS frame rate.
     */
    private class PreviewFramePart {
        private int index;
        private String path;
        private int duration;
        private int frameCount;

        public PreviewFramePart(int index, String path, int duration, int frameCount) {
            this.index = index;
            this.path = path;
            this.duration = duration;
            this.frameCount = frameCount;
        }

        public int getIndex() {
            return index;
        }

        public String getPath() {
            return path;
        }

        public int getDuration() {
            return duration;
        }

        public int getFrameCount() {
            return frameCount;
        }
    }

    /**
     * A finished AAC part file with its index, used to pair it with the video part of the same
     * index.
     */
    private class AudioPart {
        private int index;
        private String path;

        public AudioPart(int index, String path) {
            this.index = index;
            this.path = path;
        }

        public int getIndex() {
            return index;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * A muxed TS part with its duration. Only the size of tsParts is read, to number new parts.
     */
    private class TsPart {
        private String path;
        private long duration;

        public TsPart(String path, long duration) {
            this.path = path;
            this.duration = duration;
        }
    }

    /**
     * Debug mode flag, switched on by 15 quick location taps. It enables the upload speed and
     * index labels.
     */
    private boolean showDebugMessage;

    /**
     * Formats the speed, switching to M/S from 1024 KB. Adding 0.05 rounds to one decimal, and a
     * trailing .0 is dropped: 1536 KB gives 1.55, shown as 1.5M/S; 2048 KB gives 2.05, shown as
     * 2M/S.
     */
    private void setSpeedText(int speedKb) {
        if (speedKb >= 1024) {
            float speedMb = speedKb / 1024f;
            String speedString = String.valueOf(speedMb + 0.05f);
            if (speedString.contains(".")) {
                int index = speedString.lastIndexOf(".");
                if (speedString.substring(index + 1, index + 2).equals("0")) {
                    speedString = speedString.substring(0, index);
                } else {
                    speedString = speedString.substring(0, index + 2);
                }
            }
            uploadSpeedTv.setText(speedString + "M/S");
        } else {
            uploadSpeedTv.setText(speedKb + "K/S");
        }
    }

    /**
     * Loads the ffmpeg binary off the UI thread. result keeps the value set by the load callbacks
     * and stays false if the device is not supported; false shows the closing dialog.
     */
    private class LoadBinaryAsyncTask extends AsyncTask<Object, Object, Boolean> {

        boolean result;

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                final long time = System.currentTimeMillis();
                ffmpeg.loadBinary(new MyFFmpegLoadBinaryResponseHandler() {

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        LogUtils.e(APP, "load ffmpeg binary success time " + (System.currentTimeMillis() - time));
                        result = true;
                    }

                    @Override
                    public void onFailure() {
                        result = false;
                    }
                });
            } catch (FFmpegNotSupportedException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                handleLoadBinaryFailed();
            }
        }
    }

    /**
     * MSG_MINITE_SETTING closes the screen when recording has not started within the 2 minutes set
     * in onResume. MSG_SPEED_UPDATE reposts itself every second and shows the bytes gathered since
     * the last tick as KB/s, then clears them.
     */
    private class TimingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_MINITE_SETTING) {
                finish();
            } else if (msg.what == MSG_SPEED_UPDATE) {
                sendEmptyMessageDelayed(MSG_SPEED_UPDATE, 1000);
                int kb = (int) (uploadedFileLength / 1f / 1024f);
                uploadedFileLength = 0;
                Log.e(APP, "handleMessage upload speed uploadedFileLength=" + uploadedFileLength + ", speed=" + kb + "KB/S");
                setSpeedText(kb);
            }
        }
    }

    /**
     * In the background, a running recording is paused rather than stopped. Before recording
     * starts, everything is released and the idle timeout is dropped. onStopped then blocks share
     * callbacks from finishing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        switchCameraIv.setEnabled(false);
        flashIv.setEnabled(false);
        flashlightOn = false;
        if (!pause && recording) {
            pause();
        }
        if (!alreadyStartRecord) {
            release();
            timingHandler.removeCallbacksAndMessages(null);
        }
        cancelRecordingIndicatorAnimate();
        onStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStopped = false;
        LogUtils.e(APP, "onResume");
        // Reopens the camera when the surface already exists; otherwise onSurfaceTextureAvailable
        // does it.
        if (textureView.isAvailable()) {
            if (camera == null) {
                initCamera(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight(), currentCameraId);
            }
        }
        if (!unsupportedDevice) {
            if (audioRecord == null) {
                initAudioRecord();
            }
        }
        if (!alreadyStartRecord) {
            // Restarts the 2-minute idle timeout on every resume until recording starts.
            timingHandler.sendEmptyMessageDelayed(MSG_MINITE_SETTING, 2 * 60 * 1000);
        }
        startBtn.setEnabled(true);
        flashIv.setImageResource(R.drawable.live_recorder_btn_flash_on_selector);
        // Returning from the pre-record share app starts recording here, in case the share
        // callback was skipped while stopped.
        if (prepareShareBeforeRecord) {
            handleGetRoomNoSucceed(roomNo);
            prepareShareBeforeRecord = false;
            return;
        }
        cancelRecordingIndicatorAnimate();
        // Resumes a paused recording: the AudioRecord recreated by initAudioRecord starts, and the
        // parked audio thread is woken. pause is cleared last, so the timing task and frames
        // resume together.
        if (pause && recording) {
            audioRecord.startRecording();
            lock.lock();
            recordAudioThreadCondition.signal();
            lock.unlock();
            pause = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        // Back from the share target launched in exitLive, so the screen finishes.
        if (prepareShareAfterRecord) {
            finish();
        }
    }

    /**
     * Shows the cropped cover chosen by the user. A cover chosen here is used instead of a frame
     * grab in getCoverAndUpload and onPreviewFrame.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_COVER && resultCode == RESULT_OK) {
            coverPath = data.getStringExtra("extra_single_image_path");
            Glide.with(this).load(new File(coverPath)).placeholder(R.drawable.placeholder_rounded_corners_21px).bitmapTransform(new RoundedCornersTransformation(this, DeviceUtils.dip2px( 7f))).into(coverImg);
            editCoverBtn.setText("编辑封面");
            deleteCoverBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Marshmallow and later, asks for the runtime permissions and marks the screen to exit if
     * they are refused. On every version it shows one explanatory dialog, unless one is already
     * showing.
     */
    public void noPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            noPermissionExit = true;
            checkPermissions(needPermissions);
        }
        if (pDialog == null||(!pDialog.isShowing())) {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("无法打开相机，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启\u201c拍照/录像,本地/通话语音,位置\u201d权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onAllLiveUploadComplete() {
    }
}
