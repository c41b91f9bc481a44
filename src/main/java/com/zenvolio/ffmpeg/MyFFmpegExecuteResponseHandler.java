/*
 * No-op callbacks for one execute call: onStart runs on the caller's thread, then progress lines,
 * one result and onFinish arrive on the main thread.
 */
package com.zenvolio.ffmpeg;

/**
 * Progress and result of FFmpeg.execute; override what is needed. Output lines go to onProgress,
 * the whole output to onSuccess or onFailure.
 */
public class MyFFmpegExecuteResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
