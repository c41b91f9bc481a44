/*
 * Records microphone audio as AMR-NB in resumable segments, shows a live waveform and the elapsed
 * time, lets the user replay the take, and then deletes it or passes it to AudioPublishActivity.
 * Each start creates a new MediaRecorder and a timestamped file. Each pause stops that recorder,
 * appends the file path to list, and calls getInputCollection to merge list into one new file, so
 * after a successful merge list holds a single path. One Timer thread samples the recorder's
 * amplitude every 5 ms into VisualizerHandler. A second Timer adds one to recordStartTime each
 * second and messages handler to refresh the clock. Playback and recording are kept apart by
 * enabling and disabling the buttons.
 */
package com.zenvolio.core.audio.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.activity.AudioPublishActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordActivity extends AppBarActivity {

    /**
     * Builds an explicit intent with no extras, since onCreate reads none.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AudioRecordActivity.class);
        return intent;
    }

    private FrameLayout view;
    private GLAudioVisualizationView audioVisualization;
    private MediaPlayer mediaPlayer;
    // 录制的音频文件
    private File myRecAudioFile;
    /**
     * Set only in onCreate, and only when external storage is usable; startRecord checks the same
     * condition before writing into it.
     */
    private File myRecAudioDir;
    private MediaRecorder mMediaRecorder01;
    private final String SUFFIX = ".amr";
    /**
     * Counts seconds while recording; every startRecord replaces it, and it is cancelled on pause,
     * on a failed start, on delete and on destroy.
     */
    private Timer timer;

    /**
     * Seconds recorded across all segments, since startRecord never resets it. It is changed on
     * the timer thread, reset to 0 on delete and sent on as the duration on save.
     */
    private int recordStartTime;
    private TextView tvRecordedTime;
    private TextView tvResumeOrPause;
    private TextView tvConfirm;
    /**
     * True from a successful start until the next pause; the wave task reads it from its own
     * thread before sampling.
     */
    private boolean isRecording;
    private Timer timerWave;
    private VisualizerHandler visualizerHandler;
    private boolean isStopRecord;
    private boolean inThePause;
    private boolean isPause;
    /**
     * Paths of recorded segment files. After each merge it holds only the combined file, which
     * playback, delete and save all read as list.get(0). A non-empty list also makes the back
     * button ask before leaving.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Cleared only in stopPlay, so a paused player keeps it true and the play button then toggles
     * pause and resume instead of restarting.
     */
    private boolean isPlaying;

    private TextView tvStart;
    @Override
    public void onResume() {
        super.onResume();
        // 页面恢复时，继续波形绘制
        audioVisualization.onResume();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //如果弹窗没有消失则移除
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any recorded segment counts as unsaved audio, so leaving asks first; 继续录制 only closes
        // the dialog, and 退出 finishes without deleting the files.
        if (list.size() > 0) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定退出？");
            dialog.addButton("继续录制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            }, getResources().getColor(R.color.red));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // 页面暂停时，暂停波形绘制
        audioVisualization.onPause();
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AudioUtils.sendBroadcastToService(this, 292);
        setContentView(R.layout.activity_audio_record);
        setAppBarTitle("录制声音");
        timerWave = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer thread. Data is sent only while both the handler and the
                    // recorder exist, and mediaRecodeStop nulls the recorder on pause, so sampling
                    // stops between segments. Any exception is dropped, for example from a
                    // recorder released on the UI thread between the check and the call.
                    if (visualizerHandler != null && mMediaRecorder01 != null) {
                        float maxAmplitude = 0;
                        if (isRecording) {
                            maxAmplitude = mMediaRecorder01.getMaxAmplitude();
                        }

                        visualizerHandler.onDataReceived(maxAmplitude);
                    }
                } catch (Exception e) {

                }
            }
        };
        // First run after 5 ms, then every 5 ms.
        timerWave.schedule(task, 5, 5);
        view = (FrameLayout) this.findViewById(R.id.visualizer_view);
        // A single layer is configured, which is why VisualizerHandler fills only index 0 of its
        // arrays.
        audioVisualization = new GLAudioVisualizationView.Builder(this)
                .setLayersCount(1)
                .setWavesCount(10)
                .setWavesHeight(300f)
                .setWavesFooterHeight(80f)
                .setBubblesPerLayer(40)
                .setBubblesSize(60f)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(getResources().getColor(R.color.blue))
                .setLayerColors(new int[]{R.color.red})
                .build();
        view.addView(audioVisualization);
        if (BaseUtils.isSDCardUsable()) {
            String RADIO_VOICE_RECORD_DIR = FileSaveDir.RADIO_VOICE_RECORD;
            myRecAudioDir = new File(RADIO_VOICE_RECORD_DIR);
            if (!myRecAudioDir.exists()) {
                myRecAudioDir.mkdirs();
            }
        }
        mediaPlayer = new MediaPlayer();
        // When playback ends, the button gets the play icon back and stopPlay clears isPlaying, so
        // the next tap plays from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_play_selector, 0, 0);
                stopPlay();

            }
        });
        //开始/暂停录制按钮
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvStart.setOnClickListener(this);
        tvRecordedTime = (TextView) findViewById(R.id.tvRecordedTime);
        tvRecordedTime.setText("00:00:00");

        tvResumeOrPause = (TextView) findViewById(R.id.tvResumeOrPause);
        tvResumeOrPause.setOnClickListener(this);

        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        try {
            if(audioVisualization!=null){
                audioVisualization.release();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (timer != null) {
                timer.cancel();
            }
            // A recorder still open means the screen is closing during a recording; it is stopped
            // and released, and its segment file stays on disk unmerged.
            if (mMediaRecorder01 != null && !isStopRecord) {
                try {
                    mMediaRecorder01.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder01.release();
                mMediaRecorder01 = null;
            }
            if(timerWave!=null){
                timerWave.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tvStart) {//开始录制按钮
            // Pausing: pauseRecord appends the current file and nulls the recorder before
            // getInputCollection runs, so the new segment is part of the merge.
            if (isRecording) {
                isRecording = false;
                tvStart.setText("开始录制");
                tvStart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.skin_broadcast_icon_record_selector, 0, 0);
                tvConfirm.setEnabled(true);
                tvResumeOrPause.setEnabled(true);
                pauseRecord();
                audioVisualization.release();
                if (visualizerHandler != null) {
                    visualizerHandler.stop();
                }
                // With needDelete false, myRecAudioFile is not deleted separately; it is already
                // in list, and deleteListRecord removes every file in list.
                getInputCollection(list, false);
            } else {
                isRecording = true;
                tvStart.setText("暂停录制");
                tvStart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.skin_broadcast_icon_stop, 0, 0);
                // Any playback is stopped before the microphone is opened, and both buttons stay
                // disabled until the next pause.
                stopPlay();
                tvConfirm.setEnabled(false);
                tvResumeOrPause.setEnabled(false);

                startRecord();
                // startRecord leaves the recorder null on every failure path. The UI is rolled
                // back, and confirm and playback stay usable only if earlier segments exist.
                if (mMediaRecorder01 == null) {
                    isRecording = false;
                    tvStart.setText("开始录制");
                    tvStart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.skin_broadcast_icon_record_selector, 0, 0);
                    tvConfirm.setEnabled(list.size() > 0);
                    tvResumeOrPause.setEnabled(list.size() > 0);
                    return;
                }
                // A fresh handler is made for each segment and linked after the recorder is
                // running, so the wave task finds both non-null.
                visualizerHandler = new VisualizerHandler();

                audioVisualization.linkTo(visualizerHandler);
            }

        } else if (i == R.id.tvConfirm) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定保存？");
            dialog.addButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Deleting list.get(0) removes the whole take, because confirm is enabled only
                    // after a pause has merged everything into one file.
                    if (list.size() > 0) {
                        File file = new File(list.get(0));
                        if (file.exists()) {
                            file.delete();
                        }
                        list.clear();
                        recordStartTime = 0;
                        tvRecordedTime.setText("00:00:00");
                        tvConfirm.setEnabled(false);
                        tvResumeOrPause.setEnabled(false);
                        // timer is non-null here, because confirm is enabled only after at least
                        // one startRecord.
                        timer.cancel();
                    }
                }
            });
            dialog.addButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Sends the merged file's path, its size in bytes and recordStartTime in
                    // seconds. If the file no longer exists, nothing happens and the screen stays
                    // open.
                    File file = new File(list.get(0));
                    if (file.exists()) {
                        Intent intent = AudioPublishActivity.newIntent(AudioRecordActivity.this, file.getAbsolutePath(), file.length(), recordStartTime);
                        startActivity(intent);
                        finish();
                    }
                }
            }, getResources().getColor(R.color.red));
        } else if (i == R.id.tvResumeOrPause) {
            if (isPlaying) {
                pauseOrResumePlay();
            } else {
                isPlaying = true;
                tvStart.setEnabled(false);
                tvResumeOrPause.setText("暂停播放");
                tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_pause_selector, 0, 0);

                startPlay();
                // While playing, the waves follow the player through the library's own handler
                // instead of the recording handler.
                audioVisualization.linkTo(DbmHandler.Factory.newVisualizerHandler(AudioRecordActivity.this, mediaPlayer));
                // Posted to the view's queue so it runs after linking has returned; it installs
                // the same end-of-playback handling as onCreate.
                audioVisualization.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_play_selector, 0, 0);
                                stopPlay();
                            }
                        });
                    }
                });
            }

        } else {
            super.onClick(v);
        }
    }

    private void startPlay() {
        try {
            // reset returns the player to its idle state, which setDataSource needs after an
            // earlier play or stop. list is non-empty here, because this button is enabled only
            // after a merge.
            mediaPlayer.reset();
            //加载音频源
            mediaPlayer.setDataSource(list.get(0));
            //缓冲
            mediaPlayer.prepare();
            //开始播放
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停或者播放
     */
    private void pauseOrResumePlay() {
        // While paused, tvStart is enabled, so recording can start again; stopPlay then stops the
        // player and clears isPlaying.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            tvStart.setEnabled(true);
            tvResumeOrPause.setText("开始播放");
            tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_play_selector, 0, 0);
        } else {
            mediaPlayer.start();
            tvStart.setEnabled(false);
            tvResumeOrPause.setText("暂停播放");
            tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_pause_selector, 0, 0);
        }
    }



    private void stopPlay() {
        // Without this guard, a tap on start with no playback would call stop on a player that was
        // never prepared.
        if(isPlaying){
            isPlaying = false;
            mediaPlayer.stop();
            tvStart.setEnabled(true);
        }
    }


    /**
     * 停止录音
     */
    protected void mediaRecodeStop() {
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, for
            // example right after start; the catch here swallows it so the release and the timer
            // cancel still run.
            if (mMediaRecorder01 != null && !isStopRecord) {// 停止录音
                try {
                    mMediaRecorder01.stop();// 停止刻录
                } catch (RuntimeException e) {
                }
                mMediaRecorder01.release();// 刻录完成一定要释放资源
                mMediaRecorder01 = null;// 释放后这个类要对象清空
            }
            // Also cancels the seconds timer, so the clock stops when recording stops for any
            // reason.
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 暂停录音
     */
    private void pauseRecord() {
        isPause = true;
        // The path is recorded before the recorder is released, so the merge that follows in
        // onClick includes this segment.
        list.add(myRecAudioFile.getPath());
        //设置暂停的状态为true
        inThePause = true;
        //mediaRecodeStop（）执行停止录音
        mediaRecodeStop();
        timer.cancel();
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        //暂停的状态为false
        inThePause = false;
        //设置定时器 每秒更新录制的时间
        TimerTask task = new TimerTask() {
            public void run() {
                // Runs on the timer thread with the first tick after one second, so a segment
                // shorter than a second adds nothing. handler moves the display update onto the UI
                // thread.
                recordStartTime += 1;
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
        try {
            // Checks the same storage condition as onCreate, since myRecAudioDir is null when
            // storage was unusable there.
            if (!BaseUtils.isSDCardUsable()) {
                BaseUtils.showToast(AudioRecordActivity.this, "SD卡不可用");
                timer.cancel();
                noPermission();
                return;
            }

            // 创建录音文件
            myRecAudioFile = new File(myRecAudioDir, System.currentTimeMillis() + SUFFIX);
            //实例化MediaRecorder
            mMediaRecorder01 = new MediaRecorder();
            //设置MediaRecorder能够接受麦克风的声音
            mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置输出格式
            mMediaRecorder01.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频编码格式AMR_NB
            mMediaRecorder01.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置音频采样数  8000Hz
            mMediaRecorder01.setAudioSamplingRate(8000);
            //设置输出文件
            mMediaRecorder01.setOutputFile(myRecAudioFile.getAbsolutePath());
            //开始之前进行准备
            mMediaRecorder01.prepare();
            //开始录音
            mMediaRecorder01.start();

            mMediaRecorder01.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                }
            });
            isStopRecord = false;
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecodeStop();
            noPermission();
        }
    }

    /**
     * Created while the activity is being built on the main thread, so messages are handled on the
     * UI thread. Every message shows recordStartTime as milliseconds with hours always included,
     * as in the starting 00:00:00; for example, 75 seconds is passed as 75000.
     */
    private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                tvRecordedTime.setText(CommonDateUtils.formatMediaTimeAlwaysHasHour(recordStartTime*1000));
            }
        };

    /**
     * Joins the AMR segments in list into a new timestamped file. The first segment copied keeps
     * its 6-byte AMR header, and later segments lose their first 6 bytes, so the result has one
     * header. For example, segments of 1006 and 506 bytes give 1006 + 500 = 1506 bytes. The inputs
     * are then deleted and list keeps only the new path. deleteListRecord walks the field, so the
     * argument is expected to be that same list.
     */
    public void getInputCollection(List<String> list, boolean needDelete) {
        try {
            File file = new File(myRecAudioDir, System.currentTimeMillis() + SUFFIX);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);


            for (int i = 0; i < list.size(); i++) {
                File vf = new File(list.get(i));
                Log.d("list的长度", list.size() + "");
                FileInputStream fileInputStream = new FileInputStream(vf);
                // The buffer is sized to the whole file, so the first read fills it and the next
                // read returns -1, ending the loop.
                byte[] prefix = new byte[fileInputStream.available()];
                int lengthpre = prefix.length;
                // A segment of 6 bytes or less holds no audio frames after the header, so it is
                // skipped.
                if (lengthpre <= 6) {
                    fileInputStream.close();
                    continue;
                }
                // The output's length on disk stays 0 until the flush at the end of an iteration,
                // so this identifies the first segment copied.
                if (file.length() == 0) {
                    while ((fileInputStream.read(prefix)) != -1) {

                        fileOutputStream.write(prefix, 0, lengthpre);

                    }
                } else {
                    while ((fileInputStream.read(prefix)) != -1) {
                        // 根据协议，amr格式的头文件长度是6
                        fileOutputStream.write(prefix, 6, lengthpre - 6);
                    }
                }
                fileOutputStream.flush();
                fileInputStream.close();
                System.out.println("合成文件长度：" + file.length());
            }
            fileOutputStream.close();
            // Runs before list.clear so it still sees the input paths. If an exception is thrown
            // earlier, list and the input files are left unchanged.
            deleteListRecord(needDelete);
            list.clear();
            list.add(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every file named in the field list; when needDelete is true, it also deletes the
     * latest segment file.
     */
    private void deleteListRecord(boolean needDelete) {
        //删除录音
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        if (needDelete) {
            myRecAudioFile.delete();
        }
    }
    private TextDialog pDialog;//弹窗
    /***
     * 录音初始化失败时申请权限或提示开启权限
     */

    public void noPermission() {
        //Android 6.0 及以上动态申请权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            needPermissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        }else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }

    }

}
