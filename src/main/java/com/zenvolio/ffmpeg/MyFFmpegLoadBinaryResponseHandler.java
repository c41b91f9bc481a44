/*
 * Receives loadBinary's callbacks, which all run synchronously on the thread that calls
 * loadBinary.
 */
package com.zenvolio.ffmpeg;

/**
 * Result of FFmpeg.loadBinary; override what is needed.
 */
public class MyFFmpegLoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
