/*
 * Checked exception that loadBinary throws when the assets can't open the ffmpeg file.
 */
package com.zenvolio.ffmpeg.exceptions;

/**
 * Thrown when no ffmpeg binary can be had for this device.
 */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
