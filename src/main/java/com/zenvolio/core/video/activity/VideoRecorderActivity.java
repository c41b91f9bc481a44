/*
 * Drives a camera preview and a MediaRecorder that share one Camera object. surfaceCreated opens
 * the camera onto the SurfaceView. startRecording unlocks the camera for the recorder and starts a
 * 100 ms progress loop. stopRecording ends on a tap, the time limit or surface loss, then either
 * returns the file or deletes it. releaseRecorder relocks the camera and releaseCamera frees it.
 * All state changes on the main thread.
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.VideoRecordProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * Records a short video with the camera and MediaRecorder. A tap on the record button starts,
 * a second tap (or the time limit) stops and returns extra_video_path and extra_video_time (ms).
 * extra_capture_long_duration raises the limit from 15 seconds to 5 minutes.
 */
public class VideoRecorderActivity extends SuperActivity implements SurfaceHolder.Callback {
    private static final int SHORT_LIMIT_MS = 15 * 1000;
    private static final int LONG_LIMIT_MS = 5 * 60 * 1000;

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    private VideoRecordProgressBar progressBar;
    private TextView timeTv;
    private File videoFile;
    private boolean recording;
    private long startTime;
    private int limitMs;
    private Handler handler = new Handler();
    /**
     * Runs on the main looper every 100 ms while recording, updating the bar and the seconds label
     * until the limit is reached.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int elapsed = (int) (System.currentTimeMillis() - startTime);
            progressBar.setProgress(elapsed);
            timeTv.setText(elapsed / 1000 + "s");
            // With the 15-second limit, the first tick at or past 15000 ms stops recording and
            // returns the clip.
            if (elapsed >= limitMs) {
                stopRecording();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        // The progress bar works in milliseconds, so its maximum is the same limit, 15000 or
        // 300000.
        limitMs = getIntent().getBooleanExtra("extra_capture_long_duration", false) ? LONG_LIMIT_MS : SHORT_LIMIT_MS;
        progressBar = (VideoRecordProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(limitMs);
        timeTv = (TextView) findViewById(R.id.timeTv);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.recordIv).setOnClickListener(this);
        findViewById(R.id.switchCameraIv).setOnClickListener(this);
        findViewById(R.id.closeIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recordIv) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (id == R.id.switchCameraIv) {
            // Switching is blocked during recording because the recorder holds the unlocked
            // camera; with one camera there is nothing to switch to.
            if (!recording && Camera.getNumberOfCameras() > 1) {
                cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                releaseCamera();
                openCamera();
            }
        } else if (id == R.id.closeIv) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, "open camera failed " + e.getMessage());
            BaseUtils.showToast(this, getString(R.string.video_recorder_camera_failed));
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecording() {
        if (camera == null) return;
        File dir = getExternalFilesDir("video");
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        if (dir == null) dir = getFilesDir();
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can take it
        // over; releaseRecorder locks it again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs its sources set before setProfile and the output file set after it,
        // so this order cannot change.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
        // Tags the file so players show it upright in portrait: 90 for the back camera, 270 for
        // the front.
        mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "start recording failed " + e.getMessage());
            // On failure the recorder is dropped and the camera relocked so the preview keeps
            // working; recording stays false.
            releaseRecorder();
            return;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        handler.post(progressRunnable);
    }

    private void stopRecording() {
        // Removed before the recording check, so a pending tick cannot fire after teardown even
        // when nothing is recording.
        handler.removeCallbacks(progressRunnable);
        if (!recording) return;
        recording = false;
        // Measured from startTime before stop, in milliseconds, and returned as extra_video_time.
        int duration = (int) (System.currentTimeMillis() - startTime);
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file.
            saved = false;
        }
        releaseRecorder();
        if (saved) {
            Intent data = new Intent();
            data.putExtra("extra_video_path", videoFile.getAbsolutePath());
            data.putExtra("extra_video_time", duration);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // The unusable file is removed and the activity stays open, so the user can record
            // again.
            videoFile.delete();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens only once the surface exists, because setPreviewDisplay needs a live
        // surface.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface ends any recording, which may finish the activity with a result, then
        // frees the camera; surfaceCreated reopens it if the surface returns.
        stopRecording();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop, then frees the recorder before the camera, since the recorder
        // uses the camera.
        handler.removeCallbacks(progressRunnable);
        releaseRecorder();
        releaseCamera();
        super.onDestroy();
    }
}
