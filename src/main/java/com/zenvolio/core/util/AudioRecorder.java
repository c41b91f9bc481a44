/*
 * Records microphone audio to an AMR-NB file at a fixed path. start creates and starts a
 * MediaRecorder, getAmplitude polls its level while recording, and stop ends and releases it. The
 * recorder field is non-null only between a successful start and stop, and stop and getAmplitude
 * check that field.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.widget.Toast;

import java.io.File;

/**
 * 聊天语音录音: 麦克风录成 AMR 文件, 保存在构造时给出的路径
 */
public class AudioRecorder {

    private final String path;
    private MediaRecorder recorder;

    public AudioRecorder(String path) {
        this.path = path;
    }

    public void start(Context context) {
        // Creates any missing parent directories first, so the output file can be opened.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // MediaRecorder requires the calls in this order (source, format, encoder, file,
            // prepare, start); out of order they throw IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the recorder is released and cleared, so stop and getAmplitude then
            // do nothing.
            release();
            Toast.makeText(context, "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 录音时间过短时 stop 会抛出异常, 文件无效
                e.printStackTrace();
            }
            // The recorder is released even when stop throws, so the next start begins with a new
            // one.
            release();
        }
    }

    /**
     * @return 上次取值以来的最大振幅 (0-32767), 未在录音时为 0
     */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            // The int result is widened to double; a recorder in a bad state reads as 0 instead of
            // throwing.
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
