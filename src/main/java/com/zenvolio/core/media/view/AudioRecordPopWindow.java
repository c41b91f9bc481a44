/*
 * Shows a full-screen popup that records microphone audio to an AAC .m4a file and reports the file
 * path and the elapsed seconds. getPopupWindow must be called first: it stores the activity and
 * listener, prepares the output directory and wires the buttons, and the caller shows the returned
 * window. Tapping record starts a one-second timer and a MediaRecorder together. Cancel, complete,
 * the two-minute limit or a failure all go through stopRecord, which releases the recorder and
 * timer. A Handler moves each tick back to the owning thread to refresh the elapsed-time label.
 */
package com.zenvolio.core.media.view;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音窗口 pop
 */
public class AudioRecordPopWindow {

    /**
     * Used to inflate the layout, show the storage toast and receive noPermissionBack when
     * recording cannot run.
     */
    private AppBarActivity context;
    private AudioRecordCompleteListener audioRecordCompleteListener;
    /**
     * Replaced by each startRecord; its absolute path is what the complete callback reports.
     */
    private File myRecAudioFile;
    /**
     * Set only when storage was usable in getPopupWindow; startRecord checks usability again
     * before using it.
     */
    private File myRecAudioDir;
    private Timer timer;
    private TimerTask timerTask;
    private MediaRecorder mMediaRecorder01;
    /**
     * Set before teardown so a timer tick that still runs after stopping neither counts nor posts
     * an update.
     */
    private boolean isStop;
    private PopupWindow popupWindow;
    private final String SUFFIX = ".m4a";
    /**
     * Shared by the timer cutoff and the recorder's own limit (multiplied by 1000 for
     * milliseconds).
     */
    private int maxDuration = 120;  //录音的最大时长（单位是s）
    private TextView tvComplete,tvRecord;
    private View divider;
    /**
     * Elapsed whole seconds, raised by one per timer tick and passed as len on completion.
     */
    private int recordStartTime;

    private AudioRecordPopWindow() {

    }


    /**
     * Each call returns a fresh, unshared object.
     */
    public static AudioRecordPopWindow getInstance() {
        return new AudioRecordPopWindow();
    }


    public PopupWindow getPopupWindow(AppBarActivity context, AudioRecordCompleteListener audioRecordCompleteListener) {
        this.context = context;
        this.audioRecordCompleteListener = audioRecordCompleteListener;

        if (BaseUtils.isSDCardUsable()) {
            String audioDirPath = FileSaveDir.RADIO_VOICE_RECORD;
            myRecAudioDir = new File(audioDirPath);
            if (!myRecAudioDir.exists()) {
                myRecAudioDir.mkdirs();
            }
        }

        View view = context.getLayoutInflater().inflate(R.layout.layout_audio_record, null, false);

        tvRecord = (TextView) view.findViewById(R.id.tvRecord);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvComplete = (TextView) view.findViewById(R.id.tvComplete);
        divider = view.findViewById(R.id.divider);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is nulled after dismissal, so a second tap does nothing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;

                    stopRecord();
                }
            }
        });

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    // The recorder is stopped before the path is reported, so the file is finished
                    // when the listener gets it.
                    stopRecord();

                    if(AudioRecordPopWindow.this.audioRecordCompleteListener!=null){
                        // len is the tick count, e.g. 37 after 37 seconds of recording.
                        audioRecordCompleteListener.onComplete(myRecAudioFile.getAbsolutePath(),recordStartTime);
                    }

                }
            }
        });

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling record keeps a second tap from starting another recorder and timer
                // over the running ones.
                tvRecord.setEnabled(false);
                tvComplete.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                startRecord();
            }
        });

        // Full-screen and focusable; with outside touches off, only cancel or complete dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        return popupWindow;
    }


    /**
     * 停止录音
     */
    private void stopRecord() {
        isStop = true;
        try {
            if (mMediaRecorder01 != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // captured, such as stopping right after start; catching it lets release still
                    // run.
                    mMediaRecorder01.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder01.release();
                mMediaRecorder01 = null;
            }

            // A cancelled Timer cannot be reused, so both are nulled and startRecord builds new
            // ones.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A Handler created without a Looper binds to the thread that constructs this object, so
     * timer-thread messages update the label there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Seconds are turned into milliseconds for the formatter, e.g. 75 becomes 75000.
            tvRecord.setText(CommonDateUtils.formatMediaTimeAlwaysHasHour(recordStartTime * 1000));
        }
    };


    /**
     * 开始录音，需要权限
     */
    private void startRecord() {
        isStop = false;
        // Runs on the Timer's own thread, first one second after start and then every second.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isStop) {
                    recordStartTime++;
                    handler.sendEmptyMessage(1);
                    // On the 120th tick recording stops, matching the recorder's
                    // setMaxDuration(120000).
                    if(recordStartTime>=maxDuration){
                        stopRecord();
                    }
                }
            }
        };
        timer = new Timer();
        // The timer starts before the recorder is set up, so the failure paths below rely on
        // noPermission to cancel it.
        timer.schedule(timerTask, 1000, 1000);

        try {
            if (BaseUtils.isSDCardUsable()) {
                // Each recording gets a new name from the current epoch milliseconds plus .m4a.
                myRecAudioFile = new File(myRecAudioDir, System.currentTimeMillis() + SUFFIX);
                mMediaRecorder01 = new MediaRecorder();
                mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder01.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder01.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // The settings give 44.1 kHz stereo AAC at 64000 bits per second in an MPEG-4
                // container.
                mMediaRecorder01.setAudioSamplingRate(44100);
                mMediaRecorder01.setAudioEncodingBitRate(64 * 1000);
                mMediaRecorder01.setAudioChannels(2);
                mMediaRecorder01.setOutputFile(myRecAudioFile.getAbsolutePath());
                mMediaRecorder01.setMaxDuration(maxDuration*1000);
                // MediaRecorder needs source, format, encoder and output set before prepare, and
                // prepare before start.
                mMediaRecorder01.prepare();
                mMediaRecorder01.start();
                mMediaRecorder01.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {

                    }
                });
            }else{
                noPermission();
                BaseUtils.showToast(context,"SD卡不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, such as prepare or start without microphone access, resets the
            // window to idle.
            noPermission();

        }

    }

    /**
     * 当没有权限或手机忙或SD卡不可用时
     */
    private void noPermission(){
        // Returns the window to its idle state; removeMessages drops queued tick updates so they
        // cannot overwrite the reset label.
        stopRecord();
        recordStartTime = 0;
        tvRecord.setEnabled(true);
        handler.removeMessages(1);
        tvComplete.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        tvRecord.setText("点击开始录音");
        if (context != null) {
            context.noPermissionBack();
        }
    }

    /**
     * Receives the recorded file's absolute path and its length in seconds.
     */
    public interface AudioRecordCompleteListener {
        void onComplete(String path, int len);
    }


}
